/*
 * Runs the SDK login screen: it shows or hides the quick-play, Facebook and Google buttons from
 * the config, starts the chosen login request and sends each result to a follow-up step. Button
 * clicks and the social sign-in callbacks of LoginFbGoogleManagerSDK lead to loginQuickDevice,
 * loginFacebook or loginGoogle, which build a signed request and pass it to a view model; the
 * observers set in initAPI turn each LOADING, SUCCESS or ERROR state into button locking,
 * analytics, stored user data and a result handler. When config is missing, one fetch is asked of
 * the activity, and setConfigApp replays the pending login with isRetry = true. A stored session
 * is refreshed at start, and web view results come back through a fragment result listener.
 */
package online.drasavel.sdk.ui.main.fragment.main

import com.facebook.FacebookException
import com.facebook.login.LoginResult
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.LoginFbGoogleManagerSDK
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.manager.WebViewManager
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.DataGetUserByAccessTokenPostAPI
import online.drasavel.sdk.data.model.data_api.DataLoginFacebookPostAPI
import online.drasavel.sdk.data.model.data_api.DataLoginGooglePostAPI
import online.drasavel.sdk.data.model.data_api.DataLoginQuickDevicePostAPI
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.getResponse
import online.drasavel.sdk.databinding.FragmentLoginSdkBinding
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.ui.base.BaseFragmentSDK
import online.drasavel.sdk.ui.view_model.user.PostGetUserByAccessTokenVM
import online.drasavel.sdk.ui.view_model.user.PostLoginFacebookVM
import online.drasavel.sdk.ui.view_model.user.PostLoginGoogleVM
import online.drasavel.sdk.ui.view_model.user.PostLoginQuickDeviceVM
import online.drasavel.sdk.utils.AdjustUtilsSDK
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.HashUtilsSDK
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.getHashKey
import online.drasavel.sdk.utils.getLocalIpAddress
import online.drasavel.sdk.utils.getMyDeviceId
import online.drasavel.sdk.utils.showPopupMessage
import online.drasavel.sdk.utils.toast
import online.drasavel.sdk.utils.wellComeUser
import online.drasavel.sdk.utils.internet.NetworkUtils
import java.util.Date

/**
 * Social sign-in results reach loginFbGoogleManager only through handleResult, so the host
 * activity has to forward its activity results there; config fetched later has to come back
 * through setConfigApp with the same type string that was requested.
 */
class LoginSdkFragment : BaseFragmentSDK<FragmentLoginSdkBinding>(), View.OnClickListener {
    companion object LoginSdkFragmentFactory {
        /**
         * An empty Bundle is attached so the fragment always has non-null arguments.
         */
        fun newInstance() = LoginSdkFragment().apply { arguments = Bundle() }
    }

    /**
     * lateinit: it is set in createLoginManager during initValue, and handleResult or a social
     * button click before that would throw UninitializedPropertyAccessException.
     */
    private lateinit var loginFbGoogleManager: LoginFbGoogleManagerSDK
    /**
     * Kept after a Facebook sign-in succeeds so that loginFacebook can run again as a retry from
     * setConfigApp once config arrives.
     */
    private var facebookLoginResult: LoginResult? = null
    /**
     * Kept for the same reason as facebookLoginResult: loginGoogle reads it again when it is
     * retried after a config fetch.
     */
    private var googleAccount: GoogleSignInAccount? = null
    /**
     * Holds the collector started in init so that onDestroy can cancel it; the scope it runs in is
     * not tied to the fragment lifecycle.
     */
    private var initJob: Job? = null
    /**
     * Counts taps on the version label; see onVersionTextClick.
     */
    private var clickCount = 0
    /**
     * Each view model is resolved lazily through Koin, so it is created on first use, which for
     * all four is initAPI attaching its observer.
     */
    private val facebookLoginVM by lazy { getViewModel<PostLoginFacebookVM>() }
    private val googleLoginVM by lazy { getViewModel<PostLoginGoogleVM>() }
    private val quickDeviceLoginVM by lazy { getViewModel<PostLoginQuickDeviceVM>() }
    private val postGetUserByAccessTokenVM by lazy { getViewModel<PostGetUserByAccessTokenVM>() }
    /**
     * Passed to every success popup, and onDestroy clears whatever is still queued on it.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentLoginSdkBinding =
        FragmentLoginSdkBinding::inflate
    /**
     * Order matters: createLoginManager runs before initEventClick because the click handlers use
     * loginFbGoogleManager, and initAPI attaches the observers before setConfigApp can start the
     * refresh-user request, so its LOADING and result states are not missed.
     */
    override fun initValue(view: View, bundle: Bundle?) {
        init()
        registerWebViewResultListener()
        createLoginManager()
        initEventClick()
        initAPI()
        // With config already on the activity, this applies it at once and, through the init type,
        // starts callAPIRefreshUser; without config the buttons stay disabled from init until
        // setConfigApp is called.
        mainSDKActivity.config?.let { setConfigApp(it, "type-get-config-init") }
        mainSDKActivity.getHashKey()
    }

