/*
 * Runs the SDK's account login screen: it validates the username/password form, builds a login
 * request and sends it through PostLoginVM, then reacts to the LOADING, SUCCESS and ERROR states
 * it observes. Control runs from onClick through validate and callAPILoginAccount to
 * postLoginVM.callAPI, and back through the initAPI observer to handleResultLogin and
 * onLoginSuccess. When no config is loaded yet, the host activity is asked to fetch it and
 * setConfigApp later resumes the login. A failure counter kept in userManager drives
 * isNeedInputCaptcha, which decides whether the captcha must match before a request is sent.
 */
package online.drasavel.sdk.ui.main.fragment.main

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.manager.WebViewManager
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.DataLoginPostAPI
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.getResponse
import online.drasavel.sdk.databinding.FragmentLoginAccountSdkBinding
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.ui.base.BaseFragmentSDK
import online.drasavel.sdk.ui.view_model.user.PostLoginVM
import online.drasavel.sdk.utils.AdjustUtilsSDK
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.HashUtilsSDK
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.getLocalIpAddress
import online.drasavel.sdk.utils.getMyDeviceId
import online.drasavel.sdk.utils.handleHideShowPassword
import online.drasavel.sdk.utils.showPopupMessage
import online.drasavel.sdk.utils.toast
import online.drasavel.sdk.utils.wellComeUser
import online.drasavel.sdk.utils.internet.NetworkUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Date

/**
 * Hosted by mainSDKActivity and acts as its own click listener for the four buttons wired in
 * initEventClick.
 */
class LoginAccountSDKFragment : BaseFragmentSDK<FragmentLoginAccountSdkBinding>(), View.OnClickListener {

