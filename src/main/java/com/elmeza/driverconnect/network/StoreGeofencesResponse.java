/*
 * Parses the "Geofences" and "Links" arrays of a store's JSON body. create passes this class to
 * the inherited create, which builds the instance, and getGeofences returns the parsed geofences.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.Geofence;
import com.elmeza.driverconnect.domainobjects.Link;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class StoreGeofencesResponse extends BaseResponse
{
    @SerializedName("Geofences")
    private List<Geofence> mGeofences;

    @SuppressWarnings("unused")
    @SerializedName("Links")
    private List<Link> mLinks;

    public static StoreGeofencesResponse create(iM3HttpResponse httpResponse)
    {
        return create(httpResponse, StoreGeofencesResponse.class);
    }

    public List<Geofence> getGeofences()
    {
        return mGeofences;
    }
}
