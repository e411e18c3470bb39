/*
 * Provides two extension helpers on Resource that run a callback with the response data when it is
 * non-null. The two-callback form runs a fallback instead on null, while the single-callback form
 * then does nothing. Callback results are discarded.
 */
package online.drasavel.sdk.data.network.utils_network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceKt {
    public static final <R, A, T extends BaseApiResponse> void getResponse(Resource<T> resource, Function1<? super T, ? extends R> isNotNull, Function0<? extends A> isNull) {
        // "<this>" is the receiver's name, so a null resource fails here before getData is read.
        Intrinsics.checkNotNullParameter(resource, "<this>");
        Intrinsics.checkNotNullParameter(isNotNull, "isNotNull");
        Intrinsics.checkNotNullParameter(isNull, "isNull");
        T data = resource.getData();
        if (data != null) {
            isNotNull.invoke(data);
        } else {
            isNull.invoke();
        }
    }

    public static final <R, T extends BaseApiResponse> void getResponse(Resource<T> resource, Function1<? super T, ? extends R> func) {
        Intrinsics.checkNotNullParameter(resource, "<this>");
        Intrinsics.checkNotNullParameter(func, "func");
        T data = resource.getData();
        if (data != null) {
            func.invoke(data);
        }
    }
}
