/*
 * Drives the SDK's web view screen from each source that opens it: the config and login banners,
 * the refresh-user, sync and register banners, and the phone verify and OTP check pages. Each test
 * sends a game command through the shared Device, finds the web view fragment by its
 * keyRequestSource argument, opens URLs on its WebView and reads the game's replies from
 * d.replies. Order matters throughout. Each banner holds back the step it guards until its close
 * link is opened. For example, the config stays null and no login reply is sent while a banner is
 * up.
 */
package com.cocos.game

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ProcessLifecycleOwner
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.databinding.FragmentWebViewSdkBinding
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import online.drasavel.sdk.ui.main.fragment.main.LoginAccountSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.LoginSdkFragment
import online.drasavel.sdk.ui.main.fragment.main.RegisterSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.SyncAccountSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.WebViewSDKFragment
import online.drasavel.sdk.ui.views.TextInputCustomView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The web view screen by the source that opens it: its page, links, close link and result. */
@RunWith(RobolectricTestRunner::class)
class WebViewJobsTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own Device, which
     * stop() releases after the test.
     */
    private val d = Device()
    /**
     * Reads the stored user from the Device's application, here to learn the userId a register
     * produced.
     */
    private val users = UserManagerSDK(d.app)

    @After
    fun stop() = d.stop()

    /** The web view screen once shown by [source], with the page it loaded. */
    private fun web(source: String): FragmentWebViewSdkBinding {
        // Several web view screens appear one after another in a test, so matching on
        // keyRequestSource makes sure the binding belongs to the screen of [source] and not to an
        // earlier one that is still current.
        d.waitFor { d.fragment<WebViewSDKFragment>().requireArguments().getString("keyRequestSource") == source }
        return FragmentWebViewSdkBinding.bind(d.fragment<WebViewSDKFragment>().requireView())
    }

    /**
     * Robolectric's record of the last URL handed to the WebView, which is the page the screen
     * asked for.
     */
    private fun FragmentWebViewSdkBinding.loaded() = shadowOf(webView).lastLoadedUrl

    private fun close(web: FragmentWebViewSdkBinding) = d.open(web.webView, "cmn://close")

    private fun loggedInAs(): String {
        // The reply can come only after a banner closes, so the condition waits for it, and last()
        // takes the newest doSdkLogin if more than one arrived.
        d.waitFor { d.replies.any { it.first == "doSdkLogin" } }
        return d.replies.last { it.first == "doSdkLogin" }.second.getString("account")
    }

    /**
     * Sets the fixed EditText fields by id, then fills the dynamic rows under inputCustomView in
     * tree order, so rows[i] goes to the i-th TextInputCustomView found. On register, the first
     * row takes the e-mail and the second the phone. More rows than inputs throws
     * IndexOutOfBoundsException.
     */
    private fun fill(form: View, vararg values: Pair<Int, String>, rows: List<String>) {
        values.forEach { (id, text) -> form.findViewById<EditText>(id)!!.setText(text) }
        val inputs = mutableListOf<TextInputCustomView>()
        // Depth-first walk that stops at a TextInputCustomView and does not descend into it, so an
        // input nested inside another one is never collected.
        fun walk(v: View) { if (v is TextInputCustomView) inputs += v else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(form.findViewById(R.id.inputCustomView)!!)
        rows.forEachIndexed { i, text -> inputs[i].setText(text) }
    }

    @Test
    fun configBannerComesBeforeTheConfigAndLoginBannerBeforeTheLogin() {
        d.stub.configBanner = d.page("config-banner")
        d.stub.userBanner = d.page("user-banner")
        d.send("doSdkLogin")
        val config = web("CONFIG")
        assertEquals(d.page("config-banner"), config.loaded())
        // The config is not stored while the config banner is still showing. It is set only once
        // the banner's close link is opened.
        assertNull(d.screen<MainSDKActivity>().config)
        d.open(config.webView, d.page("promo"))
        // A page link opened in the banner starts an outside activity, and the page is the first
        // part of its data string as split by d.merged.
        assertEquals(d.page("promo"), d.merged(d.started.last().dataString).first)
        d.open(config.webView, "tel://0909123456")
        assertEquals("tel:0909123456", d.started.last().dataString)
        close(config)
        assertNotNull(d.screen<MainSDKActivity>().config)
        d.tap<LoginSdkFragment>(R.id.btnPlayNow)
        val login = web("LOGIN")
        assertEquals(d.page("user-banner"), login.loaded())
        // Play now sends no login reply while the login banner is up. The guest reply comes only
        // after the banner is closed.
        assertTrue(d.replies.isEmpty())
        close(login)
        assertEquals("guest_1001", loggedInAs())
    }

    @Test
    fun refreshBannerLeadsAGuestToSyncAndTheSyncBannerEndsTheLogin() {
        d.loginAsGuest()
        d.stub.userBanner = d.page("user-banner")
        d.send("doSdkLogin")
        // A guest who sends doSdkLogin again gets the REFRESH_USER banner, and closing it leads to
        // the sync screen rather than to a reply.
        close(web("REFRESH_USER"))
        d.waitFor { d.fragment<SyncAccountSDKFragment>().isResumed }
        val sync = d.fragment<SyncAccountSDKFragment>().requireView()
        fill(sync, R.id.etUserNameSyncAccount to "synced01", R.id.edtPasswordSyncAccount to "secret1",
            R.id.etConfirmPasswordSyncAccount to "secret1", rows = listOf("s1@mail.test"))
        d.click(sync.findViewById(R.id.btnSync)!!)
        // The sync opens the SYNC_ACCOUNT banner, and only closing it produces the reply with the
        // new account name.
        close(web("SYNC_ACCOUNT"))
        assertEquals("synced01", loggedInAs())
    }

    @Test
    fun registerBannerThenThePhoneVerifyPageAndTheOtpCheckPage() {
        d.stub.userBanner = d.page("user-banner")
        d.send("doSdkLogin")
        d.waitFor { d.screen<MainSDKActivity>().config != null }
        d.tap<LoginSdkFragment>(R.id.btnAccount)
        d.tap<LoginAccountSDKFragment>(R.id.btnRegister)
        val form = d.fragment<RegisterSDKFragment>().requireView()
        fill(form, R.id.etUserNameRegister to "player01", R.id.edtPasswordRegister to "secret1",
            R.id.edtConfirmPasswordRegister to "secret1", rows = listOf("p1@mail.test", "0912345678"))
        d.click(form.findViewById(R.id.btnRegister)!!)
        close(web("REGISTER"))
        assertEquals("player01", loggedInAs())
        // Read right after register so the expected verify URL can carry this user's userId.
        val user = users.user
        d.waitFor { d.dialog().tvMessage.text.toString() == "Please verify your phone number 0912345678" }
        d.click(d.dialog().btnConfirm)
        val verifyPage = "${d.page("verify-phone")}?user=${user.userId}"
        val verify = web("VERIFY_PHONE")
        // The page is the verify-phone page with user, then DeviceID, then more parameters that
        // startsWith leaves unchecked.
        assertTrue(verify.loaded()!!.startsWith("$verifyPage&DeviceID=device-1&"))
        close(verify)
        assertTrue(d.sdkClosed())

        val checks = mutableListOf<String>()
        val callback = object : SDKManager.AuthCallback {
            override fun onLoginSuccess(userModel: UserModel) {}
            override fun onLoginFail(message: String) {}
            override fun onLogoutResult(success: Boolean) {}
            override fun onCheckVerifyOTP(verifyStatus: Int, message: String) { checks += "$verifyStatus $message" }
        }
        // checkVerifyOtp answers through onCheckVerifyOTP. Status 0 comes with the verify prompt,
        // and confirming its dialog opens the CHECK_VERIFY_OTP page.
        SDKManager.checkVerifyOtp(d.screen<AppActivity>(), ProcessLifecycleOwner.get(), true, callback)
        d.waitFor { checks.isNotEmpty() }
        d.click(d.dialog().btnConfirm)
        val otp = web("CHECK_VERIFY_OTP")
        assertTrue(otp.loaded()!!.startsWith("$verifyPage&DeviceID=device-1&"))
        // The test fetches the page itself, and after that fetch the next check reports status 2
        // with "No verification needed."
        java.net.URL(otp.loaded()).readText()
        close(otp)
        assertTrue(d.sdkClosed())
        SDKManager.checkVerifyOtp(d.screen<AppActivity>(), ProcessLifecycleOwner.get(), true, callback)
        d.waitFor { checks.size == 2 }
        assertEquals(listOf("0 Please verify your phone number 0912345678", "2 No verification needed."), checks)
    }

    @Test
    fun aPageThatFailsToLoadOffersTryAgainAndAnEmptyOneCloses() {
        // With no config loaded yet, SHOW_VIP_MEMBER ends in the error toast and the SDK closes.
        d.send("doSdkExtra", JSONObject().put("option", "SHOW_VIP_MEMBER"))
        assertEquals(d.app.getString(R.string.there_was_an_error), ShadowToast.getTextOfLatestToast())
        assertTrue(d.sdkClosed())
        d.stub.userBanner = d.page("user-banner")
        d.send("doSdkLogin")
        d.tap<LoginSdkFragment>(R.id.btnPlayNow)
        val login = web("LOGIN")
        val container = d.screen<MainSDKActivity>().findViewById<View>(R.id.frmContainer)!!
        // Calls the screen's WebViewClient the way WebView does on a failed load. -2 is
        // WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(login.webView).webViewClient.onReceivedError(login.webView, -2, "net::ERR_NAME_NOT_RESOLVED", login.loaded())
        d.settle(2)
        // After the error, Try again shows and the container is hidden. Once the retried page
        // finishes, the button turns INVISIBLE rather than GONE, and the container shows again.
        assertEquals(View.VISIBLE to View.GONE, login.btnTryAgain.visibility to container.visibility)
        d.click(login.btnTryAgain)
        shadowOf(login.webView).webViewClient.onPageFinished(login.webView, d.page("user-banner"))
        d.settle(2)
        assertEquals(View.INVISIBLE to View.VISIBLE, login.btnTryAgain.visibility to container.visibility)
    }
}
