/*
 * Maps offer kinds to int codes. Gson reads them from the JSON strings "0" to "4", and from()
 * looks a code up in a SparseArray that is built once when the enum loads.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum OfferType {

    @SerializedName("0")
    NONE(0),

    @SerializedName("1")
    EXTERNAL_URL(1),

    @SerializedName("2")
    SINGLE_VEHICLE(2),

    @SerializedName("3")
    MULTI_VEHICLE(3),

    @SerializedName("4")
    NORMAL(4);

    private static final SparseArray<OfferType> TYPE_MAP = new SparseArray<>();

    static {
        for (OfferType type : OfferType.values()) {
            TYPE_MAP.put(type.value, type);
        }
    }

    /**
     * Unknown codes return null; for example, from(2) is SINGLE_VEHICLE but from(7) is null.
     */
    public static OfferType from(int id) {
        return TYPE_MAP.get(id);
    }

    private OfferType(int value) {
        this.value = value;
    }

    public final int value;
}
