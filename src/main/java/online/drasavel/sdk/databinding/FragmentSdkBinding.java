/*
 * Resolves the twelve required children of an inflated fragment_sdk tree, among them a WebView,
 * two ProgressBars and several container layouts, into non-null fields beside a FrameLayout root.
 * Both inflate overloads produce the tree and pass it to bind, which alone calls the private
 * constructor. bind looks the ids up in a fixed order and throws NullPointerException naming the
 * first absent one. Otherwise it casts the root and stores every view. Each inflate call yields a
 * fresh tree and a binding that refers to that tree only.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;

/**
 * View binding for R.layout.fragment_sdk. The root view must be a FrameLayout.
 */
public final class FragmentSdkBinding implements ViewBinding {
    @NonNull
    public final TextView btnTryAgain;
    /**
     * This field is a WebView, so the id must belong to a WebView or a subclass, or the lookup's
     * cast fails.
     */
    @NonNull
    public final WebView fragmentView;
    @NonNull
    public final ImageView imvClose;
    @NonNull
    public final ImageView imvDone;
    @NonNull
    public final View layoutClose;
    @NonNull
    public final LinearLayout layoutFail;
    @NonNull
    public final ConstraintLayout layoutFragmentView;
    @NonNull
    public final ProgressBar layoutLoading;
    @NonNull
    public final ProgressBar layoutProcessing;
    @NonNull
    public final FrameLayout layoutResult;
    @NonNull
    public final LinearLayout layoutSuccess;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    private final FrameLayout rootView;

    /**
     * The thirteen parameters follow lookup order. The two ProgressBar and two LinearLayout
     * parameters share types, so reordering them still compiles while wiring fields to the wrong
     * views.
     */
    private FragmentSdkBinding(@NonNull FrameLayout rootView, @NonNull TextView btnTryAgain,
        @NonNull WebView fragmentView, @NonNull ImageView imvClose, @NonNull ImageView imvDone,
        @NonNull View layoutClose, @NonNull LinearLayout layoutFail,
        @NonNull ConstraintLayout layoutFragmentView, @NonNull ProgressBar layoutLoading,
        @NonNull ProgressBar layoutProcessing, @NonNull FrameLayout layoutResult,
        @NonNull LinearLayout layoutSuccess, @NonNull TextView tvDescription) {
        this.rootView = rootView;
        this.btnTryAgain = btnTryAgain;
        this.fragmentView = fragmentView;
        this.imvClose = imvClose;
        this.imvDone = imvDone;
        this.layoutClose = layoutClose;
        this.layoutFail = layoutFail;
        this.layoutFragmentView = layoutFragmentView;
        this.layoutLoading = layoutLoading;
        this.layoutProcessing = layoutProcessing;
        this.layoutResult = layoutResult;
        this.layoutSuccess = layoutSuccess;
        this.tvDescription = tvDescription;
    }

    @NonNull
    public static FragmentSdkBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        // Any break leaves the block with id set to the view that was not found. The normal path
        // returns before reaching the throw.
        missingId: {
            id = R.id.btnTryAgain;
            // A root that is not a ViewGroup yields null for every lookup, so the error then names
            // btnTryAgain, the first id.
            TextView btnTryAgain = ViewBindings.findChildViewById(rootView, id);
            if (btnTryAgain == null) {
                break missingId;
            }
            id = R.id.fragmentView;
            // findChildViewById searches only the root's children, so the root itself is never
            // taken as fragmentView even if it carries this id.
            WebView fragmentView = ViewBindings.findChildViewById(rootView, id);
            if (fragmentView == null) {
                break missingId;
            }
            id = R.id.imvClose;
            ImageView imvClose = ViewBindings.findChildViewById(rootView, id);
            if (imvClose == null) {
                break missingId;
            }
            id = R.id.imvDone;
            ImageView imvDone = ViewBindings.findChildViewById(rootView, id);
            if (imvDone == null) {
                break missingId;
            }
            id = R.id.layoutClose;
            View layoutClose = ViewBindings.findChildViewById(rootView, id);
            if (layoutClose == null) {
                break missingId;
            }
            id = R.id.layoutFail;
            LinearLayout layoutFail = ViewBindings.findChildViewById(rootView, id);
            if (layoutFail == null) {
                break missingId;
            }
            id = R.id.layoutFragmentView;
            ConstraintLayout layoutFragmentView = ViewBindings.findChildViewById(rootView, id);
            if (layoutFragmentView == null) {
                break missingId;
            }
            id = R.id.layoutLoading;
            // If layoutLoading is missing and all seven earlier views exist, those seven are
            // dropped and the message names layoutLoading.
            ProgressBar layoutLoading = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoading == null) {
                break missingId;
            }
            id = R.id.layoutProcessing;
            ProgressBar layoutProcessing = ViewBindings.findChildViewById(rootView, id);
            if (layoutProcessing == null) {
                break missingId;
            }
            id = R.id.layoutResult;
            FrameLayout layoutResult = ViewBindings.findChildViewById(rootView, id);
            if (layoutResult == null) {
                break missingId;
            }
            id = R.id.layoutSuccess;
            LinearLayout layoutSuccess = ViewBindings.findChildViewById(rootView, id);
            if (layoutSuccess == null) {
                break missingId;
            }
            id = R.id.tvDescription;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }
            // The FrameLayout cast happens only here, after twelve successful lookups.
            return new FragmentSdkBinding((FrameLayout) rootView, btnTryAgain, fragmentView, imvClose, imvDone, layoutClose,
                layoutFail, layoutFragmentView, layoutLoading, layoutProcessing, layoutResult,
                layoutSuccess, tvDescription);
        }
        // The resource name gives package, type and entry, so the message identifies the layout id
        // rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentSdkBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the returned root has no LayoutParams until it is added to
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the root, not parent, for bind. parent
        // only provides LayoutParams.
        View root = inflater.inflate(R.layout.fragment_sdk, parent, false);
        // Passing true needs a non-null parent. The root is added before bind, so a bind failure
        // leaves it inside parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
