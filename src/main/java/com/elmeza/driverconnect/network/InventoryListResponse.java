/*
 * create delegates to BaseResponse.create with a default GsonBuilder; the cars come from the
 * lowercase inventoryList key, and getCars returns null if that key is missing.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

/**
 * Represents an inventory list response.
 */
public class InventoryListResponse extends BaseResponseCompat {

    @SerializedName("inventoryList")
    private List<ShowroomCar> mCars;

    public static InventoryListResponse create(final iM3HttpResponse httpResponse) {
        return BaseResponse.create(httpResponse, new GsonBuilder(), InventoryListResponse.class);
    }

    public List<ShowroomCar> getCars() {
        return mCars;
    }

}
