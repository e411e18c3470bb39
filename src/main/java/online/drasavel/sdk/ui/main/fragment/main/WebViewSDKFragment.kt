/*
 * Shows a web page inside the SDK for one of several request sources, picking what to load from
 * the fragment arguments, the stored config or the stored user. newInstance packs the source name
 * and url into arguments, and initValue reads them back. It then wires the web view callbacks and
 * buttons and calls setDataWebView, which loads inline HTML when present and otherwise a url.
 * Every link the page opens goes through shouldOverrideUrlLoading: close links end the screen, and
 * other links are either loaded in place or handed to navigateToUrl. Closing pops this fragment,
 * first sending a fragment result when the source needs one, or finishes the hosting activity.
 */
package online.drasavel.sdk.ui.main.fragment.main

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.data.manager.WebViewManager
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.databinding.FragmentWebViewSdkBinding
import online.drasavel.sdk.ui.base.BaseFragmentSDK
import online.drasavel.sdk.ui.views.CMNWebView
import online.drasavel.sdk.utils.logMsg
import online.drasavel.sdk.utils.navigateToUrl
import online.drasavel.sdk.utils.toast

class WebViewSDKFragment : BaseFragmentSDK<FragmentWebViewSdkBinding>() {
    /**
     * EVENT_DETAIL stays the source when no arguments are set, so the close button is shown and
     * back presses pop the fragment.
     */
    private var requestSource: RequestSource = RequestSource.EVENT_DETAIL
    /**
     * Only EVENT_DETAIL and VERIFY_PHONE load this value directly; the other sources read their
     * page from the user manager.
     */
    private var url: String = ""

