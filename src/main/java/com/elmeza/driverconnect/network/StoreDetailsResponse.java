/*
 * Wraps an HTTP response whose whole JSON body is one StoreDetails object. The private constructor
 * attaches the response, and create then stores the parsed details.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.StoreDetails;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class StoreDetailsResponse extends BaseResponse
{
    private StoreDetails mStoreDetails;

    private StoreDetailsResponse(iM3HttpResponse httpResponse)
    {
        this.setHttpResponse(httpResponse);
    }

    public StoreDetails getStoreDetails()
    {
        return mStoreDetails;
    }

    public void setStoreDetails(StoreDetails storeDetails)
    {
        mStoreDetails = storeDetails;
    }

    public static StoreDetailsResponse create(iM3HttpResponse httpResponse)
    {
        final StoreDetailsResponse response = new StoreDetailsResponse(httpResponse);
        // Unlike the status and tier responses, this call takes no GsonBuilder. Whatever it
        // returns, null included, is stored unchanged.
        final StoreDetails storeDetails = deserializeJsonBody(httpResponse, StoreDetails.class);
        response.setStoreDetails(storeDetails);

        return response;
    }
}
