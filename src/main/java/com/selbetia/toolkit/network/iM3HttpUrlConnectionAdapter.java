/*
 * Performs HTTP requests through HttpURLConnection and packs each outcome into an iM3HttpResponse
 * instead of throwing. Each verb method opens a connection through openConnection, which applies
 * this instance's timeouts, then sets the method, applies headers with setHeaders and, for post
 * and put, writes a body. It then reads the status, the header fields and either a buffered byte
 * array or a raw stream. Network failures become a ConnectionError value and are logged, and an
 * opened connection is disconnected in a finally block. The user agent is static and so shared by
 * every instance, while the timeouts belong to each instance.
 */
package com.selbetia.toolkit.network;

import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3NetHelper;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

final class iM3HttpUrlConnectionAdapter implements iM3HttpAdapter {
    
    /**
     * Static, so calling setUserAgent on any instance changes the header every instance sends;
     * while null, setHeaders adds no User-Agent header.
     */
    private static String sUserAgent; // Shared by all instances
    
    /**
     * Both timeouts are passed in milliseconds to HttpURLConnection; left at 0 they mean wait with
     * no limit.
     */
    private int mConnectionTimeout;
    private int mReadTimeout;
    
    @Override
    public String getUserAgent() {
        return sUserAgent;
    }
    
    @Override
    public void setUserAgent(String userAgent) {
        iM3HttpUrlConnectionAdapter.sUserAgent = userAgent;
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
        throw new UnsupportedOperationException("Not yet implemented: Bug Sam to write this.");
    }
    
    @Override
    public iM3HttpResponse get(String urlString, Map<String,String> headers, boolean streamBody) {
        final iM3HttpResponse response = new iM3HttpResponse();
        HttpURLConnection connection = null;
        try {
            iM3HttpLogger.logRequestUrl(TAG, "GET", urlString);
            // useCaches is false, so every call asks the server rather than a local response
            // cache.
            connection = openConnection(urlString, false);
            connection.setRequestMethod("GET");
            // Must follow setRequestMethod, because setHeaders logs the method read back from the
            // connection.
            setHeaders(connection, headers);
            // Reading the status code is what actually sends the request; the helper retries this
            // once before giving up.
            final int statusCode = getHttpResponseCode(connection);
            response.setStatusCode(statusCode);
            iM3HttpLogger.logResponseStatus(TAG, "GET", statusCode);
            response.setHeaderFields(connection.getHeaderFields());
            iM3HttpLogger.logResponseHeaders(TAG, "GET", connection.getHeaderFields());
            // With streamBody the caller gets the live stream (the success or error stream)
            // instead of a buffered copy of the body.
            if (streamBody) {
                InputStream rawBodyInputStream = getHttpInputStream(connection);
                response.setInputStream(rawBodyInputStream);
            } else {
                final byte[] rawBodyByteArray = getHttpResponseBody(connection);
                response.setRawBody(rawBodyByteArray);
                iM3HttpLogger.logResponseBody(TAG, "GET", response.getBody());
            }
        } catch (UnknownHostException e) {
            response.setConnectionError(iM3HttpResponse.ConnectionError.NO_NETWORK);
            iM3Logger.w(TAG, e);
        } catch (SocketTimeoutException e) {
            response.setConnectionError(iM3HttpResponse.ConnectionError.TIMEOUT);
            iM3Logger.w(TAG, e);
        } catch (IOException e) {
            response.setConnectionError(iM3HttpResponse.ConnectionError.UNKNOWN);
            iM3Logger.w(TAG, e);
        } finally {
            // connection stays null if openConnection threw; otherwise disconnect runs on success
            // and failure alike, unless the caller took the live stream, which it then closes.
            if (connection != null && !streamBody) {
                connection.disconnect();
            }
        }
        return response;
    }
    
