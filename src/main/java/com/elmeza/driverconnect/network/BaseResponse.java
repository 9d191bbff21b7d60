/*
 * Common base for parsed replies: keeps the raw iM3HttpResponse next to the fields Gson fills from
 * the body and reports success and user-facing error text. create builds a blank instance
 * reflectively, replaces it with the Gson result when the body is non-empty valid JSON, then
 * attaches the HTTP response, so an overridden setHttpResponse sees fields already parsed.
 * deserializeJsonBody parses the body into any type for subclasses whose body is not the response
 * itself.
 */
package com.elmeza.driverconnect.network;

import android.content.Context;
import android.text.TextUtils;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;
import com.selbetia.toolkit.utils.iM3Logger;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.List;
import java.util.Map;

public class BaseResponse {
    private iM3HttpResponse mHttpResponse;
    @SerializedName("error")
    private String mError;
    @SerializedName("error_description")
    private String mErrorDescription;

    protected void setHttpResponse(iM3HttpResponse httpResponse) {
        mHttpResponse = httpResponse;
    }

    public boolean connectionError() {
        return mHttpResponse.connectionError();
    }

    public String getBody() {
        return mHttpResponse.getBody();
    }

    public Map<String, List<String>> getHeaderFields() {
        return mHttpResponse.getHeaderFields();
    }

    public iM3HttpResponse.iM3HttpStatus getStatusCode() {
        return mHttpResponse.getStatusCode();
    }

    public boolean isSuccessful() {
        // Needs an attached response, status OK and both error getters null; subclasses that
        // override those getters change the test. Example: a 200 reply whose body has an error key
        // is not successful.
        return mHttpResponse != null && iM3HttpResponse.iM3HttpStatus.OK.equals(getStatusCode()) && getError() == null && getErrorDescription() == null;
    }

    public String getError() {
        return mError;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public String getErrorMessage() {
        Context context = MainApp.getInstance();

        // Order of preference: the server description, then the network-unavailable string when
        // the connection failed, then the generic unknown-error string.
        if (!TextUtils.isEmpty(getErrorDescription())) {
            return getErrorDescription();
        } else if (mHttpResponse != null && connectionError()) {
            return context.getString(R.string.error_network_unavailable);
        } else {
            return context.getString(R.string.error_unknown);
        }
    }

    public static <T extends BaseResponse> T create(iM3HttpResponse httpResponse, Class<T> clazz) {
        return create(httpResponse, new GsonBuilder(), clazz);
    }

    public static <T extends BaseResponse> T create(iM3HttpResponse httpResponse, GsonBuilder gsonBuilder, Class<T> clazz) {
        T response = null;

        try {
            // Needs a no-argument constructor reachable by reflection; a failure here is only
            // logged.
            response = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            iM3Logger.e(e);
        }

        // With a null response, an empty body or malformed JSON the blank instance from
        // newInstance is kept, so callers get an object with null fields rather than null.
        if (httpResponse != null && !TextUtils.isEmpty(httpResponse.getBody())) {
            try {
                Gson gson = gsonBuilder.create();
                response = GsonInstrumentation.fromJson(gson, httpResponse.getBody(), clazz);
            } catch (JsonSyntaxException e) {
                iM3Logger.w(e);
            }
        }

        // Attached after parsing because Gson builds a new object that would not carry it.
        response.setHttpResponse(httpResponse);

        return clazz.cast(response);
    }

    protected static <T> T deserializeJsonBody(iM3HttpResponse httpResponse, Class<T> clazz) {
        return deserializeJsonBody(httpResponse, new GsonBuilder(), clazz);
    }

    /**
     * Returns null on a null response, an empty body or a JsonSyntaxException, and attaches
     * nothing; callers set the HTTP response themselves.
     */
    protected static <T> T deserializeJsonBody(iM3HttpResponse httpResponse, GsonBuilder gsonBuilder, Class<T> clazz) {
        T body = null;

        if (httpResponse != null && !TextUtils.isEmpty(httpResponse.getBody())) {
            try {
                Gson gson = gsonBuilder.create();
                body = GsonInstrumentation.fromJson(gson, httpResponse.getBody(), clazz);
            } catch (JsonSyntaxException e) {
                iM3Logger.w(e);
            }
        }

        return body;
    }

}
