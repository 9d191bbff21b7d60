/*
 * Parses a digital garage switch reply into DigitalGarageDetails1 with a default Gson, keeping no
 * reference to the HTTP response.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.network.legacy.DigitalGarageDetails1;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class DigitalGarageSwitchResponse {

    private DigitalGarageDetails1 digitalGarageDetails;

    public DigitalGarageDetails1 getDigitalGarageDetails() {
        return digitalGarageDetails;
    }

    private void setDigitalGarageDetails(DigitalGarageDetails1 digitalGarageDetails) {
        this.digitalGarageDetails = digitalGarageDetails;
    }

    public static DigitalGarageSwitchResponse create(iM3HttpResponse httpResponse) {
        DigitalGarageSwitchResponse garageSwitchResponse = new DigitalGarageSwitchResponse();
        try {
            Gson mGson = new GsonBuilder().create();
            DigitalGarageDetails1 details = mGson.fromJson(httpResponse.getBody(), DigitalGarageDetails1.class);
            garageSwitchResponse.setDigitalGarageDetails(details);
        } catch (Exception ex) {
            // Any exception, including one from a null httpResponse or malformed JSON, leaves the
            // details null instead of propagating, so callers must check getDigitalGarageDetails
            // for null; an empty body also yields null from Gson.
            garageSwitchResponse.setDigitalGarageDetails(null);
        }
        return garageSwitchResponse;
    }

}