    @Override
    public iM3HttpResponse post(String urlString, String body, Map<String,String> headers, boolean streamBody) {
        final iM3HttpResponse response = new iM3HttpResponse();
        HttpURLConnection connection = null;
        try {
            iM3HttpLogger.logRequestUrl(TAG, "POST", urlString);
            connection = openConnection(urlString, false);
            connection.setRequestMethod("POST");
            // Enables writing a request body on the connection, which must happen before
            // getOutputStream is used.
            connection.setDoOutput(true);
            setHeaders(connection, headers);
            // A null body writes no payload and leaves fixed-length streaming mode unset.
            if (body != null) {
                iM3HttpLogger.logRequestBody(TAG, "POST", body);
                // Must be set before the output stream is opened. The length uses getBytes() in
                // the platform default charset, the same charset the OutputStreamWriter in
                // sendHttpRequestBody encodes with, so in UTF-8 "héllo" is counted as 6 bytes and
                // written as 6.
                connection.setFixedLengthStreamingMode(body.getBytes().length);
                sendHttpRequestBody(connection, body);
            }
            final int statusCode = getHttpResponseCode(connection);
            response.setStatusCode(statusCode);
            iM3HttpLogger.logResponseStatus(TAG, "POST", statusCode);
            response.setHeaderFields(connection.getHeaderFields());
            iM3HttpLogger.logResponseHeaders(TAG, "POST", connection.getHeaderFields());
            if (streamBody) {
                InputStream rawBodyInputStream = getHttpInputStream(connection);
                response.setInputStream(rawBodyInputStream);
            } else {
                final byte[] rawBodyByteArray = getHttpResponseBody(connection);
                response.setRawBody(rawBodyByteArray);
            }
            // Unlike get, the body is logged whether or not it was streamed.
            iM3HttpLogger.logResponseBody(TAG, "POST", response.getBody());
        } catch (UnknownHostException e) {
            response.setConnectionError(iM3HttpResponse.ConnectionError.NO_NETWORK);
            iM3Logger.w(TAG, e);
        } catch (SocketTimeoutException e) {
            response.setConnectionError(iM3HttpResponse.ConnectionError.TIMEOUT);
            iM3Logger.w(TAG, e);
        } catch (IOException e) {
            response.setConnectionError(iM3HttpResponse.ConnectionError.UNKNOWN);
            iM3Logger.w(TAG, e);
        } finally {
            if (connection != null && !streamBody) {
                connection.disconnect();
            }
        }
        return response;
    }
    
    @Override
    public iM3HttpResponse put(String urlString, String body, Map<String,String> headers, boolean streamBody) {
        final iM3HttpResponse response = new iM3HttpResponse();
        HttpURLConnection connection = null;
        try {
            iM3HttpLogger.logRequestUrl(TAG, "PUT", urlString);
            connection = openConnection(urlString, false);
            connection.setRequestMethod("PUT");
            // Body handling matches post: the declared length and the written bytes both come from
            // the default charset.
            connection.setDoOutput(true);
            setHeaders(connection, headers);
            if (body != null) {
                iM3HttpLogger.logRequestBody(TAG, "PUT", body);
                connection.setFixedLengthStreamingMode(body.getBytes().length);
                sendHttpRequestBody(connection, body);
            }
            final int statusCode = getHttpResponseCode(connection);
            response.setStatusCode(statusCode);
            iM3HttpLogger.logResponseStatus(TAG, "PUT", statusCode);
            response.setHeaderFields(connection.getHeaderFields());
            iM3HttpLogger.logResponseHeaders(TAG, "PUT", connection.getHeaderFields());
            if (streamBody) {
                InputStream rawBodyInputStream = getHttpInputStream(connection);
                response.setInputStream(rawBodyInputStream);
            } else {
                final byte[] rawBodyByteArray = getHttpResponseBody(connection);
                response.setRawBody(rawBodyByteArray);
            }
            iM3HttpLogger.logResponseBody(TAG, "PUT", response.getBody());
        } catch (UnknownHostException e) {
            response.setConnectionError(iM3HttpResponse.ConnectionError.NO_NETWORK);
            iM3Logger.w(TAG, e);
        } catch (SocketTimeoutException e) {
            response.setConnectionError(iM3HttpResponse.ConnectionError.TIMEOUT);
            iM3Logger.w(TAG, e);
        } catch (IOException e) {
            response.setConnectionError(iM3HttpResponse.ConnectionError.UNKNOWN);
            iM3Logger.w(TAG, e);
        } finally {
            if (connection != null && !streamBody) {
                connection.disconnect();
            }
        }
        return response;
    }
    
