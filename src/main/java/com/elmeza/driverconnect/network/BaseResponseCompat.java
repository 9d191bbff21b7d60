/*
 * Adapts replies that report their outcome in a StatusMessage object rather than error and
 * error_description fields. It overrides both error getters, so BaseResponse.isSuccessful, which
 * calls them, treats a status of 1 or any message other than Success as failure. It also fills
 * StatusMessage from the raw body when Gson did not, as happens when a subclass attaches the
 * response before parsing its body elsewhere.
 */
package com.elmeza.driverconnect.network;

import android.content.Context;
import android.text.TextUtils;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.StatusMessage;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;
import com.selbetia.toolkit.utils.iM3Logger;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseCompat extends BaseResponse {
    private final static String SUCCESS = "Success";
    @SerializedName("StatusMessage")
    private StatusMessage mStatusMessage;

    /**
     * @return The status message
     */
    public StatusMessage getStatusMessage() {
        return mStatusMessage;
    }

    /**
     * @return the error message if there was one
     */
    public String getError() {
        String errorMessage = null;

        if (mStatusMessage != null) {
            // status 1 marks an error
            if (mStatusMessage.getStatus() == 1) {
                errorMessage = mStatusMessage.getMessage();
            }
        }
        return errorMessage;
    }

    @Override
    protected void setHttpResponse(iM3HttpResponse httpResponse) {
        // The base reference is stored first so the response stays usable even if the JSON
        // handling below fails.
        super.setHttpResponse(httpResponse);
        JSONObject jo;

        try {
            if (httpResponse.getBody() != null) {
                jo = JSONObjectInstrumentation.init(httpResponse.getBody());

                // Skipped when Gson already filled mStatusMessage from the same body during
                // create.
                if (mStatusMessage == null && jo.has("StatusMessage") && !jo.isNull("StatusMessage")) {
                    Gson gson = new Gson();
                    Object jsonObject = jo.getJSONObject("StatusMessage");
                    String statusMessageJson = null;
                    if (!(jsonObject instanceof JSONObject)) {
                        statusMessageJson = ((JSONObject) jsonObject).toString();
                    } else {
                        statusMessageJson = JSONObjectInstrumentation.toString((JSONObject) jsonObject);
                    }

                    // Parsed with a plain Gson, independent of any builder the caller configured.
                    mStatusMessage = GsonInstrumentation.fromJson(gson, statusMessageJson, StatusMessage.class);
                }
            }
        } catch (JSONException e) {
            // A body that is not a JSON object, or a StatusMessage that is not an object, ends
            // here at debug level and leaves mStatusMessage null.
            iM3Logger.d(e);
        }
    }

    /**
     * @return description for the error
     */
    public String getErrorDescription() {
        String errorMessage = null;

        // Compared case-insensitively: a message of success yields null, while any other text is
        // returned as the description; a null message also yields null.
        if (mStatusMessage != null && !SUCCESS.equalsIgnoreCase(mStatusMessage.getMessage())) {
            errorMessage = mStatusMessage.getMessage();
        }
        return errorMessage;
    }

    @Override
    public String getErrorMessage() {
        Context context = MainApp.getInstance();

        // Same order as the base version, but connectionError is called without a null check, so
        // an HTTP response must already be attached.
        if (!TextUtils.isEmpty(getErrorDescription())) {
            return getErrorDescription();
        } else if (connectionError()) {
            return context.getString(R.string.error_network_unavailable);
        } else {
            return context.getString(R.string.error_unknown);
        }
    }

}
