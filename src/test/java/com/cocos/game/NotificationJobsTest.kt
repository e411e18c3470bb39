/*
 * Follows a push end to end: a Firebase message through MyFirebaseMessagingServiceSDK into the
 * shadow NotificationManager, and a OneSignal click through MyNotificationOpenedHandler into
 * NotificationSDKActivity. OneSignal's events are built as java.lang.reflect.Proxy objects that
 * answer only the one getter each handler reads and return null for everything else. The last test
 * reads OneSignal's subscriber list by reflection to count the click listeners that
 * NotificationServiceExtension adds.
 */
package com.cocos.game

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import com.onesignal.notifications.INotification
import com.onesignal.OneSignal
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationReceivedEvent
import online.drasavel.sdk.fcm.MyFirebaseMessagingServiceSDK
import online.drasavel.sdk.fcm.MyNotificationOpenedHandler
import online.drasavel.sdk.fcm.NotificationServiceExtension
import online.drasavel.sdk.ui.main.activity.NotificationSDKActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** A pushed message, as Firebase delivers it and as OneSignal reports its click, up to what the player sees. */
@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest {
    private val d = Device()
    /**
     * The shadow records each posted notification by its id.
     */
    private val notifications = shadowOf(d.app.getSystemService(NotificationManager::class.java))

    @After
    fun stop() = d.stop()

    /**
     * The newest NotificationSDKActivity, finishing or not, so a test can check that it closed.
     */
    private fun notificationScreen() = d.screens.last { it.get() is NotificationSDKActivity }.get()

    /**
     * Counts every LauncherActivity built, including the one Device started, so each reopening of
     * the game adds one.
     */
    private fun launcherOpened() = d.screens.map { it.get() }.filterIsInstance<LauncherActivity>().size

    /** OneSignal's click on a notification whose payload is [payload]. */
    private fun click(payload: String) {
        // Every method other than getRawPayload returns null.
        val notification = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(INotification::class.java)) { _, m, _ -> payload.takeIf { m.name == "getRawPayload" } } as INotification
        val event = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(INotificationClickEvent::class.java)) { _, m, _ -> notification.takeIf { m.name == "getNotification" } } as INotificationClickEvent
        MyNotificationOpenedHandler(d.app).onClick(event)
        // The click only starts activities, so the settle is what builds NotificationSDKActivity
        // and shows its dialog.
        d.settle(3)
    }

    @Test
    fun firebaseMessageShowsANotificationWhoseTapOpensItsDialog() {
        // create() runs the service's onCreate without binding it.
        val service = Robolectric.buildService(MyFirebaseMessagingServiceSDK::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("game").setData(mapOf("custom" to "{}", "title" to "OneSignal's")).build())
        // A message whose data has a custom key posts no notification.
        assertTrue(notifications.allNotifications.isEmpty())
        service.onMessageReceived(RemoteMessage.Builder("game").setData(mapOf("id" to "7", "title" to "Gift", "content" to "A gift for you",
            "isShowDialog" to "true", "titleDialog" to "Event", "messageDialog" to "Come and get it")).build())
        // Posted under the message's id field, 7.
        val shown = notifications.getNotification(7)
        assertEquals("Gift" to "A gift for you", shadowOf(shown).contentTitle.toString() to shadowOf(shown).contentText.toString())
        // Starts the pending intent's saved intent by hand, as a tap would; NEW_TASK is needed to
        // start from the application context.
        d.app.startActivity(Intent(shadowOf(shown.contentIntent).savedIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        d.settle(3)
        // The dialog shows titleDialog and messageDialog, not the notification's title and
        // content.
        assertEquals("Event" to "Come and get it", d.dialog().let { it.tvTitle.text.toString() to it.tvMessage.text.toString() })
        d.click(d.dialog().btnCancel)
        assertTrue(notificationScreen().isFinishing)
    }

    @Test
    fun oneSignalClickOpensTheMessageOrElseTheGame() {
        // With isDialogMessage the dialog hides its cancel button, leaving only confirm.
        click("""{"id":8,"isShowDialog":true,"isDialogMessage":true,"titleDialog":"News","messageDialog":"Server 2 opens"}""")
        assertEquals(View.GONE, d.dialog().btnCancel.visibility)
        assertEquals("Server 2 opens", d.dialog().tvMessage.text.toString())
        d.click(d.dialog().btnConfirm)
        assertTrue(notificationScreen().isFinishing)
        // A payload without isShowDialog opens the game, so the notification screen finishes and a
        // second launcher is built.
        click("""{"id":9,"title":"Plain"}""")
        assertTrue(notificationScreen().isFinishing)
        assertEquals(2, launcherOpened())
        // An empty DataNotification extra also opens the game, which builds a third launcher.
        notificationScreen().startActivity(Intent(d.app, NotificationSDKActivity::class.java).putExtra("DataNotification", ""))
        d.settle(3)
        assertEquals(3, launcherOpened())
    }

    @Test
    fun oneSignalNotificationsAddOneClickListenerInAll() {
        fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        // Follows private OneSignal fields down to the subscriber list of the opened-callback, so
        // renamed fields there break this test.
        val listeners = OneSignal.Notifications.field("_notificationLifecycleService").field("extOpenedCallback").field("subscribers") as List<*>
        val before = listeners.size
        val event = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(INotificationReceivedEvent::class.java)) { _, m, _ -> d.app.takeIf { m.name == "getContext" } } as INotificationReceivedEvent
        // Two received notifications, yet only one subscriber is added.
        repeat(2) { NotificationServiceExtension().onNotificationReceived(event) }
        assertEquals(before + 1, listeners.size)
    }
}
