/*
 * Collects an account name, password, confirmation and config-driven extra fields, then posts them
 * with the device id, a timestamp and a signature hash to the sync endpoint through
 * PostSyncAccountVM. initValue wires the clicks, registers the LiveData observer and listens for a
 * result from the web view. On success the returned user is stored, and then either a banner web
 * view opens or the login callback fires, followed by the welcome and phone check. Closing,
 * cancelling or a web view result all end in onSyncAccountNone, which reports the already stored
 * user as logged in. If config is not loaded yet, the call waits until the activity fetches it and
 * calls setConfigApp.
 */
package online.drasavel.sdk.ui.main.fragment.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import okhttp3.RequestBody
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.manager.WebViewManager
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.DataSyncAccountPostAPI
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.getResponse
import online.drasavel.sdk.databinding.FragmentSyncAccountSdkBinding
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.ui.base.BaseFragmentSDK
import online.drasavel.sdk.ui.view_model.user.PostSyncAccountVM
import online.drasavel.sdk.utils.AdjustUtilsSDK
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.HashUtilsSDK
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.convertToRequestBody
import online.drasavel.sdk.utils.countdownUnLockView
import online.drasavel.sdk.utils.getLocalIpAddress
import online.drasavel.sdk.utils.getMyDeviceId
import online.drasavel.sdk.utils.handleHideShowPassword
import online.drasavel.sdk.utils.showPopupMessage
import online.drasavel.sdk.utils.toast
import online.drasavel.sdk.utils.wellComeUser
import online.drasavel.sdk.utils.internet.NetworkUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Date
import java.util.HashMap

/**
 * Handles its own clicks as the OnClickListener, so onClick dispatches on view id.
 */
class SyncAccountSDKFragment: BaseFragmentSDK<FragmentSyncAccountSdkBinding>(), OnClickListener {

