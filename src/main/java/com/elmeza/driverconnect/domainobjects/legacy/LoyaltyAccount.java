/*
 * Holds a customer id and a description. An instance is built from a JSON string with Gson or from
 * a Parcel, and it is written back to a Parcel in the same order readFromParcel reads it.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

@SuppressLint("NamingConvention")
public class LoyaltyAccount implements Parcelable {

    private int CustomerId;

    private String Description;

    public LoyaltyAccount() {
    }

    protected LoyaltyAccount(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        CustomerId = in.readInt();
        Description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(CustomerId);
        dest.writeString(Description);
    }

    public int getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(int value) {
        CustomerId = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        Description = value;
    }

    /**
     * Returns null for a null or empty string without calling Gson. Any other text goes straight
     * to Gson, which throws a JsonSyntaxException on malformed JSON.
     */
    public static LoyaltyAccount fromJson(String loyaltyAccountJson) {
        if (TextUtils.isEmpty(loyaltyAccountJson)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(loyaltyAccountJson, LoyaltyAccount.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LoyaltyAccount> CREATOR = new Parcelable.Creator<LoyaltyAccount>() {
        @Override
        public LoyaltyAccount createFromParcel(Parcel in) {
            return new LoyaltyAccount(in);
        }

        @Override
        public LoyaltyAccount[] newArray(int size) {
            return new LoyaltyAccount[size];
        }
    };
}
