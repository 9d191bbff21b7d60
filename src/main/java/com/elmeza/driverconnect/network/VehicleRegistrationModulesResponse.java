/*
 * Parses the "RegistrationModules" JSON array of an HTTP response into CarRegistrationOption
 * objects. create passes this class to BaseResponse.create, which builds the instance, and
 * getRegistrationOptions returns the parsed list.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.CarRegistrationOption;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class VehicleRegistrationModulesResponse extends BaseResponse
{
	@SerializedName("RegistrationModules")
	private List<CarRegistrationOption> mRegistrationOptions;

	
	public static VehicleRegistrationModulesResponse create(iM3HttpResponse httpResponse)
	{
	    final VehicleRegistrationModulesResponse vehicleRegistrationModulesResponse = BaseResponse.create(httpResponse, VehicleRegistrationModulesResponse.class);
	    return vehicleRegistrationModulesResponse;
	}
	
	public List<CarRegistrationOption> getRegistrationOptions()
	{
	    return mRegistrationOptions;
	}
}
