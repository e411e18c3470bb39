/*
 * Gives typed access to ten child views of fragment_login_account_sdk, including the
 * ManualCaptchaView captchaView, the two EditTexts etUserName and etPassword and the FrameLayout
 * elPassword. inflate inflates the layout and hands its root to bind; bind looks each child up,
 * stops with a NullPointerException at the first one missing, and casts the root to LinearLayout
 * only after all ten are found. Because the constructor is private, every instance holds all ten
 * views.
 */
package online.drasavel.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.drasavel.sdk.R;
import online.drasavel.sdk.ui.views.ManualCaptchaView;

/**
 * View binding for R.layout.fragment_login_account_sdk. The root view must be a LinearLayout.
 */
public final class FragmentLoginAccountSdkBinding implements ViewBinding {
    @NonNull
    public final ImageView btnBackLogin;
    @NonNull
    public final TextView btnLogin;
    @NonNull
    public final TextView btnRegister;
    @NonNull
    public final ManualCaptchaView captchaView;
    @NonNull
    public final FrameLayout elPassword;
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final EditText etUserName;
    @NonNull
    public final TextView tvForgotPassword;
    @NonNull
    public final TextView tvPasswordFail;
    @NonNull
    public final TextView tvUserNameFail;
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private; bind passes the root and then the views in the order it looked them up.
     */
    private FragmentLoginAccountSdkBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBackLogin,
        @NonNull TextView btnLogin, @NonNull TextView btnRegister,
        @NonNull ManualCaptchaView captchaView, @NonNull FrameLayout elPassword,
        @NonNull EditText etPassword, @NonNull EditText etUserName,
        @NonNull TextView tvForgotPassword, @NonNull TextView tvPasswordFail,
        @NonNull TextView tvUserNameFail) {
        this.rootView = rootView;
        this.btnBackLogin = btnBackLogin;
        this.btnLogin = btnLogin;
        this.btnRegister = btnRegister;
        this.captchaView = captchaView;
        this.elPassword = elPassword;
        this.etPassword = etPassword;
        this.etUserName = etUserName;
        this.tvForgotPassword = tvForgotPassword;
        this.tvPasswordFail = tvPasswordFail;
        this.tvUserNameFail = tvUserNameFail;
    }

    /**
     * Lookup order is btnBackLogin, btnLogin, btnRegister, captchaView, elPassword, etPassword,
     * etUserName, tvForgotPassword, tvPasswordFail, tvUserNameFail. If captchaView and
     * tvUserNameFail were both missing, three lookups succeed, the fourth fails and the message
     * names captchaView; the last six ids are never searched. btnBackLogin is looked up as an
     * ImageView and btnLogin as a TextView, so a view of another type under one of these ids
     * throws ClassCastException instead.
     */
    @NonNull
    public static FragmentLoginAccountSdkBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.btnBackLogin;
            ImageView btnBackLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnBackLogin == null) {
                break missingId;
            }
            id = R.id.btnLogin;
            TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnLogin == null) {
                break missingId;
            }
            id = R.id.btnRegister;
            TextView btnRegister = ViewBindings.findChildViewById(rootView, id);
            if (btnRegister == null) {
                break missingId;
            }
            id = R.id.captchaView;
            ManualCaptchaView captchaView = ViewBindings.findChildViewById(rootView, id);
            if (captchaView == null) {
                break missingId;
            }
            id = R.id.elPassword;
            FrameLayout elPassword = ViewBindings.findChildViewById(rootView, id);
            if (elPassword == null) {
                break missingId;
            }
            id = R.id.etPassword;
            EditText etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) {
                break missingId;
            }
            id = R.id.etUserName;
            EditText etUserName = ViewBindings.findChildViewById(rootView, id);
            if (etUserName == null) {
                break missingId;
            }
            id = R.id.tvForgotPassword;
            TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
            if (tvForgotPassword == null) {
                break missingId;
            }
            id = R.id.tvPasswordFail;
            TextView tvPasswordFail = ViewBindings.findChildViewById(rootView, id);
            if (tvPasswordFail == null) {
                break missingId;
            }
            id = R.id.tvUserNameFail;
            TextView tvUserNameFail = ViewBindings.findChildViewById(rootView, id);
            if (tvUserNameFail == null) {
                break missingId;
            }
            return new FragmentLoginAccountSdkBinding((LinearLayout) rootView, btnBackLogin, btnLogin, btnRegister, captchaView, elPassword,
                etPassword, etUserName, tvForgotPassword, tvPasswordFail, tvUserNameFail);
        }
        // Reached only through break, with id still holding the id whose lookup failed;
        // getResourceName turns it into the package:type/entry form, ending in id/ plus the view's
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Delegates with a null parent and no attaching, so the root has no parent to derive layout
     * params from.
     */
    @NonNull
    public static FragmentLoginAccountSdkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginAccountSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // false here keeps LayoutInflater returning the layout root rather than the parent;
        // attaching is done next by addView, which needs parent to be non-null when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.fragment_login_account_sdk, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same root bind cast, typed as LinearLayout so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
