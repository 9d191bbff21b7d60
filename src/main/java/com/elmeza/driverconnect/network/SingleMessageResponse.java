/*
 * Reads a single "Message" string from the JSON body of an HTTP response; create passes this class
 * to BaseResponse.create, which builds the instance.
 */
package com.elmeza.driverconnect.network;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class SingleMessageResponse extends BaseResponseCompat
{
    @SerializedName("Message")
    private String mMessage;

    public static SingleMessageResponse create(iM3HttpResponse httpResponse)
    {
        return BaseResponse.create(httpResponse, SingleMessageResponse.class);
    }

    public String getMessage()
    {
        return mMessage;
    }
}
