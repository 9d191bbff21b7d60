/*
 * Offers a static, process-wide entry point for HTTP calls that forwards every request and setting
 * to one iM3HttpAdapter chosen at init. init must run first; every other method calls
 * checkWasInitCalled, which throws IllegalStateException while no adapter is set, including after
 * destroy clears it. The convenience overloads differ only in the header map they pass on. All of
 * them pass streamResponse false except the get overload that takes the flag. A ContentType
 * argument becomes matching Accept and Content-Type headers through addContentTypeHeaders, which
 * may change the caller's map.
 */
package com.selbetia.toolkit.network;

import java.util.HashMap;
import java.util.Map;

public final class iM3HttpClient {

    /**
     * Selects one of the built-in adapters for init(Adapter).
     */
    public enum Adapter {
        APACHE,
        HTTP_URL_CONNECTION,
        NO_CONNECTION;
    }

    /**
     * The one adapter behind every static call; it is null before init and after destroy, and each
     * init replaces it, so settings made on an earlier adapter do not carry over.
     */
    private static iM3HttpAdapter sAdapter = null;

    public static void init(Adapter adapter) {
        // A null adapter argument makes this switch throw NullPointerException; each valid call
        // builds a new adapter and replaces the current one without calling its destroy.
        switch (adapter) {
            case APACHE:
                sAdapter = new iM3ApacheHttpAdapter();
                break;

            case HTTP_URL_CONNECTION:
                sAdapter = new iM3HttpUrlConnectionAdapter();
                break;

            case NO_CONNECTION:
                sAdapter = new iM3NoConnectionHttpAdapter();
                break;

            // Not reached with the three current constants; a constant added without a case would
            // leave sAdapter unchanged.
            default:
                // No-op...do nothing
                break;
        }
    }

    public static void init(iM3HttpAdapter httpAdapter) {
        // Accepts any adapter, including a custom one; passing null returns the class to the
        // uninitialised state.
        sAdapter  = httpAdapter;
    }

    private static void checkWasInitCalled() {
        if (sAdapter == null) {
            throw new IllegalStateException("init(iM3HttpAdapter) must be called before any other iM3HttpClient methods.");
        }
    }

    public static void destroy() {
        // A second destroy without a new init throws here, because the first call cleared
        // sAdapter.
        checkWasInitCalled();
        // Adapter cleanup runs before the reference is dropped; if it throws, sAdapter stays set.
        sAdapter.destroy();
        sAdapter = null;
    }

    public static String getUserAgent() {
        checkWasInitCalled();
        return sAdapter.getUserAgent();
    }

    public static void setUserAgent(String userAgent) {
        checkWasInitCalled();
        // Settings go to the current adapter only, so they have to be applied again after each
        // init.
        sAdapter.setUserAgent(userAgent);
    }

    public static int getConnectionTimeout() {
        checkWasInitCalled();
        return sAdapter.getConnectionTimeout();
    }

    public static void setConnectionTimeout(int millis) {
        checkWasInitCalled();
        // The value is in milliseconds and passed through unchanged; how zero or negative values
        // behave depends on the adapter.
        sAdapter.setConnectionTimeout(millis);
    }

    public static int getReadTimeout() {
        checkWasInitCalled();
        return sAdapter.getReadTimeout();
    }

    public static void setReadTimeout(int millis) {
        checkWasInitCalled();
        // Same rule as the connection timeout: milliseconds, stored on the current adapter only.
        sAdapter.setReadTimeout(millis);
    }

    /**
     * Performs an HTTP head to the specified URL. This is a blocking call and
     * should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @return HTTP response object
     */
    public static iM3HttpResponse head(String url) {
        checkWasInitCalled();
        // No extra headers, and streamResponse false asks the adapter for a buffered body rather
        // than an open stream.
        return sAdapter.head(url, null, false);
    }

    /**
     * Performs an HTTP head to the specified URL. This is a blocking call and
     * should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param headers : optional, any header fields to include with the request
     * @return HTTP response object
     */
    public static iM3HttpResponse head(String url, Map<String, String> headers) {
        checkWasInitCalled();
        // headers goes to the adapter unchanged and may be null.
        return sAdapter.head(url, headers, false);
    }

