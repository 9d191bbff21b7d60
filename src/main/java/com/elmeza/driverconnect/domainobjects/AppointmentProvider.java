/*
 * Describes an appointment provider: its name, customer service, amenity and repair service lists,
 * holidays, service hours, and optional external or native details. It is filled by Gson and
 * carried through Parcels, with the LinkedDomainObject part written and read first through super.
 * The convenience methods turn a missing sub-object into a default answer, so callers need not
 * check for null themselves.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmeza.driverconnect.domainobjects.legacy.BusinessHours;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppointmentProvider extends LinkedDomainObject implements Parcelable {

    @SerializedName("Name")
    private String                                  mName;

    @SerializedName("CustomerServices")
    private List<KeyValuePair>                      mCustomerServices;

    @SerializedName("Amenities")
    private List<KeyValuePair>                      mAmenities;

    @SerializedName("RepairServices")
    private List<KeyValuePair>                      mRepairServices;

    @SerializedName("Holidays")
    private List<Holiday>                           mHolidays;

    @SerializedName("ServiceHours")
    private List<BusinessHours>                     mServiceHours;

    /**
     * Its presence alone decides isExternal; the native details may be set at the same time.
     */
    @SerializedName("ExternalAppointmentProvider")
    private ExternalAppointmentProvider mExternalAppointmentProvider;

    @SerializedName("NativeAppointmentProvider")
    private NativeAppointmentProvider   mNativeAppointmentProvider;

    public AppointmentProvider() {
        // NOP
    }

    /**
     * super(in) must run first because writeToParcel writes the parent's data first. The fields
     * that follow are read in write order; a list written as null by writeTypedList comes back as
     * null from createTypedArrayList.
     */
    private AppointmentProvider(Parcel in) {
        super(in);

        mName = in.readString();
        mCustomerServices = in.createTypedArrayList(KeyValuePair.CREATOR);
        mAmenities = in.createTypedArrayList(KeyValuePair.CREATOR);
        mRepairServices = in.createTypedArrayList(KeyValuePair.CREATOR);
        mHolidays = in.createTypedArrayList(Holiday.CREATOR);
        mServiceHours = in.createTypedArrayList(BusinessHours.CREATOR);
        // Each nested object is rebuilt with its own class's loader; a null sub-object written by
        // writeParcelable reads back as null.
        mExternalAppointmentProvider = in.readParcelable(ExternalAppointmentProvider.class.getClassLoader());
        mNativeAppointmentProvider  = in.readParcelable(NativeAppointmentProvider.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data goes first, matching the super(in) call at the start of the parcel
        // constructor.
        super.writeToParcel(dest, flags);

        dest.writeString(mName);
        dest.writeTypedList(mCustomerServices);
        dest.writeTypedList(mAmenities);
        dest.writeTypedList(mRepairServices);
        dest.writeTypedList(mHolidays);
        dest.writeTypedList(mServiceHours);
        dest.writeParcelable(mExternalAppointmentProvider, 0);
        dest.writeParcelable(mNativeAppointmentProvider, 0);
    }

    /**
     * Android uses this to rebuild the object from a Parcel, including when it sits inside another
     * Parcelable.
     */
    public static final Creator<AppointmentProvider> CREATOR = new Creator<AppointmentProvider>() {
        @Override
        public AppointmentProvider createFromParcel(Parcel in) {
            return new AppointmentProvider(in);
        }

        @Override
        public AppointmentProvider[] newArray(int size) {
            return new AppointmentProvider[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public List<KeyValuePair> getCustomerServices() {
        return mCustomerServices;
    }

    public void setCustomerServices(List<KeyValuePair> customerServices) {
        mCustomerServices = customerServices;
    }

    public List<KeyValuePair> getAmenities() {
        return mAmenities;
    }

    public void setAmenities(List<KeyValuePair> amenities) {
        mAmenities = amenities;
    }

    public List<KeyValuePair> getRepairServices() {
        return mRepairServices;
    }

    public void setRepairServices(List<KeyValuePair> repairServices) {
        mRepairServices = repairServices;
    }

    public List<Holiday> getHolidays() {
        return mHolidays;
    }

    public void setHolidays(List<Holiday> holidays) {
        mHolidays = holidays;
    }

    public List<BusinessHours> getServiceHours() {
        return mServiceHours;
    }

    public void setServiceHours(List<BusinessHours> serviceHours) {
        mServiceHours = serviceHours;
    }

    public ExternalAppointmentProvider getExternalAppointmentProvider() {
        return mExternalAppointmentProvider;
    }

    public void setExternalAppointmentProvider(ExternalAppointmentProvider externalAppointmentProvider) {
        mExternalAppointmentProvider = externalAppointmentProvider;
    }

    public NativeAppointmentProvider getNativeAppointmentProvider() {
        return mNativeAppointmentProvider;
    }

    public void setNativeAppointmentProvider(NativeAppointmentProvider nativeAppointmentProvider) {
        mNativeAppointmentProvider = nativeAppointmentProvider;
    }

    //******************************************************************************************
    // Convenience Methods
    //******************************************************************************************
    public boolean isExternal() {
        // True whenever external details exist, whether or not native details are also present.
        return mExternalAppointmentProvider != null;
    }

    /**
     * Null when there are no external details; otherwise whatever URL the external details hold,
     * which may itself be null.
     */
    public String getExternalProviderUrl() {
        String externalProviderUrl = null;

        if (mExternalAppointmentProvider != null) {
            externalProviderUrl = mExternalAppointmentProvider.getUrl();
        }

        return externalProviderUrl;
    }

    /**
     * This check and the next two return false when native details are absent; otherwise they
     * return the native flag unchanged.
     */
    public boolean isPhoneRequired() {
        return (mNativeAppointmentProvider != null && mNativeAppointmentProvider.isPhoneRequired());
    }

    public boolean isEmailRequired() {
        return (mNativeAppointmentProvider != null && mNativeAppointmentProvider.isEmailRequired());
    }

    public boolean allowSameNextDayAppointment() {
        return (mNativeAppointmentProvider != null && mNativeAppointmentProvider.allowSameNextDayAppointment());
    }

    /**
     * Falls back to 0.0 without native details, so callers cannot tell a missing provider from a
     * real zero offset.
     */
    public double getLastAppointmentTimeOffset() {
        double lastAppointmentTimeOffset = 0.0;

        if (mNativeAppointmentProvider != null) {
            lastAppointmentTimeOffset = mNativeAppointmentProvider.getLastAppointmentTimeOffset();
        }

        return lastAppointmentTimeOffset;
    }
}
