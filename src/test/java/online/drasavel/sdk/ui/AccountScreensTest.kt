package online.drasavel.sdk.ui

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import okhttp3.OkHttpClient
import okhttp3.Request
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.ui.main.fragment.main.LoginAccountSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.RegisterSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.SyncAccountSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.WebViewSDKFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import unnamed.VerifyPhoneFragment

/** Register, forgot password, sync account and phone verification, from the game's doSdkLogin. */
class AccountScreensTest : ProgramTest() {
    private val users get() = UserManagerSDK(app)

    private fun openRegister() {
        openLogin()
        click(R.id.btnAccount)
        click(R.id.btnRegister)
    }

    private fun fill(name: String, password: String, confirm: String, email: String) {
        type(if (top<RegisterSDKFragment>()) R.id.etUserNameRegister else R.id.etUserNameSyncAccount, name)
        type(if (top<RegisterSDKFragment>()) R.id.edtPasswordRegister else R.id.edtPasswordSyncAccount, password)
        type(if (top<RegisterSDKFragment>()) R.id.edtConfirmPasswordRegister else R.id.etConfirmPasswordSyncAccount, confirm)
        type(R.id.etDefault, email)
    }

    private fun loginReply() = reply().also { assertEquals("doSdkLogin", it.first) }.second

    @Test
    fun registerATakenNameThenAFreeOneWithTheSuccessPopup() {
        account("taken01", "secret1", "t@x.com")
        openRegister()
        fill("taken01", "secret1", "secret1", "n@x.com")
        click(R.id.btnRegister)
        until { toast() != null }
        assertEquals("Account name taken01 is taken", toast())
        SDKManager.isShowPopupRegisterSuccess = true
        type(R.id.etUserNameRegister, "newbie1")
        click(R.id.btnRegister)
        until { dialogText() != null }
        assertEquals(app.getString(R.string.register_success2), dialogText())
        idle(2000)
        assertEquals("newbie1", loginReply().getString("account"))
        assertEquals("n@x.com", users.user!!.email)
        assertEquals(app.getString(R.string.welcome_user, "newbie1"), toast())
    }

    @Test
    fun registerFormRules() {
        openRegister()
        fun rule(name: String, password: String, confirm: String, email: String, message: Int, more: String = "") {
            fill(name, password, confirm, email)
            click(R.id.btnRegister)
            assertEquals(app.getString(message) + more, toast())
        }
        rule("", "", "", "", R.string.please_enter_your_account_name)
        rule("newbie1", "", "", "", R.string.please_enter_password)
        rule("newbie1", "secret1", "", "", R.string.please_enter_confirm_password)
        rule("short", "secret1", "secret1", "", R.string.account_name_must_be_more_than_6_characters)
        rule("newbie1", "short", "short", "", R.string.password_must_be_more_than_6_characters)
        rule("newbie1", "secret1", "secret2", "", R.string.the_confirmation_password_is_incorrect)
        rule("newbie1", "secret1", "secret1", "", R.string.please_enter, " E-mail")
        rule("newbie1", "secret1", "secret1", "not-an-email", R.string.email_not_invalid)
        view<CheckBox>(R.id.cbReadText).isChecked = false
        rule("newbie1", "secret1", "secret1", "n@x.com", R.string.please_agree_to_the_terms)
        idle(1000)
        assertNull(users.user)
    }

    @Test
    fun forgotPasswordUnknownThenKnownEmail() {
        account("player1", "secret1", "p1@x.com")
        openLogin()
        click(R.id.btnAccount)
        click(R.id.tvForgotPassword)
        type(R.id.edtEmailForgotPassword, "nobody@x.com")
        click(R.id.btnNextForgotPassword)
        until { toast() != null }
        assertEquals("No account has the e-mail nobody@x.com", view<TextView>(R.id.tvErrorApi).text.toString())
        type(R.id.edtEmailForgotPassword, "p1@x.com")
        click(R.id.btnNextForgotPassword)
        until { view<View>(R.id.tvSupport).visibility == View.VISIBLE }
        assertEquals(View.GONE, view<View>(R.id.elEmailForgotPassword).visibility)
        assertEquals(app.getString(R.string.content_support, app.getString(R.string.hotline), app.getString(R.string.mail_support)),
            view<TextView>(R.id.tvSupport).text.toString())
        assertEquals(app.getString(R.string.back_to_login), view<TextView>(R.id.btnNextForgotPassword).text)
        click(R.id.btnNextForgotPassword)
        assertTrue(top<LoginAccountSDKFragment>())
    }