    companion object {
        /**
         * The source travels as a string and is turned back into a RequestSource by fromString in
         * initValue. An empty url sends EVENT_DETAIL or VERIFY_PHONE into the toast-and-close
         * branch of setDataWebView.
         */
        fun newInstance(requestSource: String, url: String = ""): WebViewSDKFragment {
            val args = Bundle()
            args.putString("keyRequestSource", requestSource)
            args.putString("keyUrl", url)
            val fragment = WebViewSDKFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentWebViewSdkBinding =
        FragmentWebViewSdkBinding::inflate

    override fun initValue(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // A missing key becomes an empty string before cleaning, so url is never null.
            url = WebViewManager.cleanUrl(it.getString("keyUrl") ?: "")
            requestSource = RequestSource.fromString(
                it.getString("keyRequestSource") ?: "",
            )
        }

        // Track banner display for account and config sources
        if (listOf(
                RequestSource.REFRESH_USER,
                RequestSource.SYNC_ACCOUNT,
                RequestSource.REGISTER,
                RequestSource.LOGIN,
                RequestSource.CONFIG,
            ).contains(requestSource)
        ) {
            // Recorded each time the view is set up, before any page starts loading.
            getMainSDKActivity().analyticsAppManager.setEventShowBanner()
        }

        // The web view callbacks must be set before setDataWebView starts the first load, or its
        // finish or error events would be missed.
        initWebView()
        initListener()
        setDataWebView()
    }

    private fun initListener() {
        binding.imgClose.setOnClickListener { closeWebview() }
        // Only EVENT_DETAIL gets a visible close button; the other sources close when the page
        // opens a close link.
        binding.imgClose.visibility = if (requestSource == RequestSource.EVENT_DETAIL) View.VISIBLE else View.GONE
        // Retrying runs the whole source selection again, which shows loading and hides this
        // button.
        binding.btnTryAgain.setOnClickListener {
            setDataWebView()
        }
    }

    private fun closeWebview() {
        // A source that needs a result: queue this screen's pop first, then send the result, so a
        // screen the result opens is not the one popped
        if (requestSource.isResultRequired()) {
            popStack()
            sendResult()
        } else if (requestSource == RequestSource.EVENT_DETAIL) {
            popStack()
        } else {
            getMainSDKActivity().finish()
        }
    }

    fun handleBackPressed() {
        // For every other source a back press does nothing here.
        if (requestSource == RequestSource.EVENT_DETAIL) {
            popStack()
        }
    }

    private fun sendResult() {
        // A source with no result action still sends a bundle, with an empty action.
        val resultAction = requestSource.getResultAction() ?: ""
        val result =
            Bundle().apply {
                putString("keyResultAction", resultAction)
            }
        // The same bundle goes to the activity's fragment manager and to the parent's, so a
        // listener on either one receives it.
        requireActivity().supportFragmentManager.setFragmentResult("WEBVIEW_RESULT_TO_ACTIVITY", result)
        parentFragmentManager.setFragmentResult("WEBVIEW_RESULT_TO_FRAGMENT", result)
    }

    private fun popStack() {
        // A plain pop is used only while the fragment is added and at least started. Otherwise,
        // for example when a close link arrives after onStop, the fragment is removed with
        // commitAllowingStateLoss so no state-loss exception is thrown.
        if (isAdded && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            parentFragmentManager.popBackStack()
        } else {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    private fun initWebView() {
        binding.webView.setBackgroundColor(Color.TRANSPARENT)
        binding.webView.apply {
            listener =
                object : CMNWebView.EventLoadCMNWebView {
                    override fun onLoadError() {
                        super.onLoadError()
                        // On error the host screen is hidden and the retry button shown.
                        // setDataWebView hides the button again on the next try.
                        getMainSDKActivity().hideShowScreen(false)
                        binding.btnTryAgain.visibility = View.VISIBLE
                    }

                    override fun onLoadFinish() {
                        super.onLoadFinish()
                        hideLoading()
                        // The host screen is shown again only once a page finishes loading.
                        getMainSDKActivity().hideShowScreen(true)
                    }

                    // Wrapped in try/catch so a failure while handling the url does not crash the app
                    override fun shouldOverrideUrlLoading(url: String?) {
                        try {
                            val context: Context =
                                this@WebViewSDKFragment.context ?: return // skip process if context is null

                            // The early returns sit inside the try, so a missing context or url
                            // quietly skips the link.
                            val link = url ?: return // skip process if url is null

                            // If to close webview at current page => close it
                            if (shouldCloseWebview(link)) {
                                closeWebview()
                                return
                            }

                            // Get userManager
                            val userManager: UserManagerSDK = getMainSDKActivity().userManager

                            // The user may be null here, and handleUrlRouting then merges the link
                            // with an empty access token.
                            handleUrlRouting(context, link, userManager.getUser()) // split logic routing url
                        } catch (e: Exception) {
                            Log.e("[SDK_LOG_ERROR]", "${e.message} at url: $url")
                        }
                    }
                }
        }
    }

    /**
     * Handle URL routing based on different conditions
     */
    private fun handleUrlRouting(context: Context, link: String, user: UserModel?) {
        logMsg("(WebView)original url: $link")
        // Create mergedUrl conditionally
        val mergedUrl = WebViewManager.getMergedUrl(
            context,
            link,
            user?.accessToken ?: ""
        )

        // A special or public link counts as checked, which lets even a private link leave the web
        // view for non-detail sources.
        val isCheckLink =
            WebViewManager.isSpecialLink(link) || WebViewManager.isPublicLink(link)
        // For these detail sources every link is loaded inside the web view.
        val isEventDetailPage =
            requestSource in listOf(
                RequestSource.EVENT_DETAIL,
                RequestSource.VERIFY_PHONE,
                RequestSource.CHECK_VERIFY_OTP
            ) // webview dạng detail

        // For a LOGIN source, a private link that is neither special nor public stays in the web
        // view. A link that is not private, or that is private but also special or public, goes to
        // navigateToUrl.
        if (!isEventDetailPage && !(WebViewManager.isPrivateLink(link) && !isCheckLink)){
            // A link that is a tel url after cleaning is sent out without the merged token; any
            // other link leaves as mergedUrl.
            val finalUrl = if (WebViewManager.isTelURL(WebViewManager.cleanTelUrl(link))){
                WebViewManager.cleanTelUrl(link)
            } else{
                mergedUrl
            }
            logMsg("(WebView)finalUrl: $finalUrl")
            navigateToUrl(finalUrl)
            return
        }
        // Load URL in webview
        binding.webView.loadUrl(mergedUrl)
        logMsg("(WebView)loadUrl: $mergedUrl")
    }

    private fun shouldCloseWebview(link: String): Boolean {
        val closePages = listOf("https://apisdk.cmn.vn/close", "cmn://close")
        return closePages.contains(link)
    }

    private fun setDataWebView() {
        showLoading()
        binding.btnTryAgain.visibility = View.INVISIBLE

        val userManager = getMainSDKActivity().userManager

        // Lấy dataWeb hoặc linkWeb theo requestSource
        val (dataWeb, link) =
            when (requestSource) {
                RequestSource.CONFIG -> getConfig(userManager)
                RequestSource.VIP_MEMBER_BANNER -> getVipLink(userManager)
                RequestSource.EVENT_DETAIL,
                RequestSource.VERIFY_PHONE,
                -> "" to url // dùng url truyền vào
                RequestSource.CHECK_VERIFY_OTP -> getVerifyInfo(userManager)
                RequestSource.REFRESH_USER,
                RequestSource.SYNC_ACCOUNT,
                RequestSource.REGISTER,
                RequestSource.LOGIN,
                -> getUserData(userManager)
            }

        when {
            // Inline HTML wins over the link when both are non-empty.
            dataWeb.isNotEmpty() -> {
                // load html data
                binding.webView.loadDataWithBaseURL(dataWeb)
            }
            link.isNotEmpty() -> {
                // load new url
                binding.webView.loadUrl(link)
                logMsg("webview loadUrl: $link")
            }
            else -> toast(getString(R.string.there_was_an_error))
                .also {
                    // clear data & close current webview
                    clearData()
                    closeWebview()
                }
        }
    }

    private fun getVipLink(userManager: UserManagerSDK): Pair<String, String> {
        // With no config or no VIP link, both parts are empty and the error branch of
        // setDataWebView runs.
        val link = userManager.getConfig()?.vipMemberLink ?: ""
        return "" to link
    }

    private fun getConfig(userManager: UserManagerSDK): Pair<String, String> =
        userManager.getConfig().let { config -> (config?.dataWeb ?: "") to (config?.linkWeb ?: "") }

    private fun getUserData(userManager: UserManagerSDK): Pair<String, String> =
        userManager.getUser().let { user -> (user?.dataWeb ?: "") to (user?.linkWeb ?: "") }

    private fun getVerifyInfo(userManager: UserManagerSDK): Pair<String, String> {
        val user = userManager.getUser()
        // With no user both parts are empty, which ends in the toast-and-close branch.
        return if (user != null) {
            val verifyUrl = user.verifyPhoneData?.url ?: ""
            "" to WebViewManager.getMergedUrl(
                getMainSDKActivity().applicationContext,
                verifyUrl,
                user.accessToken
            )
        } else {
            "" to ""
        }
    }

    private fun clearData() {
        val userManager = getMainSDKActivity().userManager

        when (requestSource) {
            // The else branch covers the account sources and CHECK_VERIFY_OTP, all of which read
            // their page from the stored user.
            RequestSource.CONFIG -> userManager.clearConfig()
            // These pages come from a url or the config, not from the user.
            RequestSource.EVENT_DETAIL, RequestSource.VERIFY_PHONE, RequestSource.VIP_MEMBER_BANNER -> {}
            else -> userManager.clearUser()
        }
    }

    /**
     * Sends the same result bundle as sendResult and then pops the back stack directly, without
     * the lifecycle check that popStack makes.
     */
    private fun handleResultAndExit() {
        val resultAction = requestSource.getResultAction() ?: ""
        val result =
            Bundle().apply {
                putString("keyResultAction", resultAction)
            }

        // Send result
        requireActivity().supportFragmentManager.setFragmentResult("WEBVIEW_RESULT_TO_ACTIVITY", result)
        parentFragmentManager.setFragmentResult("WEBVIEW_RESULT_TO_FRAGMENT", result)

        // Close current fragment
        parentFragmentManager.popBackStack()
    }
}
