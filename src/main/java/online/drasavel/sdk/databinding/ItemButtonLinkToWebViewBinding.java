/*
 * Wraps the item_button_link_to_web_view layout and exposes its background frame, image and title
 * as typed fields. bind looks up the three views in a fixed order and builds the binding only if
 * all are found. Otherwise it leaves the labeled block and throws a NullPointerException carrying
 * the resource name of the first id that failed. The inflate overloads create the view tree,
 * optionally add it to parent, then go through bind.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;

/**
 * View binding for R.layout.item_button_link_to_web_view. The root view must be a LinearLayout.
 */
public final class ItemButtonLinkToWebViewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout backgroundImageButton;
    @NonNull
    public final ImageView imgButton;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    private final LinearLayout rootView;

    private ItemButtonLinkToWebViewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout backgroundImageButton,
        @NonNull ImageView imgButton, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.backgroundImageButton = backgroundImageButton;
        this.imgButton = imgButton;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ItemButtonLinkToWebViewBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        // Breaking out of this labeled block is the only way to reach the throw below. A full
        // match returns from inside it.
        missingId: {
            // Lookup order is backgroundImageButton, imgButton, tvTitle. For example, if imgButton
            // and tvTitle are both absent, id stays R.id.imgButton when the block is left, so only
            // that name appears in the message.
            id = R.id.backgroundImageButton;
            FrameLayout backgroundImageButton = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImageButton == null) {
                break missingId;
            }
            id = R.id.imgButton;
            ImageView imgButton = ViewBindings.findChildViewById(rootView, id);
            if (imgButton == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            // The root is cast only after all lookups succeed, so a wrong root type surfaces as
            // ClassCastException rather than the missing-view error.
            return new ItemButtonLinkToWebViewBinding((LinearLayout) rootView, backgroundImageButton, imgButton, tvTitle);
        }
        // getResourceName turns the int id into its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemButtonLinkToWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemButtonLinkToWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Inflated with false, so parent only supplies layout params. The view is added afterwards
        // when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_button_link_to_web_view, parent, false);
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
