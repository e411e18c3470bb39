/*
 * Sends each game command once, without any login, and checks the reply the bridge returns and
 * which SDK screen, if any, opens. single() asserts that exactly one reply arrived within send's
 * rounds. screenOpened reports the first screen built since the previous call as its class name
 * and keyScreenAction extra.
 */
package com.cocos.game

import android.content.Intent
import com.google.android.play.core.review.model.ReviewErrorCode
import online.drasavel.sdk.R
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.Permission

/**
 * With nobody logged in, account, role, pop-up and payment commands open the login screen instead
 * of acting.
 */
@RunWith(RobolectricTestRunner::class)
class GameBridgeTest {
    private val d = Device()
    /**
     * The launcher and game screens present after launch don't count as opened by a command.
     */
    private var seen = d.screens.size

    @After
    fun stop() = d.stop()

    /** The first screen opened since the last look, as class:keyScreenAction. */
    private fun screenOpened(): String? = d.screens.drop(seen).also { seen = d.screens.size }.firstOrNull()?.get()
        ?.let { it.javaClass.name + ":" + it.intent.getStringExtra("keyScreenAction") }

    @Test
    fun startsTheGameAndInitialisesTheSdk() {
        // Launching leaves exactly these two screens: the finished launcher and the game.
        val (launcher, game) = d.screens.map { it.get() }
        assertTrue(launcher is LauncherActivity && launcher.isFinishing)
        assertEquals(AppActivity::class.java, game.javaClass)
        // The SDK is already initialised by Device, and doSdkInit still answers with one reply.
        val (cmd, args) = d.send("doSdkInit").single()
        assertEquals("doSdkInit", cmd)
        assertEquals("1", args.getString("isSuccess"))
        // Not yet initialised, the SDK initialises and answers as well.
        d.sdkInit(false)
        assertEquals("1", d.send("doSdkInit").single().second.getString("isSuccess"))
    }

    @Test
    fun paramsAndPackageInfo() {
        assertEquals("nv1", d.send("doSdkParams").single().second.getString("package_spid"))
        val info = d.send("doSdkPkgInfo").single().second
        assertEquals(d.app.packageName, info.getString("pkgName"))
        assertEquals("Drasavel SDK", info.getString("appName"))
    }

    @Test
    fun accountCommandsOpenLoginOrReportNotLoggedIn() {
        // doSdkLogin sends no reply of its own; it opens the login screen.
        assertTrue(d.send("doSdkLogin").isEmpty())
        assertEquals("${MainSDKActivity::class.java.name}:keyScreenLogin", screenOpened())
        val (cmd, args) = d.send("doSdkLogout").single()
        assertEquals("doSdkLogout", cmd)
        // With nobody logged in, logout answers with an errmsg.
        assertTrue(args.has("errmsg"))
    }

    @Test
    fun submitLogsRolesOnlyForKnownOptions() {
        val role = JSONObject().put("roleId", "r1").put("roleName", "Hero").put("serverId", "s1")
        // JSONObject(role.toString()) copies role, so the option set here doesn't carry over; the
        // last call reuses role itself.
        assertTrue(d.send("doSdkSubmit", JSONObject(role.toString()).put("option", "LogRoleCreate")).isEmpty())
        assertEquals("${MainSDKActivity::class.java.name}:keyScreenLogin", screenOpened())
        assertTrue(d.send("doSdkSubmit", JSONObject(role.toString()).put("option", "LogRoleLogin")).isEmpty())
        assertEquals("${MainSDKActivity::class.java.name}:keyScreenLogin", screenOpened())
        // An unknown option is refused with an errmsg and opens nothing.
        assertTrue(d.send("doSdkSubmit", role.put("option", "Other")).single().second.has("errmsg"))
    }

