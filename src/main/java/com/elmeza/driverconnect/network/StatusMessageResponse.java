/*
 * Wraps an HTTP response whose JSON body is one StatusMessage object. The constructor is private,
 * so create is the only way to build one: it attaches the response first and then the parsed
 * message.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.StatusMessage;
import com.google.gson.GsonBuilder;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class StatusMessageResponse extends BaseResponse
{
    private StatusMessage mStatusMessage;

    private StatusMessageResponse(iM3HttpResponse httpResponse)
    {
        this.setHttpResponse(httpResponse);
    }

    public void setStatusMessage(StatusMessage statusMessage)
    {
        mStatusMessage = statusMessage;
    }

    public StatusMessage getStatusMessage()
    {
        return mStatusMessage;
    }

    public static StatusMessageResponse create(iM3HttpResponse httpResponse)
    {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        final StatusMessageResponse response = new StatusMessageResponse(httpResponse);
        // The body is parsed as a StatusMessage, not as this class, and the result is stored as
        // returned, null included.
        final StatusMessage statusMessage = deserializeJsonBody(httpResponse, gsonBuilder, StatusMessage.class);
        response.setStatusMessage(statusMessage);

        return response;
    }
}
