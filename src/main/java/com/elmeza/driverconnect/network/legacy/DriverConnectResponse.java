/*
 * Adds a check of the JSON StatusMessage on top of the base HTTP handling. After the base class
 * reads a 200 body, the body is parsed, its StatusMessage object is decoded, and the result is
 * marked ERROR when that object is missing or its status is 1. getErrorMessage then picks the best
 * text: the server message, else the HTTP status line, else a localized fallback string.
 */
package com.elmeza.driverconnect.network.legacy;

import android.text.TextUtils;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.StatusMessage;
import com.google.gson.JsonSyntaxException;
import com.selbetia.toolkit.utils.iM3Logger;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DriverConnectResponse extends LegacyBaseResponse {
    private StatusMessage mStatusMessage;

    public void setStatusMessage(StatusMessage statusMessage) {
        mStatusMessage = statusMessage;
    }

    public StatusMessage getStatusMessage() {
        return mStatusMessage;
    }

    @Override
    public void handleResponse(HttpResponse response) {
        super.handleResponse(response);

        if (getResponseStatus() == ResponseStatus.OK) {
            try {
                JSONObject json = new JSONObject(getData());

                if (!json.isNull("StatusMessage")) {
                    JSONObject statusMessageJson = json.getJSONObject("StatusMessage");
                    mStatusMessage = StatusMessage.fromJson(statusMessageJson.toString());
                }

                // A missing StatusMessage counts as failure, and so does status 1. Any other
                // status leaves OK, so a body with Status 0 stays successful.
                if (mStatusMessage == null || mStatusMessage.getStatus() == 1) {
                    setResponseStatus(ResponseStatus.ERROR);
                }
            } catch (JsonSyntaxException | JSONException e) {
                iM3Logger.w(e);
                setResponseStatus(ResponseStatus.ERROR);
            }
        }
    }

    public String getErrorMessage() {
        if (mStatusMessage != null && !TextUtils.isEmpty(mStatusMessage.getMessage())) {
            return mStatusMessage.getMessage();
        }

        // Reached when no non-empty server message exists. A 404 with reason Not Found yields
        // "Error: HTTP 404 - Not Found", and an empty reason drops the dash part.
        if (getStatusLine() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error: HTTP ").append(getStatusLine().getStatusCode());

            if (!TextUtils.isEmpty(getStatusLine().getReasonPhrase())) {
                sb.append(" - ").append(getStatusLine().getReasonPhrase());
            }

            return sb.toString();
        }

        return MainApp.getInstance().getString(R.string.error_unknown);
    }
}
