/*
 * Parses a JSON body that is a bare array of service plan summaries, so create deserializes the
 * list itself rather than mapping named fields.
 */
package com.elmeza.driverconnect.network;

import android.text.TextUtils;

import com.elmeza.driverconnect.domainobjects.legacy.ServicePlanSummary;
import com.elmeza.driverconnect.utils.JsonHelper;
import com.google.gson.reflect.TypeToken;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class ServicePlanSummaryResponse extends BaseResponseCompat
{
	private List<ServicePlanSummary> mList;
	
	public List<ServicePlanSummary> getList()
	{
		return mList;
	}
	
    public static ServicePlanSummaryResponse create(iM3HttpResponse httpResponse)
    {
    	final ServicePlanSummaryResponse response = new ServicePlanSummaryResponse();
    	response.setHttpResponse(httpResponse);
        // TextUtils.isEmpty treats both a null body and an empty body as empty. In either case, or
        // when there is no response, mList stays null.
        if (httpResponse != null && !TextUtils.isEmpty(httpResponse.getBody()))
        {
			response.mList = JsonHelper.deserializeList(httpResponse.getBody(), new TypeToken<List<ServicePlanSummary>>(){}.getType());
        }
        return response;
    }
}
