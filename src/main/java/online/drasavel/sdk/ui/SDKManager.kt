/*
 * Serves as the entry point a game calls into, and initSDK must run before any other call. initSDK
 * sets up Koin, the game's package and version data, session storage, Adjust, Facebook, OneSignal,
 * Play review, analytics and Firebase, then posts pending purchase tracking in the background.
 * Most public actions check initialization, log analytics events, and then open a MainSDKActivity
 * or PaymentSDKActivity screen or call a manager. Results come back later through the callback
 * fields kept on this object, and each new call replaces the callback stored by the previous one.
 */
package online.drasavel.sdk.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEventFailure
import com.adjust.sdk.AdjustEventSuccess
import com.adjust.sdk.AdjustSessionFailure
import com.adjust.sdk.AdjustSessionSuccess
import com.adjust.sdk.LogLevel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.onesignal.OneSignal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.AnalyticsAppManagerSDK
import online.drasavel.sdk.data.manager.IAPTrackingManagerSDK
import online.drasavel.sdk.data.manager.LogRoleManagerSDK
import online.drasavel.sdk.data.manager.PhoneVerificationManagerSDK
import online.drasavel.sdk.data.manager.SessionDataChargeSDK
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.data.manager.WebViewManager
import online.drasavel.sdk.data.model.ChargeToGameResultModel
import online.drasavel.sdk.data.model.CheckUpdateModel
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.DataCheckUpdatePostAPI
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.getResponse
import online.drasavel.sdk.fcm.MyNotificationOpenedHandler
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import online.drasavel.sdk.ui.main.activity.PaymentSDKActivity
import online.drasavel.sdk.utils.AdjustUtilsSDK
import online.drasavel.sdk.utils.AppMessage
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.HashUtilsSDK
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.getLocalIpAddress
import online.drasavel.sdk.utils.getMyDeviceId
import online.drasavel.sdk.utils.viewModelModule
import online.drasavel.sdk.utils.logMsg
import online.drasavel.sdk.utils.toast
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import java.util.Date

object SDKManager {

    /**
     * Converts the seconds given to verifyPhone into the milliseconds that delay expects.
     */
    private const val MILLIS_IN_SECOND = 1000L

    /**
     * Set by initSDK and never cleared. sdkInitialized checks it so that the lateinit managers
     * below are not read before they are assigned.
     */
    private var initialized = false

    private lateinit var userManager: UserManagerSDK
    private lateinit var analyticsAppManager: AnalyticsAppManagerSDK
    /**
     * Stays null until initSDK runs initRateApp. feedbackApp dereferences it with !!, and its
     * catch block reports any failure to the callback.
     */
    private var reviewManager: ReviewManager? = null

    var isShowPopupLoginSuccess = false
    var isShowPopupRegisterSuccess = false
    var isShowPopupRefreshUserSuccess = false
    var isShowPopupSyncAccountSuccess = false
    var isShowPopupPaymentSuccess = false
    /**
     * When true, a successful logout opens login again at once with the same callback. Logout
     * reads this flag.
     */
    var isCallLoginWhenLogout = false

    /**
     * Internal so that other SDK classes can reach it. login, checkVerifyOtp and logout overwrite
     * it, and login(context, null) from payment, the role logs and showPopupEvent clears it to
     * null.
     */
    internal var authCallback: AuthCallback? = null
    /**
     * Set by payment before the login check, so it is replaced even when the user is sent to login
     * instead of paying.
     */
    internal var paymentCallback: PaymentCallback? = null
    /**
     * Used by the check-update observer and the popup buttons. The last call to checkUpdate
     * decides which callback they all reach.
     */
    internal var checkUpdateCallback: CheckUpdateCallback? = null
    private var feedBackCallback: FeedbackAppCallback? = null

    /**
     * Only onNeedVerifyPhone and onCheckVerifyOTP have empty default bodies, so a game has to
     * implement the other three. checkVerifyOtp passes the status and message it receives to
     * onCheckVerifyOTP.
     */
    interface AuthCallback {

        fun onLoginSuccess(userModel: UserModel)

        fun onLoginFail(message: String)

