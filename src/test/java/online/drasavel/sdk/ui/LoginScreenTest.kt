/*
 * Covers the login screen's jobs from the game's doSdkLogin to the game's reply: account login
 * with its wrong-password count and captcha, play now as a guest, Facebook and Google sign-in,
 * refresh or logout of a stored user, and the debug-log gestures. Each success is checked through
 * assertLoggedIn, which compares the single reply against the stored user, the welcome toast and
 * the SDK being closed. The sign-in services are not opened; their answer is delivered back to
 * MainSDKActivity.
 */
package online.drasavel.sdk.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cocos.game.Device
import com.facebook.AccessToken
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import online.drasavel.sdk.ui.main.fragment.main.LoginAccountSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.LoginSdkFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The login screen's jobs, from the game's doSdkLogin to the game's reply. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    private val d = Device()
    private val app = d.app
    private val users get() = UserManagerSDK(app)

    @After
    fun stop() = d.stop()

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The game's login reply: userId, token and account of the stored user. */
    private fun assertLoggedIn(account: String) {
        d.waitFor { d.replies.isNotEmpty() }
        val (cmd, args) = d.replies.single()
        val user = users.user!!
        assertEquals("doSdkLogin", cmd)
        // The reply is compared as JSON text, so its keys must come in exactly this order:
        // isUseGameLogin "0", userId, token, account.
        assertEquals(JSONObject().put("isUseGameLogin", "0").put("userId", user.userId).put("token", user.accessToken).put("account", account).toString(), args.toString())
        assertEquals(app.getString(R.string.welcome_user, account), toast())
        assertTrue(d.sdkClosed())
    }

    @Test
    fun accountLoginWrongThenRightPasswordWithTheSuccessPopup() {
        d.account("player1", "secret1", "p1@x.com")
        d.login("player1", "wrong12")
        d.waitFor { toast() != null }
        assertEquals("Wrong user name or password", toast())
        SDKManager.isShowPopupLoginSuccess = true
        d.type<LoginAccountSDKFragment>(R.id.etPassword, "secret1")
        d.tap<LoginAccountSDKFragment>(R.id.btnLogin, 1)
        d.waitFor(0) { d.dialogText() != null }
        assertEquals(app.getString(R.string.login_success), d.dialogText())
        // While the success popup shows, nothing has gone to the game yet.
        assertTrue(d.replies.isEmpty())
        assertLoggedIn("player1")
        // A successful account login remembers player1 as the last user name.
        assertEquals("player1", users.getUserNameLoginLast())
    }

    @Test
    fun fiveFailuresBringTheCaptcha() {
        d.account("player1", "secret1", "p1@x.com")
        d.login("player1", "wrong10")
        for (fail in 1..5) {
            d.waitFor { users.getLoginFailStatus() == fail }
            // The captcha stays hidden for failures 1 to 4 and shows at the fifth. There is no tap
            // after the fifth, so the next tap uses the right password with an empty code and
            // fails locally with captcha_fail.
            assertEquals(if (fail < 5) View.GONE else View.VISIBLE, d.view<LoginAccountSDKFragment>(R.id.captchaView).visibility)
            d.type<LoginAccountSDKFragment>(R.id.etPassword, "wrong1$fail")
            if (fail < 5) d.tap<LoginAccountSDKFragment>(R.id.btnLogin)
        }
        d.type<LoginAccountSDKFragment>(R.id.etPassword, "secret1")
        d.tap<LoginAccountSDKFragment>(R.id.btnLogin)
        assertEquals(app.getString(R.string.captcha_fail), toast())
        // The code typed is the one tvCode shows. A login with it succeeds and resets the fail
        // count to 0.
        d.type<LoginAccountSDKFragment>(R.id.edtCode, (d.view<LoginAccountSDKFragment>(R.id.tvCode) as TextView).text.toString())
        d.tap<LoginAccountSDKFragment>(R.id.btnLogin)
        assertLoggedIn("player1")
        assertEquals(0, users.getLoginFailStatus())
    }

    @Test
    fun playNowLogsInAGuestAfterTheSuccessPopup() {
        SDKManager.isShowPopupLoginSuccess = true
        d.openLogin()
        d.tap<LoginSdkFragment>(R.id.btnPlayNow, 1)
        d.waitFor(0) { d.dialogText() != null }
        assertEquals(app.getString(R.string.login_success), d.dialogText())
        assertTrue(d.replies.isEmpty())
        d.click(d.dialog().btnConfirm)
        assertLoggedIn("guest_1001")
        // loginPlayNowStatus is true after play now and false after the Facebook login below.
        assertTrue(users.loginPlayNowStatus)
    }

    /** Taps [button]: the sign-in [service] starts; its answer, [result] of its request, comes back to the screen. */
    private fun signIn(button: Int, service: String, result: (Intent) -> Intent) {
        d.openLogin()
        d.tap<LoginSdkFragment>(button, 0)
        // The service is another app's screen: it answers here instead of opening.
        val signIn = shadowOf(app).nextStartedActivity
        assertEquals(service, signIn.component!!.className)
        shadowOf(d.screen<MainSDKActivity>()).receiveResult(signIn, Activity.RESULT_OK, result(signIn))
    }

    @Test
    fun facebookSignInThenTheSdkLogin() {
        signIn(R.id.btnLoginFacebook, "com.facebook.FacebookActivity") {
            // The token is built from the request the SDK sent, reusing its applicationId and
            // permissions so the result matches that request.
            val request = it.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<LoginClient.Request>("request")!!
            val token = AccessToken("fb-token", request.applicationId, "fb-user-1", request.permissions, null, null, null, null, null, null)
            Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token))
        }
        // Social logins get prefixed accounts, fb_ here and gg_ for Google, on userId 1001.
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
        d.account("player1", "secret1", "p1@x.com")
        d.login("player1", "secret1")
        d.waitFor { d.replies.isNotEmpty() }
        val token = d.replies.single().second.getString("token")
        SDKManager.isShowPopupRefreshUserSuccess = true
        // A second doSdkLogin with a stored user refreshes it, showing the popup before the reply.
        d.send("doSdkLogin", rounds = 1)
        d.waitFor(0) { d.dialogText() != null }
        assertEquals(app.getString(R.string.login_success), d.dialogText())
        d.click(d.dialog().btnConfirm)
        assertLoggedIn("player1")
        // The refresh keeps the same access token.
        assertEquals(token, users.user!!.accessToken)
    }

    @Test
    fun expiredStoredUserIsLoggedOutOnOpening() {
        d.account("player1", "secret1", "p1@x.com")
        d.login("player1", "secret1")
        d.waitFor { d.replies.isNotEmpty() }
        // After restartStub, opening login drops the stored user with the session-expired toast
        // and sends no reply.
        d.restartStub()
        d.openLogin()
        d.waitFor { users.user == null }
        assertEquals("Session expired, please log in again", toast())
        assertTrue(d.replies.isEmpty())
    }

    @Test
    fun debugLogToggledByTheLoginScreensGestures() {
        val debug = SessionManagerSDK.getInstance()
        d.openLogin()
        // Five taps on tvSDKVer do nothing. The sixth turns debug logging on, and the toast
        // carries the version 1.0.3.
        repeat(5) { d.tap<LoginSdkFragment>(R.id.tvSDKVer) }
        assertFalse(debug.sessionIsDebugAPI)
        d.tap<LoginSdkFragment>(R.id.tvSDKVer)
        assertTrue(debug.sessionIsDebugAPI)
        assertEquals(app.getString(R.string.open_function_log_debug) + " (1.0.3)", toast())
        d.tap<LoginSdkFragment>(R.id.btnAccount)
        // Long clicks on Login, then Register, keep debug on, and a further long click on Login
        // turns it off.
        d.view<LoginAccountSDKFragment>(R.id.btnLogin).performLongClick()
        d.settle(2)
        d.view<LoginAccountSDKFragment>(R.id.btnRegister).performLongClick()
        d.settle(1)
        assertTrue(debug.sessionIsDebugAPI)
        d.view<LoginAccountSDKFragment>(R.id.btnLogin).performLongClick()
        d.settle(1)
        assertFalse(debug.sessionIsDebugAPI)
        assertEquals(app.getString(R.string.close_function_log_debug) + " (1.0.3)", toast())
    }
}
