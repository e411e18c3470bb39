/*
 * Resolves the eleven required children of an inflated fragment_register_sdk tree, including the
 * project's InputCustomView, into non-null fields beside a LinearLayout root. The inflate
 * overloads build the tree and delegate to bind, which is the only caller of the private
 * constructor. bind walks the ids one after another and throws at the first absent one. Otherwise
 * it casts the root and constructs the binding. The binding holds plain references into that
 * single tree, so each field always returns the view found at bind time.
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
import online.drasavel.sdk.ui.views.InputCustomView;

/**
 * View binding for R.layout.fragment_register_sdk. The root view must be a LinearLayout.
 */
public final class FragmentRegisterSdkBinding implements ViewBinding {
    /**
     * The three EditText fields, three FrameLayout containers and three hint TextViews are
     * resolved independently. bind never checks that one view sits inside another.
     */
    @NonNull
    public final ImageView btnBackRegister;
    @NonNull
    public final TextView btnRegister;
    @NonNull
    public final EditText edtConfirmPasswordRegister;
    @NonNull
    public final EditText edtPasswordRegister;
    @NonNull
    public final EditText etUserNameRegister;
    /**
     * This field is typed as InputCustomView, so the layout must bind the id to that class or the
     * lookup's cast fails.
     */
    @NonNull
    public final InputCustomView inputCustomView;
    @NonNull
    public final FrameLayout tlConfirmPasswordRegister;
    @NonNull
    public final FrameLayout tlPasswordRegister;
    @NonNull
    public final TextView tvConfirmPasswordRegisterHint;
    @NonNull
    public final TextView tvPasswordRegisterHint;
    @NonNull
    public final TextView tvUserNameRegisterHint;
    @NonNull
    private final LinearLayout rootView;

    /**
     * The argument order must match the call at the end of bind. Swapping two same-typed EditText
     * or TextView parameters would still compile but point fields at the wrong views.
     */
    private FragmentRegisterSdkBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBackRegister,
        @NonNull TextView btnRegister, @NonNull EditText edtConfirmPasswordRegister,
        @NonNull EditText edtPasswordRegister, @NonNull EditText etUserNameRegister,
        @NonNull InputCustomView inputCustomView,
        @NonNull FrameLayout tlConfirmPasswordRegister,
        @NonNull FrameLayout tlPasswordRegister,
        @NonNull TextView tvConfirmPasswordRegisterHint,
        @NonNull TextView tvPasswordRegisterHint, @NonNull TextView tvUserNameRegisterHint) {
        this.rootView = rootView;
        this.btnBackRegister = btnBackRegister;
        this.btnRegister = btnRegister;
        this.edtConfirmPasswordRegister = edtConfirmPasswordRegister;
        this.edtPasswordRegister = edtPasswordRegister;
        this.etUserNameRegister = etUserNameRegister;
        this.inputCustomView = inputCustomView;
        this.tlConfirmPasswordRegister = tlConfirmPasswordRegister;
        this.tlPasswordRegister = tlPasswordRegister;
        this.tvConfirmPasswordRegisterHint = tvConfirmPasswordRegisterHint;
        this.tvPasswordRegisterHint = tvPasswordRegisterHint;
        this.tvUserNameRegisterHint = tvUserNameRegisterHint;
    }

    @NonNull
    public static FragmentRegisterSdkBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        // The break target skips the return and lands on the throw, so the value of id at that
        // moment decides the message.
        missingId: {
            id = R.id.btnBackRegister;
            ImageView btnBackRegister = ViewBindings.findChildViewById(rootView, id);
            if (btnBackRegister == null) {
                break missingId;
            }
            id = R.id.btnRegister;
            TextView btnRegister = ViewBindings.findChildViewById(rootView, id);
            if (btnRegister == null) {
                break missingId;
            }
            // EditText lookups run in id-name order, not in on-screen order.
            // edtConfirmPasswordRegister is checked before edtPasswordRegister, so if both are
            // absent the message names the confirm field.
            id = R.id.edtConfirmPasswordRegister;
            EditText edtConfirmPasswordRegister = ViewBindings.findChildViewById(rootView, id);
            if (edtConfirmPasswordRegister == null) {
                break missingId;
            }
            id = R.id.edtPasswordRegister;
            EditText edtPasswordRegister = ViewBindings.findChildViewById(rootView, id);
            if (edtPasswordRegister == null) {
                break missingId;
            }
            id = R.id.etUserNameRegister;
            EditText etUserNameRegister = ViewBindings.findChildViewById(rootView, id);
            if (etUserNameRegister == null) {
                break missingId;
            }
            id = R.id.inputCustomView;
            // The generic lookup casts to InputCustomView. A plain View with this id would throw
            // ClassCastException here instead of breaking out.
            InputCustomView inputCustomView = ViewBindings.findChildViewById(rootView, id);
            if (inputCustomView == null) {
                break missingId;
            }
            id = R.id.tlConfirmPasswordRegister;
            FrameLayout tlConfirmPasswordRegister = ViewBindings.findChildViewById(rootView, id);
            if (tlConfirmPasswordRegister == null) {
                break missingId;
            }
            id = R.id.tlPasswordRegister;
            FrameLayout tlPasswordRegister = ViewBindings.findChildViewById(rootView, id);
            if (tlPasswordRegister == null) {
                break missingId;
            }
            id = R.id.tvConfirmPasswordRegisterHint;
            TextView tvConfirmPasswordRegisterHint = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirmPasswordRegisterHint == null) {
                break missingId;
            }
            id = R.id.tvPasswordRegisterHint;
            TextView tvPasswordRegisterHint = ViewBindings.findChildViewById(rootView, id);
            if (tvPasswordRegisterHint == null) {
                break missingId;
            }
            id = R.id.tvUserNameRegisterHint;
            TextView tvUserNameRegisterHint = ViewBindings.findChildViewById(rootView, id);
            if (tvUserNameRegisterHint == null) {
                break missingId;
            }
            // This runs only after all eleven lookups return views. The LinearLayout cast can
            // still fail if the root has another type.
            return new FragmentRegisterSdkBinding((LinearLayout) rootView, btnBackRegister, btnRegister, edtConfirmPasswordRegister,
                edtPasswordRegister, etUserNameRegister, inputCustomView, tlConfirmPasswordRegister,
                tlPasswordRegister, tvConfirmPasswordRegisterHint, tvPasswordRegisterHint,
                tvUserNameRegisterHint);
        }
        // Every break follows an assignment to id, so id is always set here. For example, if
        // tvUserNameRegisterHint is missing after ten successful lookups, the message carries its
        // full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentRegisterSdkBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the caller must supply LayoutParams when it adds the root
        // later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRegisterSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // false is passed so the returned view is the layout root and not parent. parent still
        // shapes the root's LayoutParams.
        View root = inflater.inflate(R.layout.fragment_register_sdk, parent, false);
        // The root is added before bind runs, so an exception from bind leaves it attached to
        // parent. Passing true also needs a non-null parent.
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
