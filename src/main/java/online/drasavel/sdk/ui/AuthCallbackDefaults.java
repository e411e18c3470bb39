package online.drasavel.sdk.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * Default implementations and default-argument helpers for {@link SDKManager.AuthCallback}.
 */
public abstract class AuthCallbackDefaults {

    public static void checkMessage(SDKManager.AuthCallback authCallback, int code,String message) {
        Intrinsics.checkNotNullParameter(message, "message");
    }
    public static void forwardMessage(SDKManager.AuthCallback callback, int code , String message) {
        checkMessage(callback,code,message);
    }

    public static void callCheckVerifyOTP(SDKManager.AuthCallback callback, int i, String str, int i2, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onCheckVerifyOTP");
        }
        if ((i2 & 1) != 0) {
            i = 0;
        }
        callback.onCheckVerifyOTP(i, str);
    }

    public static void callNeedVerifyPhone(SDKManager.AuthCallback callback, int i, int i2, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onNeedVerifyPhone");
        }
        if ((i2 & 1) != 0) {
            i = 0;
        }
        callback.onNeedVerifyPhone(i);
    }
}