    @Override
    public iM3HttpResponse delete(String urlString, Map<String,String> headers, boolean streamBody) {
        final iM3HttpResponse response = new iM3HttpResponse();
        HttpURLConnection connection = null;
        try {
            iM3HttpLogger.logRequestUrl(TAG, "DELETE", urlString);
            connection = openConnection(urlString, false);
            connection.setRequestMethod("DELETE");
            // DELETE sends no request body; only the headers go out.
            setHeaders(connection, headers);
            final int statusCode = getHttpResponseCode(connection);
            response.setStatusCode(statusCode);
            iM3HttpLogger.logResponseStatus(TAG, "DELETE", statusCode);
            response.setHeaderFields(connection.getHeaderFields());
            iM3HttpLogger.logResponseHeaders(TAG, "DELETE", connection.getHeaderFields());
            if (streamBody) {
                InputStream rawBodyInputStream = getHttpInputStream(connection);
                response.setInputStream(rawBodyInputStream);
            } else {
                final byte[] rawBodyByteArray = getHttpResponseBody(connection);
                response.setRawBody(rawBodyByteArray);
            }
            iM3HttpLogger.logResponseBody(TAG, "DELETE", response.getBody());
        } catch (UnknownHostException e) {
            response.setConnectionError(iM3HttpResponse.ConnectionError.NO_NETWORK);
            iM3Logger.w(TAG, e);
        } catch (SocketTimeoutException e) {
            response.setConnectionError(iM3HttpResponse.ConnectionError.TIMEOUT);
            iM3Logger.w(TAG, e);
        } catch (IOException e) {
            response.setConnectionError(iM3HttpResponse.ConnectionError.UNKNOWN);
            iM3Logger.w(TAG, e);
        } finally {
            if (connection != null && !streamBody) {
                connection.disconnect();
            }
        }
        return response;
    }
    
    @Override
    public void destroy() {
    }
    
    
    /**
     * Turns the string into a URL, routes the connection through
     * HttpInstrumentation.openConnection and sets timeouts and caching before anything touches the
     * network, since these settings only take effect if applied before connecting. A malformed URL
     * is logged and thrown on to the verb method, which reports it as a connection error.
     */
    private HttpURLConnection openConnection(String urlString, boolean useCaches) throws IOException {
        try {
            // Create a URL object from the string
            final URL url = new URL(urlString);
            // Get the actual URLConnection
            final HttpURLConnection connection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            // Timeouts
            connection.setConnectTimeout(mConnectionTimeout);
            connection.setReadTimeout(mReadTimeout);
            connection.setUseCaches(useCaches);
            //NOTE: The configuration of per-request values for things like ConnectTimeouts must be set *before* the URLConnection is accessed
            return connection;
        } catch (MalformedURLException e) {
            iM3Logger.w(TAG, e);
            throw e;
        }
    }

    private static void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
        // The User-Agent is set before the caller's headers, so a caller entry named User-Agent
        // overwrites it, as setRequestProperty replaces an existing value.
        if (sUserAgent != null) {
            // Set the user-agent
            connection.setRequestProperty("User-Agent", sUserAgent);
        }
        // A null map is skipped, leaving only the User-Agent header, if any.
        if (headers != null) {
            iM3HttpLogger.logRequestHeaders(TAG, connection.getRequestMethod(), headers);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * If the first getResponseCode throws an IOException it is called once more; a second failure
     * propagates to the calling verb method's catch blocks.
     */
    private static int getHttpResponseCode(HttpURLConnection connection) throws IOException {
        int responseCode;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException ioe) {
            responseCode = connection.getResponseCode(); // retry once
        }
        return responseCode;
    }

    /**
     * The text is encoded by an OutputStreamWriter in the platform default charset; closing the
     * writer flushes both buffers through to the connection.
     */
    private static void sendHttpRequestBody(HttpURLConnection connection, String body) throws IOException {
        // Create an output stream on the URLConnection
        final OutputStream oStream = new BufferedOutputStream(connection.getOutputStream());
        // Write the request body on the OutputStream
        final BufferedWriter bWriter = new BufferedWriter(new OutputStreamWriter(oStream));
        bWriter.write(body);
        bWriter.close();
        oStream.close();
    }

    /**
     * Returns null instead of throwing when the stream can't be read, so a failed body read still
     * leaves the status and headers in the response.
     */
    private static byte[] getHttpResponseBody(HttpURLConnection connection) {
        try {
            InputStream inStream = getHttpInputStream(connection);
            byte[] rawBody = iM3NetHelper.convertInStreamToBytes(inStream);
            return rawBody;
        } catch (IOException e) {
            iM3Logger.w(TAG, e);
        }
        return null;
    }

    /**
     * getInputStream throws for error statuses such as 404 or 500, so the error stream is returned
     * instead, letting callers read the server's error body; it is null when the server sent none.
     */
    private static InputStream getHttpInputStream(HttpURLConnection connection) {
        InputStream inStream;
        try {
            // Get the InputStream of the URLConnection
            inStream = connection.getInputStream();
        } catch (IOException e) {
            inStream = connection.getErrorStream();
        }
        return inStream;
    }

}