        fun onNeedVerifyPhone(time: Int) {}

        fun onCheckVerifyOTP(verifyStatus: Int, message: String) {}

        fun onLogoutResult(success: Boolean)

    }

    interface PaymentCallback {

        fun onPaymentSuccess(model: ChargeToGameResultModel)

        fun onPaymentFail(message: String)

    }

    /**
     * When the popup is enabled, the game receives either onUpdate or onPlayGame. When it is
     * disabled, the game receives onCheckUpdateSuccess with the raw isShow value.
     */
    interface CheckUpdateCallback {

        fun onUpdate()

        fun onPlayGame()

        fun onCheckUpdateSuccess(isShow: Int, model: CheckUpdateModel)

    }

    /**
     * Declared as a fun interface so a game can pass a lambda to feedbackApp.
     */
    fun interface FeedbackAppCallback {

        fun onFeedbackAppResult(status: Boolean, message: String)

    }

    val versionCodeSDK: String
        get() = "3"
    /**
     * checkUpdate sends this value in the request and also feeds it to the request hash. The
     * toasts in debugLog write the same text out literally, so change both places together.
     */
    val versionNameSDK: String
        get() = "1.0.3"

    /**
     * Sets the initialized flag first. stopKoin runs before startKoin so that calling initSDK a
     * second time does not fail because Koin is already started.
     */
    fun initSDK(application: Application) {
        initialized = true

        stopKoin()
        startKoin {
            androidLogger()
            androidContext(application)
            modules(listOf(viewModelModule))
        }

        packageNameGame = application.packageName
        // On API 28 and later, the long version code is cut to an Int. A version code of 42
        // becomes "42", and the empty-string prefix is what turns the number into text.
        versionCodeGame = "" + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            application.packageManager.getPackageInfo(application.packageName, 0).longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            application.packageManager.getPackageInfo(application.packageName, 0).versionCode
        }
        versionNameGame = application.packageManager.getPackageInfo(application.packageName, 0).versionName.toString()

        // initAdjust opens its own UserManagerSDK and reads the stored config. It does this before
        // the coroutine below calls clearConfig.
        HashUtilsSDK.init(application)
        userManager = UserManagerSDK(application)
        initAdjust(application)
        initSessionData(application)
        initFacebookSdk(application)
        initOneSignal(application)
        initRateApp(application)

        // Assigned only after the other init steps have run. Any of those steps that throws leaves
        // it unassigned even though initialized is already true.
        analyticsAppManager = AnalyticsAppManagerSDK(application, getMyDeviceId(application))
        analyticsAppManager.setEventInitSDK()
        FirebaseApp.initializeApp(application)
        registerTopicFCM("All")