    /**
     * Both handlers get every result; the Facebook callback manager and the Google handler each
     * react only to their own request codes and report through the callbacks set in
     * createLoginManager.
     */
    fun handleResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        loginFbGoogleManager.callbackManager.onActivityResult(requestCode, resultCode, intent)
        loginFbGoogleManager.handleResultGoogle(requestCode, resultCode, intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAccount -> {
                hideKeyboard()
                mainSDKActivity.openScreen("keyScreenLoginAccount")
            }

            // Play now goes straight to the request, with no social sign-in step; buttons are
            // disabled later by the LOADING state.
            R.id.btnPlayNow -> {
                hideKeyboard()
                mainSDKActivity.analyticsAppManager.setEventClickPlayNow()
                loginQuickDevice(isRetry = false)
            }

            // Buttons are disabled before sign-in starts and enabled again in every
            // LoginFbGoogleManagerSDK callback, whether success, failure or cancel.
            R.id.btnLoginFacebook -> {
                setEnableButtonAction(false)
                hideKeyboard()
                mainSDKActivity.analyticsAppManager.setEventClickLoginFacebook()
                loginFbGoogleManager.handleLoginFb(activity)
            }

            R.id.btnLoginGoogle -> {
                setEnableButtonAction(false)
                hideKeyboard()
                mainSDKActivity.analyticsAppManager.setEventClickLoginGoogle()
                loginFbGoogleManager.handleLoginGoogle(activity)
            }
        }
    }

    override fun onDestroy() {
        hideKeyboard()
        initJob?.cancel()
        // Passing null removes every callback and message still queued on mainHandler, so a popup
        // posted through it cannot fire after the fragment is gone.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Buttons are enabled even when config is null; in that case nothing else happens, so a
     * pending login is not retried. Any flag value other than "0", including null, shows its view.
     */
    fun setConfigApp(config: ConfigModel?, typeGetConfig: String) {
        setEnableButtonAction(true)
        if (config != null) {
            mainSDKActivity.userManager.storeConfig(config)
            binding.btnPlayNow?.let {
                binding.btnPlayNow.visibility =
                    if (config.isShowQuickPlay == "0") View.GONE else View.VISIBLE
                binding.btnLoginFacebook.visibility =
                    if (config.isShowLoginFB == "0") View.GONE else View.VISIBLE
                binding.btnLoginGoogle.visibility =
                    if (config.isShowLoginGG == "0") View.GONE else View.VISIBLE
                // The spacer needs both social buttons, the divider only one. Example:
                // isShowLoginFB = "0" and isShowLoginGG = "1" hides the spacer but keeps clOr
                // visible; with both "0" both are hidden.
                binding.viewPaddingLoginSocial.visibility =
                    if (config.isShowLoginFB == "0" || config.isShowLoginGG == "0") View.GONE else View.VISIBLE
                binding.clOr.visibility =
                    if (config.isShowLoginFB == "0" && config.isShowLoginGG == "0") View.GONE else View.VISIBLE
            }
            // Each type string matches the one the request path passed to getConfigApp, and each
            // retry runs with isRetry = true, so a second missing config ends in a toast rather
            // than another fetch. Unknown types do nothing.
            when (typeGetConfig) {
                "type-get-config-init" -> callAPIRefreshUser()
                "type-get-config-login-play-now" -> loginQuickDevice(isRetry = true)
                "type-get-config-login-facebook" -> loginFacebook(isRetry = true)
                "type-get-config-login-google" -> loginGoogle(isRetry = true)
            }
        }
    }

    private fun init() {
        // Buttons stay disabled until config is present; setConfigApp enables them.
        setEnableButtonAction(mainSDKActivity.config != null)
        mainSDKActivity.analyticsAppManager.setEventShowLogin()
        binding.tvSDKVer.setOnClickListener(::onVersionTextClick)
        binding.tvSDKVer.text = "1.0.3"
        // Two flags; the debug log runs once both of them are true
        val debugTriggered = MutableStateFlow(false)
        val initializationComplete = MutableStateFlow(false)

        // The collector calls SDKManager.debugLog once per emission in which both flags are true;
        // the job runs on the main dispatcher until onDestroy cancels it.
        initJob = CoroutineScope(Dispatchers.Main).launch {
            // Combine flows and trigger debug log when both are true
            debugTriggered.combine(initializationComplete) { triggered, initialized ->
                triggered && initialized
            }.filter { it }  // Wait until both are true
                .collect {
                    SDKManager.debugLog(mainSDKActivity)  // Trigger debug log
                }
        }
    }

    private fun initAPI() {
        // Each observer is bound to the fragment as lifecycle owner, so responses are delivered
        // only while it is at least started and are dropped after it is destroyed.
        postGetUserByAccessTokenVM.response.observe(this) { onRefreshUserStatus(it) }
        quickDeviceLoginVM.response.observe(this) { onQuickDeviceLoginStatus(it) }
        facebookLoginVM.response.observe(this) { onFacebookLoginStatus(it) }
        googleLoginVM.response.observe(this) { onGoogleLoginStatus(it) }
    }

    private fun initEventClick() {
        binding.btnAccount.setOnClickListener(this)
        binding.btnPlayNow.setOnClickListener(this)
        binding.btnLoginFacebook.setOnClickListener(this)
        binding.btnLoginGoogle.setOnClickListener(this)
    }

    private fun createLoginManager() {
        // Each failure or cancel callback enables the buttons again and signs out both the social
        // provider and the SDK user, so a half-finished sign-in does not leave a session behind.
        loginFbGoogleManager = LoginFbGoogleManagerSDK(mainSDKActivity, object : LoginFbGoogleManagerSDK.CallBackLogin {
            override fun onLoginFacebookSuccess(result: LoginResult?) {
                setEnableButtonAction(true)
                // The result is stored before loginFacebook reads it; a null result ends the flow
                // with a toast and sends no request.
                if (result != null) {
                    facebookLoginResult = result
                    loginFacebook(isRetry = false)
                } else {
                    toast(getString(R.string.login_facebook_failed))
                }
            }

            override fun onLoginFacebookFailed(error: FacebookException?) {
                logoutAllSessions()
                toast(error?.message.checkNull())
                // The analytics event gets the raw exception message, which may be null, while the
                // toast uses checkNull.
                mainSDKActivity.analyticsAppManager.setEventLoginFailed(
                    "Facebook signInResult:failed message=${error?.message}", getString(R.string.facebook)
                )
            }

            override fun onLoginGoogleSuccess(account: GoogleSignInAccount?) {
                setEnableButtonAction(true)
                // Same pattern as Facebook: the account is stored first because loginGoogle reads
                // it from the field, not from a parameter.
                if (account != null) {
                    googleAccount = account
                    loginGoogle(isRetry = false)
                } else {
                    toast(getString(R.string.login_google_failed))
                }
            }

            override fun onLoginGoogleFailed() {
                logoutAllSessions()
                toast(getString(R.string.login_google_failed))
            }

            override fun onCancel() {
                logoutAllSessions()
                toast(getString(R.string.login_cancelled))
            }
        })
    }

    private fun logoutAllSessions() {
        setEnableButtonAction(true)
        loginFbGoogleManager.logout()
        mainSDKActivity.userManager.logout()
    }

    /**
     * The payment refresh flag wins over the event refresh flag; only when neither is set does the
     * auth callback fire, followed by the welcome message and the phone-verification check.
     */
    private fun onLoginSuccess(data: UserModel) {
        if (mainSDKActivity.getIsRefreshUserPayment())
            mainSDKActivity.setResultRefreshAccessTokenPayment()
        else if (mainSDKActivity.getIsRefreshUserEvent())
            mainSDKActivity.setResultRefreshAccessTokenEvent()
        else {
            SDKManager.authCallback?.onLoginSuccess(data)
            wellComeUser(data.userName)
            mainSDKActivity.checkVerifyPhone(data)
        }
    }

    /**
     * Any exception while touching the binding is caught and logged at debug level instead of
     * being thrown to the caller.
     */
    private fun setEnableButtonAction(isEnable: Boolean) {
        try {
            binding.btnPlayNow.isEnabled = isEnable
            binding.btnLoginFacebook.isEnabled = isEnable
            binding.btnLoginGoogle.isEnabled = isEnable
            binding.btnAccount.isEnabled = isEnable
        } catch (e: Exception) {
            Log.d(LoginSdkFragment::class.java.simpleName, e.message.checkNull())
        }
    }

    private fun onVersionTextClick(view: View) {
        clickCount += 1
        // The check is greater than 5, so the sixth tap and every tap after it each call
        // SDKManager.debugLog; the counter is never reset.
        if (clickCount > 5) {
            SDKManager.debugLog(mainSDKActivity)
        }
    }

    private fun onRefreshUserStatus(response: Resource<ServiceResponse<UserModel>>) {
        onSyncAccountStatus(response)
    }

    /**
     * The loading state disables actions, and handleResultLogin enables them again on both success
     * and error; any other status is ignored.
     */
    private fun onQuickDeviceLoginStatus(response: Resource<ServiceResponse<UserModel>>) {
        // The loading state disables actions, and handleResultLogin enables them again on both
        // success and error. Any other status is ignored.
        when (response.status) {
            Resource.SUCCESS -> {
                AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_LOGIN_SUCCESS))
                mainSDKActivity.analyticsAppManager.setEventLoginSuccess(getString(R.string.quick_device))
                // Marking a play-now login lets onRefreshUserResponse and refreshUserSession later
                // send an unsynced account (isSyn == 0) to the sync screen; the social paths store
                // false here.
                mainSDKActivity.userManager.storeLoginPlayNowStatus(true)
                mainSDKActivity.userManager.storeUserNameLoginLast("")
                // Quick-device success also goes through the isFacebookOrGoogle = true branch, so
                // all three login types share onFacebookLoginResponse.
                handleResultLogin(isFacebookOrGoogle = true, resource = response)
            }

            Resource.ERROR -> {
                AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_LOGIN_FAILED))
                mainSDKActivity.analyticsAppManager.setEventLoginFailed(
                    response.message.checkNull(), getString(R.string.quick_device)
                )
                handleResultLogin(isFacebookOrGoogle = false, resource = response)
            }

            Resource.LOADING -> {
                setEnableButtonAction(false)
                showLoading()
            }

            else -> {}
        }
    }

    /**
     * Same state handling as onQuickDeviceLoginStatus; only the analytics label and the stored
     * play-now flag differ.
     */
    private fun onFacebookLoginStatus(response: Resource<ServiceResponse<UserModel>>) {
        when (response.status) {
            Resource.SUCCESS -> {
                AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_LOGIN_SUCCESS))
                mainSDKActivity.analyticsAppManager.setEventLoginSuccess(getString(R.string.facebook))
                mainSDKActivity.userManager.storeLoginPlayNowStatus(false)
                mainSDKActivity.userManager.storeUserNameLoginLast("")
                handleResultLogin(isFacebookOrGoogle = true, resource = response)
            }

            Resource.ERROR -> {
                AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_LOGIN_FAILED))
                mainSDKActivity.analyticsAppManager.setEventLoginFailed(
                    response.message.checkNull(), getString(R.string.facebook)
                )
                handleResultLogin(isFacebookOrGoogle = false, resource = response)
            }

            Resource.LOADING -> {
                setEnableButtonAction(false)
                showLoading()
            }

            else -> {}
        }
    }

    /**
     * Same state handling as onFacebookLoginStatus, with the Google analytics label.
     */
    private fun onGoogleLoginStatus(response: Resource<ServiceResponse<UserModel>>) {
        when (response.status) {
            Resource.SUCCESS -> {
                AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_LOGIN_SUCCESS))
                mainSDKActivity.analyticsAppManager.setEventLoginSuccess(getString(R.string.google))
                mainSDKActivity.userManager.storeLoginPlayNowStatus(false)
                mainSDKActivity.userManager.storeUserNameLoginLast("")
                handleResultLogin(isFacebookOrGoogle = true, resource = response)
            }

            Resource.ERROR -> {
                AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_LOGIN_FAILED))
                mainSDKActivity.analyticsAppManager.setEventLoginFailed(
                    response.message.checkNull(), getString(R.string.google)
                )
                handleResultLogin(isFacebookOrGoogle = false, resource = response)
            }

            Resource.LOADING -> {
                setEnableButtonAction(false)
                showLoading()
            }

            else -> {}
        }
    }

    private fun showLoginError() {
        toast(getString(R.string.there_was_an_error))
    }

    /**
     * Clears loading and enables buttons first on every path. With true, the resource goes to
     * getResponse with onFacebookLoginResponse as processFinish and showLoginError as emptyData;
     * with false, only the message is shown.
     */
    private fun handleResultLogin(
        isFacebookOrGoogle: Boolean,
        resource: Resource<ServiceResponse<UserModel>>
    ) {
        hideLoading()
        setEnableButtonAction(true)
        if (isFacebookOrGoogle) {
            getResponse(
                resource,
                processFinish = { response -> onFacebookLoginResponse(response) },
                emptyData = { showLoginError() })
        } else toast(resource.message.checkNull())
    }

    /**
     * Used only for a successful refresh-user response: like handleResultLogin, but it sends the
     * data to onRefreshUserResponse and an empty result to onRefreshUserError.
     */
    private fun handleLoginResource(resource: Resource<ServiceResponse<UserModel>>) {
        hideLoading()
        setEnableButtonAction(true)
        getResponse(
            resource,
            processFinish = { response -> onRefreshUserResponse(response) },
            emptyData = { onRefreshUserError() })
    }

    /**
     * The user is stored before any branch, so the banner, the popup and onLoginSuccess all see
     * the new session. The banner check wins over the popup; if the popup flag is set but activity
     * is null, nothing further happens.
     */
    private fun onFacebookLoginResponse(response: ServiceResponse<UserModel>) {
        mainSDKActivity.userManager.storeUser(response.data)
        when {
            WebViewManager.needShowBanner(response.data) -> mainSDKActivity.navigateToWebView("LOGIN")

            SDKManager.isShowPopupLoginSuccess -> {
                activity?.let {
                    it.showPopupMessage(
                        mainHandler,
                        getString(R.string.notification),
                        getString(R.string.login_success),
                        isOneButton = true
                    ) { onLoginPopupConfirmed(response) }
                }
            }

            else -> onLoginSuccess(response.data)
        }
    }

    private fun onLoginPopupConfirmed(response: ServiceResponse<UserModel>) {
        onLoginSuccess(response.data)
    }

    /**
     * Checks in order: banner, then a play-now account not yet synced (isSyn == 0) goes to the
     * sync screen, then the optional popup, then onLoginSuccess. Null data clears the session
     * instead.
     */
    private fun onRefreshUserResponse(response: ServiceResponse<UserModel>) {
        if (response.data != null) {
            mainSDKActivity.userManager.storeUser(response.data)
            val isLoginPlayNow = mainSDKActivity.userManager.loginPlayNowStatus
            when {
                WebViewManager.needShowBanner(response.data) -> mainSDKActivity.navigateToWebView("REFRESH_USER")

                isLoginPlayNow && response.data.isSyn == 0 -> mainSDKActivity.openScreen(
                    "keyScreenSyncAccount"
                )

                SDKManager.isShowPopupRefreshUserSuccess -> {
                    activity?.let {
                        it.showPopupMessage(
                            mainHandler,
                            getString(R.string.notification),
                            getString(R.string.login_success),
                            isOneButton = true
                        ) { onRefreshPopupConfirmed(response) }
                    }
                }

                else -> onLoginSuccess(response.data)
            }
        } else {
            toast(getString(R.string.there_was_an_error))
            mainSDKActivity.userManager.logout()
        }
    }

    private fun onRefreshPopupConfirmed(response: ServiceResponse<UserModel>) {
        onLoginSuccess(response.data)
    }

    /**
     * Reached through emptyData from handleLoginResource; the stored session is dropped so the
     * user has to log in again.
     */
    private fun onRefreshUserError() {
        toast(getString(R.string.there_was_an_error))
        mainSDKActivity.userManager.logout()
    }

    /**
     * isRetry is false on the first call after sign-in and true when setConfigApp replays it after
     * a config fetch.
     */
    private fun loginFacebook(isRetry: Boolean) {
        val loginResult = facebookLoginResult
        if (loginResult == null) {
            toast(getString(R.string.login_facebook_failed))
            return
        }
        // The same time value goes into both the request and the hash, so the two match.
        val accessToken = loginResult.accessToken.token.checkNull()
        val userId = loginResult.accessToken.userId.checkNull()
        context?.let { context ->
            mainSDKActivity.config?.let { config ->
                if (NetworkUtils.isNetworkConnected(context)) {
                    val time = DateTimeUtilsSDK.formatTimeToNumber(Date())
                    val deviceId = getMyDeviceId(context)
                    val versionCodeGame = SDKManager.versionCodeGame
                    val versionNameGame = SDKManager.versionNameGame
                    val packageNameGame = SDKManager.packageNameGame
                    val domain = "${config.domainApi}/${config.urlFBAccessToken}"
                    val appId = getString(R.string.APP_KEY)
                    val ip = getLocalIpAddress()
                    val os = "android"
                    val hashCode = HashUtilsSDK.getHashCodeLoginFB(context, accessToken, userId, time)
                    val cpCode = SessionManagerSDK.getInstance().sessionDataCPCode
                    val dataParams = DataLoginFacebookPostAPI(
                        versionCodeGame,
                        versionCodeGame,
                        versionNameGame,
                        packageNameGame,
                        domain,
                        appId,
                        userId,
                        accessToken,
                        deviceId,
                        ip,
                        os,
                        time,
                        hashCode,
                        cpCode
                    )
                    // Results reach onFacebookLoginStatus through the observer set in initAPI.
                    facebookLoginVM.callAPI(dataParams)
                } else toast(getString(R.string.not_connect_internet))
            } ?: run {
                // The first missing config asks the activity for it, tagged so setConfigApp calls
                // loginFacebook(isRetry = true); a second miss shows an error and stops.
                if (!isRetry) mainSDKActivity.getConfigApp("type-get-config-login-facebook")
                else toast(getString(R.string.there_was_an_error))
            }
        }
    }

    /**
     * Mirrors loginFacebook, but signs the Google ID token and account id with getHashCodeLoginGG
     * and posts to config.urlGGAccessToken.
     */
    private fun loginGoogle(isRetry: Boolean) {
        val account = googleAccount
        if (account == null) {
            toast(getString(R.string.login_google_failed))
            return
        }
        val accessToken = account.idToken.checkNull()
        val userId = account.id.checkNull()
        context?.let { context ->
            mainSDKActivity.config?.let { config ->
                if (NetworkUtils.isNetworkConnected(context)) {
                    val time = DateTimeUtilsSDK.formatTimeToNumber(Date())
                    val deviceId = getMyDeviceId(context)
                    val versionCodeGame = SDKManager.versionCodeGame
                    val versionNameGame = SDKManager.versionNameGame
                    val packageNameGame = SDKManager.packageNameGame
                    val domain = "${config.domainApi}/${config.urlGGAccessToken}"
                    val appId = getString(R.string.APP_KEY)
                    val ip = getLocalIpAddress()
                    val os = "android"
                    val hashCode = HashUtilsSDK.getHashCodeLoginGG(context, accessToken, userId, time)
                    val cpCode = SessionManagerSDK.getInstance().sessionDataCPCode
                    val dataParams = DataLoginGooglePostAPI(
                        versionCodeGame,
                        versionCodeGame,
                        versionNameGame,
                        packageNameGame,
                        domain,
                        appId,
                        userId,
                        accessToken,
                        deviceId,
                        ip,
                        os,
                        time,
                        hashCode,
                        cpCode
                    )
                    googleLoginVM.callAPI(dataParams)
                } else toast(getString(R.string.not_connect_internet))
            } ?: run {
                // Unlike the Facebook and quick-device paths, this path shows a missing-config
                // toast first, on the first try and on the retry alike.
                toast(getString(R.string.config_app_missing_data_error))
                if (!isRetry) mainSDKActivity.getConfigApp("type-get-config-login-google")
                else toast(getString(R.string.there_was_an_error))
            }
        }
    }

    /**
     * Needs no earlier sign-in: the request is built from the device id alone, and the hash covers
     * only that id and the time.
     */
    private fun loginQuickDevice(isRetry: Boolean) {
        context?.let { context ->
            mainSDKActivity.config?.let { config ->
                if (NetworkUtils.isNetworkConnected(context)) {
                    val time = DateTimeUtilsSDK.formatTimeToNumber(Date())
                    val deviceId = getMyDeviceId(context)
                    val versionCodeGame = SDKManager.versionCodeGame
                    val versionNameGame = SDKManager.versionNameGame
                    val packageNameGame = SDKManager.packageNameGame
                    val domain = "${config.domainApi}/${config.urlLoginQuickDevice}"
                    val appId = getString(R.string.APP_KEY)
                    val ip = getLocalIpAddress()
                    val os = "android"
                    val hashCode =
                        HashUtilsSDK.getHashCodeLoginQuickDevice(context, deviceId, time)
                    val cpCode = SessionManagerSDK.getInstance().sessionDataCPCode
                    val dataParams = DataLoginQuickDevicePostAPI(
                        versionCodeGame,
                        versionCodeGame,
                        versionNameGame,
                        packageNameGame,
                        domain,
                        appId,
                        deviceId,
                        ip,
                        os,
                        time,
                        hashCode,
                        cpCode
                    )
                    // Results reach onQuickDeviceLoginStatus through its observer.
                    quickDeviceLoginVM.callAPI(dataParams)
                } else toast(getString(R.string.not_connect_internet))
            } ?: run {
                if (!isRetry) mainSDKActivity.getConfigApp("type-get-config-login-play-now")
                else toast(getString(R.string.there_was_an_error))
            }
        }
    }

    /**
     * Runs only with a context, a stored user, a logged-in state and config all present; if any is
     * missing it returns without a toast or a request, leaving the buttons as they are.
     */
    private fun callAPIRefreshUser() {
        // call api refresh user
        context?.let { context ->
            mainSDKActivity.userManager.user?.let { userData ->
                if (mainSDKActivity.userManager.isLogged()) {
                    mainSDKActivity.config?.let { config ->
                        val time = DateTimeUtilsSDK.formatTimeToNumber(Date())
                        val deviceId = getMyDeviceId(context)
                        val versionCodeGame = SDKManager.versionCodeGame
                        val versionNameGame = SDKManager.versionNameGame
                        val packageNameGame = SDKManager.packageNameGame
                        val domain = "${config.domainApi}/${config.urlGetUserToken}"
                        val appId = getString(R.string.APP_KEY)
                        val ip = getLocalIpAddress()
                        val os = "android"
                        val hashCode =
                            HashUtilsSDK.getHashCodeGetUser(
                                context,
                                userData.accessToken,
                                time
                            )
                        val cpCode = SessionManagerSDK.getInstance().sessionDataCPCode
                        val dataParams = DataGetUserByAccessTokenPostAPI(
                            versionCodeGame,
                            versionCodeGame,
                            versionNameGame,
                            packageNameGame,
                            domain,
                            appId,
                            userData.accessToken,
                            deviceId,
                            "1",
                            ip,
                            os,
                            time,
                            hashCode,
                            cpCode
                        )
                        // The stored access token is sent back and signed with the same time
                        // value; the response reaches onSyncAccountStatus through
                        // onRefreshUserStatus.
                        postGetUserByAccessTokenVM.callAPI(dataParams)
                    }
                }
            }
        }
    }

    /**
     * Handles the refresh-user response. On error, handleResultLogin with false shows the server
     * message and enables buttons, then the stored session is cleared.
     */
    private fun onSyncAccountStatus(response: Resource<ServiceResponse<UserModel>>) {
        when (response.status) {
            Resource.SUCCESS -> {
                AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_SYNC_ACCOUNT_SUCCESS))
                mainSDKActivity.analyticsAppManager.setEventSyncAccountSuccess()
                handleLoginResource(response)
            }

            Resource.ERROR -> {
                AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_SYNC_ACCOUNT_FAILED))
                mainSDKActivity.analyticsAppManager.setEventSyncAccountFailed(response.message.checkNull())
                handleResultLogin(isFacebookOrGoogle = false, resource = response)
                mainSDKActivity.userManager.logout()
            }

            Resource.LOADING -> {
                setEnableButtonAction(false)
                showLoading()
            }

            else -> {}
        }
    }

    private fun showSetDataLoginError() {
        toast(getString(R.string.there_was_an_error))
    }

    /**
     * The listener is tied to this fragment's lifecycle, so results sent while it is not started
     * are held until it is started again.
     */
    private fun registerWebViewResultListener() {
        // Handle the action sent back by the web view screen
        parentFragmentManager.setFragmentResultListener(
            "WEBVIEW_RESULT_TO_FRAGMENT",
            this
        ) { requestKey, bundle ->
            onWebViewResult(requestKey, bundle)
        }
    }

    /**
     * A missing key or any other action value falls through the when and is ignored.
     */
    private fun onWebViewResult(requestKey: String, bundle: Bundle) {
        val result = bundle.getString("keyResultAction")
        when (result) {
            "SET_DATA_LOGIN" -> {
                setDataLogin()
            }

            "SET_DATA_REFRESH_USER" -> {
                refreshUserSession()
            }
        }
    }

    /**
     * Runs after the web view when refreshing: it works from the stored user without a new request
     * and skips the banner check, since the web view has already been shown; otherwise it follows
     * the same order as onRefreshUserResponse.
     */
    private fun refreshUserSession() {
        val userData = mainSDKActivity.userManager.user
        if (userData == null) {
            logoutOnRefreshError()
            return
        }
        when {
            mainSDKActivity.userManager.loginPlayNowStatus && userData.isSyn == 0 -> mainSDKActivity.openScreen(
                "keyScreenSyncAccount"
            )

            SDKManager.isShowPopupRefreshUserSuccess -> {
                activity?.let {
                    it.showPopupMessage(
                        mainHandler,
                        getString(R.string.notification),
                        getString(R.string.login_success),
                        isOneButton = true
                    ) { onRefreshUserPopupConfirmedModel(userData) }
                }
            }

            else -> onLoginSuccess(userData)
        }
    }

    private fun onRefreshUserPopupConfirmedModel(model: UserModel) {
        onLoginSuccess(model)
    }

    private fun logoutOnRefreshError() {
        toast(getString(R.string.there_was_an_error))
        mainSDKActivity.userManager.logout()
    }

    /**
     * Counterpart of refreshUserSession for a normal login after the web view: there is no
     * sync-screen check, only the optional popup before onLoginSuccess.
     */
    private fun setDataLogin() {
        val userData = mainSDKActivity.userManager.user
        if (userData == null) {
            showSetDataLoginError()
            return
        }
        when {
            SDKManager.isShowPopupLoginSuccess -> {
                activity?.let {
                    it.showPopupMessage(
                        mainHandler,
                        getString(R.string.notification),
                        getString(R.string.login_success),
                        isOneButton = true
                    ) { onSetDataLoginPopupConfirmed(userData) }
                }
            }

            else -> onLoginSuccess(userData)
        }
    }

    private fun onSetDataLoginPopupConfirmed(model: UserModel) {
        onLoginSuccess(model)
    }
}
