package com.cocos.game

import android.content.Intent
import android.os.Looper
import androidx.startup.InitializationProvider
import com.cocos.engine.GameEngine
import com.google.android.play.core.review.model.ReviewErrorCode
import com.facebook.internal.FacebookInitProvider
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameBridgeTest {
    private val application = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        shadowOf(application).grantPermissions(android.Manifest.permission.INTERNET)
        // The platform starts the manifest's init providers before the app; Robolectric does not.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(AppActivity::class.java.name, next.component?.className)
        assertTrue(launcher.isFinishing)
        Robolectric.buildActivity(AppActivity::class.java, next).setup()
        idle()
        while (shadowOf(application).nextStartedActivity != null) { }
    }

    private fun idle() {
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Sends one command as the game does and returns the replies the engine gets, as {cmd, args}. */
    private fun send(cmd: String, args: JSONObject? = null): List<Pair<String, JSONObject>> {
        GameEngine.replies().clear()
        GameEngine.callNative(JSONObject().put("cmd", cmd).put("args", args?.toString() ?: "").toString())
        idle()
        return GameEngine.replies().map { JSONObject(it) }.map { it.getString("cmd") to JSONObject(it.getString("args")) }
    }

    private fun screenOpened(): String? =
        shadowOf(application).nextStartedActivity?.let { it.component?.className + ":" + it.getStringExtra("keyScreenAction") }

    @Test
    fun startsTheGameAndInitialisesTheSdk() {
        val (cmd, args) = send("doSdkInit").single()
        assertEquals("doSdkInit", cmd)
        assertEquals("1", args.getString("isSuccess"))
    }

    @Test
    fun paramsAndPackageInfo() {
        assertEquals("nv1", send("doSdkParams").single().second.getString("package_spid"))
        val info = send("doSdkPkgInfo").single().second
        assertEquals(application.packageName, info.getString("pkgName"))
        assertEquals("Drasavel SDK", info.getString("appName"))
    }

    @Test
    fun accountCommandsOpenLoginOrReportNotLoggedIn() {
        assertTrue(send("doSdkLogin").isEmpty())
        assertEquals("${MainSDKActivity::class.java.name}:keyScreenLogin", screenOpened())
        val (cmd, args) = send("doSdkLogout").single()
        assertEquals("doSdkLogout", cmd)
        assertTrue(args.has("errmsg"))
    }

    @Test
    fun submitLogsRolesOnlyForKnownOptions() {
        val role = JSONObject().put("roleId", "r1").put("roleName", "Hero").put("serverId", "s1")
        assertTrue(send("doSdkSubmit", JSONObject(role.toString()).put("option", "LogRoleCreate")).isEmpty())
        assertEquals("${MainSDKActivity::class.java.name}:keyScreenLogin", screenOpened())
        assertTrue(send("doSdkSubmit", JSONObject(role.toString()).put("option", "LogRoleLogin")).isEmpty())
        assertEquals("${MainSDKActivity::class.java.name}:keyScreenLogin", screenOpened())
        assertTrue(send("doSdkSubmit", role.put("option", "Other")).single().second.has("errmsg"))
    }

    @Test
    fun extraOptions() {
        val feedback = send("doSdkExtra", JSONObject().put("option", "FEED_BACK"))
        assertEquals(ReviewErrorCode.PLAY_STORE_NOT_FOUND.toString(), feedback.single().second.getString("errmsg"))
        assertEquals("1", send("doSdkExtra", JSONObject().put("option", "POP_UP")).single().second.getString("isSuccess"))
        assertEquals("${MainSDKActivity::class.java.name}:keyScreenLogin", screenOpened())
        assertEquals("1", send("doSdkExtra", JSONObject().put("option", "SHOW_VIP_MEMBER")).single().second.getString("isSuccess"))
        assertEquals("${MainSDKActivity::class.java.name}:keyScreenVipMember", screenOpened())
        assertTrue(send("doSdkExtra", JSONObject().put("option", "OTHER")).single().second.has("errmsg"))
    }

    @Test
    fun rewardAdTestModeBadUnitAndRealUnit() {
        val ad = JSONObject().put("option", "REWARD_VIDEO_AD")
        assertEquals("1", send("doSdkExtra", JSONObject(ad.toString()).put("isAdTest", true)).single().second.getString("isSuccess"))
        assertTrue(send("doSdkExtra", ad).single().second.has("errmsg"))
        val shown = send("doSdkExtra", JSONObject(ad.toString()).put("adUnitId", "ca-app-pub-1234567890123456/1234567890"))
        assertEquals("REWARD_VIDEO_AD", shown.single().second.getString("option"))
    }

    @Test
    fun payWithoutLoginOpensLogin() {
        val pay = JSONObject().put("orderId", "o1").put("serverId", "s1").put("otherData", "x").put("payPackageId", "p1")
        assertTrue(send("doSdkPay", pay).isEmpty())
        assertEquals("${MainSDKActivity::class.java.name}:keyScreenLogin", screenOpened())
    }

    @Test
    fun installExitAndUnknownCommands() {
        assertEquals("1", send("doSdkInstall", JSONObject().put("apkPath", "/sdcard/game.apk")).single().second.getString("isSuccess"))
        shadowOf(application).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("content", it.data?.scheme)
        }
        assertTrue(send("doSdkGameExit").isEmpty())
        assertTrue(send("doSdkWhatever").single().second.getString("errmsg").isNotEmpty())
        assertNull(screenOpened())
    }
}
