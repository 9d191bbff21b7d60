/*
 * Maps each supported payload format to the media-type string that is sent as both the Accept and
 * the Content-Type header.
 */
package com.selbetia.toolkit.network;

public enum ContentType {

    XML("application/xml"),
    JSON("application/json");

    private final String mValue;

    ContentType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
