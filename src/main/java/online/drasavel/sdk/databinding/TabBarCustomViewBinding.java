/*
 * Wraps the tab_bar_custom_view layout, exposing four ItemTabBarCustomView tabs and four optional
 * views named with a Copy suffix. bind requires each tab and throws a NullPointerException naming
 * the first one missing, while an absent Copy view just becomes null. Lookups run tabFour, tabOne,
 * tabThree, tabTwo, each followed by its Copy. inflate creates and optionally attaches the view
 * tree, then binds it.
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
import online.drasavel.sdk.ui.views.ItemTabBarCustomView;

/**
 * View binding for R.layout.tab_bar_custom_view. The root view must be a LinearLayout.
 */
public final class TabBarCustomViewBinding implements ViewBinding {
    @NonNull
    public final ItemTabBarCustomView tabFour;
    /**
     * Stays null when the layout has no view with R.id.tabFourCopy, so callers must check it
     * before use. The other Copy fields behave the same way.
     */
    @Nullable
    public final View tabFourCopy;
    @NonNull
    public final ItemTabBarCustomView tabOne;
    @Nullable
    public final View tabOneCopy;
    @NonNull
    public final ItemTabBarCustomView tabThree;
    @Nullable
    public final View tabThreeCopy;
    @NonNull
    public final ItemTabBarCustomView tabTwo;
    @Nullable
    public final View tabTwoCopy;
    @NonNull
    private final LinearLayout rootView;

    private TabBarCustomViewBinding(@NonNull LinearLayout rootView, @NonNull ItemTabBarCustomView tabFour,
        @Nullable View tabFourCopy, @NonNull ItemTabBarCustomView tabOne,
        @Nullable View tabOneCopy, @NonNull ItemTabBarCustomView tabThree,
        @Nullable View tabThreeCopy, @NonNull ItemTabBarCustomView tabTwo,
        @Nullable View tabTwoCopy) {
        this.rootView = rootView;
        this.tabFour = tabFour;
        this.tabFourCopy = tabFourCopy;
        this.tabOne = tabOne;
        this.tabOneCopy = tabOneCopy;
        this.tabThree = tabThree;
        this.tabThreeCopy = tabThreeCopy;
        this.tabTwo = tabTwo;
        this.tabTwoCopy = tabTwoCopy;
    }

    @NonNull
    public static TabBarCustomViewBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.tabFour;
            ItemTabBarCustomView tabFour = ViewBindings.findChildViewById(rootView, id);
            if (tabFour == null) {
                break missingId;
            }
            // Optional lookup: id is not updated and a null result does not break, so a missing
            // tabFourCopy never causes the error.
            View tabFourCopy = ViewBindings.findChildViewById(rootView, R.id.tabFourCopy);
            // Because the Copy lookups leave id alone, id always names a required tab when the
            // block breaks.
            id = R.id.tabOne;
            ItemTabBarCustomView tabOne = ViewBindings.findChildViewById(rootView, id);
            if (tabOne == null) {
                break missingId;
            }
            View tabOneCopy = ViewBindings.findChildViewById(rootView, R.id.tabOneCopy);
            // For example, if tabFour and tabOne exist but tabThree does not, the error names
            // tabThree, and tabTwo and its Copy are never searched.
            id = R.id.tabThree;
            ItemTabBarCustomView tabThree = ViewBindings.findChildViewById(rootView, id);
            if (tabThree == null) {
                break missingId;
            }
            View tabThreeCopy = ViewBindings.findChildViewById(rootView, R.id.tabThreeCopy);
            id = R.id.tabTwo;
            ItemTabBarCustomView tabTwo = ViewBindings.findChildViewById(rootView, id);
            if (tabTwo == null) {
                break missingId;
            }
            View tabTwoCopy = ViewBindings.findChildViewById(rootView, R.id.tabTwoCopy);
            // Argument order matches the constructor, which takes each tab immediately followed by
            // its Copy view.
            return new TabBarCustomViewBinding((LinearLayout) rootView, tabFour, tabFourCopy, tabOne, tabOneCopy, tabThree,
                tabThreeCopy, tabTwo, tabTwoCopy);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TabBarCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabBarCustomViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The view is attached to parent only through the addView call, and only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.tab_bar_custom_view, parent, false);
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
