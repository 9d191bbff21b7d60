/*
 * Parses a reply carrying one integer AppointmentWk through the generic Gson-based create.
 */
package com.elmeza.driverconnect.network;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class AppointmentResponse extends BaseResponse {
    /**
     * Stays 0 when the key is missing or the body is empty.
     */
    @SerializedName("AppointmentWk")
    private int mAppointmentWk;

    public int getAppointmentWk() {
        return mAppointmentWk;
    }

    public static AppointmentResponse create(iM3HttpResponse httpResponse) {
        return create(httpResponse, AppointmentResponse.class);
    }
}
