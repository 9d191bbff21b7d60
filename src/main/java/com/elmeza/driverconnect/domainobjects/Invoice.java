/*
 * Models one invoice read from JSON through Gson: store and transaction details, a payment flag, a
 * nested price summary, service breakdown lines, a payment receipt, a status and technician notes.
 * It also carries the links inherited from LinkedDomainObject. The summary's totals and price
 * breakdown are exposed through pass-through getters and setters on the invoice itself. Parcelling
 * writes the inherited links first, then each field in a fixed order that the private Parcel
 * constructor reads back identically. Nested objects use their own Parcelable logic.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

import java.util.Calendar;
import java.util.List;

public class Invoice extends LinkedDomainObject implements Parcelable
{
    /**
     * Gson maps the JSON strings "Open", "Pending" and "Paid" onto these constants. In a parcel
     * the status travels as its ordinal, so the order of the constants is part of the parcel
     * format.
     */
    public enum Status
    {
        @SerializedName("Open")
        OPEN,
        @SerializedName("Pending")
        PENDING,
        @SerializedName("Paid")
        PAID;
    }

    public Invoice()
    {
    }

    @SerializedName("InvoiceId")
    private String mId;

    @SerializedName("StoreId")
    private String mStoreId;

    @SerializedName("StoreName")
    private String mStoreName;

    @SerializedName("TransactionOpenDate")
    private Calendar mTransactionOpenDate;

    @SerializedName("TransactionCloseDate")
    private Calendar mTransactionCloseDate;

    /**
     * This is a primitive, so it reads as 0 when the JSON omits it.
     */
    @SerializedName("TransactionMileage")
    private int mTransactionMileage;

    @SerializedName("TransactionTypeNk")
    private String mTransactionTypeKey;

    @SerializedName("ProviderInvoiceId")
    private String mProviderInvoiceId;

    @SerializedName("IsPaymentAllowed")
    private boolean mIsPaymentAllowed;

    @SerializedName("PaymentSummary")
    private InvoiceSummary mInvoiceSummary;

    @SerializedName("ServiceBreakDown")
    private List<ServiceBreakdown> mServiceBreakdown;

    @SerializedName("PaymentReceipt")
    private PaymentReceipt mPaymentReceipt;

    @SerializedName("Status")
    private Status mStatus;

    @SerializedName("TechStory")
    private List<String> mTechnicianNotes;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Must come first because the private constructor calls super(parcel), which reads the
        // links before any of this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(mId);
        dest.writeString(mStoreId);
        dest.writeString(mStoreName);
        iM3ParcelHelper.writeCalendar(dest, mTransactionOpenDate);
        iM3ParcelHelper.writeCalendar(dest, mTransactionCloseDate);
        dest.writeInt(mTransactionMileage);
        dest.writeString(mTransactionTypeKey);
        dest.writeString(mProviderInvoiceId);
        iM3ParcelHelper.writeBoolean(dest, mIsPaymentAllowed);
        // Nested objects are written with their class name so readParcelable can rebuild them; a
        // null summary or receipt round-trips as null.
        dest.writeParcelable(mInvoiceSummary, flags);
        // A null list is written as a marker that createTypedArrayList turns back into null, so an
        // absent breakdown stays absent rather than becoming empty.
        dest.writeTypedList(mServiceBreakdown);
        dest.writeParcelable(mPaymentReceipt, flags);
        // Null becomes -1; otherwise the ordinal is written, e.g. PAID writes 2 and reads back as
        // Status.values()[2].
        dest.writeInt(mStatus == null ? -1 : mStatus.ordinal());
        dest.writeStringList(mTechnicianNotes);
    }

    private Invoice(Parcel parcel)
    {
        super(parcel);
        mId = parcel.readString();
        mStoreId = parcel.readString();
        mStoreName = parcel.readString();
        mTransactionOpenDate = iM3ParcelHelper.readCalendar(parcel);
        mTransactionCloseDate = iM3ParcelHelper.readCalendar(parcel);
        mTransactionMileage = parcel.readInt();
        mTransactionTypeKey = parcel.readString();
        mProviderInvoiceId = parcel.readString();
        mIsPaymentAllowed = iM3ParcelHelper.readBoolean(parcel);
        // Passes the concrete type's class loader so readParcelable can find the CREATOR named in
        // the stream.
        mInvoiceSummary = parcel.readParcelable(InvoiceSummary.class.getClassLoader());
        mServiceBreakdown = parcel.createTypedArrayList(ServiceBreakdown.CREATOR);
        mPaymentReceipt = parcel.readParcelable(PaymentReceipt.class.getClassLoader());
        int status = parcel.readInt();
        // A negative value means null. Any other value indexes the constant array, so it must come
        // from the same enum order that wrote it.
        mStatus = status < 0 ? null : Status.values()[status];
        mTechnicianNotes = parcel.createStringArrayList();
    }

    public static final Parcelable.Creator<Invoice> CREATOR = new Parcelable.Creator<Invoice>()
    {
        public Invoice createFromParcel(Parcel _in)
        {
            return new Invoice(_in);
        }

        public Invoice[] newArray(int _size)
        {
            return new Invoice[_size];
        }
    };

    public String getId()
    {
        return mId;
    }

    public void setId(String mId)
    {
        this.mId = mId;
    }

    public String getStoreId()
    {
        return mStoreId;
    }

    public void setStoreId(String StoreId)
    {
        this.mStoreId = StoreId;
    }

    public String getStoreName()
    {
        return mStoreName;
    }

    public void setStoreName(String StoreName)
    {
        this.mStoreName = StoreName;
    }

    public Calendar getTransactionOpenDate()
    {
        return mTransactionOpenDate;
    }

    public void setTransactionOpenDate(Calendar transactionOpenDate)
    {
        this.mTransactionOpenDate = transactionOpenDate;
    }

    public Calendar getTransactionCloseDate()
    {
        return mTransactionCloseDate;
    }

    public void setTransactionCloseDate(Calendar transactionCloseDate)
    {
        this.mTransactionCloseDate = transactionCloseDate;
    }

    public int getTransactionMileage()
    {
        return mTransactionMileage;
    }

    public void setTransactionMileage(int transactionMileage)
    {
        this.mTransactionMileage = transactionMileage;
    }

    public String getTransactionTypeKey()
    {
        return mTransactionTypeKey;
    }

    public void setTransactionTypeKey(String mTransactionTypeKey)
    {
        this.mTransactionTypeKey = mTransactionTypeKey;
    }

    public String getProviderInvoiceId()
    {
        return mProviderInvoiceId;
    }

    public void setProviderInvoiceId(String mProviderInvoiceId)
    {
        this.mProviderInvoiceId = mProviderInvoiceId;
    }

    public boolean isPaymentAllowed()
    {
        return mIsPaymentAllowed;
    }

    public void setPaymentAllowed(boolean mIsPaymentAllowed)
    {
        this.mIsPaymentAllowed = mIsPaymentAllowed;
    }

    /**
     * Returns null rather than an empty list when there is no summary. The subtotal, total and
     * sales tax getters below follow the same null rule.
     */
    public List<KeyValuePair> getPriceBreakdown()
    {
        if(mInvoiceSummary != null)
        {
            return mInvoiceSummary.getPriceBreakdown();
        }
        return null;
    }

    /**
     * Writes through to the nested summary, which this class never creates. A summary exists only
     * after Gson or the parcel supplies one, and the other summary setters below rely on the same
     * object.
     */
    public void setPriceBreakdown(List<KeyValuePair> priceBreakdown)
    {
        this.mInvoiceSummary.setPriceBreakdown(priceBreakdown);
    }

    public String getSubTotal()
    {
        if(mInvoiceSummary != null)
        {
            return mInvoiceSummary.getSubTotal();
        }
        return null;
    }

    public void setSubTotal(String subTotal)
    {
        this.mInvoiceSummary.setSubTotal(subTotal);
    }

    public String getTotal()
    {
        if(mInvoiceSummary != null)
        {
            return mInvoiceSummary.getTotal();
        }
        return null;
    }

    public void setTotal(String total)
    {
        this.mInvoiceSummary.setTotal(total);
    }

    public String getSalesTax()
    {
        if(mInvoiceSummary != null)
        {
            return mInvoiceSummary.getSalesTax();
        }
        return null;
    }

    public void setSalesTax(String salesTax)
    {
        this.mInvoiceSummary.setSalesTax(salesTax);
    }

    public List<ServiceBreakdown> getServiceBreakdown()
    {
        return mServiceBreakdown;
    }

    public void setServiceBreakdown(List<ServiceBreakdown> mServiceBreakdown)
    {
        this.mServiceBreakdown = mServiceBreakdown;
    }

    public PaymentReceipt getPaymentReceipt()
    {
        return mPaymentReceipt;
    }

    public void setPaymentReceipt(PaymentReceipt mPaymentReceipt)
    {
        this.mPaymentReceipt = mPaymentReceipt;
    }

    /**
     * There is no setter; the notes come only from the "TechStory" JSON key or from the parcel.
     */
    public List<String> getTechnicianNotes()
    {
        return mTechnicianNotes;
    }
    public Status getStatus()
    {
        return mStatus;
    }

    public void setStatus(Status status)
    {
        this.mStatus = status;
    }
}
