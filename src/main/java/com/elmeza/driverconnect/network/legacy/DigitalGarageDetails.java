/*
 * Holds screen content that Gson maps from JSON keys: a lock flag, intro and title text, a
 * download image and text, an app link, a list of version strings and a list of DigitalGarage
 * slides. Accessors only store and return the fields. Parceling writes the fields in a fixed order
 * and reads them back in that same order, with the slide list rebuilt through
 * DigitalGarage.CREATOR.
 */
package com.elmeza.driverconnect.network.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DigitalGarageDetails implements Parcelable {
    @SerializedName("isLocked")
    private boolean misLocked;
    @SerializedName("introText")
    private String mintroText;
    @SerializedName("titleText")
    private String mtitleText;
    @SerializedName("downloadImageUrl")
    private String mdownloadImageUrl;
    @SerializedName("downloadText")
    private String mdownloadText;
    @SerializedName("slideImageUrls")
    private List<DigitalGarage> mslideImageUrls;

    /**
     * Filled from the JSON key androidAppUrl, even though the field and its accessors are named
     * appUrl.
     */
    @SerializedName("androidAppUrl")
    private String mappUrl;

    public void setMversionsLocked(List<String> mversionsLocked) {
        this.mversionsLocked = mversionsLocked;
    }

    public List<String> getMversionsLocked() {
        return mversionsLocked;
    }

    /**
     * Version strings from the versionsLocked key. Gson leaves this null when the key is absent.
     */
    @SerializedName("versionsLocked")
    private List<String> mversionsLocked;

    public String getMappUrl() {
        return mappUrl;
    }

    public void setMappUrl(String mappUrl) {
        this.mappUrl = mappUrl;
    }

    public DigitalGarageDetails() {
    }

    protected DigitalGarageDetails(Parcel in) {
        readFromParcel(in);
    }

    public boolean isMisLocked() {
        return misLocked;
    }

    public void setMisLocked(boolean misLocked) {
        this.misLocked = misLocked;
    }

    public String getMintroText() {
        return mintroText;
    }

    public void setMintroText(String mintroText) {
        this.mintroText = mintroText;
    }

    public String getMtitleText() {
        return mtitleText;
    }

    public void setMtitleText(String mtitleText) {
        this.mtitleText = mtitleText;
    }

    public String getMdownloadText() {
        return mdownloadText;
    }

    public void setMdownloadText(String mdownloadText) {
        this.mdownloadText = mdownloadText;
    }

    public String getMdownloadImageUrl() {
        return mdownloadImageUrl;
    }

    public void setMdownloadImageUrl(String mdownloadImageUrl) {
        this.mdownloadImageUrl = mdownloadImageUrl;
    }

    public List<DigitalGarage> getMslideImageUrls() {
        return mslideImageUrls;
    }

    public void setMslideImageUrls(List<DigitalGarage> mslideImageUrls) {
        this.mslideImageUrls = mslideImageUrls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 or 0, because readFromParcel reads it with readByte
        // and treats any nonzero value as true.
        dest.writeByte((byte) (misLocked ? 1 : 0));
        dest.writeString(mintroText);
        dest.writeString(mtitleText);
        dest.writeString(mdownloadImageUrl);
        dest.writeString(mdownloadText);
        dest.writeString(mappUrl);
        // writeStringList records -1 for a null list, so createStringArrayList gives back null
        // rather than an empty list.
        dest.writeStringList(mversionsLocked);
        // Written last to match the order in readFromParcel.
        dest.writeTypedList(mslideImageUrls);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A change on one side must be matched on the
     * other, or every later field reads the wrong bytes.
     */
    private void readFromParcel(Parcel in) {
        misLocked = in.readByte() != 0;
        mintroText = in.readString();
        mtitleText = in.readString();
        mdownloadImageUrl = in.readString();
        mdownloadText = in.readString();
        mappUrl = in.readString();
        mversionsLocked = in.createStringArrayList();
        // Each slide is rebuilt through DigitalGarage.CREATOR, and a null list written by
        // writeTypedList comes back as null.
        mslideImageUrls = in.createTypedArrayList(DigitalGarage.CREATOR);
    }
}
