/*
 * Wraps the item_tab_bar_custom_view layout and exposes its background frame, icon and title as
 * typed fields. bind checks the three children in the order background, icon, title. It breaks out
 * at the first missing one and throws a NullPointerException with that view's resource name;
 * otherwise it builds the binding. inflate creates and optionally attaches the layout, then hands
 * the root to bind.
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
 * View binding for R.layout.item_tab_bar_custom_view. The root view must be a LinearLayout.
 */
public final class ItemTabBarCustomViewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout backgroundImageTabBar;
    @NonNull
    public final ImageView imgTabBar;
    @NonNull
    public final TextView tvTitle;
    /**
     * Root view returned by getRoot. The three children above all sit somewhere beneath it.
     */
    @NonNull
    private final LinearLayout rootView;

    private ItemTabBarCustomViewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout backgroundImageTabBar,
        @NonNull ImageView imgTabBar, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.backgroundImageTabBar = backgroundImageTabBar;
        this.imgTabBar = imgTabBar;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ItemTabBarCustomViewBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        // The labeled block lets every failed lookup share one error path, because a break leaves
        // id at the failed lookup's id.
        missingId: {
            id = R.id.backgroundImageTabBar;
            FrameLayout backgroundImageTabBar = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImageTabBar == null) {
                break missingId;
            }
            // For example, with backgroundImageTabBar present and imgTabBar absent, the break
            // happens here with id equal to R.id.imgTabBar, and tvTitle is never searched.
            id = R.id.imgTabBar;
            ImageView imgTabBar = ViewBindings.findChildViewById(rootView, id);
            if (imgTabBar == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            // The root is cast only after all lookups succeed, so a root that is not a
            // LinearLayout fails with ClassCastException, not the missing-view message.
            return new ItemTabBarCustomViewBinding((LinearLayout) rootView, backgroundImageTabBar, imgTabBar, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemTabBarCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTabBarCustomViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Unattached inflation lets parent supply layout params without adding the view. addView
        // attaches it only when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_tab_bar_custom_view, parent, false);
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
