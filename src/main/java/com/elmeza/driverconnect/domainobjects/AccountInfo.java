package com.elmeza.driverconnect.domainobjects;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a new-account request: the sign-in e-mail address and password.
 */
public class AccountInfo {

    @SerializedName("EmailAddress")
    private String mEmailAddress;

    @SerializedName("Password")
    private String mPassword;

    public void setEmailAddress(String emailAddress) {
        mEmailAddress = emailAddress;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
