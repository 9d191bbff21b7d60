/*
 * Stand-in for Urban Airship's NamedUser: the Urban Airship push SDK is not served by any registry
 * the build can reach, and named users live on its service outside the phone. It keeps the id.
 */
package com.urbanairship.push;

public final class NamedUser {

    private volatile String mId;

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
