/*
 * Sends the account details as a JSON body in a POST request.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.AccountInfo;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class CreateAccountRequest extends BaseRequest {
    private AccountInfo mAccountInfo;

    public CreateAccountRequest(AccountInfo accountInfo) {
        // POST makes the base add a JSON Content-Type header.
        super(RequestMethod.POST);

        mAccountInfo = accountInfo;
    }

    @Override
    public String getBody() {
        Gson gson = new Gson();
        // A new plain Gson is used on each call, through the instrumentation wrapper.
        return GsonInstrumentation.toJson(gson, mAccountInfo);
    }
}