        // Runs on the main dispatcher and is not tied to any lifecycle. Stored charge items are
        // cleared only when tracking reports success. clearConfig runs after any result that does
        // not throw, but an exception skips it.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val isSuccess = IAPTrackingManagerSDK.postIAPTracking(application, null)
                if (isSuccess) {
                    SessionManagerSDK.getInstance().handleClearAllItemChargeToGame()
                }
                userManager.clearConfig()
            } catch (e: Exception) {
                Log.e("[SDK_LOG_ERROR]", checkNull(e.message))
            }
        }
    }

    /**
     * Chooses the sandbox environment only when the stored config has environment "0". A missing
     * config or any other value keeps production.
     */
    private fun initAdjust(application: Application) {
        var environment = AdjustConfig.ENVIRONMENT_PRODUCTION
        val configModel = UserManagerSDK(application).getConfig()
        if (configModel?.environment == "0") {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX
        }
        val config = AdjustConfig(application.applicationContext, application.getString(R.string.ADJUST_APP_TOKEN), environment)

        config.setLogLevel(LogLevel.VERBOSE)
        config.setOnAttributionChangedListener { attribution: AdjustAttribution? ->
            Log.d("[SDK_LOG_ADJUST]", "Attribution callback called!")
            Log.d("[SDK_LOG_ADJUST]", "Attribution: $attribution")
        }
        config.setOnEventTrackingSucceededListener { eventSuccess: AdjustEventSuccess? ->
            Log.d("[SDK_LOG_ADJUST]", "Event success callback called!")
            Log.d("[SDK_LOG_ADJUST]", "Event success data: $eventSuccess")
        }
        config.setOnEventTrackingFailedListener { eventFailure: AdjustEventFailure? ->
            Log.d("[SDK_LOG_ADJUST]", "Event failure callback called!")
            Log.d("[SDK_LOG_ADJUST]", "Event failure data: $eventFailure")
        }
        config.setOnSessionTrackingSucceededListener { sessionSuccess: AdjustSessionSuccess? ->
            Log.d("[SDK_LOG_ADJUST]", "Session success callback called!")
            Log.d("[SDK_LOG_ADJUST]", "Session success data: $sessionSuccess")
        }
        config.setOnSessionTrackingFailedListener { sessionFailure: AdjustSessionFailure? ->
            Log.d("[SDK_LOG_ADJUST]", "Session failure callback called!")
            Log.d("[SDK_LOG_ADJUST]", "Session failure data: $sessionFailure")
        }
        // Stores the attribution tracker token in the session, and checkUpdate later sends it as
        // the last request field.
        config.setOnAttributionChangedListener { attribution: AdjustAttribution? ->
            SessionManagerSDK.getInstance().sessionDataCPCode = checkNull(attribution?.trackerToken)
        }
        config.setSendInBackground(true)

        Adjust.onCreate(config)

        // Reports every activity resume and pause to Adjust, so sessions are tracked without code
        // in each screen.
        application.registerActivityLifecycleCallbacks(AdjustActivityCallbacks())
        Adjust.setEnabled(true)
    }

    private class AdjustActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private fun initFacebookSdk(application: Application) {
        FacebookSdk.setAutoInitEnabled(true)
        AppEventsLogger.activateApp(application)
    }

    private fun initOneSignal(application: Application) {
        val onesignalAppId = application.getString(R.string.onesignal_app_id)
        OneSignal.initWithContext(application, onesignalAppId)
        // Gives the click handler the application's base context, because no activity exists at
        // init time.
        OneSignal.Notifications.addClickListener(MyNotificationOpenedHandler(application.baseContext))
        // Asks for notification permission from a background coroutine instead of blocking
        // initSDK.
        CoroutineScope(Dispatchers.IO).launch {
            OneSignal.Notifications.requestPermission(true)
        }
    }

    private fun initRateApp(application: Application) {
        reviewManager = ReviewManagerFactory.create(application)
    }

    /**
     * Both session singletons need the application before any manager reads or writes stored
     * session data.
     */
    private fun initSessionData(application: Application) {
        SessionManagerSDK.getInstance()
            .init(application)
        SessionDataChargeSDK.getInstance()
            .init(application)
    }

    /**
     * Throws a plain Exception with setup instructions. Public actions call it before they touch
     * userManager or analyticsAppManager.
     */
    private fun sdkInitialized() {
        if (!initialized)
            throw Exception("Error developer: The SDK has not been initialized, make sure to call SDKManager.initSDK(application: Application) first.")
    }

    /**
     * Stores the callback even when it is null, which clears any earlier one. It then opens the
     * login screen by its key.
     */
    fun login(context: Context, authCallback: AuthCallback?) {
        sdkInitialized()
        this.authCallback = authCallback
        AdjustUtilsSDK.adjustTrackEvent(context.getString(R.string.ADJUST_EVENT_TOKEN_CLICK_LOGIN))
        analyticsAppManager.setEventClickLogin()
        analyticsAppManager.setEventCallSDK()
        MainSDKActivity.startMainSDKActivity(context, "keyScreenLogin")
    }

    /**
     * Has no initialization check of its own because only verifyPhone calls it, and verifyPhone
     * has already checked.
     */
    private fun showPopupVerify(context: Context) {
        analyticsAppManager.setEventVerifyPhone()
        analyticsAppManager.setEventCallSDK()
        MainSDKActivity.startMainSDKActivity(context, "keyScreenVerifyPhone")
    }

    /**
     * The polling runs in the lifecycleOwner's scope, so it stops when that owner is destroyed.
     * The interval is always the original time argument. The timeRp value in the response only
     * decides whether to stop.
     */
    fun verifyPhone(context: Context, lifecycleOwner: LifecycleOwner, time: Int) {
        sdkInitialized()
        logMsg("delay verify ($time giây)")
        val applicationContext = context.applicationContext
        lifecycleOwner.lifecycleScope.launch {
            try {
                // Polls the verify status every `time` seconds until verification is no longer needed
                while (isActive) {
                    // For time = 30 the loop waits 30000 ms before each status check. For time 0
                    // or below it exits before making any request.
                    val delayMillis = time * MILLIS_IN_SECOND
                    if (delayMillis <= 0) break
                    delay(delayMillis)

                    val (isNeedVerify, timeRp) = PhoneVerificationManagerSDK.callAPICheckVerifyStatus(context, lifecycleOwner)
                    if (!isNeedVerify) {
                        logMsg("Dừng Poller (!isNeedVerify).")
                        break
                    }
                    if (timeRp <= 0) {
                        logMsg("Dừng Poller (timeRp <= 0).")
                        break
                    }
                    logMsg("Chưa verify.")
                    // Opens the verify screen again on every round in which the user is still
                    // unverified. With time = 30 that means once every 30 seconds.
                    showPopupVerify(applicationContext)
                }
            } catch (e: Exception) {
                Log.e("[SDK_LOG_ERROR]", checkNull(e.message))
            }
        }
    }

    /**
     * Stores the callback before the login check. When no user is logged in, the method returns
     * without calling that callback.
     */
    fun checkVerifyOtp(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        isShowPopupVerify: Boolean,
        authCallback: AuthCallback?
    ) {
        sdkInitialized()
        analyticsAppManager.setEventCheckVerifyOTP()
        analyticsAppManager.setEventCallSDK()

        this.authCallback = authCallback

        val applicationContext = activity.applicationContext

        if (!userManager.isLogged()) return
        lifecycleOwner.lifecycleScope.launch {

            // The first value of the pair is the verify status and the second is the message shown
            // to the user.
            val result = PhoneVerificationManagerSDK.requestCheckVerifyOTP(applicationContext, lifecycleOwner)
            SDKManager.authCallback?.onCheckVerifyOTP(result.first, result.second)

            // A status of 0 asks the user to verify the OTP
            if (result.first == 0 && isShowPopupVerify) {
                // The popup needs the activity to get a window. The OTP screen is launched from
                // the application context instead.
                val popup = AppMessage.ShowMessage(activity)
                popup.setTitle(applicationContext.getString(R.string.notification))
                popup.setMessage(result.second)
                popup.setListener(object : AppMessage.EventMessage {
                    override fun onClickConfirm() {
                        super.onClickConfirm()
                        MainSDKActivity.startMainSDKActivity(applicationContext, "keyScreenCheckVerifyOTP")
                    }

                    override fun onClickCancel() {
                        super.onClickCancel()
                    }
                })
                popup.show()
            }
        }
    }

    fun logout(activity: Activity, isConfirm: Boolean, callback: AuthCallback) {
        sdkInitialized()
        analyticsAppManager.setEventClickLogout()
        analyticsAppManager.setEventCallSDK()

        authCallback = callback

        // With no logged-in user, the method shows a toast, reports false and stops. No confirm
        // dialog appears.
        if (!userManager.isLogged()) {
            Toast.makeText(activity, activity.getString(R.string.you_are_not_login), Toast.LENGTH_SHORT).show()
            callback.onLogoutResult(false)
            return
        }

        // With confirmation turned on, logout happens only in the confirm handler and cancel
        // reports false. Without it, logout happens at once.
        if (isConfirm) {
            val confirm = AppMessage.ShowMessageConfirm(activity)
            confirm.setTitle(activity.getString(R.string.notification))
            confirm.setMessage(activity.getString(R.string.you_want_to_logout_your_account))
            confirm.setTextConfirm(activity.getString(R.string.confirm))
            confirm.setTextCancel(activity.getString(R.string.cancel))
            confirm.setListener(object : AppMessage.EventMessage {
                override fun onClickConfirm() {
                    super.onClickConfirm()
                    userManager.logout()
                    callback.onLogoutResult(true)
                    if (isCallLoginWhenLogout)
                        // login stores the same callback again, so the login result goes to the
                        // object that received the logout result.
                        login(activity, callback)
                }

                override fun onClickCancel() {
                    super.onClickCancel()
                    callback.onLogoutResult(false)
                }
            })
            confirm.show()
        } else {
            userManager.logout()
            callback.onLogoutResult(true)
            if (isCallLoginWhenLogout)
                login(activity, callback)
            logMsg("logoutSuccess")
        }
    }

    fun payment(
        context: Context,
        packageId: String,
        orderId: String,
        serverId: String,
        fromScreen: String? = null,
        callback: PaymentCallback
    ) {
        sdkInitialized()
        AdjustUtilsSDK.adjustTrackEvent(context.getString(R.string.ADJUST_EVENT_TOKEN_CLICK_PAYMENT))
        analyticsAppManager.setEventClickPayment()
        analyticsAppManager.setEventCallSDK()

        paymentCallback = callback

        // A user who is not logged in is sent to login with no auth callback. This call does not
        // start the payment afterwards, so the game has to call payment again.
        if (!userManager.isLogged()) {
            SDKManager.login(context, null)
            return
        }

        // fromScreen is passed on unchanged and may be null.
        PaymentSDKActivity.startPaymentActivity(context, packageId, orderId, serverId, fromScreen)
    }

    /**
     * Has no initialization check and writes straight to Firebase Analytics under the given event
     * name.
     */
    fun addEventFirebaseSDK(context: Context, nameOfEvent: String, params: Bundle) {
        FirebaseAnalytics
            .getInstance(context)
            .logEvent(nameOfEvent, params)
    }

    /**
     * Fire-and-forget: the Firebase task result is not observed.
     */
    fun registerTopicFCM(topic: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
    }

    fun unRegisterTopicFCM(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
    }

    fun checkUpdate(activity: Activity, lifecycleOwner: LifecycleOwner, isShowPopup: Boolean = true, callback: CheckUpdateCallback) {
        sdkInitialized()
        checkUpdateCallback = callback

        analyticsAppManager.setEventCallCheckUpdate()
        analyticsAppManager.setEventCallSDK()

        // A new manager is created on each call, so its observer and request belong to this call
        // alone.
        val checkUpdateSDKManager = CheckUpdateSDKManager()

        // Observing starts before callAPI. Because a state flow gives its current value to a new
        // collector, the request is picked up either way. Statuses other than SUCCESS and ERROR
        // are ignored.
        checkUpdateSDKManager.response.observe(lifecycleOwner) { resource ->
            when (resource.status) {
                Resource.SUCCESS -> {
                    getResponse(resource, { data ->
                        if (isShowPopup) {
                            // isShow 1 or 2 shows the popup, and any other value goes straight to
                            // onPlayGame. For example, isShow = 0 with the popup enabled calls
                            // onPlayGame.
                            if (data.data.isShow == 1 || data.data.isShow == 2) checkUpdateShowPopup(activity, data.data)
                            else checkUpdateCallback?.onPlayGame()
                        } else {
                            checkUpdateCallback?.onCheckUpdateSuccess(data.data.isShow, data.data)
                        }
                    }, {
                        // This fallback lambda of getResponse also ends in onPlayGame, so a failed
                        // check still lets the game continue.
                        checkUpdateCallback?.onPlayGame()
                    })
                    // reset puts the empty request back after the result is handled, so a later
                    // request with the same values is emitted again.
                    checkUpdateSDKManager.reset()
                }

                Resource.ERROR -> {
                    checkUpdateCallback?.onPlayGame()
                    checkUpdateSDKManager.reset()
                }
            }
        }
        val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode
        }
        // The same time value goes into the request and into the hash, so both must use this
        // single variable.
        val time = DateTimeUtilsSDK.formatTimeToNumber(Date())
        // The arguments are matched by position to the DataCheckUpdatePostAPI constructor. The app
        // key, SDK version name, version code, platform and time given to the hash must equal the
        // values sent in the request.
        checkUpdateSDKManager.callAPI(
            DataCheckUpdatePostAPI(
                versionCodeGame,
                versionNameGame,
                packageNameGame,
                activity.getString(R.string.URL_CHECK_UPDATE),
                activity.getString(R.string.APP_KEY),
                checkNull(versionNameSDK),
                checkNull(versionCode.toString()),
                activity.packageName,
                getMyDeviceId(activity),
                getLocalIpAddress(),
                "android",
                time,
                HashUtilsSDK.getHashCodeGetCheckUpdate(
                    activity,
                    activity.getString(R.string.APP_KEY),
                    checkNull(versionNameSDK),
                    checkNull(versionCode.toString()),
                    "android",
                    time,
                ),
                SessionManagerSDK.getInstance().sessionDataCPCode
            )
        )
    }

    /**
     * The update button calls onUpdate. Any other button, or closing the popup, calls onPlayGame.
     */
    private fun checkUpdateShowPopup(activity: Activity, checkUpdateModel: CheckUpdateModel) {
        AppMessage.ShowPopupCheckUpdate.Builder(activity)
            .setTitle(activity.getString(R.string.notification))
            .setMessage(checkNull(checkUpdateModel.desc))
            .setListButtonAction(checkUpdateModel.button)
            .setListener(object : AppMessage.EventPopup {
                override fun onClick(isUpdate: Boolean) {
                    super.onClick(isUpdate)
                    if (isUpdate) checkUpdateCallback?.onUpdate()
                    else checkUpdateCallback?.onPlayGame()
                }

                override fun onClosePopup() {
                    super.onClosePopup()
                    checkUpdateCallback?.onPlayGame()
                }
            }).build()
    }

    /**
     * Switches the debug flag on and off. Turning it on subscribes to "AndroidTest" and leaves
     * "All" subscribed. Turning it off subscribes to "All", unsubscribes from "AndroidTest" and
     * clears the flag.
     */
    fun debugLog(context: Context) {
        val isDebugApi = SessionManagerSDK.getInstance().sessionIsDebugAPI
        if (isDebugApi) {
            registerTopicFCM("All")
            unRegisterTopicFCM("AndroidTest")
            SessionManagerSDK.getInstance().sessionIsDebugAPI = false
            context.toast(context.getString(R.string.close_function_log_debug) + " (1.0.3)")
        } else {
            registerTopicFCM("AndroidTest")
            registerTopicFCM("AndroidTest")
            SessionManagerSDK.getInstance().sessionIsDebugAPI = true
            context.toast(context.getString(R.string.open_function_log_debug) + " (1.0.3)")
        }
    }

    /**
     * Runs the Play in-app review in two steps, requestReviewFlow and then launchReviewFlow. A
     * successful launch only means the flow finished, not that the user wrote a review.
     */
    fun feedbackApp(activity: Activity, feedBackCallback: FeedbackAppCallback?) {
        sdkInitialized()
        analyticsAppManager.setEventClickFeedbackApp()
        analyticsAppManager.setEventCallSDK()

        SDKManager.feedBackCallback = feedBackCallback

        try {
            // The try block covers only the code that runs right away. An exception thrown later
            // inside a completion listener is not caught here.
            val requestReviewFlow = reviewManager!!.requestReviewFlow();
            requestReviewFlow.addOnCompleteListener { request ->
                if (request.isSuccessful()) {
                    val reviewInfo = request.getResult()
                    val flow = reviewManager!!.launchReviewFlow(activity, reviewInfo);
                    // The complete listener alone reports failures too, so the game gets one result.
                    flow.addOnCompleteListener(OnCompleteListener<Void?> {
                        if (it.isSuccessful()) {
                            val status = true
                            val msg = "Feedback Completed, Thank You!"
                            SDKManager.feedBackCallback?.onFeedbackAppResult(status, msg)
                            logMsg("onFeedbackAppResult: $status, Feedback Completed")
                        } else {
                            val status = false
                            val msg = "Feedback Dismissed"
                            SDKManager.feedBackCallback?.onFeedbackAppResult(status, msg)
                            logMsg("onFeedbackAppResult: $status, Feedback Dismissed")
                        }
                    });
                } else {
                    // A ReviewException sends its numeric error code as the message. Any other
                    // failure sends a fixed message. Both paths write the same log line.
                    val exception = request.getException()
                    if (exception is ReviewException) {
                        val errorMsg = exception.getErrorCode().toString()
                        val status = false
                        SDKManager.feedBackCallback?.onFeedbackAppResult(status, errorMsg)
                    } else {
                        val status = false
                        val msg = "In-App Request Failed"
                        SDKManager.feedBackCallback?.onFeedbackAppResult(status, msg)
                    }
                    logMsg("onFeedbackAppResult: false, In-App Request Failed")
                }
            };
        } catch (e: Exception) {
            val status = false
            val msg = checkNull(e.message)
            SDKManager.feedBackCallback?.onFeedbackAppResult(status, msg)
            Log.e("[SDK_LOG_ERROR]", checkNull(e.message))
        }
    }

    fun logRoleCreate(context: Context, roleId: String, roleName: String, serverId: String) {
        sdkInitialized()
        analyticsAppManager.setEventLogRoleCreate()
        analyticsAppManager.setEventCallSDK()

        try {
            // With no logged-in user, the method opens login with a null callback and skips the
            // role log, so the game has to call it again.
            if (!userManager.isLogged()) {
                login(context, null)
                return
            }
            // Reads the stored config through a new UserManagerSDK. For domain d and path p, the
            // request goes to d/p. A null config is only logged.
            val configModel = UserManagerSDK(context).getConfig()
            if (configModel != null) {
                LogRoleManagerSDK.postLogRole(context, "${configModel.domainApi}/${configModel.urlLogRoleCreate}", roleId, roleName, serverId)
            } else {
                Log.e("[SDK_LOG_ERROR]", "config: NULL")
            }
        } catch (e: Exception) {
            Log.e("[SDK_LOG_ERROR]", "message: ${e.message}")
        }
    }

    /**
     * Follows the same steps as logRoleCreate but posts to the role-login path of the config.
     */
    fun logRoleLogin(context: Context, roleId: String, roleName: String, serverId: String) {
        sdkInitialized()
        analyticsAppManager.setEventLogRoleLogin()
        analyticsAppManager.setEventCallSDK()

        try {
            if (!userManager.isLogged()) {
                login(context, null)
                return
            }
            val configModel = UserManagerSDK(context).getConfig()
            if (configModel != null) {
                LogRoleManagerSDK.postLogRole(context, "${configModel.domainApi}/${configModel.urlLogRoleLogin}", roleId, roleName, serverId)
            } else {
                Log.e("[SDK_LOG_ERROR]", "config: NULL")
            }
        } catch (e: Exception) {
            Log.e("[SDK_LOG_ERROR]", "message: ${e.message}")
        }
    }

    /**
     * Needs no logged-in user and opens the VIP member screen straight away.
     */
    fun showVipMemberBanner(context: Context) {
        sdkInitialized()
        analyticsAppManager.setEventShowVipMemberBanner()
        analyticsAppManager.setEventCallSDK()
        MainSDKActivity.startMainSDKActivity(context, "keyScreenVipMember")
    }

    fun showPopupEvent(context: Context) {
        sdkInitialized()
        analyticsAppManager.setEventClickEvent()
        analyticsAppManager.setEventCallSDK()

        if (!userManager.isLogged()) {
            SDKManager.login(context, null)
            return
        }
        // The event screen opens only after the web view passes validation. On error, the game
        // shows a generic toast and the message received is not used.
        WebViewManager.validateWebView(context, object : WebViewManager.WebViewCallBack {
            override fun onWebViewReady() {
                MainSDKActivity.startMainSDKActivity(context, "keyScreenEvent")
            }

            override fun onWebViewError(message: String) {
                Toast.makeText(context, context.getString(R.string.web_view_error), Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * These three fields stay empty until initSDK fills them from the package manager. checkUpdate
     * sends them at the start of its request.
     */
    var versionCodeGame: String = ""
        private set
    var versionNameGame: String = ""
        private set
    var packageNameGame: String = ""
        private set

}
