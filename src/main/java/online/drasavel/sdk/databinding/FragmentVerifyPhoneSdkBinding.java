/*
 * Wraps the fragment_verify_phone_sdk layout, which exposes no child views, so the binding holds
 * only its FrameLayout root. inflate creates the layout, optionally adds it to parent, and passes
 * the root to bind.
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
 * View binding for R.layout.fragment_verify_phone_sdk. The root view must be a FrameLayout.
 */
public final class FragmentVerifyPhoneSdkBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentVerifyPhoneSdkBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static FragmentVerifyPhoneSdkBinding bind(@NonNull View rootView) {
        // No lookups are done, so bind never throws the missing-view error. It fails only with
        // ClassCastException when the root is not a FrameLayout.
        return new FragmentVerifyPhoneSdkBinding((FrameLayout) rootView);
    }

    @NonNull
    public static FragmentVerifyPhoneSdkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVerifyPhoneSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The inflater gets false, so parent only lends layout params. addView attaches the view
        // when asked, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_verify_phone_sdk, parent, false);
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
