package online.drasavel.sdk.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.facebook.AccessToken
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.manager.UserManagerSDK
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

/** The login screen's jobs, from the game's doSdkLogin to the game's reply. */
class LoginScreenTest : ProgramTest() {
    private val users get() = UserManagerSDK(app)

    /** The game's login reply: userId, token and account of the stored user. */
    private fun assertLoggedIn(account: String) {
        val (cmd, args) = reply()
        val user = users.user!!
        assertEquals("doSdkLogin", cmd)
        assertEquals(JSONObject().put("isUseGameLogin", "0").put("userId", user.userId).put("token", user.accessToken).put("account", account).toString(), args.toString())
        assertEquals(app.getString(R.string.welcome_user, account), toast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun accountLoginWrongThenRightPasswordWithTheSuccessPopup() {
        account("player1", "secret1", "p1@x.com")
        login("player1", "wrong12")
        until { toast() != null }
        assertEquals("Wrong user name or password", toast())
        SDKManager.isShowPopupLoginSuccess = true
        type(R.id.etPassword, "secret1")
        click(R.id.btnLogin)
        until { dialogText() != null }
        assertEquals(app.getString(R.string.login_success), dialogText())
        assertTrue(replies().isEmpty())
        idle(2000)
        assertLoggedIn("player1")
        assertEquals("player1", users.getUserNameLoginLast())
    }

    @Test
    fun fiveFailuresBringTheCaptcha() {
        account("player1", "secret1", "p1@x.com")
        login("player1", "wrong10")
        for (fail in 1..5) {
            until { users.getLoginFailStatus() == fail }
            assertEquals(if (fail < 5) View.GONE else View.VISIBLE, view<View>(R.id.captchaView).visibility)
            type(R.id.etPassword, "wrong1$fail")
            if (fail < 5) click(R.id.btnLogin)
        }
        type(R.id.etPassword, "secret1")
        click(R.id.btnLogin)
        assertEquals(app.getString(R.string.captcha_fail), toast())
        type(R.id.edtCode, view<TextView>(R.id.tvCode).text.toString())
        click(R.id.btnLogin)
        assertLoggedIn("player1")
        assertEquals(0, users.getLoginFailStatus())
    }

    @Test
    fun playNowLogsInAGuestAfterTheSuccessPopup() {
        SDKManager.isShowPopupLoginSuccess = true
        openLogin()
        click(R.id.btnPlayNow)
        until { dialogText() != null }
        assertEquals(app.getString(R.string.login_success), dialogText())
        assertTrue(replies().isEmpty())
        tapDialog()
        assertLoggedIn("guest_1001")
        assertTrue(users.loginPlayNowStatus)
    }

    /** Taps [button]: the sign-in [service] starts; its answer, [result] of its request, comes back to the screen. */
    private fun signIn(button: Int, service: String, result: (Intent) -> Intent) {
        openLogin()
        click(button)
        val signIn = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(service, signIn.component!!.className)
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, result(signIn))
    }

    @Test
    fun facebookSignInThenTheSdkLogin() {
        signIn(R.id.btnLoginFacebook, "com.facebook.FacebookActivity") {
            val request = it.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<LoginClient.Request>("request")!!
            val token = AccessToken("fb-token", request.applicationId, "fb-user-1", request.permissions, null, null, null, null, null, null)
            Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token))
        }
        assertLoggedIn("fb_1001")
        assertFalse(users.loginPlayNowStatus)
    }

    @Test
    fun googleSignInThenTheSdkLogin() {
        // The account and id token Google's service answers with (zab: the library's JSON reader).
        val account = GoogleSignInAccount.zab("""{"id":"g-user-1","tokenId":"g-token","expirationTime":"9999999999","obfuscatedIdentifier":"g","grantedScopes":[]}""")
        signIn(R.id.btnLoginGoogle, "com.google.android.gms.auth.api.signin.internal.SignInHubActivity") { Intent().putExtra("googleSignInAccount", account) }
        assertLoggedIn("gg_1001")
    }

    @Test
    fun storedUserRefreshedOnOpeningAfterTheRefreshPopup() {
        account("player1", "secret1", "p1@x.com")
        login("player1", "secret1")
        val token = reply().second.getString("token")
        SDKManager.isShowPopupRefreshUserSuccess = true
        openLogin()
        until { dialogText() != null }
        assertEquals(app.getString(R.string.login_success), dialogText())
        tapDialog()
        assertLoggedIn("player1")
        assertEquals(token, users.user!!.accessToken)
    }

    @Test
    fun expiredStoredUserIsLoggedOutOnOpening() {
        account("player1", "secret1", "p1@x.com")
        login("player1", "secret1")
        reply()
        backend.stop()
        startBackend(Paths.get(""))
        openLogin()
        until { users.user == null }
        assertEquals("Session expired, please log in again", toast())
        assertTrue(replies().isEmpty())
    }

    @Test
    fun debugLogToggledByTheLoginScreensGestures() {
        val debug = SessionManagerSDK.getInstance()
        openLogin()
        repeat(5) { click(R.id.tvSDKVer) }
        assertFalse(debug.sessionIsDebugAPI)
        click(R.id.tvSDKVer)
        assertTrue(debug.sessionIsDebugAPI)
        assertEquals(app.getString(R.string.open_function_log_debug) + " (1.0.3)", toast())
        click(R.id.btnAccount)
        view<View>(R.id.btnLogin).performLongClick()
        idle(700)
        view<View>(R.id.btnRegister).performLongClick()
        idle()
        assertTrue(debug.sessionIsDebugAPI)
        view<View>(R.id.btnLogin).performLongClick()
        idle()
        assertFalse(debug.sessionIsDebugAPI)
        assertEquals(app.getString(R.string.close_function_log_debug) + " (1.0.3)", toast())
    }
}
