/*
 * Holds the parts-service messages parsed from the JSON "messages" array of an HTTP response.
 * create builds the whole object through BaseResponse.create with a default GsonBuilder, and the
 * getter returns the parsed list.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.PartsServiceMessage;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class PartsServiceMessagesResponse extends BaseResponse
{
    @SerializedName("messages")
    private List<PartsServiceMessage> mMessages;
    
    public static PartsServiceMessagesResponse create(iM3HttpResponse httpResponse)
    {
        return BaseResponse.create(httpResponse, new GsonBuilder(), PartsServiceMessagesResponse.class);
    }
    
    public List<PartsServiceMessage> getMessages()
    {
        return mMessages;
    }
}
