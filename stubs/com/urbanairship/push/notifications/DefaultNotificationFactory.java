/*
 * Stand-in for Urban Airship's DefaultNotificationFactory: the Urban Airship push SDK is not served
 * by any registry the build can reach. The notification has the app's label as title, the alert as
 * text, the app icon, and cancels itself when tapped; extendBuilder lets the app add to it.
 */
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

public class DefaultNotificationFactory extends NotificationFactory {

    public DefaultNotificationFactory(Context context) {
        super(context);
    }

    @Override
    public Notification createNotification(PushMessage message, int notificationId) {
        Context context = getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
                .setContentText(message.getAlert())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true);
        return extendBuilder(builder, message, notificationId).build();
    }

    public NotificationCompat.Builder extendBuilder(NotificationCompat.Builder builder, PushMessage message, int notificationId) {
        return builder;
    }
}
