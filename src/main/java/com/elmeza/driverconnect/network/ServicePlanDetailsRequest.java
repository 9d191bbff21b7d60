/*
 * Adds a service plan id to the summary request, so one request carries the account vehicle id,
 * passed to the superclass, and the plan id.
 */
package com.elmeza.driverconnect.network;

public class ServicePlanDetailsRequest extends ServicePlanSummaryRequest
{
	private int mServicePlanId;

	public ServicePlanDetailsRequest(String accountVehicleId, int servicePlanId)
	{
		super(accountVehicleId);
		setServicePlanId(servicePlanId);
	}
	
	public int getServicePlanId()
	{
		return mServicePlanId;
	}

	public void setServicePlanId(int servicePlanId)
	{
		mServicePlanId = servicePlanId;
	}
}
