/*
 * Wraps an HTTP response whose JSON body is one UserVehicle, parsed with a Gson builder that reads
 * Calendar values through CalendarDeserializer. The private constructor attaches the response, and
 * create stores the parsed vehicle.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.google.gson.GsonBuilder;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.Calendar;

public class UserVehicleDetailsResponse extends BaseResponse
{
    private UserVehicle mUserVehicle;
    /**
     * Pattern of month, day and four-digit year joined by slashes, passed to CalendarDeserializer
     * for every Calendar value in the body.
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy";

    private UserVehicleDetailsResponse(iM3HttpResponse httpResponse)
    {
        this.setHttpResponse(httpResponse);
    }

    public UserVehicle getUserVehicle()
    {
        return mUserVehicle;
    }

    private void setUserVehicle(UserVehicle userVehicle)
    {
        mUserVehicle = userVehicle;
    }

    public static UserVehicleDetailsResponse create(iM3HttpResponse httpResponse)
    {
    	
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // Registering the adapter before deserializing means every Calendar field of UserVehicle
        // goes through it rather than through Gson's default handling.
        gsonBuilder.registerTypeAdapter(Calendar.class, new CalendarDeserializer(DATE_FORMAT));
        final UserVehicle userVehicle = deserializeJsonBody(httpResponse, gsonBuilder, UserVehicle.class);
        
        final UserVehicleDetailsResponse response = new UserVehicleDetailsResponse(httpResponse);
        response.setUserVehicle(userVehicle);
        return response;
    }
}
