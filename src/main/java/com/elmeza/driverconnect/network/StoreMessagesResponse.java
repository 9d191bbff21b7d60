/*
 * Parses a store's message groups from the "messageList" array of an HTTP response. It uses a
 * GsonBuilder with a JourneyMessageDeserializer registered for JourneyMessage values, and create
 * always returns a non-null instance with the HTTP response attached.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.JourneyMessageDeserializer;
import com.elmeza.driverconnect.domainobjects.legacy.JourneyMessage;
import com.elmeza.driverconnect.domainobjects.legacy.Message;
import com.elmeza.driverconnect.domainobjects.legacy.MessageGroup;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class StoreMessagesResponse extends BaseResponse
{
    @SerializedName("messageList")
    private List<MessageGroup> mMessageGroups;

    public static StoreMessagesResponse create(iM3HttpResponse httpResponse)
    {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // The adapter is registered before deserializeJsonBody runs, so every JourneyMessage value
        // in the body goes through JourneyMessageDeserializer, which is built here with
        // Message.class.
        gsonBuilder.registerTypeAdapter(JourneyMessage.class, new JourneyMessageDeserializer(Message.class));
        StoreMessagesResponse storeMessagesResponse = deserializeJsonBody(httpResponse, gsonBuilder, StoreMessagesResponse.class);

        // A null result is replaced by a blank instance, whose getMessageGroups then returns null.
        if (storeMessagesResponse == null)
        {
            storeMessagesResponse = new StoreMessagesResponse();
            storeMessagesResponse.setHttpResponse(httpResponse);
        }
        else
        {
            storeMessagesResponse.setHttpResponse(httpResponse);
        }
        return storeMessagesResponse;
    }

    public List<MessageGroup> getMessageGroups()
    {
        return mMessageGroups;
    }
}
