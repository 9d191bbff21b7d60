/*
 * Stand-in for Urban Airship's PushMessage: the Urban Airship push SDK is not served by any registry
 * the build can reach. A push is the bundle it arrived with; the alert is under
 * "com.urbanairship.push.ALERT".
 */
package com.urbanairship.push;

import android.os.Bundle;

public final class PushMessage {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle mPushBundle;

    public PushMessage(Bundle pushBundle) {
        mPushBundle = pushBundle;
    }

    public String getAlert() {
        return mPushBundle.getString(EXTRA_ALERT);
    }

    public Bundle getPushBundle() {
        return mPushBundle;
    }

    @Override
    public String toString() {
        return "PushMessage" + mPushBundle;
    }
}
