/*
 * Binds the three required children of the fragment_web_view_sdk layout, a retry TextView, a close
 * container and a CMNWebView, to fields over a ConstraintLayout root. bind checks them in that
 * order and throws on the first missing one, naming its resource. inflate inflates detached,
 * optionally adds the view to the parent, and then binds.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;
import online.drasavel.sdk.ui.views.CMNWebView;

public final class FragmentWebViewSdkBinding implements ViewBinding {
    @NonNull
    public final TextView btnTryAgain;
    @NonNull
    public final RelativeLayout imgClose;
    @NonNull
    public final CMNWebView webView;
    @NonNull
    private final ConstraintLayout rootView;

    private FragmentWebViewSdkBinding(@NonNull ConstraintLayout rootView,
        @NonNull TextView btnTryAgain, @NonNull RelativeLayout imgClose,
        @NonNull CMNWebView webView) {
        this.rootView = rootView;
        this.btnTryAgain = btnTryAgain;
        this.imgClose = imgClose;
        this.webView = webView;
    }

    @NonNull
    public static FragmentWebViewSdkBinding bind(@NonNull View rootView) {
        // viewId tracks the current lookup so the failure message names the first child not found,
        // for example R.id.webView when only that one is absent.
        int viewId = R.id.btnTryAgain;
        TextView btnTryAgain = ViewBindings.findChildViewById(rootView, viewId);
        if (btnTryAgain != null) {
            viewId = R.id.imgClose;
            RelativeLayout imgClose = ViewBindings.findChildViewById(rootView, viewId);
            if (imgClose != null) {
                viewId = R.id.webView;
                CMNWebView webView = ViewBindings.findChildViewById(rootView, viewId);
                if (webView != null) {
                    // The root must be a ConstraintLayout; another root type fails this cast only
                    // after all three children were found.
                    return new FragmentWebViewSdkBinding((ConstraintLayout) rootView, btnTryAgain, imgClose,
                            webView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentWebViewSdkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebViewSdkBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false applies its layout params without attaching, so the inflated
        // root, not the parent, is what gets bound.
        View root = inflater.inflate(R.layout.fragment_web_view_sdk, parent, false);
        if (attachToParent) {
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