    /** A guest plays, then opens login again: the refresh sees the account unsynced. */
    private fun openSyncAsGuest() {
        openLogin()
        click(R.id.btnPlayNow)
        assertEquals("guest_1001", loginReply().getString("account"))
        openLogin()
        until { top<SyncAccountSDKFragment>() }
    }

    @Test
    fun syncAccountOfAGuestWithTheSuccessPopup() {
        openSyncAsGuest()
        SDKManager.isShowPopupSyncAccountSuccess = true
        fill("synced1", "secret1", "secret1", "s@x.com")
        click(R.id.btnSync)
        until { dialogText() != null }
        assertEquals(app.getString(R.string.sync_account_success), dialogText())
        idle(2000)
        val reply = loginReply()
        assertEquals("1001" to "synced1", reply.getString("userId") to reply.getString("account"))
        assertEquals(1, users.user!!.isSyn)
        assertEquals(app.getString(R.string.welcome_user, "synced1"), toast())
    }

    @Test
    fun syncIgnoredAfterItsCountdown() {
        openSyncAsGuest()
        click(R.id.btnCancel)
        assertTrue(replies().isEmpty())
        idle(3000)
        assertEquals(app.getString(R.string.ignore), view<TextView>(R.id.btnCancel).text)
        click(R.id.btnCancel)
        assertEquals("guest_1001", loginReply().getString("account"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun phoneVerificationPromptItsWebViewAndPolling() {
        account("phone01", "secret1", "p@x.com", "0901234567")
        login("phone01", "secret1")
        val token = loginReply().getString("token")
        assertTrue(top<VerifyPhoneFragment>())
        assertEquals("Please verify your phone number 0901234567", dialogText())
        // The game polls (SdkImpl's onNeedVerifyPhone): still unverified 30 s on, the prompt opens again.
        idle(30_000)
        until { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("keyScreenVerifyPhone", shadowOf(app).nextStartedActivity.getStringExtra("keyScreenAction"))
        tapDialog()
        assertTrue(top<WebViewSDKFragment>())
        val web = view<WebView>(R.id.webView)
        val page = shadowOf(web).lastLoadedUrl
        assertTrue(page, page.startsWith(backend.base() + "/web/verify-phone?user=1001&") && page.endsWith("&AccessToken=$token"))
        // The page verifies the phone, then closes itself.
        OkHttpClient().newCall(Request.Builder().url(page).build()).execute().close()
        shadowOf(web).webViewClient.onPageFinished(web, page)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.frmContainer)!!.visibility)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "cmn://close")
        idle()
        assertTrue(screen.isFinishing)
        idle(30_000)
        until { users.user!!.verifyPhoneData!!.isVerify == 0 }
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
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
        SDKManager.checkVerifyOtp(game, ProcessLifecycleOwner.get(), true, callback)
        idle()
        assertTrue(results.isEmpty())
        account("phone01", "secret1", "p@x.com", "0901234567")
        login("phone01", "secret1")
        loginReply()
        SDKManager.checkVerifyOtp(game, ProcessLifecycleOwner.get(), true, callback)
        until { results.isNotEmpty() }
        assertEquals(listOf(0 to "Please verify your phone number 0901234567"), results)
        tapDialog()
        assertEquals("keyScreenCheckVerifyOTP", shadowOf(app).peekNextStartedActivity().getStringExtra("keyScreenAction"))
        openScreen()
        assertTrue(top<WebViewSDKFragment>())
        assertTrue(shadowOf(view<WebView>(R.id.webView)).lastLoadedUrl.startsWith(backend.base() + "/web/verify-phone?user=1001&"))
    }
}
