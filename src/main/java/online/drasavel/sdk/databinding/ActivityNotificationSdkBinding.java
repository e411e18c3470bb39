/*
 * Wraps the notification layout's root and binds no child views, so bind is only a cast: it never
 * reports a missing view, and a root that is not a FrameLayout throws ClassCastException.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import online.drasavel.sdk.R;

/**
 * View binding for R.layout.activity_notification_sdk. The root view must be a FrameLayout.
 */
public final class ActivityNotificationSdkBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityNotificationSdkBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ActivityNotificationSdkBinding bind(@NonNull View rootView) {
        return new ActivityNotificationSdkBinding((FrameLayout) rootView);
    }

    /**
     * With no parent, the root's layout_ attributes have nothing to produce LayoutParams for.
     */
    @NonNull
    public static ActivityNotificationSdkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNotificationSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Unattached inflation returns the layout root itself, which bind expects; attaching is
        // done afterwards with addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_notification_sdk, parent, false);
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
