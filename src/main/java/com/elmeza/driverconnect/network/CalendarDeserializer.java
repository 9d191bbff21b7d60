package com.elmeza.driverconnect.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.selbetia.toolkit.utils.iM3Logger;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class implements the JsonDeserializer interface and allows parsing a date
 * into a Calendar object
 */
public class CalendarDeserializer implements JsonDeserializer<Calendar> {
    private String mPattern;
    private Locale mLocale;

    /**
     * Setup the deserializer to parse any objects into Calendars that have a JSON timestamp using the provided pattern
     *
     * @param format pattern to parse the timestamp provided from the API
     */
    public CalendarDeserializer(String format) {
        this(format, Locale.getDefault());
    }

    /**
     * Setup the deserializer to parse any objects into Calendars that have a JSON timestamp using the provided pattern
     *
     * @param format pattern to parse the timestamp provided from the API
     * @param locale locale of the object
     */
    public CalendarDeserializer(String format, Locale locale) {
        mPattern = format;
        mLocale = locale;
    }

    @Override
    public Calendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Calendar calendar = null;

        try {
            Date date = new SimpleDateFormat(mPattern, mLocale).parse(json.getAsString());
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            iM3Logger.e("Unable to parse \"" + json.getAsString() + "\" into a Calendar object. \n" + e);
        }

        return calendar;
    }
}
