/*
 * Wraps an HTTP reply whose whole body is one AppointmentProvider. Because the body goes into a
 * separate object, the inherited error and error_description fields are never filled, so
 * isSuccessful here depends on the response and status code alone.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.AppointmentProvider;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class AppointmentProviderResponse extends BaseResponse {
    private AppointmentProvider mAppointmentProvider;

    /**
     * Private, so create is the only way to build one.
     */
    private AppointmentProviderResponse(iM3HttpResponse httpResponse) {
        setHttpResponse(httpResponse);
    }

    public AppointmentProvider getAppointmentProvider() {
        return mAppointmentProvider;
    }

    public void setAppointmentProvider(AppointmentProvider appointmentProvider) {
        mAppointmentProvider = appointmentProvider;
    }

    public static AppointmentProviderResponse create(iM3HttpResponse httpResponse) {
        AppointmentProviderResponse appointmentProviderResponse = new AppointmentProviderResponse(httpResponse);

        // Null when the body is empty or is not valid JSON for AppointmentProvider.
        appointmentProviderResponse.setAppointmentProvider(deserializeJsonBody(httpResponse, AppointmentProvider.class));

        return appointmentProviderResponse;
    }
}
