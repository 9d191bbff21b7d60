/*
 * Parses the "RecallList" JSON array of an HTTP response into Recall objects. create hands the
 * response and this class to BaseResponse.create, which builds the instance, and getRecallsList
 * returns the parsed list.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.Recall;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class RecallsResponse extends BaseResponseCompat
{
    @SerializedName("RecallList")
    private List<Recall> mRecallsList;

    public static RecallsResponse create(iM3HttpResponse httpResponse)
    {
        return BaseResponse.create(httpResponse, RecallsResponse.class);
    }

    public List<Recall> getRecallsList()
    {
        return mRecallsList;
    }
}
