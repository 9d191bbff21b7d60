/*
 * Reports a geofence breach with a POST whose body is this object serialized by Gson, with JSON
 * keys set by @SerializedName. The constructor copies store, geofence, boundary type, coordinates
 * and timestamp out of a non-null GeofenceBreachDetail, so later changes to that detail do not
 * reach the body. Latitude, longitude and timestamp stay strings exactly as given.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.GeofenceBreachDetail;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class GeofenceBreachNotificationRequest extends BaseRequest {

    @SerializedName("BoundaryType")
    private int mBoundaryType;

    @SerializedName("GeoFenceId")
    private int mGeofenceId;

    @SerializedName("Latitude")
    private String mLatitude;

    @SerializedName("Longitude")
    private String mLongitude;

    @SerializedName("StoreId")
    private int mStoreId;

    @SerializedName("Timestamp")
    private String mTimestamp;

    public GeofenceBreachNotificationRequest(final GeofenceBreachDetail breachDetail) {
        super(RequestMethod.POST);

        mStoreId = breachDetail.getStoreId();
        mGeofenceId = breachDetail.getGeofenceId();
        mBoundaryType = breachDetail.getBoundaryType();
        mLatitude = breachDetail.getLatitude();
        mLongitude = breachDetail.getLongitude();
        mTimestamp = breachDetail.getTimestamp();

    }

    @Override
    public String getBody() {
        Gson gson = new Gson();

        String bodyString = gson.toJson(this);

        return bodyString;
    }
}
