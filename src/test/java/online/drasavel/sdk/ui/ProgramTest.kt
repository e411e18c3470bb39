package online.drasavel.sdk.ui

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.startup.InitializationProvider
import backend.BackendStub
import com.cocos.engine.GameEngine
import com.cocos.game.AppActivity
import com.cocos.game.LauncherActivity
import com.cocos.game.SdkImpl
import com.facebook.internal.FacebookInitProvider
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import online.drasavel.sdk.R
import online.drasavel.sdk.ui.main.activity.MainSDKActivity
import online.drasavel.sdk.utils.HashUtilsSDK
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.BindException
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/**
 * The program as a player starts it: the backend stand-in on 127.0.0.1:18080 (settings.xml's
 * port), LauncherActivity → AppActivity → SdkImpl on a device with the game's current version, the
 * game's commands, and each SDK screen they open, driven through its views.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ProgramTest {
    val app = RuntimeEnvironment.getApplication()
    lateinit var backend: BackendStub
    lateinit var game: AppActivity
    lateinit var screen: MainSDKActivity

    @Before
    fun startProgram() {
        startBackend(Paths.get(""))
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        versionCode(2)
        // Each test is a new process: SdkImpl initialises the SDK for this test's application.
        SdkImpl::class.java.getDeclaredField("isSdkInit").apply { isAccessible = true }.set(SdkImpl.getInstance(), false)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        game = Robolectric.buildActivity(AppActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        idle()
    }

    /** The process ends: the backend and the SDK's Koin stop. */
    @After
    fun stopProgram() {
        backend.stop()
        stopKoin()
    }

    /** Starts the stand-in with the data files under [root], waiting while another run holds the port. */
    fun startBackend(root: Path) {
        backend = (1..120).firstNotNullOfOrNull { runCatching { BackendStub.start(18080, root) }
            .onFailure { if (it !is BindException) throw it; Thread.sleep(500) }.getOrNull() } ?: error("port 18080 busy")
    }

    fun versionCode(code: Long) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = code
    }

    /** Runs the UI with the clock moved on by [ms], letting the network answer meanwhile. */
    fun idle(ms: Long = 500) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)
        repeat(3) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle() }
    }

    /** Runs the UI until [done] holds (at most 10 s). */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) idle(100)
    }

    /** Sends the game's command and returns the replies the game gets, as cmd → args. */
    fun send(cmd: String, args: JSONObject? = null): List<Pair<String, JSONObject>> {
        GameEngine.replies().clear()
        GameEngine.callNative(JSONObject().put("cmd", cmd).put("args", args?.toString() ?: "").toString())
        idle()
        return replies()
    }

    fun replies() = GameEngine.replies().map { JSONObject(it) }.map { it.getString("cmd") to JSONObject(it.getString("args")) }

    /** Waits for the game's one reply. */
    fun reply(): Pair<String, JSONObject> {
        until { replies().isNotEmpty() }
        return replies().single()
    }

    /** Opens the SDK screen started last and waits for its config. */
    fun openScreen(): MainSDKActivity {
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.last { it.component?.className == MainSDKActivity::class.java.name }
        screen = Robolectric.buildActivity(MainSDKActivity::class.java, intent).setup().get()
        until { screen.config != null }
        idle()
        return screen
    }

    /** The game asks for login; its login screen opens. */
    fun openLogin() = send("doSdkLogin").also { openScreen() }

    inline fun <reified F : Fragment> top() = screen.supportFragmentManager.fragments.last { it.view != null } is F

    /** The view of the screen on top. */
    fun <V : View> view(id: Int): V = screen.supportFragmentManager.fragments.last { it.view != null }.requireView().findViewById<V>(id)!!

    fun type(id: Int, text: String) = view<TextView>(id).setText(text)

    /** Taps the view if a player could: enabled and clickable. */
    fun click(id: Int, root: View = view(id)) {
        root.findViewById<View>(id)!!.run { if (isEnabled && isClickable) performClick() }
        idle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tvMessage)?.text?.toString()

    fun tapDialog(id: Int = R.id.btnConfirm) = click(id, ShadowDialog.getLatestDialog().window!!.decorView)

    /** An account made on the backend, as the register screen makes one. */
    fun account(name: String, password: String, email: String, phone: String = "") {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("AppKey", app.getString(R.string.APP_KEY))
            .addFormDataPart("UserName", name).addFormDataPart("Password", HashUtilsSDK.hashCodeMD5(password))
            .addFormDataPart("email", email).addFormDataPart("phone", phone).build()
        OkHttpClient().newCall(Request.Builder().url(backend.base() + "/user/register").post(form).build()).execute().close()
    }

    /** Logs in on the account screen. */
    fun login(name: String, password: String) {
        openLogin()
        click(R.id.btnAccount)
        type(R.id.etUserName, name)
        type(R.id.etPassword, password)
        click(R.id.btnLogin)
    }
}
