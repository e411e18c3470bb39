/*
 * Drives the SDK's logout and check-update flows the way the host game triggers them. Some tests
 * send commands such as doSdkLogout through the Device and read its replies. Others call
 * SDKManager directly with a shared callback that records each outcome in results. Most tests log
 * in as a guest first. They then settle or waitFor pending work before reading dialogs, toasts and
 * started intents. The check-update test rewrites the backend files so one test can see several
 * isShow answers, and the Device is stopped after every test.
 */
package online.drasavel.sdk.ui

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import com.cocos.game.AppActivity
import com.cocos.game.Device
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.data.model.CheckUpdateModel
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import online.drasavel.sdk.ui.main.fragment.main.LoginSdkFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.nio.file.Files
import java.nio.file.Paths

/** Logout and check update, as the game calls them. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val d = Device()
    private val app = d.app
    /**
     * The getter looks up the current AppActivity on every read instead of holding the one that
     * existed when the test class was built.
     */
    private val game get() = d.screen<AppActivity>()
    /**
     * A new UserManagerSDK is built on every read, so no instance is kept between the steps of a
     * test.
     */
    private val users get() = UserManagerSDK(app)
    /**
     * Outcomes are kept in call order: a Boolean for each logout result, and "update" or "play"
     * for each update choice.
     */
    private val results = mutableListOf<Any>()
    /**
     * One object implements both callback interfaces, so both flows append to the same list. Login
     * and check-update-success calls are ignored.
     */
    private val callback = object : SDKManager.AuthCallback, SDKManager.CheckUpdateCallback {
        override fun onLoginSuccess(userModel: UserModel) {}
        override fun onLoginFail(message: String) {}
        override fun onLogoutResult(success: Boolean) { results += success }
        override fun onUpdate() { results += "update" }
        override fun onPlayGame() { results += "play" }
        override fun onCheckUpdateSuccess(isShow: Int, model: CheckUpdateModel) {}
    }

    @After
    fun stop() = d.stop()

    @Test
    fun logoutWhenNotLoggedInThenWithoutConfirmation() {
        // With nobody logged in there is exactly one reply. Its payload is compared as its JSON
        // text, and a toast is also shown.
        assertEquals("doSdkLogout" to "{\"errmsg\":\"登出失败。\"}", d.send("doSdkLogout").single().let { it.first to it.second.toString() })
        assertEquals(app.getString(R.string.you_are_not_login), ShadowToast.getTextOfLatestToast())
        d.loginAsGuest()
        // Once a guest is logged in, a logout sent by the game succeeds at once with isSuccess
        // "1", with no confirmation step, and the SDK closes.
        assertEquals("1", d.send("doSdkLogout").single().second.getString("isSuccess"))
        assertFalse(users.isLogged)
        assertTrue(d.sdkClosed())
    }

    @Test
    fun logoutWithConfirmationCancelledThenConfirmed() {
        d.loginAsGuest()
        // Passing true asks for confirmation. settle lets the dialog appear before it is read.
        SDKManager.logout(game, true, callback)
        d.settle()
        assertEquals(app.getString(R.string.you_want_to_logout_your_account), d.dialogText())
        // Cancelling reports false to the callback and leaves the user logged in.
        d.click(d.dialog().btnCancel)
        assertTrue(users.isLogged)
        SDKManager.logout(game, true, callback)
        d.settle()
        d.click(d.dialog().btnConfirm)
        // The two attempts give false (cancelled) and then true (confirmed), in that order.
        assertEquals(listOf<Any>(false, true), results)
        assertFalse(users.isLogged)
    }

    @Test
    fun callLoginWhenLogoutReopensLoginForTheGame() {
        d.loginAsGuest()
        // This flag lives on SDKManager itself, so it is still set for any later code that runs in
        // the same process.
        SDKManager.isCallLoginWhenLogout = true
        assertEquals("1", d.send("doSdkLogout").single().second.getString("isSuccess"))
        assertEquals("keyScreenLogin", d.screen<MainSDKActivity>().intent.getStringExtra("keyScreenAction"))
        // The logout's own reply is cleared so that the only reply left comes from the new login.
        d.replies.clear()
        d.tap<LoginSdkFragment>(R.id.btnPlayNow)
        // The logout's callback hears of the new login.
        d.waitFor { d.replies.isNotEmpty() }
        val (cmd, args) = d.replies.single()
        // The new login is reported under the original doSdkLogout command, and it carries the new
        // guest account.
        assertEquals("doSdkLogout" to "guest_1001", cmd to args.getString("account"))
    }

    /** The stand-in again, answering check update with isShow [isShow]. */
    private fun backendWithUpdate(isShow: Int) {
        // The temp directory receives copies, so the files in the working tree are never changed.
        // The relative paths resolve against the working directory, so the test must run from the
        // module root.
        val root = Files.createTempDirectory("backend")
        for (file in listOf("stubs/backend/config.json", "stubs/backend/check_update.json", "src/main/res/values/settings.xml")) {
            Files.createDirectories(root.resolve(file).parent)
            // Every file is copied. The replace does nothing in files that lack the exact text
            // "isShow": 1, and with isShow 1 the copy is identical to the source.
            Files.writeString(root.resolve(file), Files.readString(Paths.get(file)).replace("\"isShow\": 1", "\"isShow\": $isShow"))
        }
        d.restartStub(root)
    }

    @Test
    fun checkUpdatePopupForIsShow1And2AndPlayOtherwise() {
        // The game's own check at start (isShow 0) answers the callback set last: let it answer first.
        d.settle(4)
        // The start-up check's answer lands in results, so it is cleared before anything is
        // counted.
        results.clear()
        d.versionCode(1)
        for ((isShow, button) in listOf(1 to "Later", 2 to "Update")) {
            backendWithUpdate(isShow)
            // The count taken before the call lets waitFor tell a new popup apart from dialogs
            // shown earlier.
            val shown = ShadowDialog.getShownDialogs().size
            SDKManager.checkUpdate(game, ProcessLifecycleOwner.get(), true, callback)
            d.waitFor { ShadowDialog.getShownDialogs().size > shown }
            assertEquals("A new version of the game is out.", d.dialogText())
            val buttons = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.lnButton)!!
            // single fails the test if no button, or more than one button, has the wanted label.
            d.click((0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }.single { it.text == button })
        }
        // Choosing Later under isShow 1 gave "play", and choosing Update under isShow 2 gave
        // "update".
        assertEquals(listOf<Any>("play", "update"), results)
        // Update opened exactly one ACTION_VIEW intent, aimed at the stub's /web/update.
        assertEquals(Intent.ACTION_VIEW to "${d.stub.base()}/web/update", d.started.single().let { it.action to it.dataString })
        // With version code 2 the same check answers "play" as a third result, and no button is
        // pressed.
        d.versionCode(2)
        SDKManager.checkUpdate(game, ProcessLifecycleOwner.get(), true, callback)
        d.waitFor { results.size == 3 }
        assertEquals("play", results.last())
    }
}
