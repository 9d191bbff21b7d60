/*
 * Wraps one Message parsed from the whole JSON body of a reply. Only create builds instances,
 * through the private constructor that stores the HTTP response first; the message then comes from
 * deserializeJsonBody with a default GsonBuilder.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.Message;
import com.google.gson.GsonBuilder;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class MessageDetailsResponse extends BaseResponse {

    private Message mMessage;

    private MessageDetailsResponse(final iM3HttpResponse httpResponse) {
        setHttpResponse(httpResponse);
    }

    public Message getMessage() {
        return mMessage;
    }

    public void setMessage(Message message) {
        this.mMessage = message;
    }

    public static MessageDetailsResponse create(final iM3HttpResponse httpResponse) {
        MessageDetailsResponse messageDetailsResponse = new MessageDetailsResponse(httpResponse);
        messageDetailsResponse.setMessage(deserializeJsonBody(httpResponse, new GsonBuilder(), Message.class));
        return messageDetailsResponse;
    }

}
