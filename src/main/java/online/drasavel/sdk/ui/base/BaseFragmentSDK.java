/*
 * Gives SDK fragments a shared lifecycle around a view binding. onCreateView calls the subclass's
 * inflater function, onViewCreated hands control to initValue, and onDestroyView clears the
 * binding. Subclasses supply getBindingInflater and may override initValue. Loading and keyboard
 * calls are forwarded to the host only when it is a BaseActivitySDK.
 */
package online.drasavel.sdk.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function3;
import online.drasavel.sdk.ui.main.activity.MainSDKActivity;
import online.drasavel.sdk.ui.main.activity.PaymentSDKActivity;

/**
 * Base for SDK fragments. It inflates VB in onCreateView, calls initValue once the view exists
 * and drops the binding with the view. Loading and keyboard go through the host activity.
 */
public abstract class BaseFragmentSDK<VB extends ViewBinding> extends Fragment {

    private VB binding;

    /**
     * Invoked with the container and false. The fragment manager attaches the returned root, so
     * the function must not attach it itself.
     */
    public abstract Function3<LayoutInflater, ViewGroup, Boolean, VB> getBindingInflater();

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    public VB getBinding() {
        return binding;
    }

    public MainSDKActivity getMainSDKActivity() {
        // requireActivity throws IllegalStateException when the fragment is detached, and the cast
        // throws ClassCastException when the host is not a MainSDKActivity.
        return (MainSDKActivity) requireActivity();
    }

    public PaymentSDKActivity getPaymentActivity() {
        return (PaymentSDKActivity) requireActivity();
    }

    protected void initValue(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is stored before the root is returned, so initValue and getBinding can use
        // it from onViewCreated on.
        binding = getBindingInflater().invoke(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initValue(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the binding no longer holds the old view tree. getBinding returns null after
        // this.
        binding = null;
    }

    public void showLoading() {
        // getActivity may be null after detach. instanceof is false for null, so the call is
        // skipped rather than throwing.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivitySDK) ((BaseActivitySDK<?>) activity).showLoading();
    }

    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivitySDK) ((BaseActivitySDK<?>) activity).hideLoading();
    }

    /**
     * Also called from onDestroy, when the view may be gone.
     */
    public void hideKeyboard() {
        // Unlike the activity getters above, this uses getActivity and instanceof, so a detached
        // host or one that is not a BaseActivitySDK makes it a no-op.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivitySDK) ((BaseActivitySDK<?>) activity).hideKeyboard();
    }
}
