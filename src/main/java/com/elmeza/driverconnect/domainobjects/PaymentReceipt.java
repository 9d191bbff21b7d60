/*
 * Records the outcome of a payment, with invoice details, a confirmation number, the dealer, the
 * amount and a Status value, for Gson decoding and Parcel transfer. The Status enum maps the JSON
 * strings NotReady, NotPaid, Pending, Paid and Failed to its constants. Writing and reading
 * through Parcel go field by field in one fixed order, with the enum stored as its ordinal.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentReceipt implements Parcelable {

    @SerializedName("InvoiceId")
    private String mInvoiceId;
    @SerializedName("InvoiceDescription")
    private String mInvoiceDescription;
    @SerializedName("ConfirmationNo")
    private String mConfirmationNo;
    @SerializedName("Status")
    private Status mStatus;
    @SerializedName("PaymentDate")
    private String mPaymentDate;
    @SerializedName("DealerName")
    private String mDealerName;
    @SerializedName("Amount")
    private double mAmount;

    public PaymentReceipt() {
    }

    private PaymentReceipt(Parcel source) {
        this.mInvoiceId = source.readString();
        this.mInvoiceDescription = source.readString();
        this.mConfirmationNo = source.readString();
        int tmpStatus = source.readInt();
        // -1 marks a missing status, and any other int indexes Status.values(), so 3 gives PAID.
        // Ordinals come from the constant order, so reordering or inserting constants changes
        // which status an already written parcel decodes to.
        this.mStatus = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.mPaymentDate = source.readString();
        this.mDealerName = source.readString();
        this.mAmount = source.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mInvoiceId);
        dest.writeString(this.mInvoiceDescription);
        dest.writeString(this.mConfirmationNo);
        // A null status is written as -1 because no ordinal is negative. PENDING, for example,
        // goes out as 2.
        dest.writeInt(this.mStatus == null ? -1 : this.mStatus.ordinal());
        dest.writeString(this.mPaymentDate);
        dest.writeString(this.mDealerName);
        dest.writeDouble(this.mAmount);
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

    public String getInvoiceDescription() {
        return this.mInvoiceDescription;
    }

    public void setInvoiceDescription(String mInvoiceDescription) {
        this.mInvoiceDescription = mInvoiceDescription;
    }

    public String getConfirmationNo() {
        return this.mConfirmationNo;
    }

    public void setConfirmationNo(String mConfirmationNo) {
        this.mConfirmationNo = mConfirmationNo;
    }

    public Status getStatus() {
        return this.mStatus;
    }

    public void setStatus(Status mStatus) {
        this.mStatus = mStatus;
    }

    public String getPaymentDate() {
        return this.mPaymentDate;
    }

    public void setPaymentDate(String mPaymentDate) {
        this.mPaymentDate = mPaymentDate;
    }

    public String getDealerName() {
        return this.mDealerName;
    }

    public void setDealerName(String mDealerName) {
        this.mDealerName = mDealerName;
    }

    public double getAmount() {
        return this.mAmount;
    }

    public void setAmount(double mAmount) {
        this.mAmount = mAmount;
    }

    public static final Creator<PaymentReceipt> CREATOR = new Creator<PaymentReceipt>() {
        public PaymentReceipt createFromParcel(Parcel source) {
            return new PaymentReceipt(source);
        }

        public PaymentReceipt[] newArray(int size) {
            return new PaymentReceipt[size];
        }
    };

    /**
     * Each constant carries the exact JSON string Gson reads and writes for it. A server value
     * matching none of the five names decodes to null rather than to a constant.
     */
    public enum Status {
        @SerializedName("NotReady")
        NOT_READY,
        @SerializedName("NotPaid")
        NOT_PAID,
        @SerializedName("Pending")
        PENDING,
        @SerializedName("Paid")
        PAID,
        @SerializedName("Failed")
        FAILED
    }
}
