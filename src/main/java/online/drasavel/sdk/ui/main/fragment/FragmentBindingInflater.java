/*
 * Singleton Kotlin function object that inflates FragmentTabEventSdkBinding. invoke unboxes its
 * three Object arguments and forwards them to the typed inflate, which calls the binding's static
 * inflate.
 */
package online.drasavel.sdk.ui.main.fragment;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import online.drasavel.sdk.databinding.FragmentTabEventSdkBinding;

/**
 * Function reference to {@link FragmentTabEventSdkBinding#inflate(LayoutInflater, ViewGroup, boolean)}.
 */
final class FragmentBindingInflater extends FunctionReferenceImpl implements Function3 {
    public static final  FragmentBindingInflater instance = new FragmentBindingInflater();

    FragmentBindingInflater() {
        // Arity 3 and the JVM signature string describe the referenced static method to Kotlin's
        // function-reference machinery.
        super(3, FragmentTabEventSdkBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lonline/drasavel/sdk/databinding/FragmentTabEventSdkBinding;", 0);
    }

     public FragmentTabEventSdkBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return FragmentTabEventSdkBinding.inflate(layoutInflater, viewGroup, attachToParent);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // The casts throw if callers pass other types, and a null third argument fails when
        // unboxed.
        return inflate((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }
}
