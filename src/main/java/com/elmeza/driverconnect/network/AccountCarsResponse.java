/*
 * Parses a reply whose top-level VehicleList array becomes Car objects, with StatusMessage
 * handling inherited from BaseResponseCompat.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.Car;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class AccountCarsResponse extends BaseResponseCompat {
    @SerializedName("VehicleList")
    private List<Car> mVehicleList;

    public static AccountCarsResponse create(iM3HttpResponse httpResponse) {
        return create(httpResponse, AccountCarsResponse.class);
    }

    /**
     * Null when the body lacked VehicleList or could not be parsed.
     */
    public List<Car> getVehicleList() {
        return mVehicleList;
    }
}
