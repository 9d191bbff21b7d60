package com.elmeza.driverconnect.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.ui.activity.SplashScreenActivity;
import com.selbetia.toolkit.utils.iM3Logger;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

/**
 * Intent receiver for push notifications.
 */
public class PushNotificationReceiver extends AirshipReceiver {
    private static final String TAG = "PushNotificationReceiver";

    /**
     * Called when a channel is registered or updated. Passes the channel ID on to the device
     * update service.
     *
     * @param context   Context of the application.
     * @param channelId Channel ID of the UA consumer.
     */
    @Override
    protected void onChannelCreated(@NonNull Context context, @NonNull String channelId) {
        iM3Logger.v(TAG, "Channel registration updated. Channel Id:" + channelId + ".");
        MainApp.getInstance().startDeviceUpdateService(channelId);
    }

    /**
     * Called when channel registration fails.
     *
     * @param context Context of the application.
     */
    @Override
    protected void onChannelRegistrationFailed(@NonNull Context context) {
        iM3Logger.v(TAG, "Channel registration failed.");
    }

    /**
     * Called when a push message is received. This could be a foreground or background
     * push notification.
     *
     * @param context            Context of the application.
     * @param pushMessage        The push message that was received.
     * @param notificationPosted Whether a notification was posted for the push.
     */
    @Override
    protected void onPushReceived(@NonNull Context context, @NonNull PushMessage pushMessage, boolean notificationPosted) {
        iM3Logger.v(TAG, "Received push notification. Alert: " + pushMessage.getAlert());
    }

    /**
     * Called after a background push triggers a notification to be posted.
     *
     * @param context   The application context.
     * @param info      A {@link com.urbanairship.AirshipReceiver.NotificationInfo} instance, containing the notification ID and the push message.
     */
    @Override
    protected void onNotificationPosted(@NonNull Context context, @NonNull NotificationInfo info) {
        // Log the Push Notification Message
        iM3Logger.v(TAG,"Received background push message: " + info.getMessage());

        String meta = info.getMessage().getPushBundle().getString("meta");
        if ("Geofence/Refresh".equalsIgnoreCase(meta)) {
            Intent refreshGeofencesIntent = new Intent(GeofenceRefreshRequestReceiver.ACTION_REQUEST_GEOFENCES_REFRESH);
            context.sendBroadcast(refreshGeofencesIntent);
        }
    }

    /**
     * Called when a notification is opened. Launches the screen matching the push message's meta value.
     *
     * @param context   The application context.
     * @param info      A {@link com.urbanairship.AirshipReceiver.NotificationInfo} instance, containing the notification ID and the push message.
     * @return Always true.
     */
    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo info) {
        iM3Logger.v(TAG, "User clicked notification. Alert: " + info.getMessage().getAlert());

        PushMessage message = info.getMessage();
        Bundle pushBundle = message.getPushBundle();

        String meta = pushBundle.getString("meta");
        if (TextUtils.isEmpty(meta)) {
            Intent launchIntent = new Intent(context, SplashScreenActivity.class);
            startActivity(context, launchIntent);
        } else {
            String[] parts = meta.split("/");
            PushNotificationType notificationType = PushNotificationType.fromString(parts[0]);
            Intent launchIntent = createLaunchIntent(context, notificationType);

            if (parts.length > 1) {
                try {
                    if (parts[1].contains("|")) {
                        launchIntent.putExtra("itemIdentifier", parts[1]);
                    } else {
                        launchIntent.putExtra("itemIdentifier",
                                Integer.parseInt(parts[1]));
                    }
                } catch (NumberFormatException nfe) {
                    iM3Logger.e(nfe);
                }
            }
            startActivity(context, launchIntent);
        }

        return true;
    }

    @Override
    protected boolean onNotificationOpened(@NonNull Context context,
                                           @NonNull NotificationInfo notificationInfo,
                                           @NonNull ActionButtonInfo actionButtonInfo) {
        iM3Logger.v(TAG, "User clicked notification button. Button ID: " + actionButtonInfo.getButtonId() + " Alert: " + notificationInfo.getMessage().getAlert());

        return false;
    }

    /**
     * Called when a Push Notification is dismissed.
     *
     * @param context   The application context.
     * @param info      A {@link com.urbanairship.AirshipReceiver.NotificationInfo} instance, containing the notification ID and the push message.
     */
    @Override
    protected void onNotificationDismissed(@NonNull Context context, @NonNull NotificationInfo info) {
        iM3Logger.v(TAG, "Notification dismissed. Alert: " + info.getMessage().getAlert() + ". Notification ID: " + info.getNotificationId());
    }

    /**
     * Private helper that starts an activity in a new task.
     *
     * @param context    The application context.
     * @param launchIntent The intent to start.
     */
    private void startActivity(Context context, Intent launchIntent) {
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    /**
     * Private helper that takes a push notification type and creates a launch intent.
     *
     * @param context          The application context.
     * @param pushType The push data.
     * @return Intent to launch the desired activity
     */
    private Intent createLaunchIntent(Context context, PushNotificationType pushType) {
        Intent launchIntent = new Intent(context, MainActivity.class);
        switch(pushType) {
            case SERVICE_HISTORY:
                launchIntent.putExtra("pushNotificationType", pushType.ordinal());
                // Falls through to show the history module as well
            case MY_CARS:
            case INVOICE:
                launchIntent.putExtra("moduleToDisplay", "History");
                break;
            case MESSAGES:
                launchIntent.putExtra("moduleToDisplay", "MessageCtr");
                break;
            case SPECIAL_OFFERS:
                launchIntent.putExtra("moduleToDisplay", "SpecialOffer");
                break;
            case PARTS_SERVICE:
                launchIntent.putExtra("moduleToDisplay", "ServiceAndPartsPage");
                break;
            default:
                break;
        }

        return launchIntent;
    }
}
