/*
 * Sends the held search data as the JSON body of the request.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.CarRegistrationData;
import com.elmeza.driverconnect.utils.JsonHelper;

public class CarRegistrationSearchRequest extends BaseRequest {
    private CarRegistrationData mData;

    /**
     * Uses the no-argument base constructor, so no method or content-type header is set until
     * setMethod is called.
     */
    public CarRegistrationSearchRequest(CarRegistrationData carRegistrationData) {
        mData = carRegistrationData;
    }

    public CarRegistrationData getData() {
        return mData;
    }

    public void setData(CarRegistrationData data) {
        mData = data;
    }

    @Override
    public String getBody() {
        // Serialized on every call, so a later setData changes the body that follows.
        return JsonHelper.serialize(mData);
    }
}
