package online.drasavel.sdk.ui

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import com.cocos.engine.GameEngine
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.data.model.CheckUpdateModel
import online.drasavel.sdk.data.model.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Files
import java.nio.file.Paths

/** Logout and check update, as the game calls them. */
class SessionTest : ProgramTest() {
    private val users get() = UserManagerSDK(app)
    private val results = mutableListOf<Any>()
    private val callback = object : SDKManager.AuthCallback, SDKManager.CheckUpdateCallback {
        override fun onLoginSuccess(userModel: UserModel) {}
        override fun onLoginFail(message: String) {}
        override fun onLogoutResult(success: Boolean) { results += success }
        override fun onUpdate() { results += "update" }
        override fun onPlayGame() { results += "play" }
        override fun onCheckUpdateSuccess(isShow: Int, model: CheckUpdateModel) {}
    }

    private fun playNow() {
        openLogin()
        click(R.id.btnPlayNow)
        reply()
    }

    @Test
    fun logoutWhenNotLoggedInThenWithoutConfirmation() {
        assertEquals("doSdkLogout" to "{\"errmsg\":\"登出失败。\"}", send("doSdkLogout").single().let { it.first to it.second.toString() })
        assertEquals(app.getString(R.string.you_are_not_login), toast())
        playNow()
        assertEquals("1", send("doSdkLogout").single().second.getString("isSuccess"))
        assertFalse(users.isLogged)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun logoutWithConfirmationCancelledThenConfirmed() {
        playNow()
        SDKManager.logout(game, true, callback)
        idle()
        assertEquals(app.getString(R.string.you_want_to_logout_your_account), dialogText())
        tapDialog(R.id.btnCancel)
        assertTrue(users.isLogged)
        SDKManager.logout(game, true, callback)
        idle()
        tapDialog()
        assertEquals(listOf<Any>(false, true), results)
        assertFalse(users.isLogged)
    }

    @Test
    fun callLoginWhenLogoutReopensLoginForTheGame() {
        playNow()
        SDKManager.isCallLoginWhenLogout = true
        assertEquals("1", send("doSdkLogout").single().second.getString("isSuccess"))
        assertEquals("keyScreenLogin", shadowOf(app).peekNextStartedActivity().getStringExtra("keyScreenAction"))
        openScreen()
        GameEngine.replies().clear()
        click(R.id.btnPlayNow)
        // The logout's callback hears of the new login.
        val (cmd, args) = reply()
        assertEquals("doSdkLogout" to "guest_1001", cmd to args.getString("account"))
    }

    /** The stand-in again, answering check update with isShow [isShow]. */
    private fun backendWithUpdate(isShow: Int) {
        backend.stop()
        val root = Files.createTempDirectory("backend")
        for (file in listOf("stubs/backend/config.json", "stubs/backend/check_update.json", "src/main/res/values/settings.xml")) {
            Files.createDirectories(root.resolve(file).parent)
            Files.writeString(root.resolve(file), Files.readString(Paths.get(file)).replace("\"isShow\": 1", "\"isShow\": $isShow"))
        }
        startBackend(root)
    }

    @Test
    fun checkUpdatePopupForIsShow1And2AndPlayOtherwise() {
        // The game's own check at start (isShow 0) answers the callback set last: let it answer first.
        repeat(20) { idle(100) }
        results.clear()
        versionCode(1)
        for ((isShow, button) in listOf(1 to "Later", 2 to "Update")) {
            backendWithUpdate(isShow)
            val shown = ShadowDialog.getShownDialogs().size
            SDKManager.checkUpdate(game, ProcessLifecycleOwner.get(), true, callback)
            until { ShadowDialog.getShownDialogs().size > shown }
            assertEquals("A new version of the game is out.", dialogText())
            val buttons = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.lnButton)!!
            (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }.single { it.text == button }.performClick()
            idle()
        }
        assertEquals(listOf<Any>("play", "update"), results)
        assertEquals(Intent.ACTION_VIEW to "${backend.base()}/web/update", shadowOf(app).nextStartedActivity.let { it.action to it.dataString })
        versionCode(2)
        SDKManager.checkUpdate(game, ProcessLifecycleOwner.get(), true, callback)
        until { results.size == 3 }
        assertEquals("play", results.last())
    }
}
