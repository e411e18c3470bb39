/*
 * View helpers compiled into the same AppFuncSDKKt class as the other helpers: a loading dialog,
 * timed or one-button popups on AppMessage.createDialog, links opened outside the app, sizing of
 * the activity's frmContainer, a password eye toggle and a countdown lock. showPopupMessage does
 * all its work on the caller's Handler, so the caller picks the thread and can cancel popups that
 * are still pending. The resize helpers do nothing when the activity has no frmContainer.
 */
@file:JvmMultifileClass
@file:JvmName("AppFuncSDKKt")

package online.drasavel.sdk.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import online.drasavel.sdk.R

/** How long a popup without buttons stays up before it closes itself. */
private const val POPUP_DURATION = 2000L

/** A progress dialog the user cannot close, already showing. */
fun showLoadingDialog(activity: Activity): Dialog = Dialog(activity, R.style.Dialog_DrasavelSDK).apply {
    // A bare ProgressBar is the whole content; the caller must keep the returned dialog and
    // dismiss it, since the user cannot.
    setContentView(ProgressBar(activity))
    setCancelable(false)
    show()
}

fun showMessageConfirm(activity: Activity) = AppMessage.ShowMessageConfirm(activity)

/**
 * A popup shown through [handler]. With one button, [onConfirm] runs when it is tapped; without,
 * the popup closes itself after a moment and then runs [onConfirm]. Removing the handler's
 * callbacks drops both.
 */
fun Activity.showPopupMessage(
    handler: Handler,
    title: String,
    message: String,
    isSuccess: Boolean = false,
    isCancelable: Boolean = false,
    isShowShadow: Boolean = false,
    isOneButton: Boolean = false,
    oneButtonText: String = getString(R.string.confirm),
    onConfirm: () -> Unit
) {
    handler.post {
        // Checked when the posted block runs, because the activity may have begun finishing after
        // the post.
        if (isFinishing) return@post
        val (dialog, binding) = AppMessage.createDialog(this, title, message)
        dialog.setCancelable(isCancelable)
        // Without a shadow, the window behind the popup is not dimmed.
        if (!isShowShadow) dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        binding.imvSuccess.visibility = if (isSuccess) View.VISIBLE else View.GONE
        if (isOneButton) {
            binding.btnCancel.visibility = View.GONE
            binding.btnConfirm.text = oneButtonText
            binding.btnConfirm.setOnClickListener { dialog.dismiss(); onConfirm() }
        } else {
            // The whole button row is hidden; the popup closes after 2000 ms on the same handler
            // and then runs onConfirm.
            binding.lnButton.visibility = View.GONE
            handler.postDelayed({ dialog.dismiss(); onConfirm() }, POPUP_DURATION)
        }
        dialog.show()
    }
}

/** Opens [url] outside the app: browser, dialer, mail or the app that owns the link. */
fun Context.navigateToUrl(url: String) {
    // startActivity throws ActivityNotFoundException when no installed app handles the url.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun Fragment.navigateToUrl(url: String) {
    // A detached fragment has no context, so nothing opens.
    context?.navigateToUrl(url)
}

fun WebView.loadFragment(url: String) {
    loadUrl(url)
}

fun Fragment.wellComeUser(userName: String) {
    toast(getString(R.string.welcome_user, userName))
}

/** The compact size of the login-type screens' container. */
fun Activity.handleSizeContent() =
    sizeContainer(resources.getDimensionPixelSize(R.dimen.width_content_sdk), ViewGroup.LayoutParams.WRAP_CONTENT)

/** The event, phone-verification and web view screens fill the window. */
fun Activity.handleSizeContentTabEvent() =
    sizeContainer(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

private fun Activity.sizeContainer(width: Int, height: Int) {
    val container = findViewById<View>(R.id.frmContainer) ?: return
    // Reassigning layoutParams, rather than only changing fields, makes the view request a new
    // layout.
    container.layoutParams = container.layoutParams.apply {
        this.width = width
        this.height = height
    }
}

/** The eye inside [frameLayout] shows or hides the password typed in [edtPassword]. */
fun Context.handleHideShowPassword(frameLayout: FrameLayout, edtPassword: EditText) {
    val eye = ViewCompat.requireViewById<View>(frameLayout, R.id.imvShowHidePassword)
    eye.setOnClickListener {
        // Selected means visible: a null transformation shows the password as plain text.
        eye.isSelected = !eye.isSelected
        edtPassword.transformationMethod = if (eye.isSelected) null else PasswordTransformationMethod.getInstance()
        // Moves the cursor back to the end after the transformation changes.
        edtPassword.setSelection(edtPassword.length())
    }
}

/**
 * Keeps the view unclickable for [seconds] seconds. A TextView given [text] counts down as
 * "text (n)" and shows [text] once it unlocks.
 */
fun View.countdownUnLockView(seconds: Int, text: String = "") {
    // With seconds 3 and "Resend", the text shows "Resend (3)", "(2)" and "(1)" one second apart,
    // then "Resend", and the view is clickable again.
    if (text.isNotEmpty()) (this as? TextView)?.text = if (seconds > 0) "$text ($seconds)" else text
    isClickable = seconds <= 0
    // Each step reposts itself on the view; a start of zero or less unlocks at once and posts
    // nothing.
    if (seconds > 0) postDelayed({ countdownUnLockView(seconds - 1, text) }, 1000)
}
