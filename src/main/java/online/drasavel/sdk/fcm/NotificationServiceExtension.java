package online.drasavel.sdk.fcm;

import U2.Intrinsics;

import android.util.Log;

import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import f1.b_2;

public final class NotificationServiceExtension implements INotificationServiceExtension {
    @Override
    public void onNotificationReceived(INotificationReceivedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        Log.d("[SDK_LOG_DEBUG]", "onNotificationReceived do addClickListener");
        b_2.a().addClickListener(new MyNotificationOpenedHandler(event.getContext()));
    }
}
