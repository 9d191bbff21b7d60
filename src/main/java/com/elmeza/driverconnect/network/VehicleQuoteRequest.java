/*
 * Posts a vehicle quote, sent as JSON that getBody builds with a plain Gson instance.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.Quote;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3StringFormatter;

public class VehicleQuoteRequest extends BaseRequest
{
    @SerializedName("quote")
    private Quote           mQuote;

    public VehicleQuoteRequest(Quote quote)
    {
        setMethod(RequestMethod.POST);
        mQuote = quote;
        // Strips non-numeric characters from the phone number on the caller's own Quote object, so
        // quote must not be null.
        mQuote.setPhone(iM3StringFormatter.stripNonNumericChars(quote.getPhone()));
    }

    @Override
    public String getBody()
    {
        return new Gson().toJson(mQuote);
    }
}
