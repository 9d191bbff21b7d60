/*
 * Result of one HTTP call made through an iM3HttpAdapter: the status code, the response headers
 * and the body, either as raw bytes (read back as UTF-8 text by getBody) or as an open stream.
 * A call that never got an answer carries a ConnectionError instead of a status.
 */
package com.selbetia.toolkit.network;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class iM3HttpResponse {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The common HTTP status codes; any other code (and no code at all) reads as UNKNOWN.
     */
    public enum iM3HttpStatus {
        OK(200),
        CREATED(201),
        ACCEPTED(202),
        NO_CONTENT(204),
        MOVED_PERMANENTLY(301),
        FOUND(302),
        NOT_MODIFIED(304),
        BAD_REQUEST(400),
        UNAUTHORIZED(401),
        FORBIDDEN(403),
        NOT_FOUND(404),
        REQUEST_TIMEOUT(408),
        CONFLICT(409),
        INTERNAL_SERVER_ERROR(500),
        BAD_GATEWAY(502),
        SERVICE_UNAVAILABLE(503),
        GATEWAY_TIMEOUT(504),
        UNKNOWN(-1);

        private final int mCode;

        iM3HttpStatus(int code) {
            mCode = code;
        }

        private static iM3HttpStatus fromCode(int code) {
            for (iM3HttpStatus status : values()) {
                if (status.mCode == code) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Why a call got no HTTP answer at all.
     */
    public enum ConnectionError {
        NO_NETWORK,
        TIMEOUT,
        UNKNOWN
    }

    private int mStatusCode;
    private Map<String, List<String>> mHeaderFields;
    private byte[] mRawBody;
    private InputStream mInputStream;
    private ConnectionError mConnectionError;

    public iM3HttpResponse() {
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public iM3HttpStatus getStatusCode() {
        return iM3HttpStatus.fromCode(mStatusCode);
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        mHeaderFields = headerFields;
    }

    /**
     * Groups the library's headers by name, keeping their order, into the same map form the
     * HttpURLConnection adapter stores.
     */
    public void setHeaderFields(Header[] headers) {
        final Map<String, List<String>> headerFields = new LinkedHashMap<String, List<String>>();
        for (Header header : headers) {
            List<String> values = headerFields.get(header.getName());
            if (values == null) {
                values = new ArrayList<String>();
                headerFields.put(header.getName(), values);
            }
            values.add(header.getValue());
        }
        mHeaderFields = headerFields;
    }

    public Map<String, List<String>> getHeaderFields() {
        return mHeaderFields;
    }

    public void setRawBody(byte[] rawBody) {
        mRawBody = rawBody;
    }

    /**
     * @return the buffered body decoded as UTF-8, or null when no body was buffered (streamed
     * responses and failed calls)
     */
    public String getBody() {
        return mRawBody == null ? null : new String(mRawBody, UTF_8);
    }

    public void setInputStream(InputStream inputStream) {
        mInputStream = inputStream;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public iM3HttpResponse setConnectionError(ConnectionError connectionError) {
        mConnectionError = connectionError;
        return this;
    }

    public boolean connectionError() {
        return mConnectionError != null;
    }
}
