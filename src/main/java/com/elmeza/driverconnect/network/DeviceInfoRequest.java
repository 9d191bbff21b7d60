/*
 * Sends a DeviceInfo by POST; getBody serializes it with a default Gson on each call, so the body
 * reflects the object's state at that moment.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.DeviceInfo;
import com.google.gson.Gson;

public class DeviceInfoRequest extends BaseRequest {

    private DeviceInfo mDeviceInfo;

    public DeviceInfoRequest(final DeviceInfo deviceInfo) {
        super(RequestMethod.POST);

        mDeviceInfo = deviceInfo;

    }

    @Override
    public String getBody() {
        Gson gson = new Gson();
        String json = gson.toJson(mDeviceInfo);
        return json;
    }

}
