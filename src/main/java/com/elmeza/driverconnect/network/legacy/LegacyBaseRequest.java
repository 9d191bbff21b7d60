/*
 * Serializes a subclass's fields to JSON with Gson. The no-argument form omits null fields, while
 * passing true writes them out as null.
 */
package com.elmeza.driverconnect.network.legacy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class LegacyBaseRequest {
    public String toJson() {
        return toJson(false);
    }

    public String toJson(boolean serializeNulls) {
        GsonBuilder builder = new GsonBuilder();

        if (serializeNulls) {
            builder.serializeNulls();
        }

        Gson gson = builder.create();
        return gson.toJson(this);
    }
}
