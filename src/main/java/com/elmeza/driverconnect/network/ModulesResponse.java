/*
 * create is the only way to build one: the private constructor stores the HTTP response, then the
 * whole JSON body is deserialized as AppModules with a default GsonBuilder and set on the
 * response. The public setter can replace the modules later.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.AppModules;
import com.google.gson.GsonBuilder;
import com.selbetia.toolkit.network.iM3HttpResponse;

/**
 * Holds the {@link com.elmeza.driverconnect.domainobjects.AppModules} of a web response for modules.
 */
public class ModulesResponse extends BaseResponse {

    private AppModules mAppModules;

    private ModulesResponse(final iM3HttpResponse httpResponse) {
        setHttpResponse(httpResponse);
    }

    public AppModules getAppModules() {
        return mAppModules;
    }

    public void setAppModules(AppModules appModules) {
        this.mAppModules = appModules;
    }

    public static ModulesResponse create(final iM3HttpResponse httpResponse) {
        ModulesResponse modulesResponse = new ModulesResponse(httpResponse);
        modulesResponse.setAppModules(deserializeJsonBody(httpResponse, new GsonBuilder(), AppModules.class));
        return modulesResponse;
    }
}
