/*
 * Gives typed access to six child views of fragment_forgot_password_sdk, among them the EditText
 * edtEmailForgotPassword and the FrameLayout elEmailForgotPassword. Both inflate overloads end in
 * bind, which looks the children up in a fixed order, throws on the first one missing, then casts
 * the root to LinearLayout; the private constructor means every instance has all six views.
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

/**
 * View binding for R.layout.fragment_forgot_password_sdk. The root view must be a LinearLayout.
 */
public final class FragmentForgotPasswordSdkBinding implements ViewBinding {
    @NonNull
    public final TextView btnNextForgotPassword;
    @NonNull
    public final EditText edtEmailForgotPassword;
    @NonNull
    public final FrameLayout elEmailForgotPassword;
    @NonNull
    public final ImageView ivBackForgotPassword;
    @NonNull
    public final TextView tvErrorApi;
    @NonNull
    public final TextView tvSupport;
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private; takes the views in bind's lookup order, with the root first.
     */
    private FragmentForgotPasswordSdkBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNextForgotPassword,
        @NonNull EditText edtEmailForgotPassword, @NonNull FrameLayout elEmailForgotPassword,
        @NonNull ImageView ivBackForgotPassword, @NonNull TextView tvErrorApi,
        @NonNull TextView tvSupport) {
        this.rootView = rootView;
        this.btnNextForgotPassword = btnNextForgotPassword;
        this.edtEmailForgotPassword = edtEmailForgotPassword;
        this.elEmailForgotPassword = elEmailForgotPassword;
        this.ivBackForgotPassword = ivBackForgotPassword;
        this.tvErrorApi = tvErrorApi;
        this.tvSupport = tvSupport;
    }

    /**
     * Order is btnNextForgotPassword, edtEmailForgotPassword, elEmailForgotPassword,
     * ivBackForgotPassword, tvErrorApi, tvSupport. With only tvSupport missing, five lookups
     * succeed and the message ends in id/tvSupport. A view of another type under
     * edtEmailForgotPassword throws ClassCastException instead. The root cast comes last, so a
     * missing child is reported even when the root is not a LinearLayout.
     */
    @NonNull
    public static FragmentForgotPasswordSdkBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.btnNextForgotPassword;
            TextView btnNextForgotPassword = ViewBindings.findChildViewById(rootView, id);
            if (btnNextForgotPassword == null) {
                break missingId;
            }
            id = R.id.edtEmailForgotPassword;
            EditText edtEmailForgotPassword = ViewBindings.findChildViewById(rootView, id);
            if (edtEmailForgotPassword == null) {
                break missingId;
            }
            id = R.id.elEmailForgotPassword;
            FrameLayout elEmailForgotPassword = ViewBindings.findChildViewById(rootView, id);
            if (elEmailForgotPassword == null) {
                break missingId;
            }
            id = R.id.ivBackForgotPassword;
            ImageView ivBackForgotPassword = ViewBindings.findChildViewById(rootView, id);
            if (ivBackForgotPassword == null) {
                break missingId;
            }
            id = R.id.tvErrorApi;
            TextView tvErrorApi = ViewBindings.findChildViewById(rootView, id);
            if (tvErrorApi == null) {
                break missingId;
            }
            id = R.id.tvSupport;
            TextView tvSupport = ViewBindings.findChildViewById(rootView, id);
            if (tvSupport == null) {
                break missingId;
            }
            return new FragmentForgotPasswordSdkBinding((LinearLayout) rootView, btnNextForgotPassword, edtEmailForgotPassword,
                elEmailForgotPassword, ivBackForgotPassword, tvErrorApi, tvSupport);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Same as inflating with a null parent and no attaching; the root then has no parent to take
     * layout params from.
     */
    @NonNull
    public static FragmentForgotPasswordSdkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentForgotPasswordSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Stays unattached in LayoutInflater because attaching there would return the parent
        // rather than the root bind needs; addView attaches it afterwards, and attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_forgot_password_sdk, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The same root object bind received, typed as LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
