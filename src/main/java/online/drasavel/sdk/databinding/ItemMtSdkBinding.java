/*
 * Wraps the item_mt_sdk layout and exposes its method image, radio button and name text, plus the
 * root itself as layoutMain. bind resolves the children in order, stops at the first missing one
 * and throws with its resource name. When all are present it returns the binding. inflate creates
 * and optionally attaches the view tree before binding it.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;

/**
 * View binding for R.layout.item_mt_sdk. The root view must be a LinearLayout. Its id is layoutMain.
 */
public final class ItemMtSdkBinding implements ViewBinding {
    @NonNull
    public final ImageView imvMethod;
    /**
     * Refers to the same LinearLayout as rootView.
     */
    @NonNull
    public final LinearLayout layoutMain;
    @NonNull
    public final RadioButton rdoButton;
    @NonNull
    public final TextView tvName;
    @NonNull
    private final LinearLayout rootView;

    private ItemMtSdkBinding(@NonNull LinearLayout rootView, @NonNull ImageView imvMethod,
        @NonNull LinearLayout layoutMain, @NonNull RadioButton rdoButton,
        @NonNull TextView tvName) {
        this.rootView = rootView;
        this.imvMethod = imvMethod;
        this.layoutMain = layoutMain;
        this.rdoButton = rdoButton;
        this.tvName = tvName;
    }

    @NonNull
    public static ItemMtSdkBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.imvMethod;
            ImageView imvMethod = ViewBindings.findChildViewById(rootView, id);
            if (imvMethod == null) {
                break missingId;
            }
            // layoutMain is the root, so it needs no search and cannot be missing. The cast throws
            // ClassCastException for a non-LinearLayout root, but only after imvMethod was found.
            LinearLayout layoutMain = (LinearLayout) rootView;
            // If imvMethod was found but rdoButton is absent, id is R.id.rdoButton when the block
            // breaks, so the error names the radio button.
            id = R.id.rdoButton;
            RadioButton rdoButton = ViewBindings.findChildViewById(rootView, id);
            if (rdoButton == null) {
                break missingId;
            }
            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }
            return new ItemMtSdkBinding((LinearLayout) rootView, imvMethod, layoutMain, rdoButton, tvName);
        }
        // Reached only via break. id holds the last id assigned, which is the one that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemMtSdkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMtSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The third argument false keeps the inflater from attaching. addView does it only when
        // attachToParent is true, so parent must then be non-null.
        View root = inflater.inflate(R.layout.item_mt_sdk, parent, false);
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
