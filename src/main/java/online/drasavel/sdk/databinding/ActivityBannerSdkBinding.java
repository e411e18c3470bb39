/*
 * Gives typed access to the banner layout's web view: inflate inflates the layout and passes its
 * root to bind, which looks up the one child and builds the instance.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;
import online.drasavel.sdk.ui.views.CMNWebView;

/**
 * View binding for R.layout.activity_banner_sdk. The root view must be a FrameLayout.
 */
public final class ActivityBannerSdkBinding implements ViewBinding {
    @NonNull
    public final CMNWebView webView;
    @NonNull
    private final FrameLayout rootView;

    private ActivityBannerSdkBinding(@NonNull FrameLayout rootView, @NonNull CMNWebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    /**
     * A missing webView throws NullPointerException with its full resource name, in
     * package:type/entry form ending in id/webView; the root is cast to FrameLayout only after the
     * lookup succeeds.
     */
    @NonNull
    public static ActivityBannerSdkBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.webView;
            CMNWebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }
            return new ActivityBannerSdkBinding((FrameLayout) rootView, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityBannerSdkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBannerSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Always inflates without attaching, because LayoutInflater would otherwise return the
        // parent instead of the layout root that bind needs; parent still supplies the root's
        // layout params. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_banner_sdk, parent, false);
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
