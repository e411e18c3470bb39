/*
 * Binds the views of the fragment_event layout to typed fields, either from an already inflated
 * root or by inflating the layout first. bind looks up each required child by id in turn and fails
 * on the first missing one, reporting its resource name. inflate always inflates detached,
 * attaches afterwards only on request, and then calls bind. The root ConstraintLayout is kept and
 * returned by getRoot, and layoutEvent refers to that same root view.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;
import online.drasavel.sdk.ui.views.ButtonCustomView;
import online.drasavel.sdk.ui.views.NonSwipeViewPager;
import online.drasavel.sdk.ui.views.TabBarCustomView;

public final class FragmentEventBinding implements ViewBinding {
    @NonNull
    public final ButtonCustomView btnLinkToWebView;
    @NonNull
    public final Guideline guidelineBottom;
    @NonNull
    public final Guideline guidelineEnd;
    @NonNull
    public final Guideline guidelineStart;
    @NonNull
    public final Guideline guidelineTop;
    @NonNull
    public final RelativeLayout imgClose;
    /**
     * This is not a child lookup: bind assigns the root view itself to this field, so it is the
     * same object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout layoutEvent;
    @NonNull
    public final TabBarCustomView tabBarCustomView;
    @NonNull
    public final NonSwipeViewPager viewPager;
    @NonNull
    private final ConstraintLayout rootView;

    private FragmentEventBinding(@NonNull ConstraintLayout rootView, @NonNull ButtonCustomView btnLinkToWebView,
        @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineEnd,
        @NonNull Guideline guidelineStart, @NonNull Guideline guidelineTop,
        @NonNull RelativeLayout imgClose, @NonNull ConstraintLayout layoutEvent,
        @NonNull TabBarCustomView tabBarCustomView, @NonNull NonSwipeViewPager viewPager) {
        this.rootView = rootView;
        this.btnLinkToWebView = btnLinkToWebView;
        this.guidelineBottom = guidelineBottom;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.guidelineTop = guidelineTop;
        this.imgClose = imgClose;
        this.layoutEvent = layoutEvent;
        this.tabBarCustomView = tabBarCustomView;
        this.viewPager = viewPager;
    }

    @NonNull
    public static FragmentEventBinding bind(@NonNull View rootView) {
        // viewId is updated before each lookup, so on failure it still names the view that was not
        // found.
        int viewId = R.id.btnLinkToWebView;
        // Each lookup returns null when no view with the id exists, which sends control to the
        // throw at the end.
        ButtonCustomView btnLinkToWebView = ViewBindings.findChildViewById(rootView, viewId);
        if (btnLinkToWebView != null) {
            viewId = R.id.guidelineBottom;
            Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, viewId);
            if (guidelineBottom != null) {
                viewId = R.id.guidelineEnd;
                Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, viewId);
                if (guidelineEnd != null) {
                    viewId = R.id.guidelineStart;
                    Guideline guidelineStart = ViewBindings.findChildViewById(rootView, viewId);
                    if (guidelineStart != null) {
                        viewId = R.id.guidelineTop;
                        Guideline guidelineTop = ViewBindings.findChildViewById(rootView, viewId);
                        if (guidelineTop != null) {
                            viewId = R.id.imgClose;
                            RelativeLayout imgClose = ViewBindings.findChildViewById(rootView, viewId);
                            if (imgClose != null) {
                                // The cast assumes the root passed in is a ConstraintLayout; any
                                // other root type throws ClassCastException here, after the first
                                // six lookups have already succeeded.
                                ConstraintLayout layoutEvent = (ConstraintLayout) rootView;
                                viewId = R.id.tabBarCustomView;
                                TabBarCustomView tabBarCustomView = ViewBindings.findChildViewById(rootView, viewId);
                                if (tabBarCustomView != null) {
                                    viewId = R.id.viewPager;
                                    NonSwipeViewPager viewPager = ViewBindings.findChildViewById(rootView, viewId);
                                    if (viewPager != null) {
                                        // The argument order must match the constructor.
                                        return new FragmentEventBinding((ConstraintLayout) rootView, btnLinkToWebView,
                                                guidelineBottom, guidelineEnd, guidelineStart, guidelineTop, imgClose,
                                                layoutEvent, tabBarCustomView, viewPager);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if guidelineEnd is absent, the chain stops at its null check with viewId still
        // equal to R.id.guidelineEnd, so the message carries that id's full resource name.
        String missingId = rootView.getResources().getResourceName(viewId);
        // A layout lacking a required view fails at bind time rather than later on field access.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentEventBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment, so no parent-derived layout params are
        // applied to the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Inflating with false and adding the view separately keeps the parent-derived layout
        // params while still returning the inflated root instead of the parent.
        View root = inflater.inflate(R.layout.fragment_event, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, since it is dereferenced here.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
