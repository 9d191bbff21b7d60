/*
 * Wraps a single inventory vehicle. create stores the HTTP response through the private
 * constructor first, then sets the vehicle from deserializeJsonBody with a default GsonBuilder, so
 * the vehicle is the whole JSON body rather than a named field.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.google.gson.GsonBuilder;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class InventoryItemResponse extends BaseResponseCompat {

    private ShowroomCar mVehicle;

    private InventoryItemResponse(final iM3HttpResponse httpResponse) {
        setHttpResponse(httpResponse);
    }

    public static InventoryItemResponse create(final iM3HttpResponse httpResponse) {
        InventoryItemResponse response = new InventoryItemResponse(httpResponse);
        response.setVehicle(deserializeJsonBody(httpResponse, new GsonBuilder(), ShowroomCar.class));
        return response;
    }

    public ShowroomCar getVehicle() {
        return mVehicle;
    }

    public void setVehicle(ShowroomCar vehicle) {
        mVehicle = vehicle;
    }
}
