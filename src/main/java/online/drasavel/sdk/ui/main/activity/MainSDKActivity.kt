/*
 * Hosts the SDK's login, registration, account-sync, event, phone-verification and web-view
 * screens as fragments stacked in one container, choosing the first screen from the
 * "keyScreenAction" intent extra. On creation it asks GetConfigVM for app config; the observed
 * result is stored, may divert to a banner web view, and is then pushed to each config-aware
 * fragment on the back stack along with the type of request that triggered it. fragmentCurrent
 * follows the top of the back stack and drives back handling, result forwarding and the
 * container's size, opacity and status bar colour. Callers that launch it for a result get
 * RESULT_OK with a flag that tells an event refresh from a payment refresh.
 */
package online.drasavel.sdk.ui.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import java.util.Date
import kotlin.system.exitProcess
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.PhoneVerificationManagerSDK
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.manager.WebViewManager
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.DataConfigPostAPI
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.getResponse
import online.drasavel.sdk.databinding.ActivityMainSdkBinding
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.ui.base.BaseActivitySDK
import online.drasavel.sdk.ui.main.fragment.main.EventSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.ForgotPasswordSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.LoginAccountSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.LoginSdkFragment
import online.drasavel.sdk.ui.main.fragment.main.RegisterSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.SyncAccountSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.VerifyPhoneFragment
import online.drasavel.sdk.ui.main.fragment.main.WebViewSDKFragment
import online.drasavel.sdk.ui.view_model.GetConfigVM
import online.drasavel.sdk.utils.AppMessage
import online.drasavel.sdk.utils.AppMessageHelper
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.HashUtilsSDK
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.getLocalIpAddress
import online.drasavel.sdk.utils.getMyDeviceId
import online.drasavel.sdk.utils.handleSizeContent
import online.drasavel.sdk.utils.handleSizeContentTabEvent
import online.drasavel.sdk.utils.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainSDKActivity : BaseActivitySDK<ActivityMainSdkBinding>() {

    companion object {
        /**
         * Shared by both start-for-result launchers, so the caller tells them apart by the boolean
         * extra in the returned Intent, not by the request code.
         */
        private const val REQUEST_CODE_REFRESH_ACCESS_TOKEN: Int = 2102

        /**
         * Tags that say which action asked for config; the one stored in typeGetConfig is passed
         * to the fragments with the config so they can tell why it arrived.
         */
        const val TYPE_GET_CONFIG_INIT: String = "type-get-config-init"
        const val TYPE_GET_CONFIG_SYNC_ACCOUNT: String = "type-get-config-sync_account"
        const val TYPE_GET_CONFIG_LOGIN_SDK: String = "type-get-config-login-sdk"
        const val TYPE_GET_CONFIG_REGISTER: String = "type-get-config-register"
        const val TYPE_GET_CONFIG_FORGOT_PASSWORD: String = "type-get-config-forgot-password"
        const val TYPE_GET_CONFIG_LOGIN_GOOGLE: String = "type-get-config-login-google"
        const val TYPE_GET_CONFIG_LOGIN_FACEBOOK: String = "type-get-config-login-facebook"
        const val TYPE_GET_CONFIG_PLAY_NOW: String = "type-get-config-login-play-now"
        const val TYPE_GET_CONFIG_REFRESH_USER: String =
            "type-get-config-refresh-user"


        /**
         * Launches from any Context; NEW_TASK is required when the context is not an Activity, and
         * SINGLE_TOP reuses an instance already at the top of the task instead of stacking a new
         * one.
         */
        fun startMainSDKActivity(context: Context, screenAction: String) {
            val intent = Intent(context, MainSDKActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(
                    "keyScreenAction",
                    screenAction
                )
            }
            context.startActivity(intent)
        }

        /**
         * Launched for a result so that setResultRefreshAccessTokenEvent can report back; the flag
         * is read in init and survives recreation through onSaveInstanceState.
         */
        fun startMainSDKActivityRefreshUserEvent(
            activity: Activity,
            screenAction: String,
            isRefreshUserEvent: Boolean = false
        ) {
            val intent = Intent(activity, MainSDKActivity::class.java).apply {
                putExtra(
                    "keyScreenAction",
                    screenAction
                )
                putExtra("keyIsRefreshUserEvent", isRefreshUserEvent)
            }
            activity.startActivityForResult(intent, REQUEST_CODE_REFRESH_ACCESS_TOKEN)
        }

        /**
         * Same launch as the event variant, but it sets the payment flag, which
         * setResultRefreshAccessTokenPayment answers.
         */
        fun startMainSDKActivity(
            activity: Activity,
            screenAction: String,
            isRefreshUserPayment: Boolean = false
        ) {
            val intent = Intent(activity, MainSDKActivity::class.java).apply {
                putExtra(
                    "keyScreenAction",
                    screenAction
                )
                putExtra("keyIsRefreshUserPayment", isRefreshUserPayment)
            }
            activity.startActivityForResult(intent, REQUEST_CODE_REFRESH_ACCESS_TOKEN)
        }
    }

    private var isRefreshUserPayment: Boolean = false
    private var isRefreshUserEvent: Boolean = false
    /**
     * Fragment at the top of the back stack, or the fragment about to be added; it is rebuilt from
     * the stack by updateFragmentCurrent whenever the stack changes.
     */
    private var fragmentCurrent: Fragment? = null

    private val getConfigVM by viewModel<GetConfigVM>()

    /**
     * Last config request type; it is set only when getConfigApp really calls the API, and it is
     * reused when the user taps retry after a failure.
     */
    private var typeGetConfig: String = ""

    fun getIsRefreshUserEvent(): Boolean {
        return isRefreshUserEvent
    }

    fun getIsRefreshUserPayment(): Boolean {
        return isRefreshUserPayment
    }

    override fun getBindingInflater(): (LayoutInflater) -> ActivityMainSdkBinding {
        return ActivityMainSdkBinding::inflate
    }

    /**
     * Order matters: the result listener and back-stack state must exist before the config
     * request, because the response is delivered to fragments already on the stack.
     */
    override fun initValue(savedInstanceState: Bundle?, extras: Intent?) {
        super.initValue(savedInstanceState, extras)
        initWebViewResultListener()
        init(savedInstanceState)
        initAPI()
        getConfigApp(TYPE_GET_CONFIG_INIT)
    }

    override fun onStart() {
        super.onStart()
        handleChangeScreenSize()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            // Marks that this bundle comes from a live instance, so init restores the fragments
            // the FragmentManager rebuilds instead of opening the start screen a second time.
            putBoolean("keyScreenActionActive", true)
            putBoolean("keyIsRefreshUserPayment", isRefreshUserPayment)
            putBoolean("keyIsRefreshUserEvent", isRefreshUserEvent)
        }
    }

    /**
     * Back is routed to the top fragment: sync-account and web-view screens handle it themselves,
     * the event screen closes the whole activity, and other screens pop only when at least one
     * more screen lies beneath them, so the first screen is never popped here.
     */
    override fun onBackNavigationRequested() {
        super.onBackNavigationRequested()
        if (supportFragmentManager.backStackEntryCount > 0) {
            when (fragmentCurrent) {
                is SyncAccountSDKFragment -> {
                    (fragmentCurrent as? SyncAccountSDKFragment)?.onSyncAccountNone()
                }

                is EventSDKFragment -> {
                    finish()
                }

                is WebViewSDKFragment -> {
                    (fragmentCurrent as? WebViewSDKFragment)?.handleBackPressed()
                }

                else -> {
                    if (supportFragmentManager.backStackEntryCount > 1) {
                        closeScreen()
                    }
                }
            }
        }
    }

    private fun initWebViewResultListener() {
        // Lets the web-view fragment ask the activity to reload config from storage, for example
        // after the banner opened from the config response has been closed.
        supportFragmentManager.setFragmentResultListener(
            "WEBVIEW_RESULT_TO_ACTIVITY",
            this@MainSDKActivity
        ) { _, bundle ->
            val result = bundle.getString("keyResultAction")
            when (result) {
                "SET_DATA_CONFIG" -> {
                    setDataConfig()
                }
            }
        }
    }

    /**
     * Reads the config saved by the response observer; if nothing was saved, the retry dialog is
     * shown instead of sending null to the fragments.
     */
    private fun setDataConfig() {
        val mConfigData: ConfigModel? = userManager.getConfig()
        if (mConfigData != null) {
            config = mConfigData
            sentDataConfig()
        } else {
            onFailedGetConfig()
        }
    }

    /**
     * Results from activities that a fragment started come back to the host, so they are passed on
     * to the top fragment when it is the login or event screen; results are ignored while any
     * other screen is on top.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (fragmentCurrent is LoginSdkFragment) {
            (fragmentCurrent as LoginSdkFragment).handleResult(requestCode, resultCode, data)
        } else if (fragmentCurrent is EventSDKFragment) {
            (fragmentCurrent as EventSDKFragment).handleResult(requestCode, resultCode, data)
        }
    }


    private fun init(savedInstanceState: Bundle?) {
        // Loading starts hidden and is shown only when the view model reports LOADING.
        hideLoading()

        isRefreshUserPayment = intent.getBooleanExtra("keyIsRefreshUserPayment", false)
        isRefreshUserEvent = intent.getBooleanExtra("keyIsRefreshUserEvent", false)

        // After recreation the FragmentManager has already restored the stack, so only
        // fragmentCurrent and the saved flags are reloaded, and the flags from the bundle win over
        // the intent extras.
        if (savedInstanceState != null && savedInstanceState.getBoolean(
                "keyScreenActionActive",
                false
            )
        ) {
            updateFragmentCurrent()
            savedInstanceState?.let {
                isRefreshUserPayment = it.getBoolean("keyIsRefreshUserPayment", false)
                isRefreshUserEvent = it.getBoolean("keyIsRefreshUserEvent", false)
            }
        } else {
            // A missing extra goes through checkNull; a value that matches no screen leaves
            // fragmentCurrent null, and addFragment then shows a toast and closes the activity.
            openScreen(checkNull(intent.getStringExtra("keyScreenAction")))
        }

        // Keeps fragmentCurrent and the screen layout in step with every push and pop, including
        // pops made by the fragments themselves.
        supportFragmentManager.addOnBackStackChangedListener {
            updateFragmentCurrent()
        }

    }

    private fun initAPI() {
        getConfigVM.response.observe(this) {
            when (it.status) {
                // đang tải
                Resource.LOADING -> {
                    showLoading()
                }

                // lỗi
                Resource.ERROR -> {
                    hideLoading()
                    toast(this, it.message)
                    onFailedGetConfig(it.message)
                }

                // có kết quả
                Resource.SUCCESS -> {
                    // On success the config is saved first, so setDataConfig can load it again
                    // after a banner web view. When no banner is needed, a first login with
                    // forceQuickPlay "1" and no stored user changes the request type to PLAY_NOW
                    // before the config reaches the fragments; for example an INIT request under
                    // those conditions reaches LoginSdkFragment as TYPE_GET_CONFIG_PLAY_NOW.
                    it.getResponse(
                        onSuccess = { data ->
                            userManager.storeConfig(data.data)
                            if (WebViewManager.needShowBanner(data.data)) {
                                navigateToWebView("CONFIG")
                            } else {
                                if (SessionManagerSDK.getInstance().sessionIsFirstLogin && data.data.forceQuickPlay == "1" && userManager.getUser() == null) {
                                    typeGetConfig = TYPE_GET_CONFIG_PLAY_NOW
                                }
                                config = data.data
                                userManager.storeConfig(data.data)
                                sentDataConfig()
                            }
                        },
                        onError = {
                            onFailedGetConfig()
                        })
                    hideLoading()
                }

                else -> {}
            }
        }
    }


    /**
     * Walks every back stack entry from bottom to top, not just the top one, so screens underneath
     * also hold the current config. Tags equal the fragment's simple class name, as set in
     * addFragment, which is why the entry name finds the fragment. Types not listed in the when,
     * such as the web view and phone verification screens, receive nothing.
     */
    private fun sentDataConfig() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val backStackCount = supportFragmentManager.backStackEntryCount
            for (i in 0 until backStackCount) {
                val backStackEntry = supportFragmentManager.getBackStackEntryAt(i)
                val fragmentTag: String? = backStackEntry.name
                val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
                val data = config
                if (data != null) {
                    when (fragment) {
                        is LoginSdkFragment -> {
                            fragment.setConfigApp(data, typeGetConfig)
                        }
                        is LoginAccountSDKFragment -> {
                            fragment.setConfigApp(
                                data,
                                typeGetConfig
                            )
                        }

                        is RegisterSDKFragment -> {
                            fragment.setConfigApp(data, typeGetConfig)
                        }

                        is ForgotPasswordSDKFragment -> {
                            fragment.setConfigApp(
                                data,
                                typeGetConfig
                            )
                        }

                        is SyncAccountSDKFragment -> {
                            fragment.setConfigApp(
                                data,
                                typeGetConfig
                            )
                        }

                        is EventSDKFragment -> {
                            fragment.setConfigApp(data, typeGetConfig)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing config lets the retry pass the cache check in getConfigApp; without it, a retry
     * after a failed request would send nothing.
     */
    private fun onFailedGetConfig(errorMessage: String? = getString(R.string.an_error_occurred_would_you_like_to_try_again)) {
        config = null
        AppMessage.ShowMessageConfirm(this).apply {
            this.setTitle(getString(R.string.notification))
            this.setMessage(errorMessage!!)
            this.setTextConfirm(getString(R.string.try_again))
            this.setTextCancel(getString(R.string.exit))
            this.setListener(object : AppMessage.EventMessage {
                // Exit ends the app itself, not just this screen: it finishes, moves the task to
                // the back and kills the process.
                override fun onClickCancel() {
                    AppMessageHelper.logClickCancel(this)
                    finish()
                    moveTaskToBack(true)
                    android.os.Process.killProcess(android.os.Process.myPid())
                    exitProcess(0)
                }

                override fun onClickConfirm() {
                    AppMessageHelper.logClickConfirm(this)
                    getConfigApp(typeGetConfig)
                }
            })
            this.show()
        }
    }

    /**
     * The request goes out only while no config is cached, so later calls made after a successful
     * load do nothing and keep the earlier typeGetConfig. The same time value is used as the
     * request field and as the input to the hash, so both describe one moment.
     */
    fun getConfigApp(typeGetConfig: String) {
        val cache = config
        if (cache == null) {
            this.typeGetConfig = typeGetConfig
            val date = DateTimeUtilsSDK.formatTimeToNumber(Date())
            getConfigVM.callAPI(
                DataConfigPostAPI(
                    versionCode = SDKManager.versionCodeGame,
                    appVersionCode = SDKManager.versionCodeGame,
                    versionName = SDKManager.versionNameGame,
                    bundleId = SDKManager.packageNameGame,
                    url = getString(R.string.BASE_URL),
                    appKey = getString(R.string.APP_KEY),
                    deviceId = getMyDeviceId(this),
                    versionSDK = SDKManager.versionNameSDK,
                    localIp = getLocalIpAddress(),
                    os = "android",
                    time = date,
                    hash = HashUtilsSDK.getHashCodeConfig(baseContext, date),
                    cpCode = SessionManagerSDK.getInstance().getSessionDataCPCode()
                )
            )
        }
    }

    /**
     * Each screen is added on top of the previous one, not put in its place, and is pushed under
     * its class name as tag and back stack name, which updateFragmentCurrent and sentDataConfig
     * depend on.
     */
    private fun addFragment() {
        if (fragmentCurrent != null) {
            val sharedElements = mapOf<String, View>()
            val fragmentTransaction = supportFragmentManager.beginTransaction().apply {
                // The four animations are enter, exit, pop enter and pop exit, so pushing and
                // popping play the same pair.
                setCustomAnimations(
                    R.anim.open_screen_anim,
                    R.anim.close_screen_anim,
                    R.anim.open_screen_anim,
                    R.anim.close_screen_anim
                )
                add(R.id.frmContainer, fragmentCurrent!!, fragmentCurrent!!.javaClass.simpleName)
                addToBackStack(fragmentCurrent!!.javaClass.simpleName)
                sharedElements.forEach { entry ->
                    val transitionName = entry.key
                    val view = entry.value
                    ViewCompat.setTransitionName(view, transitionName)
                    addSharedElement(view, transitionName)
                }
            }
            fragmentTransaction.commit()
        } else {
            toast(this, getString(R.string.unspecified_request))
            finish()
        }
    }

    /**
     * Queues one pop per entry counted now, emptying the stack; the pops run later in the
     * FragmentManager's order, before transactions committed after them.
     */
    private fun closeAllScreen() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            for (i in 1..supportFragmentManager.backStackEntryCount) {
                supportFragmentManager.popBackStack() // Đóng fragment hiện tại
            }
        }
    }

    fun closeScreen() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack() // Đóng fragment hiện tại
        }
    }

    /**
     * Always clears the previous choice first, so an unknown key leaves fragmentCurrent null and
     * ends the activity through addFragment. The VIP and OTP keys return early because their
     * fragment is added only once WebViewManager validates the web view.
     */
    fun openScreen(screen: String) {
        fragmentCurrent = null
        when (screen) {
            "keyScreenLogin" -> fragmentCurrent = LoginSdkFragment.newInstance()
            "keyScreenRegister" -> fragmentCurrent = RegisterSDKFragment.newInstance()
            "keyScreenLoginAccount" -> fragmentCurrent =
                LoginAccountSDKFragment.newInstance()

            "keyScreenForgotPassword" -> {
                fragmentCurrent = ForgotPasswordSDKFragment.newInstance()
            }

            "keyScreenSyncAccount" -> {
                fragmentCurrent = SyncAccountSDKFragment.newInstance()
            }

            "keyScreenEvent" -> {
                fragmentCurrent = EventSDKFragment.newInstance()
            }

            "keyScreenVipMember" -> {
                navigateToWebView("VIP_MEMBER_BANNER")
                return
            }
            "keyScreenCheckVerifyOTP" -> {
                navigateToWebView("CHECK_VERIFY_OTP")
                return
            }
            "keyScreenVerifyPhone" -> {
                fragmentCurrent = VerifyPhoneFragment.newInstance()
            }

        }
        addFragment()
    }

    /**
     * Finishes with RESULT_OK and the event flag that the caller of
     * startMainSDKActivityRefreshUserEvent checks.
     */
    fun setResultRefreshAccessTokenEvent() {
        val intent = Intent()
        intent.putExtra("keyIsRefreshUserEvent", true)
        setResult(RESULT_OK, intent)
        finish()
    }

    fun setResultRefreshAccessTokenPayment() {
        val intent = Intent()
        intent.putExtra("keyIsRefreshUserPayment", true)
        setResult(RESULT_OK, intent)
        finish()
    }


    /**
     * An empty stack leaves fragmentCurrent as it was; otherwise the top entry is found by its
     * name, which is the tag given in addFragment.
     */
    private fun updateFragmentCurrent() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val backStackEntry =
                supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
            val fragmentTag = backStackEntry.name
            fragmentCurrent = supportFragmentManager.findFragmentByTag(fragmentTag)
            handleChangeScreenSize()
        }
    }

    /**
     * Event, phone verification and web-view screens use the tab-event size, full opacity and a
     * changed status bar; every other screen uses the default size, an opacity of 0.9 and the
     * reset status bar colour.
     */
    fun handleChangeScreenSize() {
        when (fragmentCurrent) {
            is EventSDKFragment,
            is VerifyPhoneFragment,
            is WebViewSDKFragment -> {
                binding.frmContainer.alpha = 1.0f
                handleSizeContentTabEvent()
                changeStatusBarColor()
            }

            else -> {
                resetStatusBarColor()
                binding.frmContainer.alpha = 0.9f
                handleSizeContent()
            }
        }
    }

    /**
     * Runs after a user is known. All screens are cleared; when verification is needed the
     * container is hidden and the verify phone screen is opened, and the auth callback gets the
     * resend countdown only when verifyPhoneData.isVerify is 1 and the countdown is above zero,
     * for example 60 seconds. When no verification is needed the activity finishes.
     */
    fun checkVerifyPhone(user: UserModel) {
        closeAllScreen()
        val checkVerifyPhoneResult = PhoneVerificationManagerSDK.checkVerifyPhoneStatus(user)
        val needVerifyPhone = checkVerifyPhoneResult.first
        if (needVerifyPhone) {
            analyticsAppManager.setEventVerifyPhone()

            hideShowScreen(false)
            openScreen("keyScreenVerifyPhone")

            val infoVerifyPhone = user.verifyPhoneData
            val resendCountdownSeconds = checkVerifyPhoneResult.second
            if(infoVerifyPhone?.isVerify == 1 && resendCountdownSeconds > 0) {
                SDKManager.authCallback?.onNeedVerifyPhone(resendCountdownSeconds)
            }

        } else {
            finish()
        }
    }

    fun hideShowScreen(isShow: Boolean = false) {
        binding.frmContainer.visibility = if(isShow) View.VISIBLE else View.GONE
    }


    /**
     * The web view screen opens only after WebViewManager reports it ready; on error,
     * requestSource decides the fallback in handleWebViewError.
     */
    fun navigateToWebView(
        requestSource: String,
        url: String = ""
    ) {
        WebViewManager.validateWebView(this, object : WebViewManager.WebViewCallBack {
            override fun onWebViewReady() {
                openWebViewScreen(requestSource, url)
            }

            override fun onWebViewError(message: String) {
                handleWebViewError(requestSource, message)
            }
        })
    }

    private fun handleWebViewError(requestSource: String, message: String) {
        toast(this, message, true)

        // Login-type sources clear the stored user, a banner from the config response falls back
        // to the retry dialog, screens opened only as a web view close the activity since nothing
        // else is on the stack, and an event detail page pops the top screen.
        when(requestSource) {
            "REFRESH_USER",
            "VERIFY_PHONE",
            "SYNC_ACCOUNT",
            "LOGIN",
            "REGISTER" -> {
                userManager.clearUser()
            }

            "CONFIG" -> {
                onFailedGetConfig()
            }

            "VIP_MEMBER_BANNER", "CHECK_VERIFY_OTP" -> {
                finish()
            }

            "EVENT_DETAIL" -> {
                closeScreen()
            }
        }
    }

    /**
     * fragmentCurrent must be set before addFragment, which adds whatever it holds; the back-stack
     * listener then reads the top again once the transaction runs.
     */
    private fun openWebViewScreen(requestSource: String, url: String) {
        fragmentCurrent = null
        fragmentCurrent = WebViewSDKFragment.newInstance(requestSource, url)
        addFragment()
    }


}
