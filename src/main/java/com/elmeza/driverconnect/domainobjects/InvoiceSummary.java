/*
 * Holds an invoice's subtotal, sales tax and total as strings exactly as received, plus a list of
 * KeyValuePair price lines. It travels inside Invoice through writeParcelable. The amounts are not
 * parsed or checked against each other here, so the total is whatever the source supplied, not a
 * sum of the lines.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoiceSummary implements Parcelable
{
    public InvoiceSummary()
    {
    }

    @SerializedName("SubTotal")
    private String mSubTotal;

    @SerializedName("SalesTax")
    private String mSalesTax;

    @SerializedName("Total")
    private String mTotal;

    @SerializedName("PriceBreakDown")
    private List<KeyValuePair> mPriceBreakdown;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes three strings, then the typed list; the private constructor reads them in this
        // order and rebuilds the list with KeyValuePair.CREATOR.
        dest.writeString(mSubTotal);
        dest.writeString(mSalesTax);
        dest.writeString(mTotal);
        dest.writeTypedList(mPriceBreakdown);
    }

    private InvoiceSummary(Parcel parcel)
    {
        mSubTotal = parcel.readString();
        mSalesTax = parcel.readString();
        mTotal = parcel.readString();
        // A null list written by writeTypedList comes back as null, not as an empty list.
        mPriceBreakdown = parcel.createTypedArrayList(KeyValuePair.CREATOR);
    }

    public static final Parcelable.Creator<InvoiceSummary> CREATOR = new Parcelable.Creator<InvoiceSummary>()
    {
        public InvoiceSummary createFromParcel(Parcel _in)
        {
            return new InvoiceSummary(_in);
        }

        public InvoiceSummary[] newArray(int _size)
        {
            return new InvoiceSummary[_size];
        }
    };

    public String getSubTotal()
    {
        return mSubTotal;
    }

    public void setSubTotal(String subTotal)
    {
        this.mSubTotal = subTotal;
    }

    public String getSalesTax()
    {
        return mSalesTax;
    }

    public void setSalesTax(String salesTax)
    {
        this.mSalesTax = salesTax;
    }

    public String getTotal()
    {
        return mTotal;
    }

    public void setTotal(String total)
    {
        this.mTotal = total;
    }

    public List<KeyValuePair> getPriceBreakdown()
    {
        return mPriceBreakdown;
    }

    public void setPriceBreakdown(List<KeyValuePair> priceBreakdown)
    {
        this.mPriceBreakdown = priceBreakdown;
    }
}
