/*
 * Shows an event screen inside the SDK's main activity. On start it checks the stored access token
 * with the server, then fetches an event button config. That config builds four web tabs, a custom
 * tab bar and a row of link buttons. Control runs initValue → callAPIRefreshUser → the token-check
 * response → callApiGetEventConfig → the event-config response → initListenerViews(data). If the
 * token check fails, a dialog can log the user out and reopen the login screen. userIdOld keeps
 * the previous account id so handleResult can tell whether the same account came back.
 */
package online.drasavel.sdk.ui.main.fragment.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import java.util.Date
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.manager.WebViewManager
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.DataEventButtonModel
import online.drasavel.sdk.data.model.data_api.DataEventConfigPostAPI
import online.drasavel.sdk.data.model.data_api.DataGetUserByAccessTokenPostAPI
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.getResponse
import online.drasavel.sdk.databinding.FragmentEventBinding
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.ui.adapter.ViewPagerAdapter
import online.drasavel.sdk.ui.base.BaseFragmentSDK
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import online.drasavel.sdk.ui.main.fragment.TabEventSDKFragment
import online.drasavel.sdk.ui.view_model.event_config.GetEventConfigVM
import online.drasavel.sdk.ui.view_model.user.PostGetUserByAccessTokenVM
import online.drasavel.sdk.ui.views.ButtonCustomView
import online.drasavel.sdk.utils.AppMessage
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.HashUtilsSDK
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.getLocalIpAddress
import online.drasavel.sdk.utils.getMyDeviceId
import online.drasavel.sdk.utils.navigateToUrl
import online.drasavel.sdk.utils.toast
import online.drasavel.sdk.utils.internet.NetworkUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class EventSDKFragment : BaseFragmentSDK<FragmentEventBinding>() {
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Set only in the expired-token dialog's confirm handler and read in handleResult. It stays
     * empty until then, and an empty id never counts as a match.
     */
    private var userIdOld: String = ""

    private val postGetUserByAccessTokenVM by viewModel<PostGetUserByAccessTokenVM>()
    private val getEventConfigVM by viewModel<GetEventConfigVM>()

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentEventBinding =
        FragmentEventBinding::inflate

    override fun initValue(view: View?, savedInstanceState: Bundle?) {
        init()
        initAPI()
        initListenerViews()

        // The token check starts here only when the activity already holds a config; otherwise
        // this method starts no request.
        mainSDKActivity.config?.let { config ->
            setConfigApp(config, "type-get-config-init")
        }
    }

    private fun init() {}

    private fun initAPI() {
        // Token-check observer. The event config is requested only from SUCCESS, so the buttons
        // and tabs are never built for a token the server rejected.
        postGetUserByAccessTokenVM.response.observe(this) {
            when (it.status) {
                Resource.LOADING -> {
                    showLoading()
                }

                Resource.SUCCESS -> {
                    callApiGetEventConfig()
                    hideLoading()
                }

                Resource.ERROR -> {
                    hideLoading()
                    // Cancel closes the SDK screen. Confirm logs out and reopens the activity on
                    // the login screen with the refresh flag, and that result is handled in
                    // handleResult.
                    AppMessage.ShowMessageConfirm(mainSDKActivity).apply {
                        title = getString(R.string.notification)
                        message = getString(R.string.access_token_expired_request_login)
                        listener = object : AppMessage.EventMessage {
                            override fun onClickCancel() {
                                super.onClickCancel()
                                mainSDKActivity.closeScreen()
                                mainSDKActivity.finish()
                            }

                            override fun onClickConfirm() {
                                super.onClickConfirm()
                                // Captured before logout() so the id of the account whose token
                                // failed is kept for comparison after re-login.
                                userIdOld = mainSDKActivity.userManager.user?.userId.checkNull()
                                mainSDKActivity.userManager.logout()
                                MainSDKActivity.startMainSDKActivityRefreshUserEvent(
                                    mainSDKActivity, "keyScreenLogin", true
                                )
                            }
                        }
                        show()
                    }
                }
            }
        }

        // Event-config observer. A successful response with usable data rebuilds the screen
        // through initListenerViews; the onError branch of getResponse shows a generic error
        // toast.
        getEventConfigVM.response.observe(this) {
            when (it.status) {
                Resource.LOADING -> showLoading()
                Resource.SUCCESS -> {
                    // The cast is nullable, so a response without data reaches initListenerViews
                    // with null and builds no tabs or buttons.
                    it.getResponse(onSuccess = { response ->
                        initListenerViews(response.data as DataEventButtonModel?)
                    }, onError = {
                        toast(getString(R.string.there_was_an_error))
                    })
                    hideLoading()
                }

                Resource.ERROR -> {
                    hideLoading()
                    toast(it.message)
                }
            }
        }
    }

    /**
     * This is called from initValue with no data, so the close button works before the config
     * arrives, and logs the screen's show event. It is called again with data on each successful
     * event config response.
     */
    private fun initListenerViews(data: DataEventButtonModel? = null) {
        if (data == null) mainSDKActivity.analyticsAppManager.setEventShowEvent()
        // ẩn show màn hình
        mainSDKActivity.hideShowScreen(true)
        // close
        binding.imgClose.setOnClickListener {
            mainSDKActivity.closeScreen()
            mainSDKActivity.finish()
        }

        // The pager, tab bar and buttons are all built from the same model, so their order and
        // labels stay in step.
        data?.let {
            // set tab pager.
            initViewPager(it)
            // set tab custom
            binding.tabBarCustomView.setCustomTab(it)
            // Set details buttons custom.
            binding.btnLinkToWebView.setCustomButton(it)
        }

        // One page listener at a time: this runs again on each event config response.
        binding.viewPager.clearOnPageChangeListeners()
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            // Re-initialises the tab that was just selected. Any exception is only logged, so a
            // page change cannot crash the screen.
            override fun onPageSelected(position: Int) {
                try {
                    refreshTab(position)
                } catch (e: Exception) {
                    Log.e("[SDK_LOG_ERROR]", "onPageSelected: $e")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })

        // All five buttons share one handler; the setBrowser argument is not used here.
        binding.btnLinkToWebView.setListener(object : ButtonCustomView.EventClickButton {
            override fun onClickButtonOne(link: String, setBrowser: String) {
                handleClickButtonEvent(link)
            }

            override fun onClickButtonTwo(link: String, setBrowser: String) {
                handleClickButtonEvent(link)
            }

            override fun onClickButtonThree(link: String, setBrowser: String) {
                handleClickButtonEvent(link)
            }

            override fun onClickButtonFour(link: String, setBrowser: String) {
                handleClickButtonEvent(link)
            }

            override fun onClickButtonFive(link: String, setBrowser: String) {
                handleClickButtonEvent(link)
            }

        })
    }

    /**
     * Creates a new adapter on each call with four tabs in a fixed order: notifications, events,
     * kul, vip. Each tab gets its link and setBrowser value, and its text becomes the title. Page
     * indexes 0 to 3 follow this order, which refreshTab depends on.
     */
    private fun initViewPager(data: DataEventButtonModel) {
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        viewPagerAdapter.addFrag(
            TabEventSDKFragment.newInstance(data.notifications.link, data.notifications.setBrowser),
            data.notifications.text
        )
        viewPagerAdapter.addFrag(
            TabEventSDKFragment.newInstance(data.events.link, data.events.setBrowser),
            data.events.text
        )
        viewPagerAdapter.addFrag(
            TabEventSDKFragment.newInstance(data.kul.link, data.kul.setBrowser), data.kul.text
        )
        viewPagerAdapter.addFrag(
            TabEventSDKFragment.newInstance(data.vip.link, data.vip.setBrowser), data.vip.text
        )

        binding.viewPager.adapter = viewPagerAdapter
        // With four pages, a limit of 3 keeps every other page alive, so swiping never destroys a
        // tab's web content.
        binding.viewPager.offscreenPageLimit = 3
        binding.tabBarCustomView.setViewPager(binding.viewPager)
    }

    private fun openLinkInBrowser(link: String) {
        // tel links go through cleanTelUrl before navigateToUrl; any other link is passed
        // unchanged.
        navigateToUrl(if (WebViewManager.isTelURL(link)) WebViewManager.cleanTelUrl(link) else link)
    }

    /**
     * Acts only when the code is REQUEST_CODE_REFRESH_ACCESS_TOKEN, the result is RESULT_OK and
     * the refresh extra is true. If the same non-empty user id came back, the token check runs
     * again. Otherwise the user is logged out and sent to login again. For example, old "" and new
     * "" are equal but empty, so login is required again.
     */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_REFRESH_ACCESS_TOKEN && resultCode == Activity.RESULT_OK && data != null) {
            val isRefreshUserEvent =
                data.getBooleanExtra("keyIsRefreshUserEvent", false)
            if (isRefreshUserEvent) {
                val userOld = userIdOld
                val userNew = mainSDKActivity.userManager.user?.userId.checkNull()
                if (userOld == userNew && userNew.isNotEmpty()) {
                    callAPIRefreshUser()
                } else {
                    val message = getString(R.string.account_invalid_please_login_again_to_continue)
                    toast(message)
                    mainSDKActivity.userManager.logout()
                    MainSDKActivity.startMainSDKActivityRefreshUserEvent(
                        mainSDKActivity, "keyScreenLogin", true
                    )
                }
            }
        }
    }

    /**
     * The safe cast skips any item that is not a TabEventSDKFragment instead of throwing.
     */
    private fun refreshTab(position: Int) {
        (viewPagerAdapter.getItem(position) as? TabEventSDKFragment)?.init()
    }

    /**
     * A null config is ignored. Both known type strings trigger the same token check, and any
     * other value, including the default "", does nothing.
     */
    fun setConfigApp(config: ConfigModel?, typeGetConfig: String = "") {
        config ?: return
        when (typeGetConfig) {
            "type-get-config-refresh-user" -> {
                callAPIRefreshUser()
            }
            "type-get-config-init" -> {
                callAPIRefreshUser()
            }
        }
    }

    /**
     * Returns silently when there is no context, no user or no logged-in state. When a config
     * exists, it builds a signed request from the app, device and token data.
     */
    private fun callAPIRefreshUser() {
        val context = context ?: return
        val user = mainSDKActivity.userManager.user
        if (user == null || mainSDKActivity.userManager.isLogged.not()) return
        mainSDKActivity.config?.let { config ->
            val time = DateTimeUtilsSDK.formatTimeToNumber(Date())
            val deviceId = getMyDeviceId(context)
            val url = "${config.domainApi}/${config.urlGetUserToken}"
            val data = DataGetUserByAccessTokenPostAPI(
                versionCodeGame = SDKManager.versionCodeGame,
                versionCode = SDKManager.versionCodeGame,
                versionNameGame = SDKManager.versionNameGame,
                packageNameGame = SDKManager.packageNameGame,
                url = url,
                appKey = getString(R.string.APP_KEY),
                accessToken = user.accessToken,
                deviceID = deviceId,
                ipAddress = getLocalIpAddress(),
                os = "android",
                requestTime = time,
                hashCode = HashUtilsSDK.getHashCodeGetUser(context, user.accessToken, time),
                cpCode = SessionManagerSDK.getInstance().sessionDataCPCode,
            )
            // A non-null result from callAPI ends the method here. A null result, or a missing
            // config, falls through to the next line.
            if (postGetUserByAccessTokenVM.callAPI(data) != null) return
        }
        // Asks the activity for the config with the refresh-user type instead of sending the
        // request.
        mainSDKActivity.getConfigApp("type-get-config-refresh-user")
    }

    /**
     * Does nothing without a context or a logged-in user. Special links are cleaned and opened
     * without the token; other links are merged with the user's access token by getMergedUrl.
     */
    private fun handleClickButtonEvent(link: String) {
        val user = mainSDKActivity.userManager.user
        val context = context ?: return
        if (user == null) return
        val urlMerge = WebViewManager.getMergedUrl(context, link, user.accessToken)
        val customUrl = if (WebViewManager.isSpecialLink(link)) {
            WebViewManager.cleanUrl(link)
        } else {
            urlMerge
        }
        openLinkInBrowser(customUrl)
    }

    /**
     * When offline, shows a toast and sends no request. Without a user nothing is sent, and
     * exceptions thrown while building or sending the request are swallowed.
     */
    private fun callApiGetEventConfig() {
        val context = context ?: return
        if (NetworkUtils.isNetworkConnected(context)) {
            try {
                mainSDKActivity.userManager.user?.let {
                    showLoading()
                    getEventConfigVM.callAPI(
                        DataEventConfigPostAPI(
                            key = getString(R.string.APP_KEY),
                            deviceId = getMyDeviceId(context),
                            os = "android",
                            accessToken = it.accessToken
                        )
                    )
                }
            } catch (e: Exception) {
            }
        } else {
            toast(getString(R.string.not_connect_internet))
        }
    }

    companion object {
        /**
         * handleResult ignores any result whose request code is not this value.
         */
        const val REQUEST_CODE_REFRESH_ACCESS_TOKEN: Int = 2102
        /**
         * Returns a fragment with an empty arguments bundle; the fragment reads all of its data
         * from the host activity instead.
         */
        fun newInstance(): EventSDKFragment {
            val args = Bundle()
            val fragment = EventSDKFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
