/*
 * Serves as a base for the SDK's screens, built on a ViewBinding type that each subclass picks.
 * onCreate inflates the binding through getBindingInflater, sets it as the content view and routes
 * back presses to onBackNavigationRequested. It then hides the system bars, creates userManager
 * and analyticsAppManager, and only then calls initValue, so subclasses can use all of these
 * there. The binding is held only from onCreate until onDestroy. showLoading and hideLoading keep
 * at most one loading dialog in mProgressDialog. The remaining helpers change the status bar and
 * the keyboard.
 */
package online.drasavel.sdk.ui.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.AnalyticsAppManagerSDK
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.utils.getMyDeviceId
import online.drasavel.sdk.utils.internet.NetworkUtils
import online.drasavel.sdk.utils.showLoadingDialog

abstract class BaseActivitySDK<VB : ViewBinding> : AppCompatActivity() {

    /**
     * Assigned only in onCreate, so reading it in a subclass before super.onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userManager: UserManagerSDK
        private set

    lateinit var analyticsAppManager: AnalyticsAppManagerSDK
        private set

    /**
     * This class never assigns a value here; only subclasses can set it.
     */
    var config: ConfigModel? = null
        protected set

    private var _binding: ViewBinding? = null

    /**
     * A subclass usually returns its generated binding's inflate function, such as {
     * SomeBinding.inflate(it) }.
     */
    abstract fun getBindingInflater(): (LayoutInflater) -> VB

    /**
     * The backing field is non-null only between onCreate and onDestroy, so this is safe to use
     * only in that window.
     */
    protected val binding: VB
        get() = _binding as VB

    private var mProgressDialog: Dialog? = null

    open fun changeStatusBarColor() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorTop)
    }

    /**
     * Does nothing when no view has focus, because the focused view's window token is needed; any
     * exception is swallowed.
     */
    protected open fun hideKeyboard() {

        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * The dialog is dismissed only if it is showing, has a window, the binding still exists and
     * the activity is not finishing. The reference is cleared in every case, so a dialog skipped
     * here is not tried again.
     */
    open fun hideLoading() {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                if (mProgressDialog!!.window != null) {
                    if (_binding != null) {
                        if (!isFinishing) {
                            mProgressDialog!!.cancel()
                            mProgressDialog!!.dismiss()
                        }
                    }
                }
            }
            mProgressDialog = null
        }
    }

    open fun hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hideStatusBarModern()
        } else {
            hideStatusBarLegacy()
        }

        hideStatusBarModern()
    }

    @Suppress("DEPRECATION")
    protected fun hideStatusBarLegacy() {
        // Repeating the version check makes a direct call on Android R or later a no-op.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            supportActionBar?.hide()
        }
    }

    protected fun hideStatusBarModern() {
        val windowController = WindowCompat.getInsetsController(window, window.decorView)
        // Turning off decor fitting lets the content draw under the system bars, so layouts must
        // handle insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        windowController.hide(WindowInsetsCompat.Type.statusBars())
    }

    open fun isNetworkConnected() = NetworkUtils.isNetworkConnected(applicationContext)

    /**
     * Builds the tag format FragmentPagerAdapter gives its fragments. For example, viewId 100 and
     * index 2 give "android:switcher:100:2", which findFragmentByTag can use.
     */
    open fun makeFragmentName(viewId: Int, index: Long): String {
        return "android:switcher:$viewId:$index"
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = getBindingInflater().invoke(layoutInflater)
        setContentView(requireNotNull(_binding).root)

        // The callback is created enabled and tied to this activity's lifecycle, so every back
        // press goes to onBackNavigationRequested. Because that hook is empty by default, back
        // does nothing unless a subclass overrides it.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                // The hidden bars reappear briefly when the user swipes from the screen edge.
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Hide the status and navigation bars in sticky immersive mode
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            actionBar?.hide()
        }

        userManager = UserManagerSDK(baseContext)
        analyticsAppManager = AnalyticsAppManagerSDK(baseContext, getMyDeviceId(baseContext))

        initValue(savedInstanceState, intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the binding after super.onDestroy means binding must not be read afterwards. It
        // also makes hideLoading skip dismissing a dialog from then on.
        _binding = null
    }

    open fun resetStatusBarColor() {
        window.statusBarColor = Color.TRANSPARENT
    }

    protected open fun showKeyboard(view: View?) {
        view?.requestFocus()
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is toggled rather than simply shown, so calling this while the keyboard is
        // open may close it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * Returns early while a dialog is showing; otherwise hideLoading drops any stale reference
     * before a new dialog is created, unless the activity is finishing.
     */
    protected open fun showLoading() {
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            return
        }
        hideLoading()
        if (!isFinishing) {
            mProgressDialog = showLoadingDialog(this)
        }
    }

    /**
     * Initialize a value preference when start activity.
     *
     * @param savedInstanceState Bundle.
     * @param intent             Intent.
     */
    protected open fun initValue(savedInstanceState: Bundle?, intent: Intent?) {}

    /**
     * Built as the activity is constructed, so it already exists when onCreate registers it.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackNavigationRequested()
        }
    }

    protected open fun onBackNavigationRequested() {}
}
