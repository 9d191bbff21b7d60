/*
 * Models one service transaction and its payment state: invoice and store identifiers, open and
 * close dates as strings, mileage, whether payment is allowed, and a list of ServiceBreakdown
 * sections. It extends LinkedDomainObject, whose part of the parcel comes first. The Parcel
 * constructor calls super(source) before reading its own fields, and writeToParcel calls
 * super.writeToParcel before writing them, so the two sides stay aligned. Gson fills the object
 * from JSON by the serialized names. The nested breakdown list is parcelled through
 * ServiceBreakdown.CREATOR, which in turn parcels its KeyValuePair line items.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

import java.util.List;

public class PaymentInfo extends LinkedDomainObject implements Parcelable {

    @SerializedName("InvoiceId")
    private String mInvoiceId;
    @SerializedName("StoreId")
    private String mStoreId;
    @SerializedName("StoreName")
    private String mStoreName;
    @SerializedName("TransactionOpenDate")
    private String mTransactionOpenDate;
    @SerializedName("TransactionCloseDate")
    private String mTransactionCloseDate;
    /**
     * Filled from the JSON key TransactionTypeNk, so the serialized name, not the field name, is
     * what must match the server data.
     */
    @SerializedName("TransactionTypeNk")
    private String mTransactionType;
    @SerializedName("ProviderInvoiceId")
    private String mProviderInvoiceId;
    @SerializedName("Status")
    private String mStatus;
    @SerializedName("TransactionMileage")
    private int mTransactionMileage;
    @SerializedName("IsPaymentAllowed")
    private boolean mIsPaymentAllowed;
    @SerializedName("ServiceBreakDown")
    private List<ServiceBreakdown> mServiceBreakdown;

    public PaymentInfo() {
    }

    private PaymentInfo(Parcel source) {
        super(source);
        this.mInvoiceId = source.readString();
        this.mStoreId = source.readString();
        this.mStoreName = source.readString();
        this.mTransactionOpenDate = source.readString();
        this.mTransactionCloseDate = source.readString();
        this.mTransactionType = source.readString();
        this.mProviderInvoiceId = source.readString();
        this.mStatus = source.readString();
        this.mTransactionMileage = source.readInt();
        // The boolean is read through the same helper that writeToParcel uses to write it, so the
        // two helper calls must stay matched.
        this.mIsPaymentAllowed = iM3ParcelHelper.readBoolean(source);
        // Rebuilds the list with ServiceBreakdown.CREATOR. A null list written by writeTypedList
        // comes back as null and an empty list comes back empty, so callers of getServiceBreakdown
        // must allow both.
        this.mServiceBreakdown = source.createTypedArrayList(ServiceBreakdown.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mInvoiceId);
        dest.writeString(this.mStoreId);
        dest.writeString(this.mStoreName);
        dest.writeString(this.mTransactionOpenDate);
        dest.writeString(this.mTransactionCloseDate);
        dest.writeString(this.mTransactionType);
        dest.writeString(this.mProviderInvoiceId);
        dest.writeString(this.mStatus);
        dest.writeInt(this.mTransactionMileage);
        iM3ParcelHelper.writeBoolean(dest, this.mIsPaymentAllowed);
        // Written last, so any field added after it must also be read after createTypedArrayList
        // in the Parcel constructor.
        dest.writeTypedList(this.mServiceBreakdown);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getInvoiceId() {
        return this.mInvoiceId;
    }

    public void setInvoiceId(String mInvoiceId) {
        this.mInvoiceId = mInvoiceId;
    }

    public String getStoreId() {
        return this.mStoreId;
    }

    public void setStoreId(String mStoreId) {
        this.mStoreId = mStoreId;
    }

    public String getStoreName() {
        return this.mStoreName;
    }

    public void setStoreName(String mStoreName) {
        this.mStoreName = mStoreName;
    }

    public String getTransactionOpenDate() {
        return this.mTransactionOpenDate;
    }

    public void setTransactionOpenDate(String mTransactionOpenDate) {
        this.mTransactionOpenDate = mTransactionOpenDate;
    }

    public String getTransactionCloseDate() {
        return this.mTransactionCloseDate;
    }

    public void setTransactionCloseDate(String mTransactionCloseDate) {
        this.mTransactionCloseDate = mTransactionCloseDate;
    }

    public String getTransactionType() {
        return this.mTransactionType;
    }

    public void setTransactionType(String mTransactionType) {
        this.mTransactionType = mTransactionType;
    }

    public String getProviderInvoiceId() {
        return this.mProviderInvoiceId;
    }

    public void setProviderInvoiceId(String mProviderInvoiceId) {
        this.mProviderInvoiceId = mProviderInvoiceId;
    }

    public String getStatus() {
        return this.mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public int getTransactionMileage() {
        return this.mTransactionMileage;
    }

    public void setTransactionMileage(int mTransactionMileage) {
        this.mTransactionMileage = mTransactionMileage;
    }

    public boolean isPaymentAllowed() {
        return this.mIsPaymentAllowed;
    }

    public void setPaymentAllowed(boolean mIsPaymentAllowed) {
        this.mIsPaymentAllowed = mIsPaymentAllowed;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this object and in
     * what is later parcelled.
     */
    public List<ServiceBreakdown> getServiceBreakdown() {
        return this.mServiceBreakdown;
    }

    public void setServiceBreakdown(List<ServiceBreakdown> mServiceBreakdown) {
        this.mServiceBreakdown = mServiceBreakdown;
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        public PaymentInfo createFromParcel(Parcel source) {
            return new PaymentInfo(source);
        }

        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
}
