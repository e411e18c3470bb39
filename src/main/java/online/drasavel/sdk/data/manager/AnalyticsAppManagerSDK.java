/*
 * Sends Firebase Analytics events for login, registration, payment, sync, click and screen-show
 * actions. Each public setEvent method builds a fresh bundle of device fields through getParams,
 * adds any event-specific values, and logs it under a fixed event name. The device id is held in a
 * mutable field that getParams reads on every call, so a change made with setDeviceId shows up in
 * every event logged afterwards. Names use either a counter_ or an event_ prefix, and every event
 * that carries extra values uses the event_ prefix.
 */
package online.drasavel.sdk.data.manager;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.text.StringsKt;

import online.drasavel.sdk.utils.AppFuncSDKKt;

public final class AnalyticsAppManagerSDK {
    /**
     * Obtained once in the constructor from FirebaseAnalytics.getInstance and reused for every
     * logEvent call.
     */
    private FirebaseAnalytics firebaseAnalytics;
    private String deviceId;

    /**
     * A null context or device id is rejected before anything is stored.
     */
    public AnalyticsAppManagerSDK(Context context, String deviceId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        this.deviceId = deviceId;
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(...)");
        this.firebaseAnalytics = instance;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Later events pick up the new id, because getParams reads this field each time it runs.
     */
    public final void setDeviceId(String deviceId) {
        Intrinsics.checkNotNullParameter(deviceId, "<set-?>");

        this.deviceId = deviceId;
    }

    /**
     * Returns the model alone when it starts with the manufacturer; otherwise
     * returns manufacturer, a space, then model.
     */
    private final String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        Intrinsics.checkNotNull(model);
        Intrinsics.checkNotNull(manufacturer);
        // The match is case-sensitive. Manufacturer "Google" with model "Pixel 7" gives "Google
        // Pixel 7", while model "Google Pixel" is returned as it is.
        return !StringsKt.startsWith(model, manufacturer, false) ? manufacturer + " " + model : model;
    }

    /**
     * Builds the base bundle shared by every event: the device id, a fixed OS string, a timestamp
     * from AppFuncSDKKt.getTimeStamp taken at call time, the SDK level, the model and the display
     * name. It is rebuilt for each event, so each logged event carries its own timestamp.
     */
    private final Bundle getParams() {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.deviceId);
        bundle.putString("device_os", "Android");
        bundle.putString("timestamp", AppFuncSDKKt.getTimeStamp());
        // The SDK level is stored as text, so level 34 becomes "34".
        bundle.putString("device_version_code", String.valueOf(Build.VERSION.SDK_INT));
        String model = Build.MODEL;
        String value;
        // Falls back to "Unknown" when checkNull gives an empty string for the model; otherwise
        // the checked model is stored.
        if (AppFuncSDKKt.checkNull(model).length() == 0) {
            value = "Unknown";
        } else {
            value = AppFuncSDKKt.checkNull(model);
        }

        bundle.putString("device_model", value);
        // getDeviceName is computed here and again in the non-empty branch. Both calls read the
        // same Build fields, so they give the same text.
        value = AppFuncSDKKt.checkNull(this.getDeviceName());

