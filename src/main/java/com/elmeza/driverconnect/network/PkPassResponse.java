/*
 * Wraps an HTTP response whose JSON body carries a "DownloadUrl" value and exposes that URL
 * through a getter.
 */
package com.elmeza.driverconnect.network;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class PkPassResponse extends BaseResponse
{
    @SerializedName("DownloadUrl")
    private String mDownloadUrl;

    public static PkPassResponse create(iM3HttpResponse httpResponse)
    {
        PkPassResponse pkPassResponse = deserializeJsonBody(httpResponse, new GsonBuilder(), PkPassResponse.class);
        // When deserializing yields null, a blank instance is used instead, so the caller never
        // gets null. The HTTP response is attached on both paths.
        if (pkPassResponse == null)
        {
            pkPassResponse = new PkPassResponse();
        }
        pkPassResponse.setHttpResponse(httpResponse);
        return pkPassResponse;
    }

    public String getDownloadUrl()
    {
        return mDownloadUrl;
    }
}