    /**
     * Performs an HTTP request to the specified URL. This is a blocking call and
     * should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @return HTTP response object
     */
    public static iM3HttpResponse get(String url) {
        checkWasInitCalled();
        return sAdapter.get(url, null, false);
    }

    /**
     * Performs an HTTP request to the specified URL. This is a blocking call and
     * should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param type : required, includes Content-Type and Accept headers
     * @return HTTP response object
     */
    public static iM3HttpResponse get(String url, ContentType type) {
        checkWasInitCalled();
        // Starts from a new map holding only the two content headers, both set to the type's
        // string; JSON, for example, gives Accept: application/json and Content-Type:
        // application/json.
        return sAdapter.get(url, addContentTypeHeaders(null, type), false);
    }

    /**
     * Performs an HTTP request to the specified URL. This is a blocking call and
     * should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param headers : optional, any header fields to include with the request
     * @return HTTP response object
     */
    public static iM3HttpResponse get(String url, Map<String, String> headers) {
        checkWasInitCalled();
        // The caller's headers pass through as given; no content headers are added.
        return sAdapter.get(url, headers, false);
    }

    /**
     * Performs an HTTP request to the specified URL. This is a blocking call and
     * should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param type : required, includes Content-Type and Accept headers
     * @param headers : optional, any header fields to include with the request
     * @return HTTP response object
     */
    public static iM3HttpResponse get(String url, ContentType type, Map<String, String> headers) {
        checkWasInitCalled();
        // The caller's map is changed in place: any Accept or Content-Type entries in it are
        // overwritten by the type, and an unmodifiable map makes put throw
        // UnsupportedOperationException.
        return sAdapter.get(url, addContentTypeHeaders(headers, type), false);
    }

    /**
     * Performs an HTTP request to the specified URL. This is a blocking call and
     * should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param headers : optional, any header fields to include with the request
     * @param streamResponse : flag indicating whether to stream the response or have the iM3HttpClient handle that for you
     * @return HTTP response object
     */
    public static iM3HttpResponse get(String url, Map<String, String> headers, boolean streamResponse) {
        checkWasInitCalled();
        // The only overload that forwards the caller's streamResponse; with true the response
        // carries an open stream instead of a buffered body.
        return sAdapter.get(url, headers, streamResponse);
    }

    /**
     * Performs an HTTP post to the specified URL and body. This is a blocking
     * call and should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param body : required, input HTTP body
     * @return HTTP response object
     */
    public static iM3HttpResponse post(String url, String body) {
        checkWasInitCalled();
        // The body is passed on as given; the Apache adapter sends no entity when it is null.
        return sAdapter.post(url, body, null, false);
    }

    /**
     * Performs an HTTP post to the specified URL and body. This is a blocking
     * call and should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param body : required, input HTTP body
     * @param type : required, includes Content-Type and Accept headers
     * @return HTTP response object
     */
    public static iM3HttpResponse post(String url, String body, ContentType type) {
        checkWasInitCalled();
        // The content type is sent as a header only; the body string is not converted or checked
        // against it.
        return sAdapter.post(url, body, addContentTypeHeaders(null, type), false);
    }

    /**
     * Performs an HTTP post to the specified URL and body. This is a blocking
     * call and should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param body : required, input HTTP body
     * @param headers : optional, any header fields to include with the request
     * @return HTTP response object
     */
    public static iM3HttpResponse post(String url, String body, Map<String, String> headers) {
        checkWasInitCalled();
        // Without a ContentType, no Content-Type header is added here, so any type the body
        // carries comes from the adapter or its library.
        return sAdapter.post(url, body, headers, false);
    }

    /**
     * Performs an HTTP post to the specified URL and body. This is a blocking
     * call and should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param body : required, input HTTP body
     * @param type : required, includes Content-Type and Accept headers
     * @param headers : optional, any header fields to include with the request
     * @return HTTP response object
     */
    public static iM3HttpResponse post(String url, String body, ContentType type, Map<String, String> headers) {
        checkWasInitCalled();
        // headers is changed in place, as in the matching get overload.
        return sAdapter.post(url, body, addContentTypeHeaders(headers, type), false);
    }

