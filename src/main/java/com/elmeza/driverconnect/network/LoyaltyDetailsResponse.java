/*
 * Parses a loyalty reply whose entire JSON body is one LoyaltyDetails object. create stores the
 * HTTP response before deserializing, then fills the details from deserializeJsonBody with a
 * default GsonBuilder; the public setter lets callers replace them afterwards.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.LoyaltyDetails;
import com.google.gson.GsonBuilder;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class LoyaltyDetailsResponse extends BaseResponseCompat {

    private LoyaltyDetails mLoyaltyDetails;

    public static LoyaltyDetailsResponse create(final iM3HttpResponse httpResponse) {
        LoyaltyDetailsResponse loyaltyDetailsResponse = new LoyaltyDetailsResponse();
        loyaltyDetailsResponse.setHttpResponse(httpResponse);

        GsonBuilder mGsonBuilder = new GsonBuilder();

        LoyaltyDetails loyaltyDetails = deserializeJsonBody(httpResponse, mGsonBuilder, LoyaltyDetails.class);
        loyaltyDetailsResponse.setLoyaltyDetails(loyaltyDetails);

        return loyaltyDetailsResponse;
    }

    public LoyaltyDetails getLoyaltyDetails() {
        return mLoyaltyDetails;
    }

    public void setLoyaltyDetails(LoyaltyDetails loyaltyDetails) {
        mLoyaltyDetails = loyaltyDetails;
    }
}
