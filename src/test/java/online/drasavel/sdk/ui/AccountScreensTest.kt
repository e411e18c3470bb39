/*
 * Drives register, forgot password, guest sync and phone verification through the SDK's screens on
 * the shared Device, from the game's doSdkLogin to the reply it gets. Accounts are seeded with
 * d.account, forms are filled with d.type and buttons pressed with d.tap. Results are read from
 * toasts, dialog text, the stored user and d.replies. Static SDKManager flags such as
 * isShowPopupRegisterSuccess are switched on mid-test, just before the tap whose success popup
 * should appear.
 */
package online.drasavel.sdk.ui

import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ProcessLifecycleOwner
import com.cocos.game.AppActivity
import com.cocos.game.Device
import okhttp3.OkHttpClient
import okhttp3.Request
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import online.drasavel.sdk.ui.main.fragment.main.ForgotPasswordSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.LoginAccountSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.LoginSdkFragment
import online.drasavel.sdk.ui.main.fragment.main.RegisterSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.SyncAccountSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.VerifyPhoneFragment
import online.drasavel.sdk.ui.main.fragment.main.WebViewSDKFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Register, forgot password, sync account and phone verification, from the game's doSdkLogin. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    private val d = Device()
    private val app = d.app
    /**
     * A getter builds a new UserManagerSDK on every read, so each check sees the storage as it is
     * at that moment.
     */
    private val users get() = UserManagerSDK(app)

    @After
    fun stop() = d.stop()

    /**
     * Robolectric's text of the newest toast, or null while none has shown.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    private fun openRegister() {
        d.openLogin()
        d.tap<LoginSdkFragment>(R.id.btnAccount)
        d.tap<LoginAccountSDKFragment>(R.id.btnRegister)
    }

    private fun fill(name: String, password: String, confirm: String, email: String) {
        // The register and sync forms use different ids for name, password and confirm, but both
        // use etDefault for the e-mail row.
        val register = d.fragment<Fragment>() is RegisterSDKFragment
        d.type<Fragment>(if (register) R.id.etUserNameRegister else R.id.etUserNameSyncAccount, name)
        d.type<Fragment>(if (register) R.id.edtPasswordRegister else R.id.edtPasswordSyncAccount, password)
        d.type<Fragment>(if (register) R.id.edtConfirmPasswordRegister else R.id.etConfirmPasswordSyncAccount, confirm)
        d.type<Fragment>(R.id.etDefault, email)
    }

    private fun loginReply(): org.json.JSONObject {
        d.waitFor { d.replies.isNotEmpty() }
        // single() fails when there are zero replies or more than one, so this also proves exactly
        // one reply reached the game, and that reply must be doSdkLogin.
        return d.replies.single().also { assertEquals("doSdkLogin", it.first) }.second
    }

    @Test
    fun registerATakenNameThenAFreeOneWithTheSuccessPopup() {
        // Seeds an account with this name so the first register attempt meets the stub's "is
        // taken" answer.
        d.account("taken01", "secret1", "t@x.com")
        openRegister()
        fill("taken01", "secret1", "secret1", "n@x.com")
        d.tap<RegisterSDKFragment>(R.id.btnRegister)
        d.waitFor { toast() != null }
        assertEquals("Account name taken01 is taken", toast())
        // Switched on only before the second tap, so the success dialog belongs to the free name.
        SDKManager.isShowPopupRegisterSuccess = true
        d.type<RegisterSDKFragment>(R.id.etUserNameRegister, "newbie1")
        d.tap<RegisterSDKFragment>(R.id.btnRegister, 1)
        d.waitFor(0) { d.dialogText() != null }
        assertEquals(app.getString(R.string.register_success2), d.dialogText())
        assertEquals("newbie1", loginReply().getString("account"))
        assertEquals("n@x.com", users.user!!.email)
        assertEquals(app.getString(R.string.welcome_user, "newbie1"), toast())
    }

    @Test
    fun registerFormRules() {
        openRegister()
        // Each rule fills all four fields, taps Register and expects one toast, so each case has
        // exactly one failing field. For example, "short" has 5 characters and trips the length
        // rule, while "newbie1" and "secret1" have 7 and pass it.
        fun rule(name: String, password: String, confirm: String, email: String, message: Int, more: String = "") {
            fill(name, password, confirm, email)
            d.tap<RegisterSDKFragment>(R.id.btnRegister)
            assertEquals(app.getString(message) + more, toast())
        }
        rule("", "", "", "", R.string.please_enter_your_account_name)
        rule("newbie1", "", "", "", R.string.please_enter_password)
        rule("newbie1", "secret1", "", "", R.string.please_enter_confirm_password)
        rule("short", "secret1", "secret1", "", R.string.account_name_must_be_more_than_6_characters)
        rule("newbie1", "short", "short", "", R.string.password_must_be_more_than_6_characters)
        rule("newbie1", "secret1", "secret2", "", R.string.the_confirmation_password_is_incorrect)
        // This message is please_enter with " E-mail" appended.
        rule("newbie1", "secret1", "secret1", "", R.string.please_enter, " E-mail")
        rule("newbie1", "secret1", "secret1", "not-an-email", R.string.email_not_invalid)
        (d.view<RegisterSDKFragment>(R.id.cbReadText) as CheckBox).isChecked = false
        rule("newbie1", "secret1", "secret1", "n@x.com", R.string.please_agree_to_the_terms)
        (d.view<RegisterSDKFragment>(R.id.cbReadText) as CheckBox).isChecked = true
        // With no active network the form stops at not_connect_internet. Register stays enabled
        // and no user gets stored.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        rule("newbie1", "secret1", "secret1", "n@x.com", R.string.not_connect_internet)
        assertTrue(d.view<RegisterSDKFragment>(R.id.btnRegister).isEnabled)
        d.settle(2)
        assertNull(users.user)
    }

    @Test
    fun forgotPasswordUnknownThenKnownEmail() {
        d.account("player1", "secret1", "p1@x.com")
        d.openLogin()
        d.tap<LoginSdkFragment>(R.id.btnAccount)
        d.tap<LoginAccountSDKFragment>(R.id.tvForgotPassword)
        // The forgot-password screen covers the account screen: a tap on the Register button below lands on it.
        val below = d.view<LoginAccountSDKFragment>(R.id.btnRegister)
        // Taps the centre of the Register button in window coordinates through the activity's
        // decor view, so the touch goes to whatever view lies on top at that spot.
        val at = IntArray(2).also { below.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            d.screen<MainSDKActivity>().window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + below.width / 2f, at[1] + below.height / 2f, 0))
        d.settle()
        // The forgot-password screen is still current, so the tap never reached Register.
        assertTrue(d.fragment<Fragment>() is ForgotPasswordSDKFragment)
        d.type<ForgotPasswordSDKFragment>(R.id.edtEmailForgotPassword, "nobody@x.com")
        d.tap<ForgotPasswordSDKFragment>(R.id.btnNextForgotPassword)
        // The wait is on the toast, but the check is on tvErrorApi, which shows the stub's message
        // for an unknown e-mail.
        d.waitFor { toast() != null }
        fun text(id: Int) = (d.view<ForgotPasswordSDKFragment>(id) as TextView).text.toString()
        assertEquals("No account has the e-mail nobody@x.com", text(R.id.tvErrorApi))
        d.type<ForgotPasswordSDKFragment>(R.id.edtEmailForgotPassword, "p1@x.com")
        d.tap<ForgotPasswordSDKFragment>(R.id.btnNextForgotPassword)
        // For a known e-mail the e-mail field is hidden, the support text shows, and the button
        // turns into Back to login, which returns to the account screen.
        d.waitFor { d.view<ForgotPasswordSDKFragment>(R.id.tvSupport).visibility == View.VISIBLE }
        assertEquals(View.GONE, d.view<ForgotPasswordSDKFragment>(R.id.elEmailForgotPassword).visibility)
        assertEquals(app.getString(R.string.content_support, app.getString(R.string.hotline), app.getString(R.string.mail_support)), text(R.id.tvSupport))
        assertEquals(app.getString(R.string.back_to_login), text(R.id.btnNextForgotPassword))
        d.tap<ForgotPasswordSDKFragment>(R.id.btnNextForgotPassword)
        assertTrue(d.fragment<Fragment>() is LoginAccountSDKFragment)
    }

    /** A guest plays, then opens login again: the refresh sees the account unsynced. */
    private fun openSyncAsGuest() {
        d.loginAsGuest()
        assertEquals("guest_1001", loginReply().getString("account"))
        // A second doSdkLogin from the stored guest refreshes it, and the refresh reports the
        // account as unsynced.
        d.send("doSdkLogin", rounds = 1)
        d.waitFor(0) { d.fragment<Fragment>() is SyncAccountSDKFragment }
    }

    @Test
    fun syncAccountOfAGuestWithTheSuccessPopup() {
        openSyncAsGuest()
        SDKManager.isShowPopupSyncAccountSuccess = true
        // The name is sent trimmed, and signed as sent.
        fill(" synced1 ", "secret1", "secret1", "s@x.com")
        d.tap<SyncAccountSDKFragment>(R.id.btnSync, 1)
        d.waitFor(0) { d.dialogText() != null }
        assertEquals(app.getString(R.string.sync_account_success), d.dialogText())
        val reply = loginReply()
        // The sync keeps the guest's userId of 1001 and only changes the account to the new name.
        // isSyn becomes 1.
        assertEquals("1001" to "synced1", reply.getString("userId") to reply.getString("account"))
        assertEquals(1, users.user!!.isSyn)
        assertEquals(app.getString(R.string.welcome_user, "synced1"), toast())
    }

    @Test
    fun syncIgnoredAfterItsCountdown() {
        openSyncAsGuest()
        // Counting down, it takes no tap.
        val cancel = d.view<SyncAccountSDKFragment>(R.id.btnCancel) as TextView
        assertFalse(cancel.isClickable)
        assertTrue(d.replies.isEmpty())
        // After settle(6) the countdown has ended: the button reads ignore and takes a tap.
        d.settle(6)
        assertEquals(app.getString(R.string.ignore), cancel.text)
        // Ignore replies with the guest account unchanged and closes the SDK.
        d.click(cancel)
        assertEquals("guest_1001", loginReply().getString("account"))
        assertTrue(d.sdkClosed())
    }

    @Test
    fun phoneVerificationPromptItsWebViewAndPolling() {
        d.account("phone01", "secret1", "p@x.com", "0901234567")
        d.login("phone01", "secret1")
        // The token is kept so the verify page can be checked to end with it as AccessToken.
        val token = loginReply().getString("token")
        assertTrue(d.fragment<Fragment>() is VerifyPhoneFragment)
        assertEquals("Please verify your phone number 0901234567", d.dialogText())
        // The game polls (SdkImpl's onNeedVerifyPhone): still unverified 30 s on, the prompt opens again.
        val opened = d.screens.size
        // The newest screen is the one the poll opened, and its keyScreenAction names the verify
        // prompt.
        d.waitFor { d.screens.size > opened }
        val screen = d.screens.last().get()
        assertEquals("keyScreenVerifyPhone", screen.intent.getStringExtra("keyScreenAction"))
        d.click(d.dialog().btnConfirm)
        val web = d.view<WebViewSDKFragment>(R.id.webView) as WebView
        val page = shadowOf(web).lastLoadedUrl
        // The page is the stub's verify-phone page with user 1001 first and the AccessToken last.
        assertTrue(page, page.startsWith(d.stub.base() + "/web/verify-phone?user=1001&") && page.endsWith("&AccessToken=$token"))
        // The page verifies the phone, then closes itself.
        OkHttpClient().newCall(Request.Builder().url(page).build()).execute().close()
        shadowOf(web).webViewClient.onPageFinished(web, page)
        // Once the page has finished loading, the container is visible.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.frmContainer)!!.visibility)
        d.open(web, "cmn://close")
        assertTrue(screen.isFinishing)
        // Closing the page finishes the screen. The stored user's verifyPhoneData then turns
        // isVerify to 0, and exactly one screen has opened since the poll began.
        d.waitFor { users.user!!.verifyPhoneData!!.isVerify == 0 }
        assertEquals(opened + 1, d.screens.size)
    }

    @Test
    fun checkVerifyOtpPendingOpensTheVerifyPage() {
        val results = mutableListOf<Pair<Int, String>>()
        val callback = object : SDKManager.AuthCallback {
            override fun onLoginSuccess(userModel: UserModel) {}
            override fun onLoginFail(message: String) {}
            override fun onLogoutResult(success: Boolean) {}
            override fun onCheckVerifyOTP(verifyStatus: Int, message: String) { results += verifyStatus to message }
        }
        // With no user logged in, checkVerifyOtp does not call back at all.
        SDKManager.checkVerifyOtp(d.screen<AppActivity>(), ProcessLifecycleOwner.get(), true, callback)
        d.settle()
        assertTrue(results.isEmpty())
        d.account("phone01", "secret1", "p@x.com", "0901234567")
        d.login("phone01", "secret1")
        loginReply()
        SDKManager.checkVerifyOtp(d.screen<AppActivity>(), ProcessLifecycleOwner.get(), true, callback)
        d.waitFor { results.isNotEmpty() }
        // An unverified phone gives status 0 with the prompt. Confirming the prompt opens
        // keyScreenCheckVerifyOTP on the verify-phone page.
        assertEquals(listOf(0 to "Please verify your phone number 0901234567"), results)
        d.click(d.dialog().btnConfirm)
        assertEquals("keyScreenCheckVerifyOTP", d.screens.last().get().intent.getStringExtra("keyScreenAction"))
        assertTrue(d.fragment<Fragment>() is WebViewSDKFragment)
        assertTrue(shadowOf(d.view<WebViewSDKFragment>(R.id.webView) as WebView).lastLoadedUrl.startsWith(d.stub.base() + "/web/verify-phone?user=1001&"))
    }
}
