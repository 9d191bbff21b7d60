/*
 * Answers every HTTP verb without touching the network: each call logs the URL, the headers and
 * any body through iM3HttpLogger, then returns a fresh iM3HttpResponse flagged NO_NETWORK. The
 * user agent and timeouts are only stored and read back, never applied, and streamBody is ignored
 * because no body ever arrives. It matches the other adapter's interface, so callers handle its
 * results exactly like a failed DNS lookup from that adapter.
 */
package com.selbetia.toolkit.network;

import java.util.Map;

final class iM3NoConnectionHttpAdapter implements iM3HttpAdapter {
    
    /**
     * Held per instance here, unlike the static user agent in the connection adapter.
     */
    private String mUserAgent;
    private int mConnectionTimeout;
    private int mReadTimeout;
    
    public iM3NoConnectionHttpAdapter() {
        // Nothing to do here yet...
    }
    
    @Override
    public String getUserAgent() {
        return mUserAgent;
    }
    
    @Override
    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }
    
    @Override
    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }
    
    @Override
    public void setConnectionTimeout(int timeout) {
        mConnectionTimeout = timeout;
    }
    
    @Override
    public int getReadTimeout() {
        return mReadTimeout;
    }
    
    @Override
    public void setReadTimeout(int timeout) {
        mReadTimeout = timeout;
    }
    
    @Override
    public iM3HttpResponse head(String urlString, Map<String,String> headers, boolean streamBody) {
        iM3HttpLogger.logRequestUrl(TAG, "HEAD", urlString);
        iM3HttpLogger.logRequestHeaders(TAG, "HEAD", headers);
        // setConnectionError returns the response, so the result is built and flagged in one
        // expression; no status code, headers or body are ever set.
        return new iM3HttpResponse().setConnectionError(iM3HttpResponse.ConnectionError.NO_NETWORK);
    }
    
    @Override
    public iM3HttpResponse get(String urlString, Map<String,String> headers, boolean streamBody) {
        iM3HttpLogger.logRequestUrl(TAG, "GET", urlString);
        iM3HttpLogger.logRequestHeaders(TAG, "GET", headers);
        return new iM3HttpResponse().setConnectionError(iM3HttpResponse.ConnectionError.NO_NETWORK);
    }
    
    @Override
    public iM3HttpResponse post(String urlString, String body, Map<String,String> headers, boolean streamBody) {
        iM3HttpLogger.logRequestUrl(TAG, "POST", urlString);
        iM3HttpLogger.logRequestHeaders(TAG, "POST", headers);
        // Bodies are logged for post and put only, matching the verbs that carry one.
        iM3HttpLogger.logRequestBody(TAG, "POST", body);
        return new iM3HttpResponse().setConnectionError(iM3HttpResponse.ConnectionError.NO_NETWORK);
    }
    
    @Override
    public iM3HttpResponse put(String urlString, String body, Map<String,String> headers, boolean streamBody) {
        iM3HttpLogger.logRequestUrl(TAG, "PUT", urlString);
        iM3HttpLogger.logRequestHeaders(TAG, "PUT", headers);
        iM3HttpLogger.logRequestBody(TAG, "PUT", body);
        return new iM3HttpResponse().setConnectionError(iM3HttpResponse.ConnectionError.NO_NETWORK);
    }
    
    @Override
    public iM3HttpResponse delete(String urlString, Map<String,String> headers, boolean streamBody) {
        iM3HttpLogger.logRequestUrl(TAG, "DELETE", urlString);
        iM3HttpLogger.logRequestHeaders(TAG, "DELETE", headers);
        return new iM3HttpResponse().setConnectionError(iM3HttpResponse.ConnectionError.NO_NETWORK);
    }
    
    /**
     * Holds no connections or streams, so there is nothing to release.
     */
    @Override
    public void destroy() {
    }
    
}
