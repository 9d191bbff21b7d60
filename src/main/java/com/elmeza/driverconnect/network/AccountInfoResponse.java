/*
 * Reads a body whose top level is the User object itself rather than a wrapper field, so the
 * instance is built by hand instead of through the generic create.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.User;
import com.google.gson.GsonBuilder;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class AccountInfoResponse extends BaseResponseCompat {
    private User mUser;

    public static AccountInfoResponse create(iM3HttpResponse httpResponse) {
        AccountInfoResponse response = new AccountInfoResponse();

        // Attached before the user is parsed; BaseResponseCompat.setHttpResponse reads
        // StatusMessage straight from the same body, since Gson never fills this instance.
        response.setHttpResponse(httpResponse);
        response.setUser(deserializeJsonBody(httpResponse, new GsonBuilder(), User.class));

        return response;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }
}
