/*
 * Describes one way a car can be registered: a numeric rule id, a description and a Key naming the
 * rule. Gson maps it from JSON, and it is passed around as a Parcel. Text keys become enum values
 * through Key.fromString, and the enum is written to and read from the Parcel with the toolkit
 * helpers.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

public class CarRegistrationOption implements Parcelable {
    @SerializedName("RegistrationRuleWk")
    private int mRegistrationRuleWk;
    @SerializedName("RegstrationRuleDescription")
    private String mRegistrationRuleDescription;
    @SerializedName("RegistrationRuleNk")
    private Key mRegistrationRuleKey;

    public CarRegistrationOption() {
    }

    protected CarRegistrationOption(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRegistrationRuleDescription);
        iM3ParcelHelper.writeEnum(dest, mRegistrationRuleKey);
        dest.writeInt(mRegistrationRuleWk);
    }

    private void readFromParcel(Parcel in) {
        mRegistrationRuleDescription = in.readString();
        mRegistrationRuleKey = iM3ParcelHelper.readEnum(in, Key.class);
        mRegistrationRuleWk = in.readInt();
    }

    public String getDescription() {
        return mRegistrationRuleDescription;
    }

    public void setDescription(String description) {
        mRegistrationRuleDescription = description;
    }

    public Key getKey() {
        return mRegistrationRuleKey;
    }

    public void setKey(Key key) {
        mRegistrationRuleKey = key;
    }

    /**
     * Unknown or null text leaves the key null rather than failing. For example, "VIN_LName" gives
     * VIN, but "vin_lname" gives null.
     */
    public void setKey(String key) {
        mRegistrationRuleKey = Key.fromString(key);
    }

    public int getId() {
        return mRegistrationRuleWk;
    }

    public void setId(int id) {
        mRegistrationRuleWk = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CarRegistrationOption> CREATOR = new Creator<CarRegistrationOption>() {
        @Override
        public CarRegistrationOption createFromParcel(Parcel in) {
            return new CarRegistrationOption(in);
        }

        @Override
        public CarRegistrationOption[] newArray(int size) {
            return new CarRegistrationOption[size];
        }
    };

    /**
     * Each constant carries its wire text as both its Gson name and its value, so JSON parsing and
     * fromString agree on the same strings.
     */
    public enum Key {
        @SerializedName("Invoice_LName")
        INVOICE_NUMBER("Invoice_LName"),
        @SerializedName("LicPlate_LName")
        LICENSE_PLATE("LicPlate_LName"),
        @SerializedName("VIN_LName")
        VIN("VIN_LName"),
        @SerializedName("Manual")
        MANUAL("Manual"),
        @SerializedName("EmailAddress_LName_Phone")
        USER_INFO("EmailAddress_LName_Phone");

        private final String mValue;

        Key(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Scans every constant with an exact, case-sensitive match on the stored value, and
         * returns null when nothing matches.
         */
        public static Key fromString(String value) {
            if (value != null) {
                for (Key key : Key.values()) {
                    if (key.getValue().equals(value)) {
                        return key;
                    }
                }
            }
            return null;
        }
    }
}