    /**
     * Performs an HTTP put to the specified URL and body. This is a blocking
     * call and should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param body : required, input HTTP body
     * @return HTTP response object
     */
    public static iM3HttpResponse put(String url, String body) {
        checkWasInitCalled();
        // PUT follows the same path as post, with only the verb differing.
        return sAdapter.put(url, body, null, false);
    }

    /**
     * Performs an HTTP put to the specified URL and body. This is a blocking
     * call and should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param body : required, input HTTP body
     * @param type : required, includes Content-Type and Accept headers
     * @return HTTP response object
     */
    public static iM3HttpResponse put(String url, String body, ContentType type) {
        checkWasInitCalled();
        // A fresh header map is built, so no caller map is changed.
        return sAdapter.put(url, body, addContentTypeHeaders(null, type), false);
    }

    /**
     * Performs an HTTP put to the specified URL and body. This is a blocking
     * call and should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param body : required, input HTTP body
     * @param headers : optional, any header fields to include with the request
     * @return HTTP response object
     */
    public static iM3HttpResponse put(String url, String body, Map<String, String> headers) {
        checkWasInitCalled();
        // Caller headers pass through untouched.
        return sAdapter.put(url, body, headers, false);
    }

    /**
     * Performs an HTTP put to the specified URL and body. This is a blocking
     * call and should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param body : required, input HTTP body
     * @param type : required, includes Content-Type and Accept headers
     * @param headers : optional, any header fields to include with the request
     * @return HTTP response object
     */
    public static iM3HttpResponse put(String url, String body, ContentType type, Map<String, String> headers) {
        checkWasInitCalled();
        // As with post, the caller's Accept and Content-Type entries are replaced by the type's
        // value.
        return sAdapter.put(url, body, addContentTypeHeaders(headers, type), false);
    }

    /**
     * Performs an HTTP delete to the specified URL. This is a blocking call and
     * should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @return HTTP response object
     */
    public static iM3HttpResponse delete(String url) {
        checkWasInitCalled();
        // DELETE carries no body, so only the url and headers reach the adapter.
        return sAdapter.delete(url, null, false);
    }

    /**
     * Performs an HTTP delete to the specified URL. This is a blocking call and
     * should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param type : required, includes Content-Type and Accept headers
     * @return HTTP response object
     */
    public static iM3HttpResponse delete(String url, ContentType type) {
        checkWasInitCalled();
        // DELETE gets a Content-Type header along with Accept even though it sends no body.
        return sAdapter.delete(url, addContentTypeHeaders(null, type), false);
    }

    /**
     * Performs an HTTP delete to the specified URL. This is a blocking call and
     * should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param headers : optional, any header fields to include with the request
     * @return HTTP response object
     */
    public static iM3HttpResponse delete(String url, Map<String, String> headers) {
        checkWasInitCalled();
        // Caller headers pass through unchanged and may be null.
        return sAdapter.delete(url, headers, false);
    }

    /**
     * Performs an HTTP delete to the specified URL. This is a blocking call and
     * should not be called on the Android UI thread!
     *
     * @param url : required, input URL
     * @param type : required, includes Content-Type and Accept headers
     * @param headers : optional, any header fields to include with the request
     * @return HTTP response object
     */
    public static iM3HttpResponse delete(String url, ContentType type, Map<String, String> headers) {
        checkWasInitCalled();
        // The caller's map is changed in place, as in the other typed overloads.
        return sAdapter.delete(url, addContentTypeHeaders(headers, type), false);
    }

    /**
     * Returns the same map it was given, or a new HashMap when given null, after putting both
     * keys; type must not be null because its value is read unconditionally.
     */
    private static Map<String, String> addContentTypeHeaders(Map<String, String> headers, ContentType type) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        // Both headers get the same media string, since ContentType holds one value per format.
        headers.put("Accept", type.getValue());
        headers.put("Content-Type", type.getValue());

        return headers;
    }

}
