package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A named link to a related resource; the href is a server path below the API base URL.
 */
public class Link implements Parcelable {

    @SerializedName("Rel")
    private String mName;

    @SerializedName("Href")
    private String mHref;

    private Link(Parcel in) {
        mName = in.readString();
        mHref = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mHref);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel in) {
            return new Link(in);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };

    /**
     * @return the link relation, e.g. "_self", "detail" or "paymentinfo"
     */
    public String getName() {
        return mName;
    }

    public String getHref() {
        return mHref;
    }
}
