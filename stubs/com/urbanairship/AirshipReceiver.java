/*
 * Stand-in for Urban Airship's AirshipReceiver: the Urban Airship push SDK is not served by any
 * registry the build can reach, and on a phone its service delivers pushes. Here a push arrives as
 * a RECEIVED broadcast to the app's own package whose extras are the push bundle (see
 * createPushIntent). If user notifications are on and the push has an alert, the receiver posts
 * the notification built by the push manager's factory, whose tap and dismissal come back as
 * OPENED and DISMISSED broadcasts; the app's subclass hears each step through the callbacks.
 */
package com.urbanairship;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AirshipReceiver extends BroadcastReceiver {

    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    public static final String EXTRA_PUSH_BUNDLE = "com.urbanairship.push.EXTRA_PUSH_BUNDLE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID";
    private static final String NOTIFICATION_CHANNEL_ID = "com.urbanairship.default";

    private static final AtomicInteger sNextNotificationId = new AtomicInteger(1000);

    public static final class NotificationInfo {
        private final PushMessage mMessage;
        private final int mNotificationId;

        NotificationInfo(PushMessage message, int notificationId) {
            mMessage = message;
            mNotificationId = notificationId;
        }

        public PushMessage getMessage() {
            return mMessage;
        }

        public int getNotificationId() {
            return mNotificationId;
        }
    }

    public static final class ActionButtonInfo {
        private final String mButtonId;

        ActionButtonInfo(String buttonId) {
            mButtonId = buttonId;
        }

        public String getButtonId() {
            return mButtonId;
        }
    }

    /** The broadcast by which a push with this bundle reaches the app's receiver. */
    public static Intent createPushIntent(Context context, Bundle pushBundle) {
        return new Intent(ACTION_PUSH_RECEIVED).setPackage(context.getPackageName()).putExtras(pushBundle);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CHANNEL_UPDATED.equals(action)) {
            String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
            if (channelId == null) {
                onChannelRegistrationFailed(context);
            } else {
                onChannelCreated(context, channelId);
            }
        } else if (ACTION_PUSH_RECEIVED.equals(action)) {
            Bundle pushBundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            onPushBroadcast(context, new PushMessage(pushBundle));
        } else if (ACTION_NOTIFICATION_OPENED.equals(action) || ACTION_NOTIFICATION_DISMISSED.equals(action)) {
            NotificationInfo info = new NotificationInfo(new PushMessage(intent.getBundleExtra(EXTRA_PUSH_BUNDLE)),
                    intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
            if (ACTION_NOTIFICATION_DISMISSED.equals(action)) {
                onNotificationDismissed(context, info);
                return;
            }
            String buttonId = intent.getStringExtra(EXTRA_NOTIFICATION_BUTTON_ID);
            boolean handled = buttonId == null
                    ? onNotificationOpened(context, info)
                    : onNotificationOpened(context, info, new ActionButtonInfo(buttonId));
            if (!handled) {
                // not handled by the app: open it, as tapping a notification does
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);
                }
            }
        }
    }

    /**
     * Unlike the Urban Airship SDK, where its own push handling builds and posts the notification
     * before the app's receiver hears of the push, this stub's receiver does the posting itself.
     * So a notification appears only when a subclass of this receiver gets the RECEIVED broadcast.
     */
    private void onPushBroadcast(Context context, PushMessage message) {
        boolean posted = false;
        PushManager pushManager = UAirship.shared().getPushManager();
        if (pushManager.getUserNotificationsEnabled() && !TextUtils.isEmpty(message.getAlert())) {
            int notificationId = sNextNotificationId.getAndIncrement();
            Notification notification = pushManager.getNotificationFactory().createNotification(message, notificationId);
            if (notification != null) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                            context.getPackageManager().getApplicationLabel(context.getApplicationInfo()),
                            NotificationManager.IMPORTANCE_DEFAULT));
                    notification = Notification.Builder.recoverBuilder(context, notification)
                            .setChannelId(NOTIFICATION_CHANNEL_ID).build();
                }
                notification.contentIntent = notificationBroadcast(context, ACTION_NOTIFICATION_OPENED, message, notificationId);
                notification.deleteIntent = notificationBroadcast(context, ACTION_NOTIFICATION_DISMISSED, message, notificationId);
                manager.notify(notificationId, notification);
                posted = true;
                onNotificationPosted(context, new NotificationInfo(message, notificationId));
            }
        }
        onPushReceived(context, message, posted);
    }

    private static PendingIntent notificationBroadcast(Context context, String action, PushMessage message, int notificationId) {
        Intent intent = new Intent(action)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_PUSH_BUNDLE, message.getPushBundle())
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        return PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    protected void onChannelCreated(Context context, String channelId) {
    }

    protected void onChannelRegistrationFailed(Context context) {
    }

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }

    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        return false;
    }

    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
    }
}
