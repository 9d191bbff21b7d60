/*
 * Submits a list of vehicle keys under the MyVehicles key.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.utils.JsonHelper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarRegistrationSubmitRequest extends BaseRequest {
    @SerializedName("MyVehicles")
    private List<String> mVehicleKeys;

    public CarRegistrationSubmitRequest(List<String> vehicleKeys) {
        mVehicleKeys = vehicleKeys;
    }

    @Override
    public String getBody() {
        // Serializes the request itself; the base fields are transient, so a serializer that skips
        // them writes only MyVehicles.
        return JsonHelper.serialize(this);
    }
}
