/*
 * Handles a tapped push notification: the JSON text in the "DataNotification" extra is decoded
 * into a NotificationModel, which decides between showing a dialog and going straight to the app's
 * launcher activity. initValue and onNewIntent both send their intent to
 * handleActionNotificationFCM, so a reused instance handles each new notification the same way.
 * isShowDialog picks dialog or launch. isDialogMessage picks a ShowMessage dialog, where only
 * confirm finishes, or a ShowMessageConfirm dialog, where both buttons finish. Empty data and
 * decode failures fall back to finishing and opening the launcher.
 */
package online.drasavel.sdk.ui.main.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.activity.OnBackPressedCallback
import kotlinx.serialization.decodeFromString
import online.drasavel.sdk.data.model.NotificationModel
import online.drasavel.sdk.databinding.ActivityNotificationSdkBinding
import online.drasavel.sdk.ui.base.BaseActivitySDK
import online.drasavel.sdk.utils.AppMessage
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.jsonParser

class NotificationSDKActivity : BaseActivitySDK<ActivityNotificationSdkBinding>() {

    override fun getBindingInflater(): (LayoutInflater) -> ActivityNotificationSdkBinding =
        ActivityNotificationSdkBinding::inflate

    private fun handleActionNotificationFCM(intent: Intent?) {
        // An intent without the extra is passed over, leaving the activity open with nothing
        // shown.
        intent?.let {
            if (it.hasExtra("DataNotification")) {
                try {
                    val data = it.getStringExtra("DataNotification").checkNull()
                    if (data.checkNull().isNotEmpty()) {
                        // decodeFromString throws on malformed JSON, and the catch below then
                        // finishes and opens the launcher.
                        val notification = jsonParser.decodeFromString<NotificationModel>(data)

                        if (notification.isShowDialog) {
                            if (notification.isDialogMessage) {
                                AppMessage.ShowMessage(this).apply {
                                    title = notification.titleDialog
                                    message = notification.messageDialog
                                    listener = object : AppMessage.EventMessage {
                                        override fun onClickConfirm() {
                                            super.onClickConfirm()
                                            finish()
                                        }

                                        // Cancel does not call finish, so the activity stays after
                                        // this choice.
                                        override fun onClickCancel() {
                                            super.onClickCancel()
                                        }
                                    }
                                }.show()

                            } else {
                                AppMessage.ShowMessageConfirm(this).apply {
                                    title = notification.titleDialog
                                    message = notification.messageDialog
                                    listener = object : AppMessage.EventMessage {
                                        override fun onClickConfirm() {
                                            super.onClickConfirm()
                                            finish()
                                        }

                                        override fun onClickCancel() {
                                            super.onClickCancel()
                                            finish()
                                        }
                                    }
                                }.show()
                            }
                        } else {
                            // finish only schedules the close, so the launcher start on the next
                            // line still runs.
                            finish()
                            startLauncherActivity()
                        }
                    } else {
                        Log.d("[SDK_LOG_ERROR]", "Notification Data is empty")
                        finish()
                        startLauncherActivity()
                    }

                } catch (e: Exception) {
                    Log.d("[SDK_LOG_ERROR]", e.message.checkNull())
                    finish()
                    startLauncherActivity()
                }
            }
        }
    }


    private fun startLauncherActivity() {
        try {
            // If the package has no launch intent or the start fails, the error is only logged and
            // nothing else opens.
            startActivity(packageManager.getLaunchIntentForPackage(packageName))
        } catch (e: Exception) {
            Log.e("[SDK_LOG_ERROR]", "startLauncherActivity: ${e.message.checkNull()}")
        }
    }

    override fun initValue(bundle: Bundle?, intent: Intent?) {
        super.initValue(bundle, intent)
        // Swallows back presses while the notification is handled.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {}
        }
        // Registering with this activity as lifecycle owner ties the callback to its lifecycle.
        // Because the callback is enabled, it takes the back press ahead of the default handling.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback);
        handleActionNotificationFCM(intent)
    }

    override fun onBackNavigationRequested() {
        super.onBackNavigationRequested()
    }

    /**
     * A notification delivered to an instance that already exists goes through the same handling
     * as the first one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleActionNotificationFCM(intent)
    }

}
