/*
 * Describes a module by key and name together with its SubModule list, parsed by Gson from
 * ModuleNk, ModuleName and SubModuleList and carried through a Parcel. containsSubModule reports
 * whether a sub-module with a given key is present by scanning that list.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Module implements Parcelable {

    @SerializedName("ModuleName")
    private String mName;

    @SerializedName("ModuleNk")
    private String mKey;

    @SerializedName("SubModuleList")
    private List<SubModule> mSubModules;

    public Module() {

    }

    protected Module(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<Module> CREATOR = new Creator<Module>() {
        @Override
        public Module createFromParcel(Parcel in) {
            return new Module(in);
        }

        @Override
        public Module[] newArray(int size) {
            return new Module[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Key is written before name, the reverse of the field order; readFromParcel reads in this
        // same order.
        parcel.writeString(mKey);
        parcel.writeString(mName);
        parcel.writeTypedList(mSubModules);
    }

    /**
     * Protected, so a subclass can extend it; it runs from the Parcel constructor before any
     * subclass constructor body.
     */
    protected void readFromParcel(Parcel parcel) {
        mKey = parcel.readString();
        mName = parcel.readString();
        mSubModules = parcel.createTypedArrayList(SubModule.CREATOR);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public List<SubModule> getSubModules() {
        return mSubModules;
    }

    /**
     * Linear scan that returns true on the first equal key; a null list gives false. The key must
     * not be null because equals is called on it, while sub-modules with a null key simply never
     * match.
     */
    public boolean containsSubModule(@SubModule.Key String key) {
        if (mSubModules == null) { return false; }

        for (SubModule subModule : mSubModules) {
            if (key.equals(subModule.getKey())) {
                return true;
            }
        }
        return false;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    @Override
    public String toString() {
        return Module.class.getSimpleName() + "{key=" + mKey + ", name=" + mName + "}";
    }
}
