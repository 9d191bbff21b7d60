/*
 * Parses the "ModelList" JSON array of an HTTP response into vehicle models. create builds the
 * instance through BaseResponse.create, and getModels returns the parsed list.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.VehicleModel;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class VehicleModelsResponse extends BaseResponseCompat
{
	@SerializedName("ModelList")
	private List<VehicleModel> mModels;
	
	public static VehicleModelsResponse create(iM3HttpResponse response)
	{
		final VehicleModelsResponse modelsResponse = BaseResponse.create(response, VehicleModelsResponse.class);
		return modelsResponse;
	}
	
	public List<VehicleModel> getModels()
	{
		return mModels;
	}
}
