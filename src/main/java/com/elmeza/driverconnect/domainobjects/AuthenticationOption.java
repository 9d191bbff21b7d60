/*
 * Lists two sign-in options, each holding a fixed string from getValue; for example,
 * FACEBOOK.getValue() returns "Facebook".
 */
package com.elmeza.driverconnect.domainobjects;

public enum AuthenticationOption {
    CLASSIC("Classic"),
    FACEBOOK("Facebook");

    private final String mValue;

    AuthenticationOption(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