        if (value.length() != 0) {
            value = AppFuncSDKKt.checkNull(this.getDeviceName());
        } else {
            value = "Unknown";
        }
        bundle.putString("device_name", value);
        return bundle;
    }

    /**
     * Like every no-argument setEvent method, this logs at once with a fresh base bundle; the
     * event name is the only thing that differs among them.
     */
    public final void setEventLogRoleLogin() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_log_role_login", params);
    }

    public final void setEventLogRoleCreate() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_log_role_create", params);
    }

    /**
     * The amount goes in as a double under payment and the user id under user_id. Neither key
     * clashes with the base keys, so all device fields remain.
     */
    public final void setEventTotalPayment(double value, String userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Bundle params = this.getParams();
        params.putDouble("payment", value);
        params.putString("user_id", userId);
        this.firebaseAnalytics.logEvent("event_total_payment", params);
    }

    public final void setEventClickSyncAccount() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_sync_account", params);
    }

    public final void setEventClickForgetPass() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_forget_pass", params);
    }

    public final void setEventClickRegister() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_register", params);
    }

    public final void setEventClickLoginAccount() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_login_account", params);
    }

    public final void setEventClickLoginFacebook() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_login_facebook", params);
    }

    public final void setEventClickLoginGoogle() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_login_google", params);
    }

    public final void setEventClickFeedbackApp() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_feedback_app", params);
    }

    public final void setEventClickLogin() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_login", params);
    }

    public final void setEventClickPlayNow() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_play_now", params);
    }

    public final void setEventClickLogout() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_logout", params);
    }

    public final void setEventClickPayment() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_payment", params);
    }

    public final void setEventClickEvent() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_event", params);
    }

    public final void setEventClickEventDetail() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_click_event_detail", params);
    }

    /**
     * The counter_show_ group adds nothing to the base bundle, the same as the click group.
     */
    public final void setEventShowLogin() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_show_login", params);
    }

    public final void setEventShowForgetPass() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_show_forget_pass", params);
    }

    public final void setEventShowRegister() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_show_register", params);
    }

    public final void setEventShowSync() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_show_sync", params);
    }

    public final void setEventShowEvent() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_show_event", params);
    }

    public final void setEventShowBanner() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_show_banner", params);
    }

    public final void setEventShowVipMemberBanner() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_show_vip_member_banner", params);
    }

    public final void setEventCallSDK() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_call_sdk", params);
    }

    public final void setEventInitSDK() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_init_sdk", params);
    }

    public final void setEventVerifyPhone() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_verify_phone", params);
    }

    public final void setEventCheckVerifyOTP() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_check_verify_otp", params);
    }

    public final void setEventCallCheckUpdate() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("counter_call_check_update", params);
    }

    /**
     * Adds the failure message under message and the login type under type; both must be non-null.
     */
    public final void setEventLoginFailed(String message, String type) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(type, "type");
        Bundle params = this.getParams();
        params.putString("message", message);
        params.putString("type", type);
        this.firebaseAnalytics.logEvent("event_login_failed", params);
    }

    /**
     * Adds the login type under type, the same key the failed-login event uses.
     */
    public final void setEventLoginSuccess(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        Bundle params = this.getParams();
        params.putString("type", type);
        this.firebaseAnalytics.logEvent("event_login_success", params);
    }

    /**
     * Unlike setEventTotalPayment, this sends no amount, only user_id.
     */
    public final void setEventPaymentSuccess(String userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Bundle params = this.getParams();
        params.putString("user_id", userId);
        this.firebaseAnalytics.logEvent("event_payment_success", params);
    }

    /**
     * Adds user_id and message on top of the base bundle.
     */
    public final void setEventPaymentFailed(String userId, String message) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(message, "message");
        Bundle params = this.getParams();
        params.putString("user_id", userId);
        params.putString("message", message);
        this.firebaseAnalytics.logEvent("event_payment_failed", params);
    }

    public final void setEventSyncAccountSuccess() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_sync_account_success", params);
    }

    /**
     * The failure message goes under message, while the success variant sends only the base
     * bundle.
     */
    public final void setEventSyncAccountFailed(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Bundle params = this.getParams();
        params.putString("message", message);
        this.firebaseAnalytics.logEvent("event_sync_account_failed", params);
    }

    public final void setEventRegisterSuccess() {
        Bundle params = this.getParams();
        this.firebaseAnalytics.logEvent("event_register_success", params);
    }

    /**
     * Same shape as the sync failure: the base bundle plus message.
     */
    public final void setEventRegisterFailed(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Bundle params = this.getParams();
        params.putString("message", message);
        this.firebaseAnalytics.logEvent("event_register_failed", params);
    }

}
