/*
 * Wraps one inflated fragment_mt_sdk tree, resolving ten child views once and exposing them as
 * non-null public fields next to the FrameLayout root. Every instance is created by bind. The
 * inflate overloads only create the tree, bind checks every id in a fixed order, and the private
 * constructor stores what bind found. The first absent id stops the chain and raises
 * NullPointerException naming that id, so a partial binding never exists.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;

/**
 * View binding for R.layout.fragment_mt_sdk. The root view must be a FrameLayout.
 */
public final class FragmentMtSdkBinding implements ViewBinding {
    /**
     * Each declared type must match the layout, because the lookup casts to it. For example,
     * layoutLoadingMethod must be a ProgressBar and layoutMethod a ConstraintLayout.
     */
    @NonNull
    public final TextView btnConfirm;
    @NonNull
    public final ImageView imvApp;
    @NonNull
    public final ImageView imvClose;
    @NonNull
    public final View layoutClose;
    @NonNull
    public final ProgressBar layoutLoadingMethod;
    @NonNull
    public final ConstraintLayout layoutMethod;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final TextView tvAm;
    @NonNull
    public final TextView tvAppName;
    @NonNull
    public final TextView tvName;
    @NonNull
    private final FrameLayout rootView;

    /**
     * The constructor only stores references and checks nothing, since bind has already ensured
     * that each view is non-null.
     */
    private FragmentMtSdkBinding(@NonNull FrameLayout rootView, @NonNull TextView btnConfirm, @NonNull ImageView imvApp,
        @NonNull ImageView imvClose, @NonNull View layoutClose,
        @NonNull ProgressBar layoutLoadingMethod, @NonNull ConstraintLayout layoutMethod,
        @NonNull RecyclerView recycleView, @NonNull TextView tvAm, @NonNull TextView tvAppName,
        @NonNull TextView tvName) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.imvApp = imvApp;
        this.imvClose = imvClose;
        this.layoutClose = layoutClose;
        this.layoutLoadingMethod = layoutLoadingMethod;
        this.layoutMethod = layoutMethod;
        this.recycleView = recycleView;
        this.tvAm = tvAm;
        this.tvAppName = tvAppName;
        this.tvName = tvName;
    }

    @NonNull
    public static FragmentMtSdkBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        // Lookups run from btnConfirm to tvName. If both imvApp and tvName are absent, the chain
        // stops at imvApp and the message names only imvApp.
        missingId: {
            id = R.id.btnConfirm;
            // A lookup that finds nothing returns null rather than throwing, which lets the check
            // below choose the error.
            TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }
            id = R.id.imvApp;
            ImageView imvApp = ViewBindings.findChildViewById(rootView, id);
            if (imvApp == null) {
                break missingId;
            }
            id = R.id.imvClose;
            ImageView imvClose = ViewBindings.findChildViewById(rootView, id);
            if (imvClose == null) {
                break missingId;
            }
            id = R.id.layoutClose;
            View layoutClose = ViewBindings.findChildViewById(rootView, id);
            if (layoutClose == null) {
                break missingId;
            }
            id = R.id.layoutLoadingMethod;
            ProgressBar layoutLoadingMethod = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoadingMethod == null) {
                break missingId;
            }
            id = R.id.layoutMethod;
            ConstraintLayout layoutMethod = ViewBindings.findChildViewById(rootView, id);
            if (layoutMethod == null) {
                break missingId;
            }
            id = R.id.recycleView;
            RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
            if (recycleView == null) {
                break missingId;
            }
            id = R.id.tvAm;
            TextView tvAm = ViewBindings.findChildViewById(rootView, id);
            if (tvAm == null) {
                break missingId;
            }
            id = R.id.tvAppName;
            TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvAppName == null) {
                break missingId;
            }
            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }
            // The FrameLayout cast is reached only after all ten views are found. A wrong root
            // type therefore surfaces as ClassCastException, not as a missing-view error.
            return new FragmentMtSdkBinding((FrameLayout) rootView, btnConfirm, imvApp, imvClose, layoutClose, layoutLoadingMethod,
                layoutMethod, recycleView, tvAm, tvAppName, tvName);
        }
        // getResourceName turns the id last assigned into its full package:type/entry name, so the
        // message does not show a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentMtSdkBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attach, the result is detached and carries no LayoutParams
        // from the layout's root attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMtSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // false is passed so that inflate returns the root itself, which is what bind needs.
        // parent only shapes its LayoutParams.
        View root = inflater.inflate(R.layout.fragment_mt_sdk, parent, false);
        // Passing true with a null parent throws NullPointerException here, before any lookup
        // runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the FrameLayout that bind received, the same object a caller adds to a
        // container.
        return rootView;
    }
}
