/*
 * Wraps a list of Car objects so it can be parcelled as one value or parsed from JSON with Gson.
 * The list goes into the Parcel as a typed list and comes back through Car.CREATOR.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

public class VehicleList implements Parcelable {

    public static final Creator<VehicleList> CREATOR = new Creator<VehicleList>() {
        @Override
        public VehicleList createFromParcel(Parcel source) {
            return new VehicleList(source);
        }

        @Override
        public VehicleList[] newArray(int size) {
            return new VehicleList[size];
        }
    };

    private List<Car> mVehicleList;

    public VehicleList(){}

    protected VehicleList(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel source) {
        // Rebuilds each element with Car.CREATOR; this must stay matched with writeTypedList in
        // writeToParcel.
        mVehicleList = source.createTypedArrayList(Car.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mVehicleList);
    }

    public List<Car> getVehicleList() {
        return mVehicleList;
    }

    public void setVehicleList(List<Car> mVehicleList) {
        this.mVehicleList = mVehicleList;
    }

    public static VehicleList fromJson(String jsonSrc) {
        if (TextUtils.isEmpty(jsonSrc)) {
            return null;
        }

        VehicleList vehicleList = new VehicleList();
        Gson gson = new Gson();
        vehicleList = gson.fromJson(jsonSrc, vehicleList.getClass());
        return vehicleList;
    }
}
