/*
 * Maps a service plan's JSON body onto its name, its available and redeemed service items, and its
 * details. create hands this class to the inherited create, which builds and fills the instance,
 * and the getters return the parsed values.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.ServicePlanDetail;
import com.elmeza.driverconnect.domainobjects.legacy.ServicePlanItem;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class ServicePlanDetailsResponse extends BaseResponseCompat
{
	@SerializedName("Name")
	private String 			mName;
	
	@SerializedName("AvailableServices")
	private List<ServicePlanItem>	mAvailableServices;
	
	@SerializedName("Details")
	private List<ServicePlanDetail>	mDetails;
	
	/**
	 * Redeemed services use the same ServicePlanItem type as available services; only the JSON key
	 * tells the two lists apart.
	 */
	@SerializedName("RedeemedServices")
	private List<ServicePlanItem>	mRedeemedServices;
	
	public String getName()
	{
		return mName;
	}
	
	public List<ServicePlanItem> getAvailableServices()
	{
		return mAvailableServices;
	}
	
	public List<ServicePlanDetail> getDetails()
	{
		return mDetails;
	}
	
	public List<ServicePlanItem> getRedeemedServices()
	{
		return mRedeemedServices;
	}

    public static ServicePlanDetailsResponse create(iM3HttpResponse httpResponse)
    {
        return create(httpResponse, ServicePlanDetailsResponse.class);
    }
}
