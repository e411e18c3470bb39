/*
 * Shows a full-screen web banner whose content is picked by a "keyDataType" string extra, and
 * reports back through EventBus when it closes. startBannerSDKActivity puts that extra in the
 * intent. initValue stores it in dataType, reads the matching user or config from userManager and
 * hands its inline HTML or link to loadBannerView. dataType is the shared state that later decides
 * which stored data clearData drops, which GET_DATA_ event closeBanner posts and whether back
 * presses are honoured. The page's close URLs end the banner and keep the stored data, while load
 * failures and empty content drop it first.
 */
package online.drasavel.sdk.ui.main.activity

import org.greenrobot.eventbus.EventBus
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.WebViewManager
import online.drasavel.sdk.data.model.EventBusModel
import online.drasavel.sdk.databinding.ActivityBannerSdkBinding
import online.drasavel.sdk.ui.base.BaseActivitySDK
import online.drasavel.sdk.ui.views.CMNWebView
import online.drasavel.sdk.utils.logMsg
import online.drasavel.sdk.utils.navigateToUrl
import online.drasavel.sdk.utils.toast

class BannerSDKActivity : BaseActivitySDK<ActivityBannerSdkBinding>() {

    /**
     * Stays empty until initValue reads the extra, so a closeBanner before then matches no branch
     * in clearData or closeBanner and only finishes.
     */
    private var dataType = ""

    override fun getBindingInflater(): (LayoutInflater) -> ActivityBannerSdkBinding =
        ActivityBannerSdkBinding::inflate

    private fun clearData() {
        // The three user types share one stored user, so any of them clears it; VIP_MEMBER_BANNER
        // and unknown types clear nothing.
        when (dataType) {
            "REFRESH_USER", "LOGIN", "REGISTER" -> userManager.clearUser()
            "CONFIG" -> userManager.clearConfig()
        }
    }

    /**
     * With clear true (the default), the stored user or config for this dataType is dropped before
     * closing, so error and empty-data paths discard it. Known types pass their matching
     * "GET_DATA_" model to EventBus before finishing; "VIP_MEMBER_BANNER" and unknown types only
     * finish.
     */
    private fun closeBanner(clear: Boolean = true) {
        if (clear) {
            clearData()
        }

        when (dataType) {
            "REFRESH_USER" -> {
                EventBus.getDefault().post(EventBusModel("GET_DATA_REFRESH_USER"))
                finish()
            }

            "LOGIN" -> {
                EventBus.getDefault().post(EventBusModel("GET_DATA_LOGIN"))
                finish()
            }

            "REGISTER" -> {
                EventBus.getDefault().post(EventBusModel("GET_DATA_REGISTER"))
                finish()
            }

            "CONFIG" -> {
                EventBus.getDefault().post(EventBusModel("GET_DATA_CONFIG"))
                finish()
            }

            else -> {
                finish()
            }
        }
    }

    private fun getErrorMessage(errorCode: Int): String {
        // Appends the numeric code to the localized text, so code 2 gives that text followed by ":
        // 2"; initValue uses 1 for a caught exception and 2 for a null intent.
        return "${getString(R.string.there_was_an_error)}: $errorCode"
    }

    private fun init() {
        analyticsAppManager.setEventShowBanner()
        hideStatusBar()
    }

    private fun initWebView() {
        // A transparent background keeps the web view from painting its own fill where the page
        // draws nothing.
        binding.webView.setBackgroundColor(Color.TRANSPARENT)
        binding.webView.setListener(object : CMNWebView.EventLoadCMNWebView {
            override fun onLoadError() {
                super.onLoadError()
            }

            override fun onLoadFinish() {}
            override fun onPageStarted() {}
            // Handles every URL the page asks to navigate to. The two close URLs call
            // closeBanner(false), so the stored user or config survives and the GET_DATA_ event is
            // still posted. Any other URL is merged by WebViewManager and opened through
            // navigateToUrl.
            override fun shouldOverrideUrlLoading(url: String?) {
                url?.let {
                    try {
                        when (it) {
                            "https://apisdk.cmn.vn/close",
                            "cmn://close" -> {
                                closeBanner(false)
                            }

                            else -> {
                                val mergedUrl = WebViewManager.getMergedUrl(baseContext, it)
                                this@BannerSDKActivity.navigateToUrl(mergedUrl)
                                logMsg("mergeUrl: $mergedUrl")
                            }
                        }

                        logMsg("urlOriginal: $it")

                    } catch (e: Exception) {
                        Log.e("[SDK_LOG_ERROR]", e.message + " at url: " + url)
                    }
                }
            }
        })
    }

    private fun loadBannerView(dataWeb: String, linkWeb: String) {
        try {
            // Inline HTML takes priority: when both values are set, only dataWeb is loaded and
            // linkWeb is ignored. With neither set, the banner closes and clears its data.
            if (dataWeb.isNotEmpty()) {
                binding.webView.loadDataWithBaseURL(dataWeb)
            } else if (linkWeb.isNotEmpty()) {
                binding.webView.loadUrl(linkWeb)
            } else {
                Log.e("[SDK_LOG_ERROR]", "Empty Banner Data")
                closeBanner()
            }
        } catch (e: Exception) {
            Log.e("[SDK_LOG_ERROR]", e.message.toString())
            closeBanner()
        }
    }

    // Only the VIP member banner can be dismissed with the back button.
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        when (dataType) {
            "VIP_MEMBER_BANNER" -> finish()
            else -> {}
        }
    }

    override fun initValue(bundle: Bundle?, intent: Intent?) {
        super.initValue(bundle, intent)
        try {
            init()
            initWebView()

            if (intent != null) {
                if (intent.hasExtra("keyDataType")) {
                    // toString turns a missing value into the text "null", which matches no branch
                    // below. Both strings then stay empty, and loadBannerView closes the banner.
                    dataType = intent.getStringExtra("keyDataType").toString()

                    var dataWeb = ""
                    var linkWeb = ""
                    // A missing user or config also leaves both strings empty and ends in
                    // closeBanner. VIP_MEMBER_BANNER only fills linkWeb, so it is always loaded as
                    // a URL, never as inline data.
                    when (dataType) {
                        "REFRESH_USER", "LOGIN", "REGISTER" -> {
                            val user = userManager.getUser()
                            if (user != null) {
                                dataWeb = user.dataWeb
                                linkWeb = user.linkWeb
                            }
                        }

                        "VIP_MEMBER_BANNER" -> {
                            val config = userManager.getConfig()
                            if (config != null) {
                                linkWeb = config.vipMemberLink
                            }
                        }

                        "CONFIG" -> {
                            val config = userManager.getConfig()
                            if (config != null) {
                                dataWeb = config.dataWeb
                                linkWeb = config.linkWeb
                            }
                        }
                    }

                    loadBannerView(dataWeb, linkWeb)
                }
            } else {
                Log.e("[SDK_LOG_ERROR]", "intent null")
                toast(getErrorMessage(2))
                closeBanner()
            }

        } catch (e: Exception) {
            Log.e("[SDK_LOG_ERROR]", e.message.toString())
            toast(getErrorMessage(1))
            closeBanner()
        }
    }

    companion object {
        fun startBannerSDKActivity(context: Context, dataType: String) {
            val intent = Intent(context, BannerSDKActivity::class.java)
            intent.putExtra("keyDataType", dataType)
            // With SINGLE_TOP, a start while this banner is already on top reuses it instead of
            // stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }
}
