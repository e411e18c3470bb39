/*
 * Static helpers that call SDKManager.AuthCallback methods and fill in defaults where the mask
 * asks for them. In callCheckVerifyOTP and callNeedVerifyPhone, bit 1 of mask replaces the int
 * argument with 0, and a non-null marker always throws. checkMessage only rejects a null message,
 * and forwardMessage just delegates to it.
 */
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

    public static void callCheckVerifyOTP(SDKManager.AuthCallback callback, int verifyStatus, String message, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onCheckVerifyOTP");
        }
        // Example: mask 1 with verifyStatus 5 passes 0 to onCheckVerifyOTP, while mask 0 passes 5
        // unchanged.
        if ((mask & 1) != 0) {
            verifyStatus = 0;
        }
        callback.onCheckVerifyOTP(verifyStatus, message);
    }

    public static void callNeedVerifyPhone(SDKManager.AuthCallback callback, int time, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onNeedVerifyPhone");
        }
        if ((mask & 1) != 0) {
            time = 0;
        }
        callback.onNeedVerifyPhone(time);
    }
}
