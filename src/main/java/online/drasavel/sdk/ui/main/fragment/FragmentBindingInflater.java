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
    public static final  FragmentBindingInflater instance = (FragmentBindingInflater) new FragmentBindingInflater();

    FragmentBindingInflater() {
        super(3, FragmentTabEventSdkBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lonline/drasavel/sdk/databinding/FragmentTabEventSdkBinding;", 0);
    }

     public FragmentTabEventSdkBinding inflate3(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return FragmentTabEventSdkBinding.inflate(layoutInflater, viewGroup, z);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object p1, Object p2, Object p3) {
        return inflate3((LayoutInflater) p1, (ViewGroup) p2, ((Boolean) p3).booleanValue());
    }
}
