/*
 * Writes verbose log lines for the parts of HTTP requests and responses through iM3Logger. Each
 * kind of log has one overload that defaults the tag to this class's TAG and one that takes the
 * caller's tag, and the short form always forwards to the tagged one. Headers arrive in three
 * shapes: a plain string map for requests, a map of value lists, and the library's Header array.
 * Each shape is logged as a heading line followed by one line per value, and null or empty
 * collections log nothing.
 */
package com.selbetia.toolkit.network;

import com.selbetia.toolkit.utils.iM3Logger;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

final class iM3HttpLogger {
    private final static String TAG = "iM3HttpLogger";

    private iM3HttpLogger() {
    }

    protected static void logRequestUrl(String method, String url) {
        logRequestUrl(TAG, method, url);
    }

    protected static void logRequestUrl(String tag, String method, String url) {
        iM3Logger.v(tag, method + " request url: " + url);
    }

    protected static void logResponseStatus(String method, int status) {
        logResponseStatus(TAG, method, status);
    }

    protected static void logResponseStatus(String tag, String method, int status) {
        // The integer status is turned into text so both status forms share one format; 404 on
        // GET, for example, logs as GET response status: 404.
        logResponseStatus(tag, method, Integer.toString(status));
    }

    protected static void logResponseStatus(String method, String status) {
        logResponseStatus(TAG, method, status);
    }

    protected static void logResponseStatus(String tag, String method, String status) {
        iM3Logger.v(tag, method + " response status: " + status);
    }

    protected static void logRequestBody(String method, String body) {
        logRequestBody(TAG, method, body);
    }

    protected static void logRequestBody(String tag, String method, String body) {
        // A null body prints as the text null, because string concatenation converts it.
        iM3Logger.v(tag, method + " request body: " + body);
    }

    protected static void logResponseBody(String method, String body) {
        logResponseBody(TAG, method, body);
    }

    protected static void logResponseBody(String tag, String method, String body) {
        iM3Logger.v(tag, method + " response body: " + body);
    }

    protected static void logRequestHeaders(String method, Map<String, String> headers) {
        logRequestHeaders(TAG, method, headers);
    }

    protected static void logRequestHeaders(String tag, String method, Map<String, String> headers) {
        // A null or empty map logs nothing, not even the heading line.
        if (headers != null && headers.entrySet() != null && !headers.entrySet().isEmpty()) {
            iM3Logger.v(tag, method + " request headers:");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                iM3Logger.v(tag, entry.getKey() + ": " + entry.getValue());
            }
        }
    }

    /**
     * Performs logging on HTTP response headers
     *
     * @param method : Http action for the header, i.e. POST, GET, DELETE
     * @param headers : response headers
     */
    public static void logResponseHeaders(String method, Map<String, List<String>> headers) {
        logResponseHeaders(TAG, method, headers);
    }

    /**
     * Performs logging on HTTP response headers
     *
     * @param tag : will prepend tag to log
     * @param method : Http action for the header, i.e. POST, GET, DELETE
     * @param headers : response headers
     */
    public static void logResponseHeaders(String tag, String method, Map<String, List<String>> headers) {
        if (headers != null && headers.entrySet() != null && !headers.entrySet().isEmpty()) {
            iM3Logger.v(tag, method + " response headers:");
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Each value of a header with several values becomes its own line, repeating the
                // key.
                for (int count = 0; count < entry.getValue().size(); count++) {
                    // Entries with a null key print no lines, even when they hold values.
                    if (entry.getKey() != null) {
                        iM3Logger.v(tag, entry.getKey() + ": " + entry.getValue().get(count));
                    }
                }
            }
        }
    }

    /**
     * Performs logging on HTTP response headers
     *
     * @param method : Http action for the header, i.e. POST, GET, DELETE
     * @param headers : response headers
     */
    public static void logResponseHeaders(String method, Header[] headers) {
        logResponseHeaders(TAG, method, headers);
    }

    /**
     * Performs logging on HTTP response headers
     *
     * @param tag : will prepend tag to log
     * @param method : Http action for the header, i.e. POST, GET, DELETE
     * @param headers : response headers
     */
    public static void logResponseHeaders(String tag, String method, Header[] headers) {
        if (headers != null && headers.length > 0) {
            iM3Logger.v(tag, method + " response headers:");
            for (Header header : headers) {
                // Logs one line per parsed header element (its name, value and parameters) rather
                // than the raw header text; a header with several comma-separated elements gives
                // several lines under the same name.
                for (int count = 0; count < header.getElements().length; count++) {
                    iM3Logger.v(tag, header.getName() + ": " + header.getElements()[count]);
                }
            }
        }
    }
}
