/*
 * Sends a user's profile as a POST request whose body is the User serialised to JSON by Gson,
 * through the New Relic instrumentation wrapper.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.legacy.User;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class UpdateUserRequest extends BaseRequest {
    private User mUser;

    public UpdateUserRequest(User user) {
        super(RequestMethod.POST);

        mUser = user;
    }

    @Override
    public String getBody() {
        Gson gson = new Gson();
        return GsonInstrumentation.toJson(gson, mUser);
    }
}
