/*
 * Stand-in for Urban Airship's PushManager: the Urban Airship push SDK is not served by any registry
 * the build can reach. It keeps the channel id, whether user notifications are on, and the factory
 * AirshipReceiver builds notifications with.
 */
package com.urbanairship.push;

import android.content.Context;

import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.urbanairship.push.notifications.NotificationFactory;

public final class PushManager {

    private final String mChannelId;
    private volatile boolean mUserNotificationsEnabled;
    private volatile NotificationFactory mNotificationFactory;

    public PushManager(Context context, String channelId) {
        mChannelId = channelId;
        mNotificationFactory = new DefaultNotificationFactory(context);
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        mUserNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return mUserNotificationsEnabled;
    }

    public void setNotificationFactory(NotificationFactory factory) {
        mNotificationFactory = factory;
    }

    public NotificationFactory getNotificationFactory() {
        return mNotificationFactory;
    }
}
