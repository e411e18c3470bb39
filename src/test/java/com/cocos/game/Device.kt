package com.cocos.game

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import backend.BackendStub
import com.cocos.engine.GameEngine
import com.facebook.internal.FacebookInitProvider
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.databinding.DialogMessageSdkBinding
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.LoginSdkFragment
import java.io.IOException
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/**
 * The game on a device, against the backend stand-in on port 18080, as GameHost runs it: the UI
 * runs with short real waits for the network, each activity started opens, a screen that closes
 * with a result hands it to the one that started it, and other intents (browser, dialer) are kept.
 */
class Device {
    val app = RuntimeEnvironment.getApplication()!!
    val stub: BackendStub = startStub()
    val screens = mutableListOf<ActivityController<out Activity>>()
    private val callers = mutableMapOf<Activity, Activity>()
    val replies = mutableListOf<Pair<String, JSONObject>>()
    val started = mutableListOf<Intent>()

    init {
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        GameEngine.setOnReply { JSONObject(it).let { r -> replies += r.getString("cmd") to JSONObject(r.getString("args")) } }
        // SdkImpl and SDKManager outlive a test in Robolectric's class loader: init on this one's app.
        SDKManager.initSDK(app)
        screens += Robolectric.buildActivity(LauncherActivity::class.java).setup()
        settle()
    }

    /** The port may still be held a moment by another run's stand-in. */
    private fun startStub(): BackendStub {
        repeat(150) {
            try { return BackendStub.start(18080, Paths.get("")) } catch (e: IOException) { Thread.sleep(200) }
        }
        return BackendStub.start(18080, Paths.get(""))
    }

    /** Stops the stand-in and logs out, as the SDK's singletons keep this app for later tests. */
    fun stop() {
        GameEngine.setOnReply { }
        UserManagerSDK(app).logout()
        stub.stop()
    }

    /** The game sends a command; the replies it gets while the UI settles. */
    fun send(cmd: String, args: JSONObject? = null): List<Pair<String, JSONObject>> {
        replies.clear()
        GameEngine.callNative(JSONObject().put("cmd", cmd).put("args", args?.toString() ?: "").toString())
        settle()
        return replies.toList()
    }

    /** The player logs in with "Play now" on the login screen the game opens. */
    fun loginAsGuest() {
        send("doSdkLogin")
        tap<LoginSdkFragment>(R.id.btnPlayNow)
        waitFor { replies.isNotEmpty() }
    }

    /** Runs the UI until [what] holds (at most 15 s), then a little longer. */
    fun waitFor(what: () -> Boolean) {
        val done = { runCatching(what).getOrDefault(false) }
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) settle(1)
        check(done()) { "not reached" }
        settle(3)
    }

    fun settle(rounds: Int = 12) = repeat(rounds) {
        callers.entries.removeAll { (screen, caller) ->
            screen.isFinishing.also { finished ->
                val result = shadowOf(screen)
                if (finished && result.resultIntent != null) shadowOf(caller).receiveResult(screen.intent, result.resultCode, result.resultIntent)
            }
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        val cls = next?.component?.let { Class.forName(it.className) }
        if (cls != null && Activity::class.java.isAssignableFrom(cls)) {
            val caller = screens.lastOrNull { !it.get().isFinishing }?.get()
            val screen = Robolectric.buildActivity(cls.asSubclass(Activity::class.java), next).setup()
            screens += screen
            if (caller != null) callers[screen.get()] = caller
        } else {
            if (next != null) started += next
            Thread.sleep(40)
        }
    }

    /** A page the stand-in serves. */
    fun page(path: String) = "${stub.base()}/web/$path"

    /** A link the SDK merged its query parameters into: the page, and the player's token. */
    fun merged(url: String?) = Uri.parse(url).let { "${it.scheme}://${it.authority}${it.path}" to it.getQueryParameter("AccessToken") }

    /** No SDK screen is left open. */
    fun sdkClosed() = screens.none { it.get() is MainSDKActivity && !it.get().isFinishing }

    inline fun <reified T : Activity> screen(): T = screens.map { it.get() }.last { it is T && !it.isFinishing } as T

    inline fun <reified T : Fragment> fragment(): T = screens.map { it.get() }.filter { !it.isFinishing }
        .filterIsInstance<FragmentActivity>().flatMap { it.supportFragmentManager.fragments }.last { it is T } as T

    inline fun <reified T : Fragment> view(id: Int): View = fragment<T>().requireView().findViewById(id)!!

    inline fun <reified T : Fragment> tap(id: Int) = click(view<T>(id))

    fun click(view: View) {
        view.performClick()
        settle()
    }

    /** The page in [web] goes to [url]. */
    fun open(web: WebView, url: String) {
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)
        settle(4)
    }

    /** The SDK's message dialog on top. */
    fun dialog(): DialogMessageSdkBinding = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.btnConfirm) != null }
        .let { DialogMessageSdkBinding.bind(it.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)) }
}
