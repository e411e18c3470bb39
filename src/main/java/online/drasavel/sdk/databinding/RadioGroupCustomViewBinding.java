/*
 * Wraps the radio_group_custom_view layout, giving typed access to its RadioGroup and hint
 * TextView. bind looks up rdgDefault, then tvHintInput. It returns the binding when both exist and
 * otherwise throws a NullPointerException naming the first missing id. The inflate overloads
 * create and optionally attach the view tree before calling bind.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;

/**
 * View binding for R.layout.radio_group_custom_view. The root view must be a LinearLayout.
 */
public final class RadioGroupCustomViewBinding implements ViewBinding {
    @NonNull
    public final RadioGroup rdgDefault;
    @NonNull
    public final TextView tvHintInput;
    @NonNull
    private final LinearLayout rootView;

    private RadioGroupCustomViewBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup rdgDefault,
        @NonNull TextView tvHintInput) {
        this.rootView = rootView;
        this.rdgDefault = rdgDefault;
        this.tvHintInput = tvHintInput;
    }

    @NonNull
    public static RadioGroupCustomViewBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        // A break skips the return and falls through to the throw. The block itself always ends in
        // a return, so the throw is reached only by a break.
        missingId: {
            id = R.id.rdgDefault;
            RadioGroup rdgDefault = ViewBindings.findChildViewById(rootView, id);
            if (rdgDefault == null) {
                break missingId;
            }
            // Reached only when rdgDefault exists. If tvHintInput is then absent, the error names
            // tvHintInput alone.
            id = R.id.tvHintInput;
            TextView tvHintInput = ViewBindings.findChildViewById(rootView, id);
            if (tvHintInput == null) {
                break missingId;
            }
            return new RadioGroupCustomViewBinding((LinearLayout) rootView, rdgDefault, tvHintInput);
        }
        // id still holds the failed lookup, so getResourceName yields its full resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RadioGroupCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RadioGroupCustomViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToParent true requires a non-null parent, because addView is called on it after
        // the unattached inflation.
        View root = inflater.inflate(R.layout.radio_group_custom_view, parent, false);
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
