/*
 * Resolves the twelve required children of an inflated fragment_sync_account_sdk tree, including
 * the project's InputCustomView, into non-null fields beside a LinearLayout root. Creation always
 * runs inflate, then bind, then the private constructor. bind can also be called directly on a
 * tree that was inflated elsewhere. bind tries each id in turn and throws NullPointerException
 * naming the first absent one. Otherwise it casts the root and stores all the views, and the
 * fields and getRoot then point into that same tree.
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
 * View binding for R.layout.fragment_sync_account_sdk. The root view must be a LinearLayout.
 */
public final class FragmentSyncAccountSdkBinding implements ViewBinding {
    /**
     * The fields follow the order of the constructor and of bind's lookups. Keeping these three
     * lists aligned is what ties each field to its id.
     */
    @NonNull
    public final TextView btnCancel;
    @NonNull
    public final TextView btnSync;
    @NonNull
    public final EditText edtPasswordSyncAccount;
    @NonNull
    public final EditText etConfirmPasswordSyncAccount;
    @NonNull
    public final EditText etUserNameSyncAccount;
    /**
     * This field is typed as InputCustomView. The layout must give this id to that class, or the
     * lookup's cast throws ClassCastException.
     */
    @NonNull
    public final InputCustomView inputCustomView;
    @NonNull
    public final ImageView ivCloseSync;
    @NonNull
    public final FrameLayout tlConfirmPasswordSyncAccount;
    @NonNull
    public final FrameLayout tlPasswordSyncAccount;
    @NonNull
    public final TextView tvConfirmPasswordSyncAccountFail;
    @NonNull
    public final TextView tvPasswordSyncAccountFail;
    @NonNull
    public final TextView tvUserNameSyncAccountFail;
    @NonNull
    private final LinearLayout rootView;

    /**
     * Three EditText, two FrameLayout and five TextView parameters share types. The call in bind
     * must keep this exact order so that each view lands in its own field.
     */
    private FragmentSyncAccountSdkBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel, @NonNull TextView btnSync,
        @NonNull EditText edtPasswordSyncAccount,
        @NonNull EditText etConfirmPasswordSyncAccount,
        @NonNull EditText etUserNameSyncAccount, @NonNull InputCustomView inputCustomView,
        @NonNull ImageView ivCloseSync, @NonNull FrameLayout tlConfirmPasswordSyncAccount,
        @NonNull FrameLayout tlPasswordSyncAccount,
        @NonNull TextView tvConfirmPasswordSyncAccountFail,
        @NonNull TextView tvPasswordSyncAccountFail,
        @NonNull TextView tvUserNameSyncAccountFail) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnSync = btnSync;
        this.edtPasswordSyncAccount = edtPasswordSyncAccount;
        this.etConfirmPasswordSyncAccount = etConfirmPasswordSyncAccount;
        this.etUserNameSyncAccount = etUserNameSyncAccount;
        this.inputCustomView = inputCustomView;
        this.ivCloseSync = ivCloseSync;
        this.tlConfirmPasswordSyncAccount = tlConfirmPasswordSyncAccount;
        this.tlPasswordSyncAccount = tlPasswordSyncAccount;
        this.tvConfirmPasswordSyncAccountFail = tvConfirmPasswordSyncAccountFail;
        this.tvPasswordSyncAccountFail = tvPasswordSyncAccountFail;
        this.tvUserNameSyncAccountFail = tvUserNameSyncAccountFail;
    }

    @NonNull
    public static FragmentSyncAccountSdkBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error names the first missing view.
        int id;
        // Checks run from btnCancel to tvUserNameSyncAccountFail. A root that is not a ViewGroup
        // finds nothing, so the error then names btnCancel.
        missingId: {
            id = R.id.btnCancel;
            // A miss returns null rather than an exception, so the following if decides whether to
            // jump to the throw.
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }
            id = R.id.btnSync;
            TextView btnSync = ViewBindings.findChildViewById(rootView, id);
            if (btnSync == null) {
                break missingId;
            }
            id = R.id.edtPasswordSyncAccount;
            EditText edtPasswordSyncAccount = ViewBindings.findChildViewById(rootView, id);
            if (edtPasswordSyncAccount == null) {
                break missingId;
            }
            id = R.id.etConfirmPasswordSyncAccount;
            EditText etConfirmPasswordSyncAccount = ViewBindings.findChildViewById(rootView, id);
            if (etConfirmPasswordSyncAccount == null) {
                break missingId;
            }
            id = R.id.etUserNameSyncAccount;
            EditText etUserNameSyncAccount = ViewBindings.findChildViewById(rootView, id);
            if (etUserNameSyncAccount == null) {
                break missingId;
            }
            id = R.id.inputCustomView;
            InputCustomView inputCustomView = ViewBindings.findChildViewById(rootView, id);
            if (inputCustomView == null) {
                break missingId;
            }
            id = R.id.ivCloseSync;
            // If ivCloseSync is missing and the six earlier views are present, control breaks here
            // and the message names ivCloseSync. Later ids are never looked up.
            ImageView ivCloseSync = ViewBindings.findChildViewById(rootView, id);
            if (ivCloseSync == null) {
                break missingId;
            }
            id = R.id.tlConfirmPasswordSyncAccount;
            FrameLayout tlConfirmPasswordSyncAccount = ViewBindings.findChildViewById(rootView, id);
            if (tlConfirmPasswordSyncAccount == null) {
                break missingId;
            }
            id = R.id.tlPasswordSyncAccount;
            FrameLayout tlPasswordSyncAccount = ViewBindings.findChildViewById(rootView, id);
            if (tlPasswordSyncAccount == null) {
                break missingId;
            }
            id = R.id.tvConfirmPasswordSyncAccountFail;
            TextView tvConfirmPasswordSyncAccountFail = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirmPasswordSyncAccountFail == null) {
                break missingId;
            }
            id = R.id.tvPasswordSyncAccountFail;
            TextView tvPasswordSyncAccountFail = ViewBindings.findChildViewById(rootView, id);
            if (tvPasswordSyncAccountFail == null) {
                break missingId;
            }
            id = R.id.tvUserNameSyncAccountFail;
            TextView tvUserNameSyncAccountFail = ViewBindings.findChildViewById(rootView, id);
            if (tvUserNameSyncAccountFail == null) {
                break missingId;
            }
            // This is reached only when all twelve views are found. A root of any type other than
            // LinearLayout fails the cast with ClassCastException.
            return new FragmentSyncAccountSdkBinding((LinearLayout) rootView, btnCancel, btnSync, edtPasswordSyncAccount,
                etConfirmPasswordSyncAccount, etUserNameSyncAccount, inputCustomView, ivCloseSync,
                tlConfirmPasswordSyncAccount, tlPasswordSyncAccount, tvConfirmPasswordSyncAccountFail,
                tvPasswordSyncAccountFail, tvUserNameSyncAccountFail);
        }
        // Each break comes right after an assignment to id, so id is always set here and names the
        // failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentSyncAccountSdkBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, so the caller adds the root and supplies LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSyncAccountSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Passing false makes inflate return the layout root rather than parent, which is what
        // bind must receive. parent still provides LayoutParams.
        View root = inflater.inflate(R.layout.fragment_sync_account_sdk, parent, false);
        // Passing true with a null parent throws NullPointerException. Otherwise the root is
        // attached before bind runs, so a bind failure leaves it in parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that bind received, which is an ancestor of every view
        // held in the fields.
        return rootView;
    }
}
