/*
 * Contract between iM3HttpClient and the classes that actually perform HTTP calls. Every verb
 * returns an iM3HttpResponse rather than throwing; streamBody asks for the open body stream instead
 * of a buffered copy. TAG is the log tag the adapters share.
 */
package com.selbetia.toolkit.network;

import java.util.Map;

public interface iM3HttpAdapter {

    String TAG = "iM3HttpAdapter";

    String getUserAgent();

    void setUserAgent(String userAgent);

    int getConnectionTimeout();

    void setConnectionTimeout(int millis);

    int getReadTimeout();

    void setReadTimeout(int millis);

    iM3HttpResponse head(String url, Map<String, String> headers, boolean streamBody);

    iM3HttpResponse get(String url, Map<String, String> headers, boolean streamBody);

    iM3HttpResponse post(String url, String body, Map<String, String> headers, boolean streamBody);

    iM3HttpResponse put(String url, String body, Map<String, String> headers, boolean streamBody);

    iM3HttpResponse delete(String url, Map<String, String> headers, boolean streamBody);

    void destroy();
}
