/*
 * Registers a single OneSignal notification click listener the first time a notification arrives
 * in this process, building it from that event's context. Later notifications find the static
 * field already set and register nothing more.
 */
package online.drasavel.sdk.fcm;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import com.onesignal.OneSignal;

public final class NotificationServiceExtension implements INotificationServiceExtension {
    /** The one click listener this process registers here, whatever the number of notifications. */
    private static MyNotificationOpenedHandler clickListener;

    @Override
    public void onNotificationReceived(INotificationReceivedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        if (clickListener == null) {
            Log.d("[SDK_LOG_DEBUG]", "onNotificationReceived do addClickListener");
            // The listener keeps the context of the first notification event only.
            clickListener = new MyNotificationOpenedHandler(event.getContext());
            OneSignal.getNotifications().addClickListener(clickListener);
        }
    }
}
