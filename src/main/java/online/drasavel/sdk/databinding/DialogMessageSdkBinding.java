/*
 * Gives typed access to the seven child views of dialog_message_sdk: two TextViews named as
 * buttons, two ImageViews, the LinearLayout lnButton and two more TextViews. inflate inflates the
 * layout and passes its root to bind; bind finds each child in a fixed order, throws on the first
 * one missing, and only then casts the root and builds the instance, so every field is non-null.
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

import online.drasavel.sdk.R;

/**
 * View binding for R.layout.dialog_message_sdk. The root view must be a LinearLayout.
 */
public final class DialogMessageSdkBinding implements ViewBinding {
    @NonNull
    public final TextView btnCancel;
    @NonNull
    public final TextView btnConfirm;
    @NonNull
    public final ImageView imvClose;
    @NonNull
    public final ImageView imvSuccess;
    @NonNull
    public final LinearLayout lnButton;
    @NonNull
    public final TextView tvMessage;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private; bind is its only caller and passes views in the same order it looks them up.
     */
    private DialogMessageSdkBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
        @NonNull TextView btnConfirm, @NonNull ImageView imvClose,
        @NonNull ImageView imvSuccess, @NonNull LinearLayout lnButton,
        @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.imvClose = imvClose;
        this.imvSuccess = imvSuccess;
        this.lnButton = lnButton;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    /**
     * Order is btnCancel, btnConfirm, imvClose, imvSuccess, lnButton, tvMessage, tvTitle. If
     * imvSuccess and tvTitle were both absent, bind stops at imvSuccess and the message names only
     * that one; tvTitle is never searched. btnCancel and btnConfirm are looked up as TextView, so
     * a view of another type under those ids throws ClassCastException, not the missing-view
     * error.
     */
    @NonNull
    public static DialogMessageSdkBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.btnCancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }
            id = R.id.btnConfirm;
            TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }
            id = R.id.imvClose;
            ImageView imvClose = ViewBindings.findChildViewById(rootView, id);
            if (imvClose == null) {
                break missingId;
            }
            id = R.id.imvSuccess;
            ImageView imvSuccess = ViewBindings.findChildViewById(rootView, id);
            if (imvSuccess == null) {
                break missingId;
            }
            id = R.id.lnButton;
            LinearLayout lnButton = ViewBindings.findChildViewById(rootView, id);
            if (lnButton == null) {
                break missingId;
            }
            id = R.id.tvMessage;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            return new DialogMessageSdkBinding((LinearLayout) rootView, btnCancel, btnConfirm, imvClose, imvSuccess, lnButton,
                tvMessage, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogMessageSdkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMessageSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Passing false keeps LayoutInflater returning the layout root; attaching happens by
        // addView afterwards, which requires parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_message_sdk, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root as LinearLayout, the same object bind cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
