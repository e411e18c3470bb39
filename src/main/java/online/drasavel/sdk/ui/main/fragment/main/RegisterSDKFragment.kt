/*
 * Runs the account registration screen: it validates the form, sends a signed register request
 * through PostRegisterVM, and finishes the login flow when the response comes back. A click on the
 * register button goes through validate, then callAPIRegister; the LiveData observer set up in
 * initAPI then routes the result to handleResultRegister, which ends in onRegisterSuccess. When
 * the host activity has no config yet, the fragment asks it for one, and a later setConfigApp call
 * with the "type-get-config-register" tag retries the request once. The handler field is shared by
 * the success popups and is cleared in onDestroy.
 */
package online.drasavel.sdk.ui.main.fragment.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.Date
import java.util.HashMap
import okhttp3.RequestBody
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.manager.WebViewManager
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.DataRegisterPostAPI
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.getResponse
import online.drasavel.sdk.databinding.FragmentRegisterSdkBinding
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.ui.base.BaseFragmentSDK
import online.drasavel.sdk.ui.view_model.user.PostRegisterVM
import online.drasavel.sdk.utils.AdjustUtilsSDK
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.HashUtilsSDK
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.convertToRequestBody
import online.drasavel.sdk.utils.getLocalIpAddress
import online.drasavel.sdk.utils.getMyDeviceId
import online.drasavel.sdk.utils.handleHideShowPassword
import online.drasavel.sdk.utils.showPopupMessage
import online.drasavel.sdk.utils.toast
import online.drasavel.sdk.utils.wellComeUser
import online.drasavel.sdk.utils.internet.NetworkUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterSDKFragment : BaseFragmentSDK<FragmentRegisterSdkBinding>(),
    View.OnClickListener {
    /**
     * Koin supplies this view model; its response LiveData is observed once in initAPI, and
     * callAPIRegister only pushes requests into it.
     */
    private val postRegisterVM by viewModel<PostRegisterVM>()

    /**
     * Main-thread handler passed to every showPopupMessage call; onDestroy clears all callbacks
     * and messages queued on it.
     */
    private var handler = Handler(Looper.getMainLooper())

    companion object {

        // Creates the fragment with an empty argument Bundle, so arguments is never null.
        fun newInstance(): RegisterSDKFragment {
            return RegisterSDKFragment().apply { this.arguments = Bundle() }
        }
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentRegisterSdkBinding =
        FragmentRegisterSdkBinding::inflate


    /**
     * fromError is true only on the retry made from setConfigApp, so a missing config asks the
     * activity for one at most once in a row and shows an error after that.
     */
    private fun callAPIRegister(fromError : Boolean = false) {
        context?.let { itContext ->
            val config = mainSDKActivity.config

            // null when there is no config yet or the API call gave no result
            val isCallSuccess: Any? = if (config == null) {
                null
            } else if (NetworkUtils.isNetworkConnected(itContext)) {
                // One timestamp feeds both currentTimestamp and the register hash, so both carry
                // the same value.
                val timestamp = DateTimeUtilsSDK.formatTimeToNumber(Date())
                val userName = binding.etUserNameRegister.text.toString().trim()
                val password = binding.edtPasswordRegister.text.toString().trim()

                // The trimmed password is MD5-hashed once, and that hashed value is used both as
                // the sent password and as input to getHashCodeRegister.
                val passwordHashMD5 = HashUtilsSDK.hashCodeMD5(password).checkNull()
                val installationId = itContext.getMyDeviceId()
                val parameters = binding.inputCustomView.getInputData()
                // Each field from the custom input view becomes a multipart RequestBody under its
                // own key; a later entry with the same key replaces an earlier one.
                val mapParams: HashMap<String, RequestBody> = HashMap()

                for ((key, value) in parameters) {
                    mapParams[key] = value.convertToRequestBody()
                }

                // The result of this call becomes isCallSuccess, so any non-null return counts as
                // a sent request and skips the config fallback below.
                postRegisterVM.callAPI(
                    DataRegisterPostAPI(
                        versionCode = SDKManager.versionCodeGame,
                        appVersionCode = SDKManager.versionCodeGame,
                        versionName = SDKManager.versionNameGame,
                        packageName = SDKManager.packageNameGame,
                        url = "${config.domainApi}/${config.urlRegister}",
                        appKey = getString(R.string.APP_KEY),
                        installationId = installationId,
                        userName = userName,
                        password = passwordHashMD5,
                        otherParameters = mapParams,
                        ipAddress = getLocalIpAddress(),
                        os = "android",
                        currentTimestamp = timestamp,
                        hashCode = HashUtilsSDK.getHashCodeRegister(
                            context = itContext,
                            userName = userName,
                            password = passwordHashMD5,
                            currentTimestamp = timestamp
                        ),
                        cpCode = SessionManagerSDK.getInstance().getSessionDataCPCode(),
                    )
                )
            } else {
                // The offline branch evaluates to Unit, which is non-null, so it never falls
                // through to the config fetch; it only re-enables the button that onClick
                // disabled.
                toast(getString(R.string.not_connect_internet))
                setEnableButtonAction(true)
            }
            // Trace: with config null and fromError false, getConfigApp is asked with the register
            // tag; when setConfigApp then gets a non-null config with that tag, it calls back here
            // with fromError true, and a second miss shows the error toast instead of looping.
            if (isCallSuccess == null) {
                if (!fromError) {
                    mainSDKActivity.getConfigApp("type-get-config-register")
                } else {
                    toast(getString(R.string.there_was_an_error))
                }
            }
        }
    }

    /**
     * isSuccess reflects the Resource status; the loading state is cleared and the button
     * re-enabled before any branch runs, so every path leaves the form usable.
     */
    private fun handleResultRegister(
        isSuccess: Boolean,
        resource: Resource<ServiceResponse<UserModel>>
    ) {
        hideLoading()
        setEnableButtonAction(true)
        if (isSuccess) {
            // The user is stored again here, after initAPI has already stored it, before deciding
            // between the banner and the popup.
            resource.getResponse(
                onSuccess = { rs ->
                    mainSDKActivity.userManager.storeUser(rs.data)
                    if (WebViewManager.needShowBanner(rs.data)) {
                        // On the banner path onRegisterSuccess is not called here; the
                        // "SET_DATA_REGISTER" result handled in init runs setDataRegister, which
                        // calls it from the stored user.
                        mainSDKActivity.navigateToWebView("REGISTER")
                        toast(getString(R.string.register_success))
                    } else {
                        // With the popup turned on, onRegisterSuccess runs only from the popup's
                        // callback; with it off, it runs at once.
                        if (SDKManager.isShowPopupRegisterSuccess) {
                            this.activity?.showPopupMessage(
                                handler,
                                getString(R.string.notification),
                                getString(R.string.register_success2),
                                isCancelable = true,
                            ) {
                                onRegisterSuccess(rs.data)
                            }
                        } else {
                            onRegisterSuccess(rs.data)
                        }
                    }
                },
                onError = {
                    toast(getString(R.string.there_was_an_error))
                }
            )
        } else {
            // On an error status only the message is toasted; checkNull is used on the message,
            // which may be null.
            toast(resource.message.checkNull())
        }
    }

    /**
     * Registers the password visibility toggles and the listener for results posted under
     * "WEBVIEW_RESULT_TO_FRAGMENT"; only the "SET_DATA_REGISTER" action is acted on, and other
     * values are ignored.
     */
    private fun init() {
        mainSDKActivity.analyticsAppManager.setEventShowRegister()
        context?.let { context ->
            context.handleHideShowPassword(
                frameLayout = binding.tlPasswordRegister,
                edtPassword = binding.edtPasswordRegister
            )
        }
        context?.let { context ->
            context.handleHideShowPassword(
                frameLayout = binding.tlConfirmPasswordRegister,
                edtPassword = binding.edtConfirmPasswordRegister
            )
        }
        parentFragmentManager.setFragmentResultListener(
            "WEBVIEW_RESULT_TO_FRAGMENT",
            this
        ) { _, bundle ->
            bundle.getString("keyResultAction")?.let {
                if (it == "SET_DATA_REGISTER") {
                    setDataRegister()
                }
            }
        }
    }

    private fun initAPI() {

        // The fragment itself is the lifecycle owner, so this observer lives as long as the
        // fragment, not its view.
        postRegisterVM.response.observe(this) { resource ->
            when (resource.status) {
                Resource.SUCCESS -> {
                    // Session bookkeeping runs before handleResultRegister: play-now status is
                    // cleared, and the user and its name are saved; if the response fails to
                    // parse, onError leaves the stored data as it was.
                    resource.getResponse(onSuccess = { response ->
                        mainSDKActivity.userManager.storeLoginPlayNowStatus(false)
                        mainSDKActivity.userManager.storeUser(response.data)
                        mainSDKActivity.userManager.storeUserNameLoginLast(response.data.userName)
                    }, onError = {
                    })
                    // Tracking fires on every SUCCESS status, even when getResponse then takes its
                    // error branch.
                    AdjustUtilsSDK.adjustTrackEvent(
                        getString(R.string.ADJUST_EVENT_TOKEN_REGISTER_SUCCESS)
                    )
                    mainSDKActivity.analyticsAppManager.setEventRegisterSuccess()

                    handleResultRegister(true, resource)
                }

                // The failure message goes to analytics as well as to the toast in
                // handleResultRegister.
                Resource.ERROR -> {
                    AdjustUtilsSDK.adjustTrackEvent(
                        getString(R.string.ADJUST_EVENT_TOKEN_REGISTER_FAILED)
                    )
                    mainSDKActivity.analyticsAppManager.setEventRegisterFailed(resource.message.checkNull())
                    handleResultRegister(false, resource)
                }

                // The loading state disables the button so a second tap can't send a duplicate
                // request while one is pending.
                Resource.LOADING -> {
                    setEnableButtonAction(false)
                    showLoading()
                }

                else -> {}
            }
        }
    }

    private fun initEventClick() {
        binding.btnBackRegister.setOnClickListener(this)
        binding.btnRegister.setOnClickListener(this)
    }


    /**
     * Only one branch runs: a payment token refresh wins over an event token refresh, and only a
     * plain registration reaches the auth callback, the welcome message and phone verification.
     */
    private fun onRegisterSuccess(user: UserModel) {
        if (mainSDKActivity.getIsRefreshUserPayment()) {
            mainSDKActivity.setResultRefreshAccessTokenPayment()
        } else if (mainSDKActivity.getIsRefreshUserEvent()) {
            mainSDKActivity.setResultRefreshAccessTokenEvent()
        } else {
            SDKManager.authCallback?.onLoginSuccess(user)
            wellComeUser(user.userName)
            mainSDKActivity.checkVerifyPhone(user)
        }
    }

    /**
     * Completes the same success steps from the user already saved by the register response; with
     * no stored user, or no activity when the popup is on, only an error toast is shown.
     */
    private fun setDataRegister() {
        val user = mainSDKActivity.userManager.getUser()
        if (user != null) {
            if (SDKManager.isShowPopupRegisterSuccess) {
                val activity = this.activity
                if (activity != null) {
                    activity.showPopupMessage(
                        handler,
                        getString(R.string.notification),
                        getString(R.string.register_success2),
                        isCancelable = true,
                    ) {
                        onRegisterSuccess(user)
                    }
                } else {
                    toast(getString(R.string.there_was_an_error))
                }
            } else {
                onRegisterSuccess(user)
            }
        } else {
            toast(getString(R.string.there_was_an_error))
        }
    }

    /**
     * Any exception raised while setting the button state is ignored, so callers can run this from
     * async callbacks without checks.
     */
    private fun setEnableButtonAction(isEnable: Boolean) {
        try {
            binding.btnRegister.isEnabled = isEnable
        } catch (e: Exception) {
        }
    }

    /**
     * The first check that fails shows its hint, toasts the message and returns false; each check
     * that passes hides its hint, so a stale hint clears on the next tap.
     */
    private fun validate(): Boolean {
        if (TextUtils.isEmpty(binding.etUserNameRegister.text)) {
            binding.tvUserNameRegisterHint.visibility = View.VISIBLE
            binding.tvUserNameRegisterHint.text =
                getString(R.string.please_enter_your_account_name)
            toast(getString(R.string.please_enter_your_account_name))
            return false
        } else {
            binding.tvUserNameRegisterHint.visibility = View.INVISIBLE
        }
        if (TextUtils.isEmpty(binding.edtPasswordRegister.text)) {
            binding.tvPasswordRegisterHint.visibility = View.VISIBLE
            binding.tvPasswordRegisterHint.text =
                getString(R.string.please_enter_password)
            toast(getString(R.string.please_enter_password))
            return false
        } else {
            binding.tvPasswordRegisterHint.visibility = View.INVISIBLE
        }
        if (TextUtils.isEmpty(binding.edtConfirmPasswordRegister.text)) {
            binding.tvConfirmPasswordRegisterHint.visibility = View.VISIBLE
            binding.tvConfirmPasswordRegisterHint.text =
                getString(R.string.please_enter_confirm_password)
            toast(getString(R.string.please_enter_confirm_password))
            return false
        } else {
            binding.tvConfirmPasswordRegisterHint.visibility = View.INVISIBLE
        }
        // Example: the name "abc" with two equal six-character passwords passes all three empty
        // checks, then fails here because its length is 3.
        if (binding.etUserNameRegister.length() < 6) {
            binding.tvUserNameRegisterHint.visibility = View.VISIBLE
            binding.tvUserNameRegisterHint.text =
                getString(R.string.account_name_must_be_more_than_6_characters)
            toast(getString(R.string.account_name_must_be_more_than_6_characters))
            return false
        } else {
            binding.tvUserNameRegisterHint.visibility = View.INVISIBLE
        }
        if (binding.edtPasswordRegister.length() < 6) {
            binding.tvPasswordRegisterHint.visibility = View.VISIBLE
            binding.tvPasswordRegisterHint.text =
                getString(R.string.password_must_be_more_than_6_characters)
            toast(getString(R.string.password_must_be_more_than_6_characters))
            return false
        } else {
            binding.tvPasswordRegisterHint.visibility = View.INVISIBLE
        }
        // The comparison uses the raw, untrimmed text of both fields.
        if (binding.edtPasswordRegister.text.toString() != binding.edtConfirmPasswordRegister.text.toString()) {
            binding.tvConfirmPasswordRegisterHint.visibility = View.VISIBLE
            binding.tvConfirmPasswordRegisterHint.text =
                getString(R.string.the_confirmation_password_is_incorrect)
            toast(getString(R.string.the_confirmation_password_is_incorrect))
            return false
        } else {
            binding.tvConfirmPasswordRegisterHint.visibility = View.INVISIBLE
        }

        // Once all the built-in checks pass, the final answer comes from the config-driven custom
        // fields.
        return binding.inputCustomView.validateInput()
    }

    /**
     * initAPI must run here so the observer is registered before any click can trigger
     * callAPIRegister.
     */
    override fun initValue(view: View, savedInstanceState: Bundle?) {
        init()
        initEventClick()
        initAPI()
        val config = mainSDKActivity.config
        if (config != null) {
            binding.inputCustomView.setData(config.inputRegister, childFragmentManager)
            // The "type-get-config-init" tag only re-enables the button; it never sends a request.
            setConfigApp(config, "type-get-config-init")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBackRegister -> {
                mainSDKActivity.closeScreen()
            }

            R.id.btnRegister -> {
                if (validate()) {
                    // The button is disabled before the request starts; the offline branch, the
                    // loading-state observer and handleResultRegister each set it again.
                    setEnableButtonAction(false)
                    hideKeyboard()
                    mainSDKActivity.analyticsAppManager.setEventClickRegister()
                    callAPIRegister()
                }
            }
        }
    }

    override fun onDestroy() {
        hideKeyboard()
        // Drops any popup work still queued on the shared handler, so no callback runs against a
        // destroyed fragment.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Public entry point for a config result; it always re-enables the button, and it only retries
     * registration when the config is non-null and the tag is "type-get-config-register".
     */
    fun setConfigApp(config: ConfigModel?, typeGetConfig: String = "") {
        setEnableButtonAction(true)
        if (config != null) {
            if (typeGetConfig == "type-get-config-register") {
                // Passing true marks this as the retry, so callAPIRegister will not ask for the
                // config again if it is still missing.
                callAPIRegister(true)
            }
        }
    }

}
