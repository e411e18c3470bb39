/*
 * Gives typed access to check_box_custom_view's check box and text view; inflate produces the root
 * and bind finds both children, so an instance always holds both.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;

/**
 * View binding for R.layout.check_box_custom_view. The root view must be a LinearLayout.
 */
public final class CheckBoxCustomViewBinding implements ViewBinding {
    @NonNull
    public final CheckBox cbReadText;
    @NonNull
    public final TextView tvReadText;
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private; bind passes the views only after both lookups succeed.
     */
    private CheckBoxCustomViewBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbReadText,
        @NonNull TextView tvReadText) {
        this.rootView = rootView;
        this.cbReadText = cbReadText;
        this.tvReadText = tvReadText;
    }

    /**
     * cbReadText is checked before tvReadText, so with both missing the error names cbReadText. A
     * match of another type, such as a plain TextView under cbReadText, throws ClassCastException
     * rather than the missing-view error.
     */
    @NonNull
    public static CheckBoxCustomViewBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.cbReadText;
            CheckBox cbReadText = ViewBindings.findChildViewById(rootView, id);
            if (cbReadText == null) {
                break missingId;
            }
            id = R.id.tvReadText;
            TextView tvReadText = ViewBindings.findChildViewById(rootView, id);
            if (tvReadText == null) {
                break missingId;
            }
            return new CheckBoxCustomViewBinding((LinearLayout) rootView, cbReadText, tvReadText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CheckBoxCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckBoxCustomViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Always inflated unattached, since attaching inside LayoutInflater would make it return
        // the parent rather than the root bind needs; attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.check_box_custom_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Narrowed to LinearLayout so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
