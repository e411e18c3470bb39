/*
 * Drives the game app under Robolectric the way a device would, and every job test builds one of
 * these per test. Construction grants internet access, fixes the Android ID, runs the startup and
 * Facebook content providers, captures every game reply, sets version code 2, launches
 * LauncherActivity and then settles. settle is the loop the other helpers rest on: it hands
 * finished screens' results back to their callers, runs the main looper, and then either builds
 * the next started activity or records the intent in started. send, tap, click and open each act
 * and then settle, and waitFor repeats single settle rounds until a condition holds. stop must run
 * after each test, because the SDK's singletons and Koin outlive it.
 */
package com.cocos.game

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import backend.BackendStub
import com.cocos.engine.GameEngine
import com.facebook.internal.FacebookInitProvider
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.databinding.DialogMessageSdkBinding
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import online.drasavel.sdk.ui.main.fragment.main.LoginAccountSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.LoginSdkFragment
import online.drasavel.sdk.utils.HashUtilsSDK
import org.json.JSONObject
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.IOException
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/**
 * The game on a device, against the backend stand-in on port 18080, as GameHost runs it: the game's
 * current version, the UI runs with short real waits for the network, each activity started opens, a
 * screen that closes with a result hands it to the one that started it, and other intents (browser,
 * dialer) are kept.
 */
class Device {
    /**
     * The Robolectric application that every helper and SDK manager here works on; the !! makes a
     * missing application fail at once.
     */
    val app = RuntimeEnvironment.getApplication()!!
    /**
     * Started at construction with the working directory as its data root, and replaced only
     * through restartStub, hence the private setter.
     */
    var stub = startStub(Paths.get(""))
        private set
    /**
     * Every activity controller built, in start order, finishing ones included; screen() and
     * fragment() pick the last live match, so this order matters.
     */
    val screens = mutableListOf<ActivityController<out Activity>>()
    /**
     * Maps each screen built by settle to the live screen that was on top at that moment, so its
     * result can be delivered when it finishes.
     */
    private val callers = mutableMapOf<Activity, Activity>()
    /**
     * Each reply as (cmd, parsed args); args arrives as a JSON string inside the reply and is
     * parsed a second time.
     */
    val replies = mutableListOf<Pair<String, JSONObject>>()
    /**
     * Intents that settle took but could not open as an Activity, such as browser or dialer
     * intents, in the order they were taken.
     */
    val started = mutableListOf<Intent>()

    init {
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        // Registered before the launcher starts, so the capture covers the whole run.
        GameEngine.setOnReply { JSONObject(it).let { r -> replies += r.getString("cmd") to JSONObject(r.getString("args")) } }
        // The version code the game sees unless a test sets another.
        versionCode(2)
        // SdkImpl outlives a test in Robolectric's class loader: it initialises the SDK again, on this test's app.
        sdkInit(false)
        // setup() runs create, start and resume; the launcher becomes the first entry in screens,
        // and settle builds whatever it starts.
        screens += Robolectric.buildActivity(LauncherActivity::class.java).setup()
        settle()
    }

    /** The stand-in with the data files under [root]; the port may still be held a moment by another run's. */
    private fun startStub(root: Path): BackendStub {
        // Up to 150 tries, 200 ms apart, which is about 30 s while the port is busy; the final try
        // after the loop lets its IOException reach the test.
        repeat(150) {
            try { return BackendStub.start(18080, root) } catch (e: IOException) { Thread.sleep(200) }
        }
        return BackendStub.start(18080, root)
    }

    /**
     * Stops the current server before starting the new one, since both bind port 18080; [root]
     * selects other data files.
     */
    fun restartStub(root: Path = Paths.get("")) {
        stub.stop()
        stub = startStub(root)
    }

    /** Stops the stand-in, logs out and stops Koin, as the SDK's singletons keep this app for later tests. */
    fun stop() {
        // Detached first, so nothing sent during logout or afterwards is added to this device's
        // replies.
        GameEngine.setOnReply { }
        UserManagerSDK(app).logout()
        stub.stop()
        stopKoin()
    }

