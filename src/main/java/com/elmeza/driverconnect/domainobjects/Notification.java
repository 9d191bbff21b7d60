/*
 * Describes a notification entry as delivered in JSON, with a key, display text, a navigation
 * target, an interval and a validity window, and moves it between Android components through
 * Parcel. Gson fills the fields by their serialized names through the no-argument constructor, and
 * CREATOR rebuilds a copy through the private Parcel constructor. The start and end of the
 * validity window stay as the raw strings from the JSON, and nothing here parses or checks them.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Notification implements Parcelable {

    @SerializedName("Key")
    private String mKey;
    @SerializedName("DisplayText")
    private String mDisplayText;
    @SerializedName("NavigationDestination")
    private String mNavigationDestination;
    @SerializedName("NotificationInterval")
    private int mNotificationInterval;
    @SerializedName("EffectiveSince")
    private String mEffectiveSince;
    @SerializedName("EffectiveTill")
    private String mEffectiveTill;

    public Notification() {
    }

    /**
     * Reads fields strictly in the order writeToParcel wrote them: three strings, the int, then
     * two strings. Swapping any two reads would shift every later value.
     */
    private Notification(Parcel source) {
        this.mKey = source.readString();
        this.mDisplayText = source.readString();
        this.mNavigationDestination = source.readString();
        this.mNotificationInterval = source.readInt();
        this.mEffectiveSince = source.readString();
        this.mEffectiveTill = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String fields may be null, and Parcel.writeString records the null, so readString gives
        // null back rather than an empty string.
        dest.writeString(this.mKey);
        dest.writeString(this.mDisplayText);
        dest.writeString(this.mNavigationDestination);
        dest.writeInt(this.mNotificationInterval);
        dest.writeString(this.mEffectiveSince);
        dest.writeString(this.mEffectiveTill);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return this.mKey;
    }

    public void setKey(String mKey) {
        this.mKey = mKey;
    }

    public String getDisplayText() {
        return this.mDisplayText;
    }

    public void setDisplayText(String mDisplayText) {
        this.mDisplayText = mDisplayText;
    }

    public String getNavigationDestination() {
        return this.mNavigationDestination;
    }

    public void setNavigationDestination(String mNavigationDestination) {
        this.mNavigationDestination = mNavigationDestination;
    }

    public int getNotificationInterval() {
        return this.mNotificationInterval;
    }

    public void setNotificationInterval(int mNotificationInterval) {
        this.mNotificationInterval = mNotificationInterval;
    }

    public String getEffectiveSince() {
        return this.mEffectiveSince;
    }

    public void setEffectiveSince(String mEffectiveSince) {
        this.mEffectiveSince = mEffectiveSince;
    }

    public String getEffectiveTill() {
        return this.mEffectiveTill;
    }

    public void setEffectiveTill(String mEffectiveTill) {
        this.mEffectiveTill = mEffectiveTill;
    }

    /**
     * Android finds this public static field by name when unparcelling, and newArray lets it build
     * typed arrays of this class.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
