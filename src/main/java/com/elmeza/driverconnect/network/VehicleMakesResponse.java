/*
 * Parses the "MakeList" JSON array of an HTTP response into vehicle makes. create passes this
 * class to BaseResponse.create, which builds the instance, and getMakes returns the parsed list.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.VehicleMake;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class VehicleMakesResponse extends BaseResponse
{
    @SerializedName("MakeList")
    private List<VehicleMake> mMakes;

    public static VehicleMakesResponse create(iM3HttpResponse httpResponse)
    {
        final VehicleMakesResponse vehicleMakesResponse = BaseResponse.create(httpResponse, VehicleMakesResponse.class);
        return vehicleMakesResponse;
    }

    public List<VehicleMake> getMakes()
    {
        return mMakes;
    }
}
