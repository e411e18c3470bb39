/*
 * Handles a tap on a OneSignal notification by opening NotificationSDKActivity directly. The
 * clicked notification's raw payload is parsed as JSON and mapped to a NotificationModel with
 * Gson. It is then re-encoded with jsonParser into the same "DataNotification" extra that the
 * Firebase path uses. The activity is started from the Context given to the constructor.
 */
package online.drasavel.sdk.fcm

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import kotlinx.serialization.encodeToString
import online.drasavel.sdk.data.model.NotificationModel
import online.drasavel.sdk.ui.main.activity.NotificationSDKActivity
import online.drasavel.sdk.utils.jsonParser
import org.json.JSONObject

class MyNotificationOpenedHandler(private val context: Context) : INotificationClickListener {

    companion object {
        const val KEY_DATA_NOTIFICATION = "DataNotification"
    }

    private fun sendNotification(notificationData: NotificationModel) {

        val intent = Intent(context, NotificationSDKActivity::class.java)
        intent.putExtra(
            KEY_DATA_NOTIFICATION,
            jsonParser.encodeToString(notificationData)
        )
        // NEW_TASK is needed because the stored Context may be an application context, and
        // starting an activity from outside an activity requires it.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
        )

        context.startActivity(intent)
    }

    override fun onClick(event: INotificationClickEvent) {

        val additionalData = event.notification.rawPayload

        val json: JSONObject? = try {
            // If the payload is not valid JSON, the result is null, no activity starts and only
            // the closing log line is written.
            JSONObject(additionalData)
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }

        if (json != null) {
            val messageObj = json.toString()

            if (messageObj.isNotEmpty()) {
                // The model is read with Gson but written with jsonParser, so NotificationModel's
                // field names must suit both libraries.
                val model = Gson().fromJson(messageObj, NotificationModel::class.java)
                sendNotification(model)
            }
        }

        Log.d("[SDK_LOG_DEBUG]", "notificationOpened")
    }
}
