/*
 * Builds a car registration search response from an HTTP response by letting Gson read the body
 * with a Calendar adapter, so date fields in the result list are parsed with the fixed pattern
 * below.
 */
package com.elmeza.driverconnect.network.legacy;

import com.elmeza.driverconnect.domainobjects.CarRegistrationSearchResult;
import com.elmeza.driverconnect.network.BaseResponse;
import com.elmeza.driverconnect.network.CalendarDeserializer;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.Calendar;
import java.util.List;

public class CarRegistrationSearchResponse extends BaseResponse {
    /**
     * Date-time pattern with a literal T and whole seconds, and no zone part.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    @SerializedName("SearchResultList")
    private List<CarRegistrationSearchResult> mResults;

    public CarRegistrationSearchResponse() {
    }

    public List<CarRegistrationSearchResult> getResults() {
        return mResults;
    }

    /**
     * A new GsonBuilder on each call keeps the adapter registration local to this call, and the
     * three-argument create parses the body into this class.
     */
    public static CarRegistrationSearchResponse create(iM3HttpResponse response) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Calendar.class, new CalendarDeserializer(DATE_FORMAT));
        return create(response, builder, CarRegistrationSearchResponse.class);
    }
}
