/*
 * Wraps the text_input_custom_view layout, giving typed access to a Material TextInputLayout, its
 * TextInputEditText, start and end icons, and a hint TextView. bind resolves all five children in
 * a fixed order and throws a NullPointerException with the first missing view's resource name, so
 * a layout missing any of them cannot be bound. The inflate overloads create and optionally attach
 * the view tree, then route it through bind.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import online.drasavel.sdk.R;

/**
 * View binding for R.layout.text_input_custom_view. The root view must be a LinearLayout.
 */
public final class TextInputCustomViewBinding implements ViewBinding {
    /**
     * Material container. bind finds etDefault by searching from the root, not through this
     * layout.
     */
    @NonNull
    public final TextInputLayout elDefault;
    @NonNull
    public final TextInputEditText etDefault;
    @NonNull
    public final ImageView imvEnd;
    @NonNull
    public final ImageView imvStart;
    @NonNull
    public final TextView tvDefaultHint;
    @NonNull
    private final LinearLayout rootView;

    private TextInputCustomViewBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout elDefault,
        @NonNull TextInputEditText etDefault, @NonNull ImageView imvEnd,
        @NonNull ImageView imvStart, @NonNull TextView tvDefaultHint) {
        this.rootView = rootView;
        this.elDefault = elDefault;
        this.etDefault = etDefault;
        this.imvEnd = imvEnd;
        this.imvStart = imvStart;
        this.tvDefaultHint = tvDefaultHint;
    }

    @NonNull
    public static TextInputCustomViewBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        // Every failed check breaks out here to the shared throw, carrying the id assigned just
        // before it.
        missingId: {
            id = R.id.elDefault;
            TextInputLayout elDefault = ViewBindings.findChildViewById(rootView, id);
            if (elDefault == null) {
                break missingId;
            }
            // etDefault is searched from rootView, like every other child, rather than inside
            // elDefault.
            id = R.id.etDefault;
            TextInputEditText etDefault = ViewBindings.findChildViewById(rootView, id);
            if (etDefault == null) {
                break missingId;
            }
            // Lookup order is elDefault, etDefault, imvEnd, imvStart, tvDefaultHint. For example,
            // when imvEnd and imvStart are both absent, the break happens here and the error names
            // imvEnd only.
            id = R.id.imvEnd;
            ImageView imvEnd = ViewBindings.findChildViewById(rootView, id);
            if (imvEnd == null) {
                break missingId;
            }
            id = R.id.imvStart;
            ImageView imvStart = ViewBindings.findChildViewById(rootView, id);
            if (imvStart == null) {
                break missingId;
            }
            id = R.id.tvDefaultHint;
            TextView tvDefaultHint = ViewBindings.findChildViewById(rootView, id);
            if (tvDefaultHint == null) {
                break missingId;
            }
            // Reached only when all five were found. A root that is not a LinearLayout then fails
            // here with ClassCastException.
            return new TextInputCustomViewBinding((LinearLayout) rootView, elDefault, etDefault, imvEnd, imvStart, tvDefaultHint);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TextInputCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextInputCustomViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Unattached inflation. Attaching happens in the next step only on request, and then
        // parent must be non-null.
        View root = inflater.inflate(R.layout.text_input_custom_view, parent, false);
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
