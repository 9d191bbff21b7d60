/*
 * Parses a Color array of key-value pairs from a StatusMessage-style reply.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.KeyValuePair;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class CarColorsResponse extends BaseResponseCompat {
    @SerializedName("Color")
    private List<KeyValuePair> mColors;

    public static CarColorsResponse create(iM3HttpResponse httpResponse) {
        // A fresh GsonBuilder with no adapters registered makes this the same as the two-argument
        // create.
        return create(httpResponse, new GsonBuilder(), CarColorsResponse.class);
    }

    public List<KeyValuePair> getColors() {
        return mColors;
    }
}
