/*
 * Turns an inflated fragment_login_sdk tree into one object whose public final fields hold its
 * seven required child views. Both inflate overloads create the tree and pass it to bind. bind
 * looks up every id, and only when all of them are found does it cast the root and call the
 * private constructor. The first missing id ends the lookup chain and throws, so a returned
 * binding never carries a null field.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;

/**
 * View binding for R.layout.fragment_login_sdk. The root view must be a LinearLayout.
 */
public final class FragmentLoginSdkBinding implements ViewBinding {
    /**
     * Each field is assigned once, from a view that bind found under the root, and stays tied to
     * that one inflated tree.
     */
    @NonNull
    public final TextView btnAccount;
    @NonNull
    public final TextView btnLoginFacebook;
    @NonNull
    public final TextView btnLoginGoogle;
    @NonNull
    public final TextView btnPlayNow;
    @NonNull
    public final TextView clOr;
    @NonNull
    public final TextView tvSDKVer;
    @NonNull
    public final View viewPaddingLoginSocial;
    @NonNull
    private final LinearLayout rootView;

    /**
     * The constructor is private, so bind is the only way to build a binding, and every argument
     * has already passed bind's null checks.
     */
    private FragmentLoginSdkBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAccount,
        @NonNull TextView btnLoginFacebook, @NonNull TextView btnLoginGoogle,
        @NonNull TextView btnPlayNow, @NonNull TextView clOr, @NonNull TextView tvSDKVer,
        @NonNull View viewPaddingLoginSocial) {
        this.rootView = rootView;
        this.btnAccount = btnAccount;
        this.btnLoginFacebook = btnLoginFacebook;
        this.btnLoginGoogle = btnLoginGoogle;
        this.btnPlayNow = btnPlayNow;
        this.clOr = clOr;
        this.tvSDKVer = tvSDKVer;
        this.viewPaddingLoginSocial = viewPaddingLoginSocial;
    }

    @NonNull
    public static FragmentLoginSdkBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        // In this labelled block, each failed lookup breaks out to the throw below, while the
        // success path returns from inside the block.
        missingId: {
            id = R.id.btnAccount;
            // findChildViewById casts to the declared type. If the id belongs to a different
            // widget class, this line throws ClassCastException instead of returning null.
            TextView btnAccount = ViewBindings.findChildViewById(rootView, id);
            if (btnAccount == null) {
                break missingId;
            }
            id = R.id.btnLoginFacebook;
            TextView btnLoginFacebook = ViewBindings.findChildViewById(rootView, id);
            if (btnLoginFacebook == null) {
                break missingId;
            }
            id = R.id.btnLoginGoogle;
            TextView btnLoginGoogle = ViewBindings.findChildViewById(rootView, id);
            if (btnLoginGoogle == null) {
                break missingId;
            }
            id = R.id.btnPlayNow;
            TextView btnPlayNow = ViewBindings.findChildViewById(rootView, id);
            if (btnPlayNow == null) {
                break missingId;
            }
            id = R.id.clOr;
            TextView clOr = ViewBindings.findChildViewById(rootView, id);
            if (clOr == null) {
                break missingId;
            }
            id = R.id.tvSDKVer;
            TextView tvSDKVer = ViewBindings.findChildViewById(rootView, id);
            if (tvSDKVer == null) {
                break missingId;
            }
            id = R.id.viewPaddingLoginSocial;
            View viewPaddingLoginSocial = ViewBindings.findChildViewById(rootView, id);
            if (viewPaddingLoginSocial == null) {
                break missingId;
            }
            // The cast runs last, after all seven lookups succeed. A root that is not a
            // LinearLayout throws ClassCastException here.
            return new FragmentLoginSdkBinding((LinearLayout) rootView, btnAccount, btnLoginFacebook, btnLoginGoogle, btnPlayNow,
                clOr, tvSDKVer, viewPaddingLoginSocial);
        }
        // This is reached only through a break. For example, with btnPlayNow absent and the first
        // three views found, the message carries btnPlayNow's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentLoginSdkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout root rather than parent.
        // parent only supplies LayoutParams.
        View root = inflater.inflate(R.layout.fragment_login_sdk, parent, false);
        // Passing true needs a non-null parent. The root is added before bind, so a missing id
        // throws after the root is already in parent.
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
