/*
 * Shows a system notification for each incoming Firebase data message that has no "custom" key;
 * messages with that key produce nothing here. The data map is turned into JSON, decoded into a
 * NotificationModel with jsonParser and passed to sendNotification. sendNotification re-encodes
 * the model into the extra of an intent for NotificationSDKActivity, wraps it in a PendingIntent
 * and posts the notification on a channel it creates first on Android O and later. Debug logging
 * is controlled by SessionManagerSDK.sessionIsDebugAPI and wrapped in try/catch, so a failing
 * session lookup only loses a log line. Token refreshes are logged in full and handed to
 * sendRegistrationToServer.
 */
package online.drasavel.sdk.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.model.NotificationModel
import online.drasavel.sdk.ui.main.activity.NotificationSDKActivity
import online.drasavel.sdk.utils.jsonParser
import org.json.JSONObject

class MyFirebaseMessagingServiceSDK : FirebaseMessagingService() {

    private val TAG: String = "MyFirebaseMsgService"
    /**
     * Overwritten at the start of every onMessageReceived call and read only afterwards in that
     * call, so its initial value is never used and nothing carries over between messages.
     */
    private var isOneSignal = true

    companion object {
        /**
         * MyNotificationOpenedHandler puts its payload under a constant of the same name and
         * value, so both paths hand NotificationSDKActivity the extra under one key; the two
         * strings must stay equal.
         */
        const val KEY_DATA_NOTIFICATION = "DataNotification"
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(token: String) {

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // The JSONObject is built from the data map, whose values are all strings, so any numbers
        // in the payload reach the decoder as quoted strings.
        val jsonObject = JSONObject(remoteMessage.data)
        // Messages with a "custom" key are treated as OneSignal messages and are not shown here
        isOneSignal = jsonObject.has("custom")

        if (!isOneSignal) {

            try {
                if (SessionManagerSDK.getInstance().sessionIsDebugAPI) {
                    Log.d("[SDK_LOG_DEBUG]", "FirebaseMessagingService - From: ${remoteMessage.from}")
                }
            } catch (e: Exception) {
                Log.d("[SDK_LOG_ERROR]", "onMessageReceived: ${e.message}")
            }

            // A message whose data map is empty only logs an error and posts no notification.
            if (remoteMessage.data.isNotEmpty()) {
                try {
                    if (SessionManagerSDK.getInstance().sessionIsDebugAPI) {
                        Log.d("[SDK_LOG_DEBUG]", "Message data payload: ${remoteMessage.data}")
                    }
                } catch (e: Exception) {
                    Log.d("[SDK_LOG_ERROR]", "onMessageReceived: ${e.message}")
                }

                val json: JSONObject? = try {
                    JSONObject(remoteMessage.data)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    null
                }

                if (json != null) {
                    val messageObj = json.toString()

                    if (messageObj.isNotEmpty()) {

                        // This decode is not inside a try, so a payload that does not fit
                        // NotificationModel makes onMessageReceived throw and no notification is
                        // posted.
                        val model = jsonParser.decodeFromString<NotificationModel>(messageObj)

                        sendNotification(model)
                    } else {
                        Log.d("[SDK_LOG_ERROR]", "Message data payload: Empty")
                    }
                }
            } else {
                Log.d("[SDK_LOG_ERROR]", "Message data payload: Empty")
            }
        }
    }

    private fun sendNotification(notificationData: NotificationModel) {

        try {
            if (SessionManagerSDK.getInstance().sessionIsDebugAPI) {
                Log.d("[SDK_LOG_DEBUG]", "Notification data: $notificationData")
            }
        } catch (e: Exception) {
            Log.d("[SDK_LOG_ERROR]", "sendNotification: ${e.message}")
        }

        val intent = Intent(baseContext, NotificationSDKActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an instance of NotificationSDKActivity already on top of
        // its task receives the intent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // The model travels as one JSON string extra, encoded by the same jsonParser that decoded
        // it.
        intent.putExtra(
            KEY_DATA_NOTIFICATION,
            jsonParser.encodeToString(notificationData)
        )

        // From Android 12 (S) on, every PendingIntent must declare its mutability, so
        // FLAG_IMMUTABLE is added only there. The notification id as request code, with
        // UPDATE_CURRENT, keeps each notification's tap on its own extras.
        val pendingIntent = PendingIntent.getActivity(
            this, notificationData.id, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE
                    else 0
        )

        // The same channel id is used for the builder and for the channel created below, so they
        // must come from this one value.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // BigTextStyle shows the full content when the notification is expanded. The fixed group
        // key puts every notification posted here into one group.
        val notificationBuilder =

            NotificationCompat
                .Builder(this, channelId)
                .setContentTitle(notificationData.title)
                .setContentText(notificationData.content)
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(notificationData.content)
                )
                .setSmallIcon(R.drawable.ic_notification_sdk)
                .setColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.colorNotification
                    )
                )
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setGroup("groupKey")

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Channels only exist from Android O on. Calling createNotificationChannel on every
        // notification is harmless, because for an existing id Android keeps the channel's
        // importance and only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                getString(R.string.channel_title), NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        // Using the model's id both here and as the PendingIntent request code means a later
        // message with the same id replaces the earlier notification and its tap intent. For
        // example, two messages with id 7 leave one notification that opens the second payload.
        notificationManager.notify(notificationData.id /* ID of notification */, notificationBuilder.build())
    }

}