    companion object {
        /**
         * The argument Bundle is empty, and nothing in this fragment reads it.
         */
        fun newInstance(): SyncAccountSDKFragment {
            val args = Bundle()
            val fragment = SyncAccountSDKFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Resolved lazily through Koin and scoped to this fragment.
     */
    private val postSyncAccountVM: PostSyncAccountVM by viewModel()

    /**
     * Passed to the success popup and cleared in onDestroy, so popup callbacks still queued on it
     * are dropped when the fragment goes away.
     */
    private var handler = Handler(Looper.getMainLooper())

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentSyncAccountSdkBinding =
        SyncAccountSdkBindingInflater.instance

    private fun init() {
        mainSDKActivity.analyticsAppManager.setEventShowSync()
        context?.handleHideShowPassword(binding.tlPasswordSyncAccount, binding.edtPasswordSyncAccount)
        context?.handleHideShowPassword(binding.tlConfirmPasswordSyncAccount, binding.etConfirmPasswordSyncAccount)
    }

    private fun initEventClick() {
        binding.ivCloseSync.setOnClickListener(this)
        binding.btnSync.setOnClickListener(this)
        binding.btnCancel.setOnClickListener(this)

        // Cancel starts unclickable, and countdownUnLockView is given a count of 3 for both the
        // close icon and cancel, with the ignore label for cancel.
        binding.btnCancel.isClickable = false
        binding.ivCloseSync.countdownUnLockView(3)
        binding.btnCancel.countdownUnLockView(3, getString(R.string.ignore))
    }

    override fun initValue(view: View?, savedInstanceState: Bundle?) {
        init()
        initEventClick()
        // The observer is registered here, before any click can start a request, so no response is
        // missed.
        initAPI()

        // The extra input fields are only set up when config is present. Without it,
        // inputCustomView gets no field data.
        mainSDKActivity.config?.let {
            binding.inputCustomView.setData(it.inputRegister, childFragmentManager)
        }

        // Only the SET_DATA_SYNC_ACCOUNT action is handled; it finishes the flow the same way as
        // skipping. Any other action is ignored.
        parentFragmentManager.setFragmentResultListener("WEBVIEW_RESULT_TO_FRAGMENT", this) { _, bundle ->
            when(bundle.getString("keyResultAction")) {
                "SET_DATA_SYNC_ACCOUNT" -> {
                    onSyncAccountNone()
                }
            }
        }
    }

    private fun initAPI() {
        // SUCCESS and ERROR each log their analytics event and hide the loader. LOADING shows the
        // loader, and any other status is ignored.
        postSyncAccountVM.response.observe(this) {
            when (it.status) {
                 Resource.SUCCESS -> {
                     AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_SYNC_ACCOUNT_SUCCESS))
                     mainSDKActivity.analyticsAppManager.setEventSyncAccountSuccess()
                     handleResultSyncAccount(it)
                     // The loader is hidden only after the result has been handled, so it stays up
                     // while the user is stored and navigation starts.
                     hideLoading()

                }
                 Resource.LOADING -> showLoading()

                 Resource.ERROR -> {
                    hideLoading()
                    AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_SYNC_ACCOUNT_FAILED))
                    mainSDKActivity.analyticsAppManager.setEventSyncAccountFailed(it.message.checkNull())
                    toast(it.message)
                }
                 else -> {}
            }
        }
    }

    private fun callAPISyncAccount() {
        // Returns silently when the fragment is detached.
        val context = context ?: return

        // With no config, the activity is asked to fetch it under the tag
        // type-get-config-sync_account. setConfigApp re-enters this method once that fetch
        // delivers.
        mainSDKActivity.config?.let { config ->
            if (NetworkUtils.isNetworkConnected(context)) {
                // The same timeAuth value goes into both the request and the signature hash, so
                // the two must not be computed separately.
                val timeAuth = DateTimeUtilsSDK.formatTimeToNumber(Date())

                val userNameLogin = binding.etUserNameSyncAccount.text.toString().trim()
                val passwordLogin = binding.edtPasswordSyncAccount.text.toString().trim()
                // The trimmed password is MD5-hashed, and only the hash is sent. For example, "
                // abc123 " is hashed as "abc123".
                val passwordEncode = HashUtilsSDK.hashCodeMD5(passwordLogin).checkNull()

                val deviceId = context.getMyDeviceId()

                // Each extra field value becomes a RequestBody under the same key, for example
                // {"phone": "0123"} maps to {"phone": body("0123")}.
                val inputData = binding.inputCustomView.getInputData()
                val mapRequestBody = HashMap<String, RequestBody>()
                for ((key, value) in inputData) {
                    mapRequestBody[key] = value.convertToRequestBody()
                }

                // SDKManager.run supplies versionCodeGame, versionNameGame and packageNameGame
                // from SDKManager. The URL joins domainApi and urlSynQuickDevice with a slash, so
                // "a" and "b" give "a/b".
                SDKManager.run {
                    postSyncAccountVM.callAPI(
                        DataSyncAccountPostAPI(
                            versionCodeGame, versionCodeGame, versionNameGame, packageNameGame,
                            "${config.domainApi}/${config.urlSynQuickDevice}",
                            getString(R.string.APP_KEY), deviceId, userNameLogin, passwordEncode,
                            mapRequestBody, getLocalIpAddress(), "android", timeAuth,
                            HashUtilsSDK.getHashCodeSyncAccount(context, deviceId, userNameLogin, passwordEncode, timeAuth),
                            SessionManagerSDK.getInstance().sessionDataCPCode)
                    )
                }
            } else {
                // With no network, only a toast is shown and no request is made.
                toast(getString(R.string.not_connect_internet))
            }
        } ?: run {
            mainSDKActivity.getConfigApp("type-get-config-sync_account")
        }
    }

    private fun handleResultSyncAccount(resource: Resource<ServiceResponse<UserModel>>) {
        // The first lambda handles a usable response. The second shows a generic error and logs a
        // sync failure.
        resource.getResponse({ response ->
            val userName = response.data.userName
            //Store User Info
            mainSDKActivity.userManager.storeUser(response.data)
            // The user is stored before branching, because the web view path ends later in
            // onSyncAccountNone, which reads this stored user.
            mainSDKActivity.userManager.storeUserNameLoginLast(userName)

            if (WebViewManager.needShowBanner(response.data)) {
                // Here the login callback is not fired yet. It waits for the web view result that
                // leads to onSyncAccountNone.
                mainSDKActivity.navigateToWebView("SYNC_ACCOUNT")
            } else {
                onSyncAccountSuccess(response.data) {
                    wellComeUser(userName)
                    mainSDKActivity.checkVerifyPhone(response.data)
                }
            }
        }, {
            toast(getString(R.string.there_was_an_error))
            AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_SYNC_ACCOUNT_FAILED))
            mainSDKActivity.analyticsAppManager.setEventSyncAccountFailed(getString(R.string.there_was_an_error))
        })
    }

    /**
     * Used by the close icon, the cancel button and the web view result. authCallback receives the
     * stored user, or an empty UserModel if none is stored. The welcome and phone check run only
     * when a user exists.
     */
    fun onSyncAccountNone() {
        AdjustUtilsSDK.adjustTrackEvent(getString(R.string.ADJUST_EVENT_TOKEN_LOGIN_SUCCESS))
        mainSDKActivity.analyticsAppManager.setEventLoginSuccess(getString(R.string.quick_device))

        SDKManager.authCallback?.onLoginSuccess(mainSDKActivity.userManager.user ?: UserModel())

        mainSDKActivity.userManager.user?.let {
            wellComeUser(it.userName)
            mainSDKActivity.checkVerifyPhone(it)
        }
    }

    // The welcome and phone check (which may close the screen) come after the popup, as in register.
    private fun onSyncAccountSuccess(model: UserModel, thenWelcome: () -> Unit) {
        // When the popup is enabled, the callback and the welcome run inside the popup's
        // completion lambda instead of immediately.
        if(SDKManager.isShowPopupSyncAccountSuccess) {
            mainSDKActivity.showPopupMessage(handler, getString(R.string.notification), getString(R.string.sync_account_success), isSuccess = true) {
                SDKManager.authCallback?.onLoginSuccess(model)
                thenWelcome()
            }
        } else {
            SDKManager.authCallback?.onLoginSuccess(model)
            thenWelcome()
        }
    }

    /**
     * The checks run in order, and the first failure shows its label, toasts and returns false.
     * Passing checks set their label to INVISIBLE, which keeps its space in the layout. For
     * example, the name "abc" is not empty, but its length is 3 < 6, so the name error appears.
     * Exactly 6 characters passes.
     */
    private fun validate(): Boolean {
        if (TextUtils.isEmpty(binding.etUserNameSyncAccount.text)) {
            binding.tvUserNameSyncAccountFail.visibility = View.VISIBLE
            binding.tvUserNameSyncAccountFail.text = getString(R.string.please_enter_your_account_name)
            toast(getString(R.string.please_enter_your_account_name))
            return false
        } else {
            binding.tvUserNameSyncAccountFail.visibility = View.INVISIBLE
        }
        if (TextUtils.isEmpty(binding.edtPasswordSyncAccount.text)) {
            binding.tvPasswordSyncAccountFail.visibility = View.VISIBLE
            binding.tvPasswordSyncAccountFail.text =
                getString(R.string.please_enter_password)
            toast(getString(R.string.please_enter_password))
            return false
        } else {
            binding.tvPasswordSyncAccountFail.visibility = View.INVISIBLE
        }
        if (TextUtils.isEmpty(binding.etConfirmPasswordSyncAccount.text)) {
            binding.tvConfirmPasswordSyncAccountFail.visibility = View.VISIBLE
            binding.tvConfirmPasswordSyncAccountFail.text =
                getString(R.string.please_enter_confirm_password)
            toast(getString(R.string.please_enter_confirm_password))
            return false
        } else {
            binding.tvConfirmPasswordSyncAccountFail.visibility = View.INVISIBLE
        }
        if (binding.etUserNameSyncAccount.length() < 6) {
            binding.tvUserNameSyncAccountFail.visibility = View.VISIBLE
            binding.tvUserNameSyncAccountFail.text =
                getString(R.string.account_name_must_be_more_than_6_characters)
            toast(getString(R.string.account_name_must_be_more_than_6_characters))
            return false
        } else {
            binding.tvUserNameSyncAccountFail.visibility = View.INVISIBLE
        }
        if (binding.edtPasswordSyncAccount.length() < 6) {
            binding.tvPasswordSyncAccountFail.visibility = View.VISIBLE
            binding.tvPasswordSyncAccountFail.text =
                getString(R.string.password_must_be_more_than_6_characters)
            toast(getString(R.string.password_must_be_more_than_6_characters))
            return false
        } else {
            binding.tvPasswordSyncAccountFail.visibility = View.INVISIBLE
        }
        // Compares the raw, untrimmed texts character for character.
        if (binding.edtPasswordSyncAccount.text.toString() != binding.etConfirmPasswordSyncAccount.text.toString()) {
            binding.tvConfirmPasswordSyncAccountFail.visibility = View.VISIBLE
            binding.tvConfirmPasswordSyncAccountFail.text =
                getString(R.string.the_confirmation_password_is_incorrect)
            toast(getString(R.string.the_confirmation_password_is_incorrect))
            return false
        } else {
            binding.tvConfirmPasswordSyncAccountFail.visibility = View.INVISIBLE
        }

        // The config-driven fields are checked last, after all built-in checks pass.
        if(!binding.inputCustomView.validateInput()) {
            return false
        }

        return true
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.ivCloseSync -> {
                onSyncAccountNone()
            }
            R.id.btnCancel -> {
                onSyncAccountNone()
            }

            // The network call only starts after validation passes and the keyboard is hidden.
            R.id.btnSync -> {
                if (validate()) {
                    hideKeyboard()
                    mainSDKActivity.analyticsAppManager.setEventClickSyncAccount()
                    callAPISyncAccount()
                }
            }
        }
    }

    override fun onDestroy() {
        hideKeyboard()
        // A null token removes every pending callback and message on this handler, including any
        // queued popup action.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
    /**
     * Called once the activity has fetched config. The request is retried only for non-null data
     * with the matching tag; the default empty tag never triggers it.
     */
    fun setConfigApp(data: ConfigModel?, typeGetConfig: String = "") {
        if(data != null && typeGetConfig == "type-get-config-sync_account") {
            callAPISyncAccount()
        }
    }
}
