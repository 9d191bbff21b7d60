/*
 * Base for outgoing requests: holds the HTTP method, URL and header map, and fills identifying
 * headers from app and session state at construction. Setting a method then adds a JSON
 * Content-Type for POST and PUT or a JSON Accept for GET and DELETE, unless a header of that name
 * already exists. Subclasses supply the payload by overriding getBody.
 */
package com.elmeza.driverconnect.network;

import android.util.Base64;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.SessionManager;
import com.elmeza.driverconnect.domainobjects.AccessToken;
import com.selbetia.toolkit.network.NameValuePair;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest {
    /**
     * Transient so that Gson, which skips transient fields, leaves method, URL and headers out
     * when a subclass serializes itself as the body.
     */
    private transient RequestMethod mMethod;
    private transient String mUrl;
    private transient Map<String, String> mHeaders = new HashMap<>();

    public BaseRequest() {
        initDefaultHeaders();
    }

    /**
     * Runs the no-argument constructor first so the default headers are present; only this path
     * calls setMethod, so a request built with the plain constructor carries no Content-Type or
     * Accept until setMethod is called.
     */
    public BaseRequest(RequestMethod method) {
        this();

        setMethod(method);
    }

    public RequestMethod getMethod() {
        return mMethod;
    }

    public void setMethod(RequestMethod method) {
        mMethod = method;

        initContentTypeHeaders();
    }

    private void initDefaultHeaders() {
        MainApp application = MainApp.getInstance();

        String appId = application.getAppId();
        String deviceId = application.getDeviceId_2();

        String apiToken;
        if (application.isLoggedIn()) {
            String userId = application.getAccountId();

            // Example: appId a, deviceId d and userId u give the string a:d:u, which encodes to
            // YTpkOnU=; NO_WRAP keeps a newline out of the header value.
            apiToken = Base64.encodeToString((appId + ":" + deviceId + ":" + userId).getBytes(), Base64.NO_WRAP);
        } else {
            apiToken = Base64.encodeToString((appId + ":" + deviceId).getBytes(), Base64.NO_WRAP);
        }

        putHeaders(new NameValuePair("ApiToken", apiToken));
        // The same token value is sent under both ApiToken and Authorization.
        putHeaders(new NameValuePair("Authorization", apiToken));

        AccessToken accessToken = SessionManager.getInstance().getAccessToken();
        // Added only when the session holds a token, so logged-out requests go without a Bearer
        // header.
        if (accessToken != null) {
            putHeaders(new NameValuePair("Bearer", accessToken.getValue()));
        }
    }

    private void initContentTypeHeaders() {
        switch (mMethod) {
            case POST:
            case PUT:
                putHeaderIfDoesntExist(new NameValuePair("Content-Type", "application/json"));
                break;

            case GET:
            case DELETE:
                putHeaderIfDoesntExist(new NameValuePair("Accept", "application/json"));
                break;
        }
    }

    private void putHeaderIfDoesntExist(NameValuePair pair) {
        // A header the caller set before setMethod survives, so an explicit Content-Type is not
        // overwritten.
        if (mHeaders == null || !mHeaders.containsKey(pair.getName())) {
            putHeaders(pair);
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * Replaces the whole map, dropping the default headers unless the new map contains them.
     */
    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public void putHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void putHeaders(NameValuePair... nameValuePair) {
        // A later pair overwrites an earlier one with the same name.
        for (NameValuePair pair : nameValuePair) {
            mHeaders.put(pair.getName(), pair.getValue());
        }
    }

    /**
     * No body by default; subclasses that send data override this.
     */
    public String getBody() {
        return null;
    }
}
