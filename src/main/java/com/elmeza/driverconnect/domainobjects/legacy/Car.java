/*
 * Holds one vehicle record for the app. It can be filled in three ways: by Gson through the
 * @SerializedName keys, by fromJson from an org.json object that uses a different set of keys, or
 * by unparcelling when passed between Android components. fromJson derives a single service status
 * from two flags, and getName builds the display text that NameComparator sorts on. writeToParcel
 * and readFromParcel share one fixed field order, so a field added to one must be added at the
 * same position in the other.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.elmeza.driverconnect.domainobjects.ServiceStatus;
import com.elmeza.driverconnect.domainobjects.Vehicle;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Comparator;

import org.json.JSONObject;

@SuppressLint("NamingConvention")
public class Car implements Parcelable {
    /**
     * Year bounds copied from Vehicle so that code working with this type can check a year against
     * the same range.
     */
    public static final int MAX_YEAR = Vehicle.MAX_YEAR;
    public static final int MIN_YEAR = Vehicle.MIN_YEAR;
    @SerializedName("Id")
    private int mId;
    @SerializedName("AccountVehicleId")
    private int mAccountVehicleId;
    @SerializedName("VIN")
    private String mVin;
    @SerializedName("Make")
    private String mMake;
    @SerializedName("Model")
    private String mModel;
    @SerializedName("TrimLevel")
    private String mTrimLevel;
    @SerializedName("Odometer")
    private int mMileage;
    @SerializedName("ModelYear")
    private int mYear;
    private ServiceStatus mServiceStatus;
    @SerializedName("LastServiceDate")
    private String mLastServiceDate;
    @SerializedName("NextServiceDate")
    private String mNextServiceDate;
    @SerializedName("LastServiceMileage")
    private int mLastServiceMileage;
    @SerializedName("NumRecalls")
    private int mNumRecalls;
    @SerializedName("IsCustomerProvided")
    private boolean mIsCustomerProvided;
    @SerializedName("VehicleRegistrationVehicleWk")
    private int mVehicleRegistrationVehicleWk;
    /**
     * Starts false for cars built by the no-arg constructor or by Gson, but fromJson defaults it
     * to true when its key is absent.
     */
    @SerializedName("IsRegisteredOnline")
    private boolean mIsRegisteredOnline = false;
    @SerializedName("IsSyncRequired")
    private boolean mIsSyncRequired;
    @SerializedName("VehicleImageUrl")
    private String mImageUrl;

    public Car() {
    }

    /**
     * Used by CREATOR; all state comes from readFromParcel in write order.
     */
    protected Car(Parcel in) {
        readFromParcel(in);
    }

    public static Car fromJson(JSONObject carJson) {
        Car c = new Car();
        c.setId(carJson.optInt("VehicleWk", -1));
        c.setAccountVehicleId(carJson.optInt("AccountVehicleWk", -1));
        c.setYear(carJson.optInt("ModelYear", -1));
        c.setMake(carJson.optString("Make"));
        c.setModel(carJson.optString("Model"));
        c.setTrimLevel(carJson.optString("TrimLevel"));
        c.setVin(carJson.optString("Vin"));
        c.setMileage(carJson.optInt("SystemEstimatedMileage", 0));
        c.setLastServiceDate(carJson.optString("LastVisitDate"));
        c.setLastServiceMileage(carJson.optInt("LastVisitMileage", 0));
        c.setNumRecalls(carJson.optInt("RecallsCount", 0));
        c.setIsCustomerProvided(carJson.optBoolean("IsCustomerProvided", false));
        c.setIsRegisteredOnline(carJson.optBoolean("IsRegisteredOnlineForUser", true));
        c.setSyncRequired(carJson.optBoolean("IsSyncRequired", false));

        // IsVehicleReady wins over IsVehicleInService. An object with both true gets READY, and
        // one with neither gets NOT_IN_SERVICE, so this method never leaves the status null.
        boolean readyForPickup = carJson.optBoolean("IsVehicleReady", false);
        if (readyForPickup) {
            c.setServiceStatus(ServiceStatus.READY);
        } else {
            boolean inService = carJson.optBoolean("IsVehicleInService", false);
            if (inService) {
                c.setServiceStatus(ServiceStatus.IN_SERVICE);
            } else {
                c.setServiceStatus(ServiceStatus.NOT_IN_SERVICE);
            }
        }
        return c;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        iM3ParcelHelper.writeBoolean(dest, mIsRegisteredOnline);
        iM3ParcelHelper.writeBoolean(dest, mIsCustomerProvided);
        iM3ParcelHelper.writeBoolean(dest, mIsSyncRequired);
        dest.writeInt(mId);
        dest.writeInt(mAccountVehicleId);
        dest.writeInt(mYear);
        dest.writeInt(mMileage);
        dest.writeInt(mNumRecalls);
        dest.writeInt(mLastServiceMileage);
        dest.writeInt(mVehicleRegistrationVehicleWk);
        dest.writeString(mVin);
        dest.writeString(mMake);
        dest.writeString(mModel);
        dest.writeString(mTrimLevel);
        dest.writeString(mImageUrl);
        dest.writeString(mLastServiceDate);
        dest.writeString(mNextServiceDate);
        dest.writeParcelable(mServiceStatus, flags);
    }

    private void readFromParcel(Parcel in) {
        mIsRegisteredOnline = iM3ParcelHelper.readBoolean(in);
        mIsCustomerProvided = iM3ParcelHelper.readBoolean(in);
        mIsSyncRequired = iM3ParcelHelper.readBoolean(in);
        mId = in.readInt();
        mAccountVehicleId = in.readInt();
        mYear = in.readInt();
        mMileage = in.readInt();
        mNumRecalls = in.readInt();
        mLastServiceMileage = in.readInt();
        mVehicleRegistrationVehicleWk = in.readInt();
        mVin = in.readString();
        mMake = in.readString();
        mModel = in.readString();
        mTrimLevel = in.readString();
        mImageUrl = in.readString();
        mLastServiceDate = in.readString();
        mNextServiceDate = in.readString();
        // The ServiceStatus class loader is passed so the nested parcelable can be rebuilt.
        mServiceStatus = in.readParcelable(ServiceStatus.class.getClassLoader());
    }

    public String getName() {
        return getName(true);
    }

    /**
     * A year of zero or below is dropped. A car from fromJson with no ModelYear (-1) gives "Ford
     * Focus", while year 2018 gives "2018 Ford Focus". A null make or model is concatenated as the
     * text "null".
     */
    public String getName(boolean includeYear) {
        if (!includeYear || mYear <= 0) {
            return mMake + " " + mModel;
        }
        return mYear + " " + mMake + " " + mModel;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public void setAccountVehicleId(int accountCarId) {
        mAccountVehicleId = accountCarId;
    }

    /**
     * On text that is not an integer, such as "20l8", the exception is logged as a warning and the
     * previous year stays.
     */
    public void setYear(String year) {
        try {
            mYear = Integer.parseInt(year);
        } catch (NumberFormatException nfe) {
            iM3Logger.w(nfe);
        }
    }

    public int getMileage() {
        return mMileage;
    }

    public void setMileage(int mileage) {
        mMileage = mileage;
    }

    /**
     * Parses with the default locale's NumberFormat, so grouping separators are accepted. In a US
     * locale "12,345" becomes 12345, and "12,345.9" is cut to 12345 by intValue. On a
     * ParseException the error is logged and the old mileage is kept.
     */
    public void setMileage(String mileage) {
        try {
            mMileage = NumberFormat.getInstance().parse(mileage).intValue();
        } catch (ParseException e) {
            iM3Logger.e(e);
        }
    }

    public int getNumRecalls() {
        return mNumRecalls;
    }

    public void setNumRecalls(int numRecalls) {
        mNumRecalls = numRecalls;
    }

    public int getLastServiceMileage() {
        return mLastServiceMileage;
    }

    public void setLastServiceMileage(int lastServiceMileage) {
        mLastServiceMileage = lastServiceMileage;
    }

    public String getVin() {
        return mVin;
    }

    public void setVin(String vin) {
        mVin = vin;
    }

    public String getTrimLevel() {
        return mTrimLevel;
    }

    public void setTrimLevel(String trimLevel) {
        mTrimLevel = trimLevel;
    }

    public String getMake() {
        return mMake;
    }

    public void setMake(String make) {
        mMake = make;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getLastServiceDate() {
        return mLastServiceDate;
    }

    public void setLastServiceDate(String lastServiceDate) {
        mLastServiceDate = lastServiceDate;
    }

    public String getNextServiceDate() {
        return mNextServiceDate;
    }

    public void setNextServiceDate(String nextServiceDate) {
        mNextServiceDate = nextServiceDate;
    }

    public ServiceStatus getServiceStatus() {
        return mServiceStatus;
    }

    public void setServiceStatus(ServiceStatus status) {
        mServiceStatus = status;
    }

    public int getVehicleRegistrationVehicleWk() {
        return mVehicleRegistrationVehicleWk;
    }

    public void setVehicleRegistrationVehicleWk(int mVehicleRegistrationVehicleWk) {
        this.mVehicleRegistrationVehicleWk = mVehicleRegistrationVehicleWk;
    }

    public boolean isRegisteredOnline() {
        return mIsRegisteredOnline;
    }

    public void setIsRegisteredOnline(boolean isRegistered) {
        mIsRegisteredOnline = isRegistered;
    }

    public boolean IsSyncRequired() {
        return mIsSyncRequired;
    }

    public void setSyncRequired(boolean value) {
        mIsSyncRequired = value;
    }

    public int getAccountVehicleId() {
        return mAccountVehicleId;
    }

    public boolean isCustomerProvided() {
        return mIsCustomerProvided;
    }

    public void setIsCustomerProvided(boolean mIsCustomerProvided) {
        this.mIsCustomerProvided = mIsCustomerProvided;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares names without the year. The locals are swapped on both sides, so the final
     * compareTo still compares lhs's name to rhs's, and "Ford Focus" sorts before "Honda Civic" in
     * ascending order.
     */
    public static class NameComparator implements Comparator<Car> {
        @Override
        public int compare(Car lhs, Car rhs) {
            String lhsName = rhs.getName(false);
            String rhsName = lhs.getName(false);
            // Null names sort ahead of non-null ones, and two null names count as equal.
            if (rhsName == null && lhsName == null) {
                return 0;
            } else if (rhsName == null) {
                return -1;
            } else if (lhsName == null) {
                return 1;
            } else {
                return rhsName.compareTo(lhsName);
            }
        }
    }

    /**
     * Creator Android uses to rebuild a Car, and arrays of Car, from a Parcel.
     */
    public static final Parcelable.Creator<Car> CREATOR = new Parcelable.Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel in) {
            return new Car(in);
        }

        @Override
        public Car[] newArray(int size) {
            return new Car[size];
        }
    };
}
