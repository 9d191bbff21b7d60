/*
 * Request holding a user vehicle and a vehicle service, each set through its own setter. getBody
 * builds the JSON body from the vehicle service alone through JsonHelper, so setVehicleService
 * should be called before the body is read.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.domainobjects.VehicleService;
import com.elmeza.driverconnect.utils.JsonHelper;

// TODO apply service against user vehicle
public class VehicleServiceRequest extends BaseRequest
{
    private UserVehicle mVehicle;
    private VehicleService mVehicleService;

    public UserVehicle getVehicle()
    {
        return mVehicle;
    }

    public void setVehicle(UserVehicle vehicle)
    {
        mVehicle = vehicle;
    }

    public VehicleService getVehicleService()
    {
        return mVehicleService;
    }

    public void setVehicleService(VehicleService vehicleService)
    {
        mVehicleService = vehicleService;
    }

    @Override
    public String getBody()
    {
        return JsonHelper.serialize(mVehicleService, true);
    }
}
