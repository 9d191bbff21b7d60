/*
 * Stand-in for Urban Airship's UAirship: the Urban Airship push SDK is not served by any registry
 * the build can reach, and its push service is outside the phone. takeOff() makes the channel id
 * (a random UUID) and tells the app's AirshipReceiver by a CHANNEL_UPDATED broadcast to the app's
 * own package, as the SDK does once the service has registered the channel.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Intent;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;

import java.util.UUID;

public final class UAirship {

    private static UAirship sShared;

    private final PushManager mPushManager;
    private final NamedUser mNamedUser = new NamedUser();
    private final Analytics mAnalytics = new Analytics();

    private UAirship(Application application, String channelId) {
        mPushManager = new PushManager(application, channelId);
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        String channelId = UUID.randomUUID().toString();
        sShared = new UAirship(application, channelId);

        Intent intent = new Intent(AirshipReceiver.ACTION_CHANNEL_UPDATED)
                .setPackage(application.getPackageName())
                .putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, channelId);
        application.sendBroadcast(intent);
    }

    public static synchronized UAirship shared() {
        if (sShared == null) {
            throw new IllegalStateException("UAirship.takeOff() has not been called");
        }
        return sShared;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }

    public NamedUser getNamedUser() {
        return mNamedUser;
    }

    public Analytics getAnalytics() {
        return mAnalytics;
    }
}
