/*
 * Carries a StatusMessage parsed from JSON and turns it into a status code and error text for
 * subclasses such as GetInventoryDetailResponse. It does no HTTP handling of its own.
 */
package com.elmeza.driverconnect.network.legacy;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.StatusMessage;
import com.elmeza.driverconnect.utils.JsonHelper;

import org.json.JSONObject;

@SuppressLint("NamingConvention")
public class LegacyBaseResponse2 {
    private StatusMessage StatusMessage;

    public void setStatusMessage(StatusMessage statusMessage) {
        StatusMessage = statusMessage;
    }

    /**
     * Reads from a nested StatusMessage object when one is present and non-null, otherwise from
     * the root object itself, so a flat body with Date, Version, Status and Message at the top
     * level also works. Status defaults to 0 when absent.
     */
    public void setStatusMessage(JSONObject rootJsonObj) {
        JSONObject statusMessageJson = rootJsonObj;
        if (!rootJsonObj.isNull("StatusMessage")) {
            statusMessageJson = rootJsonObj.optJSONObject("StatusMessage");
        }

        StatusMessage statusMessage = new StatusMessage();
        statusMessage.setDate(JsonHelper.getString(statusMessageJson, "Date"));
        statusMessage.setVersion(JsonHelper.getString(statusMessageJson, "Version"));
        statusMessage.setStatus(statusMessageJson.optInt("Status", 0));
        statusMessage.setMessage(JsonHelper.getString(statusMessageJson, "Message"));

        setStatusMessage(statusMessage);
    }

    public StatusMessage getStatusMessage() {
        return StatusMessage;
    }

    /**
     * A null status message maps to 1, the same value DriverConnectResponse treats as failure.
     */
    public int getStatus() {
        if (StatusMessage != null) {
            return StatusMessage.getStatus();
        } else {
            return 1; // in case of null, set 1 for error.
        }
    }

    /**
     * Unlike DriverConnectResponse there is no HTTP status fallback, so an absent or empty message
     * goes straight to the localized unknown-error string.
     */
    public String getErrorMessage() {
        if (StatusMessage != null && !TextUtils.isEmpty(StatusMessage.getMessage())) {
            return StatusMessage.getMessage();
        } else {
            return MainApp.getInstance().getString(R.string.error_unknown);
        }
    }
}
