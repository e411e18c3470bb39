/*
 * Wraps the input_custom_view layout, whose root LinearLayout is also its only named view,
 * lnContainer. inflate creates the view tree, optionally adds it to parent, and passes the root to
 * bind, which does no child lookups.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;

/**
 * View binding for R.layout.input_custom_view. The root view must be a LinearLayout. Its id is lnContainer.
 */
public final class InputCustomViewBinding implements ViewBinding {
    /**
     * Same object as rootView: both fields point to the layout root.
     */
    @NonNull
    public final LinearLayout lnContainer;
    @NonNull
    private final LinearLayout rootView;

    private InputCustomViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lnContainer) {
        this.rootView = rootView;
        this.lnContainer = lnContainer;
    }

    @NonNull
    public static InputCustomViewBinding bind(@NonNull View rootView) {
        // lnContainer is the root itself, so no child search is needed and bind has no
        // missing-view path. A root that is not a LinearLayout throws ClassCastException here.
        LinearLayout lnContainer = (LinearLayout) rootView;
        return new InputCustomViewBinding((LinearLayout) rootView, lnContainer);
    }

    @NonNull
    public static InputCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InputCustomViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Inflated unattached, then added to parent only when attachToParent is true, which then
        // requires parent to be non-null.
        View root = inflater.inflate(R.layout.input_custom_view, parent, false);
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