    companion object {
        /**
         * The arguments Bundle is always empty; the screen reads its state from mainSDKActivity
         * and userManager instead.
         */
        fun newInstance() = LoginAccountSDKFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Resolved through Koin; its response LiveData is observed in initAPI.
     */
    private val postLoginVM: PostLoginVM by viewModel()

    /**
     * Holds the debug-log collector started in init so that onDestroy can cancel it.
     */
    private var jobDebugLog: Job? = null
    /**
     * Passed to the success popups; onDestroy clears every callback queued on it.
     */
    private var handler = Handler(Looper.getMainLooper())

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentLoginAccountSdkBinding {
        return FragmentLoginAccountSdkBinding::inflate
    }

    /**
     * initAPI attaches the observer before any request can start. An already loaded config goes
     * through setConfigApp with the init type, which stores it and enables the button but does not
     * start a login.
     */
    override fun initValue(view: View?, savedInstanceState: Bundle?) {
        init()
        initEventClick()
        initAPI()
        mainSDKActivity.config?.let {
            setConfigApp(it, "type-get-config-init")
        }
        // A result whose action is SET_DATA_LOGIN finishes the flow from the user already stored
        // in userManager.
        parentFragmentManager.setFragmentResultListener("WEBVIEW_RESULT_TO_FRAGMENT", this) { _, result ->
            val action = result.getString("keyResultAction")
            if (action == "SET_DATA_LOGIN") {
                setDataLogin()
            }
        }
    }

    /**
     * Set when the persisted failure count reaches five and cleared on any lower count;
     * callAPILoginAccount reads it.
     */
    private var isNeedInputCaptcha = false
    /**
     * Shows the captcha with a fresh code when it is required and hides it otherwise.
     */
    private fun resetCaptcha() {
        binding.captchaView.apply {
            if (isNeedInputCaptcha) {
                generateCode()
                visibility = View.VISIBLE
            } else visibility = View.GONE
        }
    }

    private fun init() {
        // The login button stays disabled until a config exists; setConfigApp enables it again.
        setEnableButtonAction(mainSDKActivity.config != null)
        mainSDKActivity.analyticsAppManager.setEventShowLogin()
        resetCaptcha()
        // Pre-filled with the username that was saved on the last successful login.
        binding.etUserName.setText(mainSDKActivity.userManager.getUserNameLoginLast())

        context?.apply {
            handleHideShowPassword(binding.elPassword, binding.etPassword)
        }

        val loginHighlight = MutableStateFlow(false)
        val registerHighlight = MutableStateFlow(false)

        // Each long press holds its flag true for 600 ms. With login pressed at 0 ms and register
        // at 400 ms, both flags are true from 400 to 600 ms and the debug log opens. If register
        // is pressed at 700 ms, login is already false again and nothing happens.
        binding.btnRegister.setOnLongClickListener {
            registerHighlight.value = true
            CoroutineScope(Dispatchers.Main).launch {
                delay(600)
                registerHighlight.value = false
            }
            // Returning true consumes the long press, so it does not also fire onClick.
            true
        }

        binding.btnLogin.setOnLongClickListener {
            loginHighlight.value = true
            CoroutineScope(Dispatchers.Main).launch {
                delay(600)
                loginHighlight.value = false
            }
            true
        }

        // Long-pressing login and register within the same moment opens the debug log
        jobDebugLog = CoroutineScope(Dispatchers.Main).launch {
            // filter only lets through the moments when both flags are true, so releasing either
            // flag does not trigger anything.
            combine(loginHighlight, registerHighlight) { login, register ->
                login && register
            }.filter { it }.collect {
                SDKManager.debugLog(mainSDKActivity)
            }
        }
    }

    private fun initAPI() {
        postLoginVM.response.observe(this) {
            when (it.status) {
                // The button is disabled for the whole request, which blocks duplicate submits
                // until handleResultLogin enables it again.
                Resource.LOADING -> {
                    setEnableButtonAction(false)
                    showLoading()
                }
                Resource.SUCCESS -> {
                    AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_LOGIN_SUCCESS))
                    mainSDKActivity.analyticsAppManager.setEventLoginSuccess(getString(R.string.account3))
                    // On the success branch this clears the play-now flag, resets the failure
                    // counter and saves the user and username. The other branch is empty, and
                    // handleResultLogin still runs and reports the outcome.
                    it.getResponse({ res ->
                        mainSDKActivity.userManager.storeLoginPlayNowStatus(false)
                        mainSDKActivity.userManager.storeLoginFailStatus(0)
                        mainSDKActivity.userManager.storeUser(res.data)
                        mainSDKActivity.userManager.storeUserNameLoginLast(res.data.userName)
                    }) {

                    }
                    handleResultLogin(true, it)
                }
                Resource.ERROR -> {
                    AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_LOGIN_FAILED))
                    mainSDKActivity.analyticsAppManager.setEventLoginFailed(it.message.checkNull(), getString(R.string.account3))
                    // The count is persisted and reset only on success. With 4 stored, this
                    // failure makes it 5 and the captcha becomes required; counts from 1 to 4
                    // leave it off.
                    val numberLoginFail = mainSDKActivity.userManager.getLoginFailStatus() + 1
                    mainSDKActivity.userManager.storeLoginFailStatus(numberLoginFail)
                    if (numberLoginFail >= 5) {
                        isNeedInputCaptcha = true
                        resetCaptcha()
                    } else isNeedInputCaptcha = false
                    handleResultLogin(false, it)
                }
            }
        }
    }

    private fun initEventClick() {
        binding.btnBackLogin.setOnClickListener(this)
        binding.btnLogin.setOnClickListener(this)
        binding.tvForgotPassword.setOnClickListener(this)
        binding.btnRegister.setOnClickListener(this)
    }

    /**
     * isFromResultGetConfig marks a retry after a config fetch. If the config is still missing on
     * that retry, an error toast is shown instead of another fetch, so the fetch cannot loop.
     */
    private fun callAPILoginAccount(
        isFromResultGetConfig: Boolean = false
    ) {
        context?.let { context: Context ->
            mainSDKActivity.config?.let {
                if (NetworkUtils.isNetworkConnected(context)) {
                    // The captcha is checked only when it is required; a mismatch regenerates the
                    // code and sends nothing.
                    if (!isNeedInputCaptcha || binding.captchaView.checkCaptcha()) {
                        // The same timeString and hashed password fill both the payload fields and
                        // getHashCodeLogin, so the hash is built from exactly the values that are
                        // sent.
                        val timeString = DateTimeUtilsSDK.formatTimeToNumber(Date())
                        val password = HashUtilsSDK.hashCodeMD5(binding.etPassword.text.toString()).checkNull()
                        val data = DataLoginPostAPI(
                            versionCode = SDKManager.versionCodeGame,
                            appVersionCode = SDKManager.versionCodeGame,
                            versionName = SDKManager.versionNameGame,
                            packageName = SDKManager.packageNameGame,
                            url = it.domainApi + "/" + it.urlLogin,
                            appKey = getString(R.string.APP_KEY),
                            deviceId = context.getMyDeviceId(),
                            userName = binding.etUserName.text.toString().checkNull(),
                            password = password,
                            ipAddress = getLocalIpAddress(),
                            platform = "android",
                            timeRequest = timeString,
                            hashCode = HashUtilsSDK.getHashCodeLogin(
                                context,
                                binding.etUserName.text.toString(),
                                password,
                                timeString
                            ),
                            cpCode = SessionManagerSDK.getInstance().getSessionDataCPCode()
                        )
                        postLoginVM.callAPI(data)
                    } else {
                        val hintCaptcha = getString(R.string.captcha_fail)
                        toast(hintCaptcha)
                        binding.captchaView.generateCode()
                    }
                } else {
                    val message = getString(R.string.not_connect_internet)
                    toast(message)
                }
            } ?: run {
                // First attempt without a config: the host fetches it and calls setConfigApp with
                // this type, which re-enters here with true.
                if (!isFromResultGetConfig) {
                    mainSDKActivity.getConfigApp("type-get-config-login-sdk")
                } else {
                    val message = getString(R.string.there_was_an_error)
                    toast(message)
                }
            }
        }
    }

    /**
     * The checks run in a fixed order: empty username, empty password, username length, password
     * length. The first failure stops validation, so at most one error message is shown, and each
     * passing check hides its field's message.
     */
    private fun validate(): Boolean {
        if (TextUtils.isEmpty(binding.etUserName.text)) {
            binding.tvUserNameFail.text = getString(R.string.please_enter_your_account_name)
            binding.tvUserNameFail.visibility = View.VISIBLE
            return false
        } else {
            binding.tvUserNameFail.visibility = View.INVISIBLE
        }
        if (TextUtils.isEmpty(binding.etPassword.text)) {
            binding.tvPasswordFail.visibility = View.VISIBLE
            binding.tvPasswordFail.text = getString(R.string.please_enter_password)
            return false
        } else {
            binding.tvPasswordFail.visibility = View.INVISIBLE
        }
        // Elvis binds tighter than <, so a null text counts as length 0. Five characters fail and
        // six pass.
        if (binding.etUserName.text?.length ?: 0 < 6) {
            binding.tvUserNameFail.text = getString(R.string.account_name_must_be_more_than_6_characters)
            binding.tvUserNameFail.visibility = View.VISIBLE
            return false
        } else {
            binding.tvUserNameFail.visibility = View.INVISIBLE
        }
        if (binding.etPassword.text?.length ?: 0 < 6) {
            binding.tvPasswordFail.visibility = View.VISIBLE
            binding.tvPasswordFail.text = getString(R.string.password_must_be_more_than_6_characters)
            return false
        } else {
            binding.tvPasswordFail.visibility = View.INVISIBLE
        }
        return true
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Back closes the screen; the other branches hide the keyboard before leaving or
            // sending.
            R.id.btnBackLogin -> {
                mainSDKActivity.closeScreen()
            }
            R.id.tvForgotPassword -> {
                hideKeyboard()
                mainSDKActivity.openScreen("keyScreenForgotPassword")
            }
            R.id.btnLogin -> {
                if (validate()) {
                    hideKeyboard()
                    mainSDKActivity.analyticsAppManager.setEventClickLoginAccount()
                    callAPILoginAccount()
                }
            }
            R.id.btnRegister -> {
                hideKeyboard()
                mainSDKActivity.analyticsAppManager.setEventClickRegister()
                mainSDKActivity.openScreen("keyScreenRegister")
            }
        }
    }

    /**
     * Always hides loading and re-enables the button first. On failure it toasts the response
     * message.
     */
    private fun handleResultLogin(
        isSuccess: Boolean,
        response: Resource<ServiceResponse<UserModel>>
    ) {
        hideLoading()
        setEnableButtonAction(true)
        if (isSuccess) {
            response.getResponse({ res ->
                val user = res.data
                // Stores the user again, because needShowBanner and the later steps work from this
                // response.
                mainSDKActivity.userManager.storeUser(user)
                val isNeedShowBanner = WebViewManager.needShowBanner(user)
                if (isNeedShowBanner) {
                    // The banner path continues later through the SET_DATA_LOGIN fragment result
                    // handled in setDataLogin.
                    mainSDKActivity.navigateToWebView("LOGIN")
                } else {
                    // Comparing with true treats a null setting as false, so the callback runs
                    // straight away with no popup.
                    if (SDKManager.isShowPopupLoginSuccess == true) {
                        activity?.let { activity ->
                            activity.showPopupMessage(
                                handler = handler,
                                title = getString(R.string.notification),
                                message = getString(R.string.login_success),
                                isShowShadow = true
                            ) {
                                onLoginSuccess(user)
                            }
                        }
                    } else onLoginSuccess(user)
                }
            }) {
                toast(getString(R.string.there_was_an_error))
            }
        } else toast(response.message.checkNull())
    }

    /**
     * A pending payment refresh is checked before an event refresh. Each one only returns a result
     * to the host, so authCallback, the welcome message and phone verification run only on a
     * normal login.
     */
    private fun onLoginSuccess(
        user: UserModel
    ) {
        if(mainSDKActivity.getIsRefreshUserPayment()) {
            mainSDKActivity.setResultRefreshAccessTokenPayment()
        } else if(mainSDKActivity.getIsRefreshUserEvent()) {
            mainSDKActivity.setResultRefreshAccessTokenEvent()
        } else {
            SDKManager.authCallback?.onLoginSuccess(user)
            wellComeUser(user.userName)
            mainSDKActivity.checkVerifyPhone(user)
        }
    }

    private fun setEnableButtonAction(isEnable: Boolean) {
        // Access to the binding is wrapped in a try, so a failure is only logged and the button
        // state is left as it was.
        try {
            binding.btnLogin.apply {
                this.isEnabled = isEnable
            }
        } catch (e: Exception) {
            Log.d(LoginAccountSDKFragment::class.java.simpleName, e.message.checkNull())
        }
    }

    /**
     * Enables the button even when config is null, but stores the config and retries the login
     * only when one is given. Only the type "type-get-config-login-sdk" triggers
     * callAPILoginAccount(true).
     */
    fun setConfigApp(
        config: ConfigModel?,
        typeGetConfig: String = ""
    ) {
        setEnableButtonAction(true)
        config?.apply {
            mainSDKActivity.userManager.storeConfig(this)
            when (typeGetConfig) {
                "type-get-config-login-sdk" -> callAPILoginAccount(true)
            }
        }
    }

    private fun setDataLogin() {
        // With no stored user, the flow ends in an error toast.
        mainSDKActivity.userManager.getUser()?.let {
            if (SDKManager.isShowPopupLoginSuccess == true) {
                activity?.let { activity ->
                    activity.showPopupMessage(
                        handler = handler,
                        title = getString(R.string.notification),
                        message = getString(R.string.login_success),
                        isShowShadow = true
                    ) {
                        onLoginSuccess(it)
                    }
                }
            } else onLoginSuccess(it)
        } ?: run {
            toast(getString(R.string.there_was_an_error))
        }
    }

    /**
     * Cancels the debug collector and clears queued popup callbacks before the superclass tears
     * down.
     */
    override fun onDestroy() {
        hideKeyboard()
        jobDebugLog?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
