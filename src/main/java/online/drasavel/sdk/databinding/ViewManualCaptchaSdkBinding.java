/*
 * Wraps the view_manual_captcha_sdk layout, exposing a refresh ImageView, a code EditText and a
 * code TextView. bind looks them up as btnRefresh, edtCode, tvCode and stops at the first absent
 * one, throwing a NullPointerException with its resource name. With all three present it returns
 * the binding. inflate creates and optionally attaches the view tree before binding.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;

/**
 * View binding for R.layout.view_manual_captcha_sdk. The root view must be a LinearLayout.
 */
public final class ViewManualCaptchaSdkBinding implements ViewBinding {
    /**
     * Typed as ImageView, so the layout's btnRefresh must be an ImageView or a subclass for the
     * assignment in bind to succeed.
     */
    @NonNull
    public final ImageView btnRefresh;
    @NonNull
    public final EditText edtCode;
    @NonNull
    public final TextView tvCode;
    @NonNull
    private final LinearLayout rootView;

    private ViewManualCaptchaSdkBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnRefresh,
        @NonNull EditText edtCode, @NonNull TextView tvCode) {
        this.rootView = rootView;
        this.btnRefresh = btnRefresh;
        this.edtCode = edtCode;
        this.tvCode = tvCode;
    }

    @NonNull
    public static ViewManualCaptchaSdkBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        // A break jumps past the return to the throw, with id still set to the lookup that failed.
        missingId: {
            id = R.id.btnRefresh;
            ImageView btnRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnRefresh == null) {
                break missingId;
            }
            id = R.id.edtCode;
            EditText edtCode = ViewBindings.findChildViewById(rootView, id);
            if (edtCode == null) {
                break missingId;
            }
            // For example, with btnRefresh and edtCode present but tvCode absent, id is
            // R.id.tvCode at the break.
            id = R.id.tvCode;
            TextView tvCode = ViewBindings.findChildViewById(rootView, id);
            if (tvCode == null) {
                break missingId;
            }
            // The root cast runs last, so a root of the wrong type throws ClassCastException only
            // after all three children were found.
            return new ViewManualCaptchaSdkBinding((LinearLayout) rootView, btnRefresh, edtCode, tvCode);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewManualCaptchaSdkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewManualCaptchaSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The inflater does not attach. addView does, only when attachToParent is true, and parent
        // must then be non-null.
        View root = inflater.inflate(R.layout.view_manual_captcha_sdk, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
