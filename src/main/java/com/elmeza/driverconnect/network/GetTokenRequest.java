/*
 * Builds a token request body as a query string from a grant type plus an optional access code,
 * username and password. Callers set the optional values with the setters before getBody, which
 * reads them at call time; grant_type goes in through addRequiredParam and the other three through
 * addOptionalParam.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.GrantType;
import com.selbetia.toolkit.network.NameValuePair;
import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3NetHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class GetTokenRequest extends TokenRequest {

    private String mAccessCode;
    private String mUsername;
    private String mPassword;

    public GetTokenRequest(GrantType grantType) {
        super(grantType);
    }

    public void setAccessCode(String accessCode) {
        mAccessCode = accessCode;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    @Override
    public String getBody() {
        List<NameValuePair> nvpList = new ArrayList<NameValuePair>();

        // Required
        iM3NetHelper.addRequiredParam(nvpList, "grant_type", getGrantType().asString());

        // Optional
        iM3NetHelper.addOptionalParam(nvpList, "access_code", mAccessCode);
        iM3NetHelper.addOptionalParam(nvpList, "username", mUsername);
        iM3NetHelper.addOptionalParam(nvpList, "password", mPassword);

        try {
            // Return the query string version of the NVP list
            return iM3NetHelper.convertToQueryString(nvpList);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the error is logged and the body is null rather than an
            // exception.
            iM3Logger.e(e);
            return null;
        }
    }

}
