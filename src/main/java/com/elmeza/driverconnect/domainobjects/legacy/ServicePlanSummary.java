/*
 * Summarizes a service plan read by Gson (id, name, active flag, available services count and a
 * nested StatusMessage) and moves it through a Parcel. writeToParcel and readFromParcel share one
 * order: int, boolean, string, int, then the nested Parcelable.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

public class ServicePlanSummary implements Parcelable {

    @SerializedName("AvailableServicesCount")
    private int mAvailableServicesCount;

    @SerializedName("IsActive")
    private boolean mIsActive;

    @SerializedName("Name")
    private String mName;

    @SerializedName("ServicePlanId")
    private int mServicePlanId;

    @SerializedName("StatusMessage")
    private StatusMessage mStatusMessage;



    public ServicePlanSummary(){}



    protected ServicePlanSummary(Parcel in) {
        readFromParcel(in);
    }

    public int getAvailableServicesCount() {
        return mAvailableServicesCount;
    }

    public void setAvailableServicesCount(int availableServicesCount) {
        this.mAvailableServicesCount = availableServicesCount;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setIsActive(boolean isActive) {
        this.mIsActive = isActive;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * getId and setId work on mServicePlanId, the value of the ServicePlanId key.
     */
    public int getId() {
        return mServicePlanId;
    }

    public void setId(int servicePlanId) {
        this.mServicePlanId = servicePlanId;
    }

    public StatusMessage getStatusMessage() {
        return mStatusMessage;
    }

    public void setStatusMessage(StatusMessage statusMessage) {
        this.mStatusMessage = statusMessage;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mAvailableServicesCount);
        // The boolean goes through iM3ParcelHelper, so readFromParcel must use that helper's
        // readBoolean at the same position to consume exactly what was written.
        iM3ParcelHelper.writeBoolean(out, mIsActive);
        out.writeString(mName);
        out.writeInt(mServicePlanId);
        // writeParcelable records the nested object's class name before its contents, so a null
        // mStatusMessage comes back as null; flags are passed on to its own writeToParcel.
        out.writeParcelable(mStatusMessage, flags);
    }

    private void readFromParcel(Parcel in) {
        mAvailableServicesCount = in.readInt();
        mIsActive = iM3ParcelHelper.readBoolean(in);
        mName = in.readString();
        mServicePlanId = in.readInt();
        // StatusMessage's class loader is passed so the nested object's CREATOR can be found when
        // the Parcel is read in another context.
        mStatusMessage = in.readParcelable(StatusMessage.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServicePlanSummary> CREATOR = new Creator<ServicePlanSummary>() {
        @Override
        public ServicePlanSummary createFromParcel(Parcel in) {
            return new ServicePlanSummary(in);
        }

        @Override
        public ServicePlanSummary[] newArray(int size) {
            return new ServicePlanSummary[size];
        }
    };
}
