/*
 * Carries out HEAD, GET, POST, PUT and DELETE requests with the Apache-style HttpClient library
 * behind the iM3HttpAdapter contract. Each verb method logs the request, builds the matching
 * request object and hands it to httpRequest. httpRequest copies the headers, applies the shared
 * parameters and executes the request. It then fills an iM3HttpResponse with the status, the
 * headers and either the open stream or the whole body. User agent and timeouts live in one
 * HttpParams object that every later request picks up, and the client is created on the first
 * request and closed by destroy.
 */
package com.selbetia.toolkit.network;

import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3NetHelper;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpDelete;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpHead;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;

final class iM3ApacheHttpAdapter implements iM3HttpAdapter {

    private final HttpParams mHttpParams; // Shared HTTP parameters.
    /**
     * Null until the first request; getHttpClient creates it and destroy closes it.
     */
    private CloseableHttpClient mHttpClient;

    public iM3ApacheHttpAdapter() {
        mHttpParams = new BasicHttpParams();
        mHttpClient = null;
    }

    @Override
    public String getUserAgent() {
        return HttpProtocolParams.getUserAgent(mHttpParams);
    }

    @Override
    public void setUserAgent(String userAgent) {
        HttpProtocolParams.setUserAgent(mHttpParams, userAgent);
    }

    @Override
    public int getConnectionTimeout() {
        return HttpConnectionParams.getConnectionTimeout(mHttpParams);
    }

    @Override
    public void setConnectionTimeout(int millis) {
        // Stored only in the shared params, so the change applies to requests made after this
        // call, not to one already running.
        HttpConnectionParams.setConnectionTimeout(mHttpParams, millis);
    }

    @Override
    public int getReadTimeout() {
        return HttpConnectionParams.getSoTimeout(mHttpParams);
    }

    @Override
    public void setReadTimeout(int millis) {
        HttpConnectionParams.setSoTimeout(mHttpParams, millis);
    }

    private HttpClient getHttpClient() {
        // Builds the default client once and reuses it for every later request of this adapter.
        if (mHttpClient == null) {
            mHttpClient = HttpClients.createDefault();
        }
        return mHttpClient;
    }

    @Override
    public iM3HttpResponse head(String url, Map<String, String> header, boolean streamResponse) {

        iM3HttpLogger.logRequestUrl(TAG, "HEAD", url);
        iM3HttpLogger.logRequestHeaders(TAG, "HEAD", header);

        return httpRequest(new HttpHead(url), header, streamResponse);
    }

    @Override
    public iM3HttpResponse get(String url, Map<String, String> header, boolean streamResponse) {

        iM3HttpLogger.logRequestUrl(TAG, "GET", url);
        iM3HttpLogger.logRequestHeaders(TAG, "GET", header);

        // A malformed url makes the request constructor throw here, outside httpRequest's catch,
        // so the exception reaches the caller instead of becoming ConnectionError.UNKNOWN.
        return httpRequest(new HttpGet(url), header, streamResponse);
    }

    @Override
    public iM3HttpResponse post(String url, String body, Map<String, String> header, boolean streamResponse) {

        iM3HttpLogger.logRequestUrl(TAG, "POST", url);
        iM3HttpLogger.logRequestHeaders(TAG, "POST", header);
        // The whole body is logged before the request is built.
        iM3HttpLogger.logRequestBody(TAG, "POST", body);

        final HttpPost pm = new HttpPost(url);
        // A null body sends the request with no entity; if StringEntity rejects the encoding, the
        // error is only logged and the request still goes out without a body.
        if (body != null) {
            try {
                StringEntity entity = new StringEntity(body, "UTF-8");
                pm.setEntity(entity);
            } catch (UnsupportedCharsetException e) {
                iM3Logger.e(TAG, e);
            }
        }
        return httpRequest(pm, header, streamResponse);
    }

    @Override
    public iM3HttpResponse put(String url, String body, Map<String, String> header, boolean streamResponse) {
        iM3HttpLogger.logRequestUrl(TAG, "PUT", url);
        iM3HttpLogger.logRequestHeaders(TAG, "PUT", header);
        iM3HttpLogger.logRequestBody(TAG, "PUT", body);

        final HttpPut pm = new HttpPut(url);
        // Same body handling as post: null or an unencodable body means no entity is attached.
        if (body != null) {
            try {
                StringEntity entity = new StringEntity(body, "UTF-8");
                pm.setEntity(entity);
            } catch (UnsupportedCharsetException e) {
                iM3Logger.e(TAG, e);
            }
        }

        return httpRequest(pm, header, streamResponse);
    }

    @Override
    public iM3HttpResponse delete(String url, Map<String, String> header, boolean streamResponse) {

        iM3HttpLogger.logRequestUrl(TAG, "DELETE", url);
        iM3HttpLogger.logRequestHeaders(TAG, "DELETE", header);

        return httpRequest(new HttpDelete(url), header, streamResponse);
    }

    private iM3HttpResponse httpRequest(HttpRequestBase httpRequestBase, Map<String, String> header, boolean streamResponse) {

        // setHeader replaces an existing header of the same name, so each map key yields one
        // request header.
        if (header != null) {
            for (String key : header.keySet()) {
                httpRequestBase.setHeader(key, header.get(key));
            }
        }

        final iM3HttpResponse resp = new iM3HttpResponse();

        try {
            // Attaching the shared params here means settings changed before this call apply to
            // this request.
            httpRequestBase.setParams(mHttpParams);
            HttpResponse response = getHttpClient().execute(httpRequestBase);
            InputStream is = response.getEntity() != null ? response.getEntity().getContent() : null;

            // Status and headers are stored before the body is read, so they stay set even if
            // reading the body then fails.
            resp.setStatusCode(response.getStatusLine().getStatusCode());
            resp.setHeaderFields(response.getAllHeaders());

            iM3HttpLogger.logResponseStatus(TAG, httpRequestBase.getMethod(), response
                    .getStatusLine().toString());
            iM3HttpLogger.logResponseHeaders(TAG, httpRequestBase.getMethod(),
                    response.getAllHeaders());

            // With streaming, the caller gets the open content stream and it is not logged;
            // otherwise the whole stream is read into bytes here and the decoded body is logged.
            if (streamResponse) {
                resp.setInputStream(is);
            } else if (is != null) {
                resp.setRawBody(iM3NetHelper.convertInStreamToBytes(is));
                iM3HttpLogger.logResponseBody(TAG, httpRequestBase.getMethod(), resp.getBody());
            }

        } catch (Exception e) {
            // Any exception during execution or reading is logged and turned into
            // ConnectionError.UNKNOWN rather than thrown; fields set before the failure keep their
            // values.
            iM3Logger.w(TAG, e);
            resp.setConnectionError(iM3HttpResponse.ConnectionError.UNKNOWN);
        }

        return resp;
    }

    @Override
    public void destroy() {
        // Nothing to close if no request ever created the client; a close failure is logged, not
        // thrown.
        if (mHttpClient != null) {
            try {
                mHttpClient.close();
            } catch (IOException e) {
                iM3Logger.w(TAG, e);
            }
        }
    }

}
