/*
 * Shows a screen that takes an email address, sends a signed forgot-password request through
 * PostForgotPasswordVM and then switches into a success state. initValue logs an analytics event,
 * builds the clickable support text, wires the two buttons and registers the response observer. A
 * click on the next button with a non-empty email calls callAPIForgotPassword. If the user config
 * is still missing, the activity is asked for it with a type key, and setConfigApp resends the
 * request when it gets that same key with a non-null config. A response code of 0 sets
 * isForgotPassSuccess, and from then on the next button closes the screen instead of submitting
 * again.
 */
package online.drasavel.sdk.ui.main.fragment.main

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.Date
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.data_api.DataForgotPasswordPostAPI
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.getResponse
import online.drasavel.sdk.databinding.FragmentForgotPasswordSdkBinding
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.ui.base.BaseFragmentSDK
import online.drasavel.sdk.ui.view_model.user.PostForgotPasswordVM
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.HashUtilsSDK
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.getLocalIpAddress
import online.drasavel.sdk.utils.getMyDeviceId
import online.drasavel.sdk.utils.makeCallPhone
import online.drasavel.sdk.utils.sendMail
import online.drasavel.sdk.utils.toast
import online.drasavel.sdk.utils.internet.NetworkUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class ForgotPasswordSDKFragment : BaseFragmentSDK<FragmentForgotPasswordSdkBinding>(), View.OnClickListener {

    /**
     * Only handleForgotPasswordSuccess sets this, and nothing here resets it, so it stays true for
     * the fragment's lifetime.
     */
    private var isForgotPassSuccess = false

    companion object {
        /**
         * The Bundle attached here is empty, so arguments is non-null but holds no keys.
         */
        fun newInstance(): ForgotPasswordSDKFragment {
            val args = Bundle()
            val fragment = ForgotPasswordSDKFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentForgotPasswordSdkBinding {
        return FragmentForgotPasswordSdkBinding::inflate
    }

    /**
     * Koin resolves the view model lazily on first access, scoped to this fragment.
     */
    private val postForgotPasswordVM: PostForgotPasswordVM by viewModel()

    /**
     * The observer is registered in the same call that wires the clicks, so it is in place before
     * any click can start a request.
     */
    override fun initValue(v: View?, savedInstanceState: Bundle?) {
        init()
        initTextSupport()
        initEventClick()
        initAPI()
    }

    private fun init() {
        mainSDKActivity.analyticsAppManager.setEventShowForgetPass()
    }

    private fun initEventClick() {
        binding.ivBackForgotPassword.setOnClickListener(this)
        binding.btnNextForgotPassword.setOnClickListener(this)
    }

    private fun initTextSupport() {
        val hotline = getString(R.string.hotline)
        val mailSupport = getString(R.string.mail_support)
        val stringSupport = String.format(getString(R.string.content_support), hotline, mailSupport)


        // indexOf finds the first occurrence of each value in the formatted text. The
        // content_support template must contain both values, because a result of -1 would hand
        // setSpan an invalid range.
        val positionStartHotline = stringSupport.indexOf(hotline)
        val positionStartMailSupport = stringSupport.indexOf(mailSupport)

        // These end positions are inclusive. For example, a 4-character hotline starting at index
        // 10 ends at 13, and the setSpan calls add 1 to get the exclusive end 14.
        val positionEndHotline = positionStartHotline + hotline.length - 1
        val positionEndMailSupport = positionStartMailSupport + mailSupport.length - 1

        val ss = SpannableStringBuilder()
        ss.append(stringSupport)

        val clickableSpanHotline: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                makeCallPhone(mainSDKActivity, hotline)
            }

            // Super is not called, so the default link colour is not applied and the text keeps
            // its own colour, shown bold and underlined.
            override fun updateDrawState(ds: TextPaint) {
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.isUnderlineText = true
            }
        }

        ss.setSpan(clickableSpanHotline, positionStartHotline, positionEndHotline + 1, 0)

        val clickableSpanMailSupport: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                sendMail(mainSDKActivity, mailSupport)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.isUnderlineText = true
            }
        }

        ss.setSpan(clickableSpanMailSupport, positionStartMailSupport, positionEndMailSupport + 1, 0)
        binding.tvSupport.text = ss
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan onClick
        // handlers.
        binding.tvSupport.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initAPI() {
        // Updates reach this observer only while the fragment's lifecycle is at least STARTED.
        postForgotPasswordVM.response.observe(this) { resource ->
            when (resource.status) {
                Resource.LOADING -> {
                    showLoading()
                }
                Resource.ERROR -> {
                    hideLoading()
                    // On error the message is shown both in tvErrorApi and as a toast.
                    binding.tvErrorApi.text = resource.message
                    toast(this@ForgotPasswordSDKFragment, resource.message)

                }
                Resource.SUCCESS -> {
                    // Even a SUCCESS resource carries a server code, and only code 0 counts as
                    // success. Any other code shows the server's message inline, and onError shows
                    // only a generic toast. The loading indicator is hidden afterwards in every
                    // branch.
                    resource.getResponse(
                        onSuccess = {
                            if (it.code == 0) {
                                handleForgotPasswordSuccess()
                            } else {
                                binding.tvErrorApi.text = it.message
                                toast(this@ForgotPasswordSDKFragment, it.message)
                            }
                        },
                        onError = {
                            toast(this@ForgotPasswordSDKFragment, getString(R.string.there_was_an_error))
                        }
                    )
                    hideLoading()
                }
                else -> {}
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id falls through the when and does nothing.
        when (v?.id) {
            R.id.ivBackForgotPassword -> {
                mainSDKActivity.closeScreen()
            }
            R.id.btnNextForgotPassword -> {
                if (isForgotPassSuccess) {
                    mainSDKActivity.closeScreen()
                } else {
                    // An empty email is ignored silently: there is no request, no analytics event
                    // and no message.
                    if (binding.edtEmailForgotPassword.text.toString().isNotEmpty()) {
                        hideKeyboard()
                        mainSDKActivity.analyticsAppManager.setEventClickForgetPass()
                        callAPIForgotPassword()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The keyboard is hidden before super.onDestroy runs, while the fragment is still set up.
        hideKeyboard()
        super.onDestroy()
    }

    fun setConfigApp(config: ConfigModel?, typeGetConfig: String = "") {
        // Only the forgot-password key triggers a request; the default empty string and other keys
        // are ignored. A null config also does nothing, so a failed config fetch does not start
        // another request that would ask for config again.
        when (typeGetConfig) {
            "type-get-config-forgot-password" -> {
                if (config != null) {
                    callAPIForgotPassword()
                }
            }

        }
    }

    private fun callAPIForgotPassword() {
        // If the fragment is detached, context is null and the method returns before any request
        // is built.
        val mContext = context ?: return
        mainSDKActivity.userManager.config?.let { domainConfig ->
            if (NetworkUtils.isNetworkConnected(mContext)) {
                showLoading()
                // The same time value goes into both the time field and the hash, so both must
                // come from this one variable.
                val time = DateTimeUtilsSDK.formatTimeToNumber(Date())
                val deviceId = mContext.getMyDeviceId()

                // domainApi and urlLostPassword are joined with a single slash.
                val urlPath = domainConfig.domainApi + "/" + domainConfig.urlLostPassword

                val forgotPasswordService = DataForgotPasswordPostAPI(
                    currentVersion = SDKManager.versionCodeGame,
                    appVersionCode = SDKManager.versionCodeGame,
                    version = SDKManager.versionNameGame,
                    packageName = SDKManager.packageNameGame,
                    url = urlPath,
                    appKey = getString(R.string.APP_KEY),
                    deviceId = deviceId,
                    email = checkNull(binding.edtEmailForgotPassword.text.toString()),
                    ipAddress = getLocalIpAddress(),
                    platform = "android",
                    time = time,
                    hashCode = HashUtilsSDK.getHashCodeForgotPassword(mContext, binding.edtEmailForgotPassword.text.toString(), time),
                    cpCode = SessionManagerSDK.getInstance().getSessionDataCPCode()
                )

                postForgotPasswordVM.callAPI(forgotPasswordService)
            } else {
                // With no connection, only a toast appears and no loading indicator is shown.
                toast(this, getString(R.string.not_connect_internet))
            }
        } ?: run {
            // The activity is asked to fetch the config with the key that setConfigApp recognises,
            // and setConfigApp resends the request once a non-null config comes back.
            mainSDKActivity.getConfigApp("type-get-config-forgot-password")
        }
    }


    /**
     * Hides the email input and clears any earlier error. It shows the support text and relabels
     * the next button so that its next click closes the screen.
     */
    private fun handleForgotPasswordSuccess() {
        isForgotPassSuccess = true
        binding.tvSupport.visibility = View.VISIBLE

        binding.elEmailForgotPassword.visibility = View.GONE
        binding.tvErrorApi.text = ""
        binding.btnNextForgotPassword.text = getString(R.string.back_to_login)
    }
}
