/*
 * Holds an advisor's numeric id, name and image URL, built either by Gson from JSON or through
 * Android's Parcel mechanism. No field carries @SerializedName, so fromJson matches JSON keys
 * against the field names Id, Name and ImageURL exactly as spelled. fromJson returns null for null
 * or empty input. writeToParcel and readFromParcel must keep the same int, string, string order,
 * or a restored advisor gets shifted values.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

@SuppressLint("NamingConvention")
public class Advisor implements Parcelable {
    private int Id;
    private String Name;
    private String ImageURL;

    public Advisor() {}

    protected Advisor(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<Advisor> CREATOR = new Creator<Advisor>() {
        @Override
        public Advisor createFromParcel(Parcel in) {
            return new Advisor(in);
        }

        @Override
        public Advisor[] newArray(int size) {
            return new Advisor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match readFromParcel: id first, then name, then image URL.
        parcel.writeInt(Id);
        parcel.writeString(Name);
        parcel.writeString(ImageURL);
    }

    private void readFromParcel(Parcel parcel) {
        Id = parcel.readInt();
        Name = parcel.readString();
        ImageURL = parcel.readString();
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        this.ImageURL = imageURL;
    }


    public static Advisor fromJson(String json) {
        // TextUtils.isEmpty is true for both null and "", so callers get null instead of a Gson
        // parse attempt.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new Gson();
        return GsonInstrumentation.fromJson(gson, json, Advisor.class);
    }
}
