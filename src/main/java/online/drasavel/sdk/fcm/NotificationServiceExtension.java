package online.drasavel.sdk.fcm;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import com.onesignal.OneSignal;

public final class NotificationServiceExtension implements INotificationServiceExtension {
    @Override
    public void onNotificationReceived(INotificationReceivedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        Log.d("[SDK_LOG_DEBUG]", "onNotificationReceived do addClickListener");
        OneSignal.getNotifications().addClickListener(new MyNotificationOpenedHandler(event.getContext()));
    }
}
