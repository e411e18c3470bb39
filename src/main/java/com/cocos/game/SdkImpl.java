/*
 * Bridges the game's script side to a native account and payment SDK (SDKManager) and to Google
 * Mobile Ads rewarded ads. The script calls the doSdk* entry points with a JSON object. Each one
 * does its work through SDKManager or the ad library and answers through callJs with a JSON
 * string, or through callJsFailed with a message. onCreate must run first: it stores the activity,
 * context and Application that most methods need, and it runs initSDK. Login, logout, role
 * reporting and exit then check isSdkInit. The rewarded-ad path shares one cached ad and three
 * flags across its load, show and dismissal callbacks, and touches them from the UI thread.
 */
package com.cocos.game;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import online.drasavel.sdk.data.model.ChargeToGameResultModel;
import online.drasavel.sdk.data.model.CheckUpdateModel;
import online.drasavel.sdk.data.model.UserModel;
import online.drasavel.sdk.ui.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkImpl extends SdkAdapter {
    //日志标识
    private final String LOG_TAG = "SdkImpl";

    // java与js交互的唯一标识
    public final String PAY_INSDK = "PAY_INSDK";
    /**
     * REWARD_VIDEO_AD, FEED_BACK, POP_UP and SHOW_VIP_MEMBER are compared with the "option" field
     * in doSdkExtra and echoed back in its replies; LogRoleCreate and LogRoleLogin play the same
     * role in doSdkSubmit.
     */
    public final String REWARD_VIDEO_AD = "REWARD_VIDEO_AD";
    public final String FEED_BACK = "FEED_BACK";
    public final String POP_UP = "POP_UP";
    public final String SHOW_VIP_MEMBER = "SHOW_VIP_MEMBER";
    public final String LogRoleCreate = "LogRoleCreate";
    public final String LogRoleLogin = "LogRoleLogin";


    private final String ASDKTRACK_URL = "";//日志地址
    private final String PAY_URL = "";//支付地址
    /**
     * The values from here to pkg are all strings and are sent back unchanged by doSdkParams, so
     * the script receives isDebug and isOut as the text "false" and "true", not as booleans.
     */
    private final String queryUrl = "http://203.0.113.10:8080/cls/nv1/query.php";//服务器地址
    private final String package_spid = "nv1";//渠道名
    private final String isDebug = "false";
    private final String isOut = "true";
    private final String device = "testPhoneUid";//定义设备,统一使用"testPhoneUid"
    private final String version = "1.0.0";
    private final String pkg = "1.2.4";

    private final String packageId = "com.example.game";

    // 标记SDK是否已初始化
    private boolean isSdkInit = false;
    // 标记是否使用SDK内部的检更逻辑
    private Boolean isUpdateInSDK = true;
    // 标记是否使用SDK内置确认逻辑
    private Boolean isShowConfirm = false;

    /**
     * Eager singleton: the instance exists from class load, but it has no activity or context
     * until onCreate stores them.
     */
    private static SdkImpl instance = new SdkImpl();
    public static SdkImpl getInstance() {
        return instance;
    }

    private SdkImpl() {
    }

    /**
     * Default ad unit, used by resolveRewardAdUnitId whenever the request carries no non-empty
     * "adUnitId".
     */
    private static final String ADMOB_TEST_REWARDED_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Set in onCreate and never cleared. Every ad method returns early while it is null, and
     * showRewardedAd reports a failure instead.
     */
    private AppActivity upa = null;
    private Context context = null;
    private Application tagApplic = null;

    /**
     * Holds at most one loaded ad. loadRewardedAd refuses to start while it is set, so it must be
     * cleared once the ad has been shown or has failed.
     */
    private RewardedAd rewardedAd = null;
    /**
     * Set for the whole time a load request is in flight, so repeated preload or show calls do not
     * start parallel loads.
     */
    private boolean isRewardAdLoading = false;
    /**
     * Records that a show was asked for while no ad was ready; whichever load callback comes next
     * either shows the ad or reports the failure.
     */
    private boolean pendingShowRewardAd = false;
    /**
     * Set only by the reward listener passed to show, and read on dismissal to decide between
     * success and cancel.
     */
    private boolean userEarnedReward = false;
    private String rewardAdUnitId = ADMOB_TEST_REWARDED_AD_UNIT_ID;
    /**
     * Only this request code, 1001, is acted on in onRequestPermissionsResult.
     */
    private int RCODE_WRITE_EXTERNAL_STORAGE = 1001;

    private void copyTextToClipboard(String text) {
        try {
            // 复制结果文字
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("复制的文本", text);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出游戏
     */
    private void doGameExit() {
        // Ends the whole process with status 0, so no code after this call in the caller runs.
        System.exit(0);
    }

    /**
     * Installs the full-screen handlers. It is called both when an ad loads and again right before
     * it is shown; each call replaces the previous callback, so one handler set is active per ad.
     */
    private void attachRewardedAdCallbacks(RewardedAd ad) {
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                Log.d(LOG_TAG, "Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(LOG_TAG, "Rewarded ad dismissed.");
                // The flag is copied and reset before reporting, so the next show starts from
                // false and each show produces exactly one success or cancel result.
                boolean earned = userEarnedReward;
                userEarnedReward = false;
                // A shown ad cannot be reused, and loadRewardedAd skips while this field is
                // non-null, so clearing it is what lets the reload below proceed.
                rewardedAd = null;
                if (earned) {
                    notifyRewardAdResult(true, null);
                } else {
                    notifyRewardAdResult(false, "您已取消观看。");
                }
                // Reloads right away with the most recently resolved unit id, so the next request
                // usually finds an ad ready.
                loadRewardedAd(rewardAdUnitId);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e(LOG_TAG, "Rewarded ad failed to show: " + adError.getMessage());
                userEarnedReward = false;
                rewardedAd = null;
                notifyRewardAdResult(false, adError.getMessage());
                loadRewardedAd(rewardAdUnitId);
            }

            @Override
            public void onAdImpression() {
                Log.d(LOG_TAG, "Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(LOG_TAG, "Rewarded ad showed.");
            }
        });
    }

    /**
     * Loads only when the activity exists and neither a load nor a loaded ad is present. Example:
     * if showRewardedAd runs while the startup preload is still in flight, it sets
     * pendingShowRewardAd and this method returns here; the in-flight onAdLoaded then sees the
     * flag and shows the ad.
     */
    private void loadRewardedAd(String adUnitId) {
        if (upa == null) {
            return;
        }
        if (isRewardAdLoading || rewardedAd != null) {
            return;
        }
        isRewardAdLoading = true;
        Log.d(LOG_TAG, "loadRewardedAd: " + adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(upa, adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                isRewardAdLoading = false;
                rewardedAd = ad;
                attachRewardedAdCallbacks(ad);
                Log.d(LOG_TAG, "Rewarded ad loaded.");
                // Clears the pending flag before showing, so a later load caused by this show
                // cannot trigger a second show.
                if (pendingShowRewardAd) {
                    pendingShowRewardAd = false;
                    showRewardedAdInternal();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                isRewardAdLoading = false;
                rewardedAd = null;
                Log.e(LOG_TAG, "Rewarded ad load failed: " + loadError.getMessage());
                // Failures are reported only when a show is waiting. A failed background preload
                // stays silent and leaves rewardedAd null, so the next show request tries again.
                if (pendingShowRewardAd) {
                    pendingShowRewardAd = false;
                    notifyRewardAdResult(false, loadError.getMessage());
                }
            }
        });
    }

    /**
     * Posts the reply to the UI thread whichever thread the caller was on. A success sends
     * {"isSuccess":"1","option":"REWARD_VIDEO_AD"}; a failure sends errMsg, or the fixed default
     * message when errMsg is null.
     */
    private void notifyRewardAdResult(boolean isSuccess, String errMsg) {
        if (upa == null) {
            return;
        }
        upa.runOnUiThread(() -> {
            if (isSuccess) {
                JSONObject rewardVideoObj = new JSONObject();
                try {
                    rewardVideoObj.put("isSuccess", "1");
                    rewardVideoObj.put("option", REWARD_VIDEO_AD);
                    callJs("doSdkExtra", rewardVideoObj.toString());
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "notifyRewardAdResult success", e);
                }
            } else {
                callJsFailed("doSdkExtra", errMsg != null ? errMsg : "广告失败。");
            }
        });
    }

    private void preloadRewardedAd() {
        if (upa == null) {
            return;
        }
        upa.runOnUiThread(() -> loadRewardedAd(rewardAdUnitId));
    }

    /**
     * Returns the request's "adUnitId" only when the key is present and its value is non-empty. A
     * missing key, an empty string or a read error all fall back to the default constant.
     */
    private String resolveRewardAdUnitId(JSONObject option) {
        if (option != null && option.has("adUnitId")) {
            try {
                String adUnitId = option.getString("adUnitId");
                if (adUnitId != null && !adUnitId.isEmpty()) {
                    return adUnitId;
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "resolveRewardAdUnitId", e);
            }
        }
        return ADMOB_TEST_REWARDED_AD_UNIT_ID;
    }

    /**
     * The unit id is stored before anything else. If an ad is already cached, that ad is shown
     * whatever unit it was loaded from; the new id only affects later loads.
     */
    private void showRewardedAd(JSONObject jsonObject) {
        Log.e(LOG_TAG, "showRewardedAd start");
        if (upa == null) {
            callJsFailed("doSdkExtra", "Activity不可用。");
            return;
        }
        rewardAdUnitId = resolveRewardAdUnitId(jsonObject);
        upa.runOnUiThread(() -> {
            if (rewardedAd != null) {
                showRewardedAdInternal();
            } else {
                // No ad is ready, so the show is deferred to the load callback instead of failing
                // right away.
                pendingShowRewardAd = true;
                loadRewardedAd(rewardAdUnitId);
            }
        });
    }

    private void showRewardedAdInternal() {
        if (upa == null || rewardedAd == null) {
            Log.w(LOG_TAG, "upa == null || rewardedAd == null, reward:" + String.valueOf(rewardedAd));
            notifyRewardAdResult(false, "广告未准备好。");
            return;
        }
        // Reset before showing, so a flag left over from an earlier show cannot turn a cancel into
        // a success.
        userEarnedReward = false;
        attachRewardedAdCallbacks(rewardedAd);
        // The reward listener only sets the flag. The reply to the script is sent later, from
        // onAdDismissedFullScreenContent.
        rewardedAd.show(upa, rewardItem -> {
            userEarnedReward = true;
            Log.d(LOG_TAG, "User earned reward: " + rewardItem.getAmount() + " " + rewardItem.getType());
        });
    }

    /**
     * Dispatches on the required "option" field. If that field is missing, getString throws, the
     * exception is only printed, and the script gets no reply at all.
     */
    @Override
    public void doSdkExtra(JSONObject jsonObject) {
        try {
            String option = jsonObject.getString("option");
            if (option.equals(FEED_BACK)) {
                // Feedback is asynchronous, so the reply is built inside the callback. The
                // callback's local jsonObject hides the method's parameter of the same name.
                SDKManager.INSTANCE.feedbackApp(upa, new SDKManager.FeedbackAppCallback() {
                    @Override
                    public void onFeedbackAppResult(boolean isSuccess, String errMsg) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("option", option);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isSuccess) {
                            try {
                                jsonObject.put("isSuccess", "1");
                                callJs("doSdkExtra", jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d(LOG_TAG, "doSdkExtra游戏评价失败， errMsg: " + errMsg);
                            callJsFailed("doSdkExtra", errMsg);
                        }
                    }
                });
            } else if (option.equals(POP_UP)) {
                // The popup and VIP-banner branches report success right after the SDKManager call
                // returns, without any result from the SDK.
                SDKManager.INSTANCE.showPopupEvent(context);
                JSONObject popUpObj = new JSONObject();
                popUpObj.put("isSuccess", "1");
                popUpObj.put("option", option);
                callJs("doSdkExtra", popUpObj.toString());
            } else if (option.equals(SHOW_VIP_MEMBER)) {
                SDKManager.INSTANCE.showVipMemberBanner(context);
                JSONObject showVipMember = new JSONObject();
                showVipMember.put("isSuccess", "1");
                showVipMember.put("option", option);
                callJs("doSdkExtra", showVipMember.toString());
            } else if (option.equals(REWARD_VIDEO_AD)) {
                Log.d(LOG_TAG,"doSdkExtra 广告REWARD_VIDEO_AD start");
                // Treats either a boolean true or the string "true" in "isAdTest" as a test
                // request; test requests answer success at once and never touch the ad library.
                boolean isTest = jsonObject.optBoolean("isAdTest", false) ||
                    "true".equals(jsonObject.optString("isAdTest"));
                if (isTest) {
                    JSONObject rewardVideoObj = new JSONObject();
                    rewardVideoObj.put("isSuccess", "1");
                    rewardVideoObj.put("option", option);
                    callJs("doSdkExtra", rewardVideoObj.toString());
                } else {
                    showRewardedAd(jsonObject);
                }
            } else {
                // Any option not matched above receives a failure reply with a fixed message.
                callJsFailed("doSdkExtra", "无此类型的操作。");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doSdkGameExit() {
        // Before initialization the exit request is dropped with only a log, and the process keeps
        // running.
        if (!isSdkInit) {
            Log.d(LOG_TAG,"请先初始化SDK再调用退出游戏");
            return;
        }
        doGameExit();
    }

    @Override
    public void doSdkInit(JSONObject jsonObject) {
        // initSDK returns early once the SDK is initialized, so calling this method again just
        // repeats the success reply.
        initSDK();
        if (isSdkInit) {
            JSONObject initObj = new JSONObject();
            try {
                initObj.put("isSuccess", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callJs("doSdkInit", initObj.toString());
        } else {
            callJsFailed("doSdkInit", "初始化SDK失败。");
        }
    }

    @Override
    public void doSdkLogin(JSONObject jsonObject) {
        // Without initialization this returns with only a log, so the script receives neither
        // success nor failure.
        if (!isSdkInit) {
            Log.d(LOG_TAG,"doSdkLogin请在初始化成功后再调用登录");
            return;
        }
        if (upa == null) {
            Log.e(LOG_TAG, "doSdkLogin: activity is null");
            callJsFailed("doSdkLogin", "登录失败。");
            return;
        }
        SDKManager.INSTANCE.login(upa, new SDKManager.AuthCallback() {
            @Override
            public void onCheckVerifyOTP(int verifyStatus, String message) {
                Log.d(LOG_TAG, "doSdkLogin-onCheckVerifyOTP检查验证码结果 status: " + verifyStatus + ", message: " + message);
            }

            @Override
            public void onLoginFail(String errMsg) {
                Log.d(LOG_TAG, "doSdkLogin登录失败 errMsg: " + errMsg);
                callJsFailed("doSdkLogin", "登录失败。");
            }

            @Override
            public void onLoginSuccess(UserModel user) {
                try {
                    JSONObject loginObj = new JSONObject();
                    // Always sends "isUseGameLogin":"0"; userId, token and account are added only
                    // when non-null. Example: a user with an id and a token but a null name yields
                    // {"isUseGameLogin":"0","userId":…,"token":…} with no "account" key.
                    loginObj.put("isUseGameLogin", "0");

                    if (user.getUserId() != null) {
                        loginObj.put("userId", user.getUserId());
                        Log.d(LOG_TAG, "userId: " + user.getUserId());
                    } else {
                        Log.d(LOG_TAG, "SDKManager.INSTANCE.login获取userId失败");
                    }

                    if (user.getAccessToken() != null) {
                        loginObj.put("token", user.getAccessToken());
                        Log.d(LOG_TAG, "token: received");
                    } else {
                        Log.d(LOG_TAG, "SDKManager.INSTANCE.login获取accessToken失败");
                    }

                    if (user.getUserName() != null) {
                        loginObj.put("account", user.getUserName());
                    } else {
                        Log.d(LOG_TAG, "SDKManager.INSTANCE.login获取userName失败");
                    }
                    callJs("doSdkLogin", loginObj.toString());
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "doSdkLogin登录失败 JSONException: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogoutResult(boolean result) {
                Log.d(LOG_TAG, "doSdkLogin登出结果 result: " + result);
            }

            @Override
            public void onNeedVerifyPhone(int delayVerifyMs) {
                Log.d(LOG_TAG, "doSdkLogin需要验证手机号 delayVerifyMs: " + delayVerifyMs);
                // Phone verification is handed back to SDKManager with the process-wide lifecycle
                // owner and the delay the SDK asked for.
                SDKManager.INSTANCE.verifyPhone(context, ProcessLifecycleOwner.get(), delayVerifyMs);
            }
        });
    }

    @Override
    public void doSdkLogout(JSONObject jsonObject) {
        if (!isSdkInit) {
            Log.d(LOG_TAG,"请先初始化SDK再调用登出");
            return;
        }
        // Passes isShowConfirm, which is false, and a full auth callback, because the logout flow
        // can also end in a login.
        SDKManager.INSTANCE.logout(upa, isShowConfirm, new SDKManager.AuthCallback() {
            @Override
            public void onCheckVerifyOTP(int verifyStatus, String message) {
                Log.d(LOG_TAG, "doSdkLogin-onCheckVerifyOTP检查验证码结果 status: " + verifyStatus + ", message: " + message);
            }

            @Override
            public void onLoginFail(String errMsg) {
                Log.d(LOG_TAG, "doSdkLogout登录失败 errMsg: " + errMsg);
                callJsFailed("doSdkLogout", "登录失败。");
            }

            // When the logout flow finishes with a login, the user is reported on the doSdkLogout
            // channel, in the same shape doSdkLogin uses.
            @Override
            public void onLoginSuccess(UserModel user) {
                Log.d(LOG_TAG, "doSdkLogout登录成功 user: " + user);
                try {
                    JSONObject loginObj = new JSONObject();
                    loginObj.put("isUseGameLogin", "0");

                    if (user.getUserId() != null) {
                        loginObj.put("userId", user.getUserId());
                        Log.d(LOG_TAG, "userId: " + user.getUserId());
                    } else {
                        Log.d(LOG_TAG, "SDKManager.INSTANCE.login获取userId失败");
                    }

                    if (user.getAccessToken() != null) {
                        loginObj.put("token", user.getAccessToken());
                        Log.d(LOG_TAG, "token: received");
                    } else {
                        Log.d(LOG_TAG, "SDKManager.INSTANCE.login获取accessToken失败");
                    }

                    if (user.getUserName() != null) {
                        loginObj.put("account", user.getUserName());
                    } else {
                        Log.d(LOG_TAG, "SDKManager.INSTANCE.login获取userName失败");
                    }
                    callJs("doSdkLogout", loginObj.toString());
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "doSdkLogout登录失败 JSONException: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogoutResult(boolean result) {
                Log.d(LOG_TAG, "doSdkLogout result: " + result);
                // A successful logout sends {"isSuccess":"1"}; a failed one sends a failure with a
                // fixed message.
                if (result) {
                    JSONObject loginObj = new JSONObject();
                    try {
                        loginObj.put("isSuccess", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callJs("doSdkLogout", loginObj.toString());
                } else {
                    callJsFailed("doSdkLogout", "登出失败。");
                }
            }

            @Override
            public void onNeedVerifyPhone(int delayVerifyMs) {
                Log.d(LOG_TAG, "doSdkLogout需要验证手机号 delayVerifyMs: " + delayVerifyMs);
                SDKManager.INSTANCE.verifyPhone(context, ProcessLifecycleOwner.get(), delayVerifyMs);
            }
        });
    }

    @Override
    public void doSdkParams(JSONObject jsonObject) {
        // Ignores its argument and needs no initialization; it returns the fixed configuration
        // fields as one JSON object.
        JSONObject paramObj = new JSONObject();
        try{
            paramObj.put("queryUrl", this.queryUrl);
            paramObj.put("package_spid", this.package_spid);
            paramObj.put("isDebug", this.isDebug);
            paramObj.put("isOut", this.isOut);
            paramObj.put("device", this.device);
            paramObj.put("version", this.version);
            paramObj.put("pkg", this.pkg);
        }catch (JSONException e){
            e.printStackTrace();
        }

        Log.d("doSdkParams","doSdkParams Succeed, queryUrl=" + paramObj.optString("queryUrl", "default"));
        callJs("doSdkParams", paramObj.toString());
    }

    @Override
    public void doSdkPay(JSONObject jsonObject) {
        /**
         * 充值信息：
         * orderId:订单号
         * serverId:服务器id
         * otherData:附加数据
         * payPackageId:充值档位id
         */
        Log.d(LOG_TAG,"start try doSdkPay ");
        String orderId, serverId, otherData, payPackageId;
        // The four keys are checked in order: orderId, serverId, otherData, payPackageId. The
        // first missing one ends the call with only a log, so the script gets no reply. This
        // method does not check isSdkInit.
        if (!jsonObject.has("orderId")) {
            Log.d(LOG_TAG, "充值SDK接口参数错误:缺少orderId订单号");
            return;
        }
        orderId = null;
        try {
            orderId = jsonObject.getString("orderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!jsonObject.has("serverId")) {
            Log.d(LOG_TAG, "充值SDK接口参数错误:缺少serverId");
            return;
        }
        serverId = null;
        try {
            serverId = jsonObject.getString("serverId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!jsonObject.has("otherData")) {
            Log.d(LOG_TAG, "充值SDK接口参数错误:缺少otherData");
            return;
        }
        otherData = null;
        try {
            otherData = jsonObject.getString("otherData");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!jsonObject.has("payPackageId")) {
            Log.d(LOG_TAG, "充值SDK接口参数错误:缺少payPackageId");
            return;
        }
        payPackageId = null;
        try {
            payPackageId = jsonObject.getString("payPackageId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("[SdkImpl] try to sdkPay ", "doSdkPay payPackageId: " + payPackageId + ", orderId: " + orderId + ", serverId: " + serverId + ", otherData: " + otherData);

        // The payment runs against the stored context, with payPackageId first, in the argument
        // order SDKManager.payment takes.
        SDKManager.INSTANCE.payment(context, payPackageId, orderId, serverId, otherData,new SDKManager.PaymentCallback() {
            @Override
            public void onPaymentFail(String errMsg) {
                Log.e(LOG_TAG, "doSdkPay支付失败 errMsg: " + errMsg);
                callJsFailed("doSdkPay", "支付失败。");
            }

            @Override
            public void onPaymentSuccess(ChargeToGameResultModel chargeToGameResult) {
                Log.d(LOG_TAG, "doSdkPay支付成功 chargeToGameResult: " + chargeToGameResult);
                // A successful payment is reported as an empty object "{}", without the charge
                // result the SDK returned.
                JSONObject payObj = new JSONObject();
                callJs("doSdkPay", payObj.toString());
            }
        });
    }

    @Override
    public void doSdkSubmit(JSONObject jsonObject) {
        if (!isSdkInit) {
            Log.d(LOG_TAG,"请在初始化成功后再调用上报");
            return;
        }
        // roleId, roleName and serverId must all be present; the first missing one ends the call
        // with only a log.
        String roleId, roleName, serverId;
        if (!jsonObject.has("roleId")) {
            Log.d(LOG_TAG, "充值SDK接口参数错误:缺少roleId");
            return;
        }
        roleId = null;
        try {
            roleId = jsonObject.getString("roleId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!jsonObject.has("roleName")) {
            Log.d(LOG_TAG, "充值SDK接口参数错误:缺少roleName");
            return;
        }
        roleName = null;
        try {
            roleName = jsonObject.getString("roleName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!jsonObject.has("serverId")) {
            Log.d(LOG_TAG, "充值SDK接口参数错误:缺少serverId");
            return;
        }
        serverId = null;
        try {
            serverId = jsonObject.getString("serverId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The option is read only after the three fields have been checked. A successful
            // report is only logged and is not sent back to the script.
            String option = jsonObject.getString("option");
            if (option.equals(LogRoleCreate)) {
                SDKManager.INSTANCE.logRoleCreate(context, roleId, roleName, serverId);
                Log.d("SdkImpl " + LogRoleCreate, "上报玩家创新角色成功");
            } else if (option.equals(LogRoleLogin)) {
                SDKManager.INSTANCE.logRoleLogin(context, roleId, roleName, serverId);
                Log.d("SdkImpl " + LogRoleLogin, "上报玩家进入已存在的角色成功");
            } else {
                // An unknown option gets a failure reply. A missing option throws and is only
                // printed.
                callJsFailed("doSdkSubmit", "无此类型的操作。");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化方法在游戏游戏开始时候调用
     */
    public void initSDK() {
        // Idempotent: once initialized it returns at once. It also needs tagApplic, so it can only
        // succeed after onCreate has resolved an Application.
        if (isSdkInit) {
            Log.d(LOG_TAG,"SDK已初始化，无需重复初始化");
            return;
        }
        if (tagApplic == null) {
            Log.e(LOG_TAG, "初始化SDK失败: tagApplic(application) is null");
            return;
        }
        try {
            SDKManager.INSTANCE.initSDK(tagApplic);
            // The flag is set right after SDKManager.initSDK returns. If the update check or any
            // setter below throws, the catch sets it back to false, so doSdkInit then reports
            // failure.
            isSdkInit = true;
            // SDK版本更新检查
            SDKManager.INSTANCE.checkUpdate(upa, ProcessLifecycleOwner.get(), isUpdateInSDK, new SDKManager.CheckUpdateCallback() {
                @Override
                public void onCheckUpdateSuccess(int status, CheckUpdateModel checkUpdateModel) {
                    Log.d(LOG_TAG, "initSDK: CheckUpdate" + checkUpdateModel);
                    if (!isUpdateInSDK) {
                        Log.d(LOG_TAG, "isUpdateInSDK == false");
                    }
                }

                @Override
                public void onPlayGame() {
                }

                @Override
                public void onUpdate() {
                }
            });
            // Passes false to each of these SDK settings right after a successful initialization.
            SDKManager.INSTANCE.setShowPopupLoginSuccess(false);
            SDKManager.INSTANCE.setShowPopupRegisterSuccess(false);
            SDKManager.INSTANCE.setShowPopupSyncAccountSuccess(false);
            SDKManager.INSTANCE.setShowPopupPaymentSuccess(false);
            SDKManager.INSTANCE.setCallLoginWhenLogout(false);
        } catch (Exception e) {
            Log.e(LOG_TAG, "初始化SDK失败: " + e.getMessage());
            isSdkInit = false;
        }
    }

    public void letSdkInit(String isSuccess, String str2) {
        // Only the exact string "1" marks the SDK as initialized. SDKManager.initSDK is not called
        // here, and the reply to doSdkInit is always an empty object.
        isSdkInit = isSuccess.equals("1");
        JSONObject jsonObject = new JSONObject();
        callJs("doSdkInit", jsonObject.toString());
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);
        // The context must be an AppActivity, because the cast runs first. It also serves as the
        // plain context for SDK calls.
        this.upa = (AppActivity) context;
        this.context = context;
        // Resolves the Application from the context itself or from getApplicationContext. If
        // neither yields an Application, tagApplic stays null and initSDK logs a failure.
        tagApplic = null;
        if (context instanceof Application) {
            tagApplic = (Application) context;
        } else if (context != null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                tagApplic = (Application) appContext;
            }
        }
        initSDK();
        // 启动后延迟预加载激励广告
        if (upa != null) {
            // Preloads a rewarded ad 2000 ms after startup by posting through the decor view, so
            // the load runs on the main thread after the window is set up.
            upa.getWindow().getDecorView().postDelayed(this::preloadRewardedAd, 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 1001 the SDK is marked initialized and doSdkInit is answered, whatever
        // grantResults contains.
        if (requestCode == RCODE_WRITE_EXTERNAL_STORAGE) {
            this.letSdkInit("1", null);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onKeyDownBack() {
        // Returns true for every back-key press, without checking any state.
        return true;
    }
}