    /** Sets SdkImpl's own initialised flag, as a fresh start (false) or a finished init (true) leaves it. */
    fun sdkInit(on: Boolean) = SdkImpl::class.java.getDeclaredField("isSdkInit").apply { isAccessible = true }.set(SdkImpl.getInstance(), on)

    /**
     * Edits the package info that PackageManager returns for this app, so later reads of
     * longVersionCode see [code].
     */
    fun versionCode(code: Long) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = code
    }

    /** The game sends a command; the replies it gets while the UI settles [rounds]. */
    fun send(cmd: String, args: JSONObject? = null, rounds: Int = 12): List<Pair<String, JSONObject>> {
        // Cleared first, so the result holds only what arrives while this command settles; replies
        // arriving later stay in replies but are not returned.
        replies.clear()
        // The engine takes one JSON string whose args field is itself a JSON string, empty when
        // [args] is null; e.g. cmd doSdkPay with args {"orderId":"o1"} becomes
        // {"cmd":"doSdkPay","args":"{\"orderId\":\"o1\"}"}.
        GameEngine.callNative(JSONObject().put("cmd", cmd).put("args", args?.toString() ?: "").toString())
        settle(rounds)
        return replies.toList()
    }

    /** An account made on the backend, as the register screen makes one. */
    fun account(name: String, password: String, email: String, phone: String = "") {
        // Builds the multipart form: app key, name, the password hashed by
        // HashUtilsSDK.hashCodeMD5, email, and phone (empty by default).
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("AppKey", app.getString(R.string.APP_KEY))
            .addFormDataPart("UserName", name).addFormDataPart("Password", HashUtilsSDK.hashCodeMD5(password))
            .addFormDataPart("email", email).addFormDataPart("phone", phone).build()
        // Posts synchronously on the test thread and closes the response unread; the outcome is
        // not checked, so a refused registration only shows when a later login fails.
        OkHttpClient().newCall(Request.Builder().url(stub.base() + "/user/register").post(form).build()).execute().close()
    }

    /** The player logs in with "Play now" on the login screen the game opens. */
    fun loginAsGuest() {
        send("doSdkLogin")
        tap<LoginSdkFragment>(R.id.btnPlayNow)
        // send settles for a fixed number of rounds, which may end before the login's reply
        // arrives, so this waits up to 15 s for it.
        waitFor { replies.isNotEmpty() }
    }

    /** The game opens its login screen, which gets its config. */
    fun openLogin() {
        send("doSdkLogin")
        // Waits until MainSDKActivity holds its config, so its buttons are not used before it
        // does.
        waitFor { screen<MainSDKActivity>().config != null }
    }

    /** The player logs in with an account on the login screen the game opens. */
    fun login(name: String, password: String) {
        openLogin()
        // Switches to the account form; the fields are then filled without settling, and only the
        // tap on login settles.
        tap<LoginSdkFragment>(R.id.btnAccount)
        type<LoginAccountSDKFragment>(R.id.etUserName, name)
        type<LoginAccountSDKFragment>(R.id.etPassword, password)
        tap<LoginAccountSDKFragment>(R.id.btnLogin)
    }

    /** Runs the UI until [what] holds (at most 15 s), then [then] rounds longer. */
    fun waitFor(then: Int = 3, what: () -> Boolean) {
        // An exception from [what], such as no matching screen yet, counts as not reached instead
        // of failing the wait.
        val done = { runCatching(what).getOrDefault(false) }
        // The deadline is wall-clock time because the server answers on real threads; each round
        // also advances the looper's clock.
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) settle(1)
        // A last check after the loop, so a condition that becomes true on the final round still
        // passes.
        check(done()) { "not reached" }
        settle(then)
    }

    /**
     * Each round runs three steps in this order: deliver the results of finished screens, run the
     * main looper, then take at most one started intent. A chain of launches therefore needs one
     * round per screen, so the default of 12 rounds opens at most 12.
     */
    fun settle(rounds: Int = 12) = repeat(rounds) {
        // Drops every pair whose screen is finishing; a screen that finished without a result
        // intent is dropped without delivering anything.
        callers.entries.removeAll { (screen, caller) ->
            screen.isFinishing.also { finished ->
                val result = shadowOf(screen)
                // receiveResult makes the caller's onActivityResult run with the finished screen's
                // own intent as the request, plus its result code and data.
                if (finished && result.resultIntent != null) shadowOf(caller).receiveResult(screen.intent, result.resultCode, result.resultIntent)
            }
        }
        // Advances the main looper's clock by 500 ms so delayed posts run, then runs whatever
        // those posted.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        // Class.forName throws if the component names a class that is not on the test classpath.
        val cls = next?.component?.let { Class.forName(it.className) }
        if (cls != null && Activity::class.java.isAssignableFrom(cls)) {
            // The caller is the newest screen still live, taken before the new one is added.
            val caller = screens.lastOrNull { !it.get().isFinishing }?.get()
            // Built from the started intent, so the screen reads the extras it was started with.
            val screen = Robolectric.buildActivity(cls.asSubclass(Activity::class.java), next).setup()
            screens += screen
            // With no live screen there is no caller, so the new screen's result goes nowhere.
            if (caller != null) callers[screen.get()] = caller
        } else {
            if (next != null) started += next
            // A real 40 ms pause in rounds that open no screen, so background work can progress
            // before the next round.
            Thread.sleep(40)
        }
    }

    /** A page the stand-in serves. */
    fun page(path: String) = "${stub.base()}/web/$path"

    /** A link the SDK merged its query parameters into: the page, and the player's token. */
    fun merged(url: String?) = Uri.parse(url).let { "${it.scheme}://${it.authority}${it.path}" to it.getQueryParameter("AccessToken") }

    /** No SDK screen is left open. */
    fun sdkClosed() = screens.none { it.get() is MainSDKActivity && !it.get().isFinishing }

    /**
     * The newest live activity of type T; it throws NoSuchElementException when there is none,
     * which waitFor treats as not yet reached.
     */
    inline fun <reified T : Activity> screen(): T = screens.map { it.get() }.last { it is T && !it.isFinishing } as T

    /** The fragment on top of type [T] (any: Fragment) with its views. */
    inline fun <reified T : Fragment> fragment(): T = screens.map { it.get() }.filter { !it.isFinishing }
        .filterIsInstance<FragmentActivity>().flatMap { it.supportFragmentManager.fragments }.last { it is T && it.view != null } as T

    /**
     * The !! fails when the newest live fragment of type T has no view with [id].
     */
    inline fun <reified T : Fragment> view(id: Int): View = fragment<T>().requireView().findViewById(id)!!

    inline fun <reified T : Fragment> tap(id: Int, rounds: Int = 12) = click(view<T>(id), rounds)

    /**
     * Sets the text directly with no settle, so filling several fields runs no UI work until the
     * next tap.
     */
    inline fun <reified T : Fragment> type(id: Int, text: String) = (view<T>(id) as TextView).setText(text)

    fun click(view: View, rounds: Int = 12) {
        // The listener runs synchronously; the settle that follows lets started screens open and
        // network replies arrive.
        view.performClick()
        settle(rounds)
    }

    /** The page in [web] goes to [url]. */
    fun open(web: WebView, url: String) {
        // Only the client's override hook runs, as it would when the page navigates; whatever the
        // client loads or starts appears during the 4 settle rounds.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)
        settle(4)
    }

    /** The SDK's message dialog on top. */
    fun dialog(): DialogMessageSdkBinding = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.btnConfirm) != null }
        .let { DialogMessageSdkBinding.bind(it.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)) }

    /** The text of the dialog on top, if one shows. */
    fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tvMessage)?.text?.toString()
}
