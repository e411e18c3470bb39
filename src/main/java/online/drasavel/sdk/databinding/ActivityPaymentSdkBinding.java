/*
 * Gives typed access to the payment layout's container frmContainer; inflate hands the freshly
 * inflated root to bind, which finds the container and throws if it is absent, so every instance
 * carries a non-null container.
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

/**
 * View binding for R.layout.activity_payment_sdk. The root view must be a FrameLayout.
 */
public final class ActivityPaymentSdkBinding implements ViewBinding {
    @NonNull
    public final FrameLayout frmContainer;
    @NonNull
    private final FrameLayout rootView;

    private ActivityPaymentSdkBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frmContainer) {
        this.rootView = rootView;
        this.frmContainer = frmContainer;
    }

    /**
     * On a missing frmContainer the message holds the name from getResourceName, one ending in
     * id/frmContainer; the FrameLayout cast of rootView happens only after that check, so a
     * missing child is reported first.
     */
    @NonNull
    public static ActivityPaymentSdkBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.frmContainer;
            FrameLayout frmContainer = ViewBindings.findChildViewById(rootView, id);
            if (frmContainer == null) {
                break missingId;
            }
            return new ActivityPaymentSdkBinding((FrameLayout) rootView, frmContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityPaymentSdkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPaymentSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Passes false to LayoutInflater even when attaching, so it returns the layout root; the
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_payment_sdk, parent, false);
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
