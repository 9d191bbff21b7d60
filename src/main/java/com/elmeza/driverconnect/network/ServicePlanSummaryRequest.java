/*
 * Request that carries only an account vehicle id, which the constructor stores through its
 * setter. ServicePlanDetailsRequest extends it with a plan id.
 */
package com.elmeza.driverconnect.network;

public class ServicePlanSummaryRequest extends BaseRequest
{
	private String mAccountVehicleId;
	
	public ServicePlanSummaryRequest(String accountVehicleId)
	{
		super();
		setAccountVehicleId(accountVehicleId);
	}

	public String getAccountVehicleId()
	{
		return mAccountVehicleId;
	}

	public void setAccountVehicleId(String accountVehicleId)
	{
		mAccountVehicleId = accountVehicleId;
	}
}