    @Test
    fun extraOptions() {
        val feedback = d.send("doSdkExtra", JSONObject().put("option", "FEED_BACK"))
        // Robolectric has no Play Store, so the review flow's error code comes back as the errmsg.
        assertEquals(ReviewErrorCode.PLAY_STORE_NOT_FOUND.toString(), feedback.single().second.getString("errmsg"))
        // POP_UP answers success at once and, with nobody logged in, opens the login screen.
        assertEquals("1", d.send("doSdkExtra", JSONObject().put("option", "POP_UP")).single().second.getString("isSuccess"))
        assertEquals("${MainSDKActivity::class.java.name}:keyScreenLogin", screenOpened())
        assertEquals("1", d.send("doSdkExtra", JSONObject().put("option", "SHOW_VIP_MEMBER")).single().second.getString("isSuccess"))
        assertEquals("${MainSDKActivity::class.java.name}:keyScreenVipMember", screenOpened())
        assertTrue(d.send("doSdkExtra", JSONObject().put("option", "OTHER")).single().second.has("errmsg"))
    }

    @Test
    fun rewardAdTestModeBadUnitAndRealUnit() {
        val ad = JSONObject().put("option", "REWARD_VIDEO_AD")
        // Test mode answers success at once; without an adUnitId the request fails; with a unit id
        // the reply echoes the option.
        assertEquals("1", d.send("doSdkExtra", JSONObject(ad.toString()).put("isAdTest", true)).single().second.getString("isSuccess"))
        assertTrue(d.send("doSdkExtra", ad).single().second.has("errmsg"))
        val shown = d.send("doSdkExtra", JSONObject(ad.toString()).put("adUnitId", "ca-app-pub-1234567890123456/1234567890"))
        assertEquals("REWARD_VIDEO_AD", shown.single().second.getString("option"))
    }

    @Test
    fun payWithoutLoginOpensLogin() {
        val pay = JSONObject().put("orderId", "o1").put("serverId", "s1").put("otherData", "x").put("payPackageId", "p1")
        assertTrue(d.send("doSdkPay", pay).isEmpty())
        assertEquals("${MainSDKActivity::class.java.name}:keyScreenLogin", screenOpened())
    }

    @Test
    @Suppress("DEPRECATION")
    fun gameExitEndsTheProgramOnlyOnceInitialised() {
        val exits = mutableListOf<Int>()
        // Records the exit status and throws, so System.exit cannot end the test JVM; all
        // permission checks pass.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) {
                exits += status
                throw SecurityException("exit")
            }
        })
        try {
            d.sdkInit(false)
            // Not initialised: exit is ignored and nothing is replied.
            assertTrue(d.send("doSdkGameExit").isEmpty())
            assertTrue(exits.isEmpty())
            d.sdkInit(true)
            // The SecurityException thrown by checkExit comes back out through send.
            assertThrows(SecurityException::class.java) { d.send("doSdkGameExit") }
            assertEquals(listOf(0), exits)
        } finally {
            // Removed in finally, so later tests run without it.
            System.setSecurityManager(null)
        }
    }

    @Test
    fun postHelperSendsItsParameters() {
        // Posts straight to the /config endpoint through the SDK's helper; the test expects e to
        // be 0 in the JSON answer.
        val answer = SdkImpl.getInstance().doHttpURLConnection(d.stub.base() + "/config", "AppKey=" + d.app.getString(R.string.APP_KEY))
        assertEquals(0, JSONObject(answer).getInt("e"))
    }

    @Test
    fun installAndUnknownCommands() {
        // The apk path is opened as a content: URI in a VIEW intent, which lands in started.
        assertEquals("1", d.send("doSdkInstall", JSONObject().put("apkPath", "/sdcard/game.apk")).single().second.getString("isSuccess"))
        d.started.single().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("content", it.data?.scheme)
        }
        // Without apkPath the reply is still success.
        assertEquals("1", d.send("doSdkInstall").single().second.getString("isSuccess"))
        assertTrue(d.send("doSdkWhatever").single().second.getString("errmsg").isNotEmpty())
        // None of these commands opened a screen.
        assertNull(screenOpened())
    }
}
