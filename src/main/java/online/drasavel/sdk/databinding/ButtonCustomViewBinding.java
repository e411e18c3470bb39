/*
 * Gives typed access to the five ItemButtonCustomView children of button_custom_view. inflate
 * inflates the layout and passes its root to bind, which looks each button up, stops at the first
 * one missing, and only then casts the root to LinearLayout and builds the instance.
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
import online.drasavel.sdk.ui.views.ItemButtonCustomView;

/**
 * View binding for R.layout.button_custom_view. The root view must be a LinearLayout.
 */
public final class ButtonCustomViewBinding implements ViewBinding {
    @NonNull
    public final ItemButtonCustomView btnFive;
    @NonNull
    public final ItemButtonCustomView btnFour;
    @NonNull
    public final ItemButtonCustomView btnOne;
    @NonNull
    public final ItemButtonCustomView btnThree;
    @NonNull
    public final ItemButtonCustomView btnTwo;
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, taking the buttons in the same name order bind looks them up in; bind is the only
     * caller.
     */
    private ButtonCustomViewBinding(@NonNull LinearLayout rootView, @NonNull ItemButtonCustomView btnFive,
        @NonNull ItemButtonCustomView btnFour, @NonNull ItemButtonCustomView btnOne,
        @NonNull ItemButtonCustomView btnThree, @NonNull ItemButtonCustomView btnTwo) {
        this.rootView = rootView;
        this.btnFive = btnFive;
        this.btnFour = btnFour;
        this.btnOne = btnOne;
        this.btnThree = btnThree;
        this.btnTwo = btnTwo;
    }

    /**
     * Lookups run in name order, btnFive, btnFour, btnOne, btnThree, btnTwo, not in numeric order.
     * If btnOne and btnTwo were both missing, the search passes btnFive and btnFour, stops at
     * btnOne, and the message names btnOne only. A view found under one of these ids that is not
     * an ItemButtonCustomView throws ClassCastException at the assignment.
     */
    @NonNull
    public static ButtonCustomViewBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.btnFive;
            ItemButtonCustomView btnFive = ViewBindings.findChildViewById(rootView, id);
            if (btnFive == null) {
                break missingId;
            }
            id = R.id.btnFour;
            ItemButtonCustomView btnFour = ViewBindings.findChildViewById(rootView, id);
            if (btnFour == null) {
                break missingId;
            }
            id = R.id.btnOne;
            ItemButtonCustomView btnOne = ViewBindings.findChildViewById(rootView, id);
            if (btnOne == null) {
                break missingId;
            }
            id = R.id.btnThree;
            ItemButtonCustomView btnThree = ViewBindings.findChildViewById(rootView, id);
            if (btnThree == null) {
                break missingId;
            }
            id = R.id.btnTwo;
            ItemButtonCustomView btnTwo = ViewBindings.findChildViewById(rootView, id);
            if (btnTwo == null) {
                break missingId;
            }
            return new ButtonCustomViewBinding((LinearLayout) rootView, btnFive, btnFour, btnOne, btnThree, btnTwo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ButtonCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ButtonCustomViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Inflates unattached so bind gets the layout root instead of the parent; a true
        // attachToParent then adds it and needs a non-null parent.
        View root = inflater.inflate(R.layout.button_custom_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the LinearLayout type so callers can use its methods without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
