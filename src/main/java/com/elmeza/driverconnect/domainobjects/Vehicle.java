/*
 * Holds a vehicle's id, VIN, model year, make and model as read from JSON by Gson, and carries
 * them through a Parcel ahead of any subclass data. It builds a display name from these values,
 * offers a comparator on that name without the year, and fixes a model-year range from the device
 * clock.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Comparator;

public class Vehicle extends LinkedDomainObject implements Parcelable {

    public static final int MAX_YEAR;
    public static final int MIN_YEAR;

    static {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1);
        MAX_YEAR = cal.get(Calendar.YEAR);
        MIN_YEAR = MAX_YEAR - 26;
    }

    @SerializedName("VehicleId")
    private String mId;

    @SerializedName("Vin")
    private String mVin;

    @SerializedName("ModelYear")
    private int mYear;

    @SerializedName("Make")
    private String mMake;

    @SerializedName("Model")
    private String mModel;

    public Vehicle() {
    }

    /**
     * Protected so that subclasses can chain to it; these reads follow the base data in the exact
     * order writeToParcel writes them.
     */
    protected Vehicle(Parcel in) {
        super(in);

        mId = in.readString();
        mVin = in.readString();
        mYear = in.readInt();
        mMake = in.readString();
        mModel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mId);
        dest.writeString(mVin);
        dest.writeInt(mYear);
        dest.writeString(mMake);
        dest.writeString(mModel);
    }

    public String getName() {
        return getName(true);
    }

    /**
     * A year of 0, the default when the JSON has no ModelYear, leaves the year out even if
     * showYear is true: with make A and model B, year Y gives "Y A B" and year 0 gives "A B".
     * String concatenation turns a null make or model into the text null.
     */
    public String getName(boolean showYear) {
        String result;

        if (showYear && mYear != 0) {
            result = mYear + " " + mMake + " " + mModel;
        } else {
            result = mMake + " " + mModel;
        }

        return result;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getVin() {
        return mVin;
    }

    public void setVin(String vin) {
        this.mVin = vin;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        this.mYear = year;
    }

    public String getMake() {
        return mMake;
    }

    public void setMake(String make) {
        this.mMake = make;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    /**
     * Orders vehicles by "make model" text with the year left out, using String.compareTo, so the
     * order is lexicographic and case-sensitive; a null name sorts before any non-null name.
     */
    public static class NameComparator implements Comparator<Vehicle> {
        @Override
        public int compare(Vehicle lhs, Vehicle rhs) {
            int result;
            String lhsName = lhs.getName(false);
            String rhsName = rhs.getName(false);

            if (lhsName == null && rhsName == null) {
                result = 0;
            } else if (lhsName == null) {
                result = -1;
            } else if (rhsName == null) {
                result = 1;
            } else {
                result = lhsName.compareTo(rhsName);
            }

            return result;
        }
    }
}
