/*
 * Deserializes an inventory counts reply into four ShowroomCar lists. create passes a plain
 * GsonBuilder to BaseResponse.create, which fills the fields through their @SerializedName keys.
 * Gson leaves a list null when its key is absent from the JSON, so each getter can return null
 * rather than an empty list.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

/**
 * Holds the vehicle lists of an inventory counts response.
 */
public class InventoryCountsResponse extends BaseResponseCompat {

    @SerializedName("VehicleList")
    private List<ShowroomCar> mVehicles;

    @SerializedName("VehicleNewPreferredList")
    private List<ShowroomCar> mNewPreferredVehicles;

    @SerializedName("VehicleNewList")
    private List<ShowroomCar> mNewVehicles;

    @SerializedName("VehiclePreferredList")
    private List<ShowroomCar> mPreferredVehicles;

    public static InventoryCountsResponse create(final iM3HttpResponse httpResponse) {
        return BaseResponse.create(httpResponse, new GsonBuilder(), InventoryCountsResponse.class);
    }

    public List<ShowroomCar> getVehicles() {
        return mVehicles;
    }

    public List<ShowroomCar> getNewPreferredVehicles() {
        return mNewPreferredVehicles;
    }

    public List<ShowroomCar> getNewVehicles() {
        return mNewVehicles;
    }

    public List<ShowroomCar> getPreferredVehicles() {
        return mPreferredVehicles;
    }
}
