/*
 * Shows a three-digit number and checks that the user typed it back. The full constructor inflates
 * the layout, wires the refresh button to generateCode and creates the first code. checkCaptcha
 * compares the typed text with the stored code.
 */
package online.drasavel.sdk.ui.views;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.text.StringsKt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import online.drasavel.sdk.databinding.ViewManualCaptchaSdkBinding;

public final class ManualCaptchaView extends LinearLayout {

    private ViewManualCaptchaSdkBinding binding;
    /**
     * Holds the number currently shown; it is overwritten by every generateCode call.
     */
    private int currentCode;

    public ManualCaptchaView(Context context) {
        // Mask 6 sets bits 2 and 4, so the synthetic constructor substitutes null attrs and
        // defStyleAttr 0.
        this(context, null, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public ManualCaptchaView(Context context, AttributeSet attrs) {
        // Mask 4 defaults only defStyleAttr to 0 and keeps the given attrs.
        this(context, attrs, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public ManualCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        ViewManualCaptchaSdkBinding inflated = ViewManualCaptchaSdkBinding.inflate(LayoutInflater.from(context), this, true);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(...)");
        this.binding = inflated;
        inflated.btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ManualCaptchaView.this.generateCode();
            }

        });
        generateCode();
    }

    public final void generateCode() {
        // The upper bound is exclusive, so codes range from 0 to 998; 7 is shown as "007" after
        // the pad below.
        this.currentCode = Random.Default.nextInt(0, 999);
        this.binding.tvCode.setText(StringsKt.padStart(String.valueOf(this.currentCode), 3, '0'));
        // Clears the previous entry so an answer typed for the old code is not checked against the
        // new one.
        this.binding.edtCode.setText("");
    }

    public final boolean checkCaptcha() {
        // Surrounding spaces are trimmed and the text is parsed as an int, so "007" matches code
        // 7. Empty or non-numeric input parses to null and fails the check.
        Integer enteredCode = StringsKt.toIntOrNull(StringsKt.trim((CharSequence) this.binding.edtCode.getText().toString()).toString());
        return enteredCode != null && this.currentCode == enteredCode.intValue();
    }

    public /* synthetic */ ManualCaptchaView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }
}
