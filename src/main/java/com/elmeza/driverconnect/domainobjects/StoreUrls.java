/*
 * Holds a store's web and social links, inventory disclaimer, logo and extra described links,
 * which Gson fills from the annotated JSON keys and which are parceled for passing between Android
 * components. All eight strings are written and read one after another in the same order, followed
 * by the typed list, so both methods must list the fields identically.
 */
package com.elmeza.driverconnect.domainobjects;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.elmeza.driverconnect.domainobjects.legacy.DescribedUrl;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Store URLs / Social-networks
 */
@SuppressLint("NamingConvention")
public class StoreUrls implements Parcelable {

    /**
     * Any field stays null when its key is missing from the JSON; writeString and readString carry
     * null through a Parcel unchanged.
     */
    @SerializedName("Web")
    private String mWeb;

    @SerializedName("Facebook")
    private String mFacebook;

    @SerializedName("YouTube")
    private String mYouTube;

    @SerializedName("InventoryDisclaimer")
    private String mInventoryDisclaimer;

    @SerializedName("MobileLogo")
    private String mMobileLogo;

    @SerializedName("Passmarket")
    private String mPassmarket;

    @SerializedName("Twitter")
    private String mTwitter;

    @SerializedName("CertifiedPreownedUrl")
    private String mCertifiedPreownedUrl;

    /**
     * Read back with DescribedUrl.CREATOR. A null list round-trips as null and an empty list as
     * empty.
     */
    @SerializedName("OtherUrls")
    private List<DescribedUrl> mOtherUrls;

    public StoreUrls() {
    }

    /**
     * Reads in the exact order writeToParcel writes. Because all eight fields are strings, a
     * mismatch raises no error but puts values in the wrong fields, for example the Facebook link
     * in mWeb.
     */
    private StoreUrls(Parcel in) {
        mWeb = in.readString();
        mFacebook = in.readString();
        mYouTube = in.readString();
        mInventoryDisclaimer = in.readString();
        mMobileLogo = in.readString();
        mPassmarket = in.readString();
        mTwitter = in.readString();
        mCertifiedPreownedUrl = in.readString();
        mOtherUrls = in.createTypedArrayList(DescribedUrl.CREATOR);
    }

    /**
     * StoreDetails nests this object with writeParcelable and readParcelable, which find this
     * CREATOR through the class loader it passes.
     */
    public static final Creator<StoreUrls> CREATOR = new Creator<StoreUrls>() {
        @Override
        public StoreUrls createFromParcel(Parcel in) {
            return new StoreUrls(in);
        }

        @Override
        public StoreUrls[] newArray(int size) {
            return new StoreUrls[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mWeb);
        dest.writeString(mFacebook);
        dest.writeString(mYouTube);
        dest.writeString(mInventoryDisclaimer);
        dest.writeString(mMobileLogo);
        dest.writeString(mPassmarket);
        dest.writeString(mTwitter);
        dest.writeString(mCertifiedPreownedUrl);
        // The list goes last, after the strings, so the constructor's createTypedArrayList call
        // must also stay last.
        dest.writeTypedList(mOtherUrls);
    }

    public String getWeb() {
        return mWeb;
    }

    public void setWeb(String web) {
        mWeb = web;
    }

    public String getCertifiedPreownedUrl() {
        return mCertifiedPreownedUrl;
    }

    public void setCertifiedPreownedUrl(String certifiedPreownedUrl) {
        mCertifiedPreownedUrl = certifiedPreownedUrl;
    }

    public String getFacebook() {
        return mFacebook;
    }

    public void setFacebook(String facebook) {
        mFacebook = facebook;
    }

    public String getYouTube() {
        return mYouTube;
    }

    public void setYouTube(String youTube) {
        mYouTube = youTube;
    }

    public String getInventoryDisclaimer() {
        return mInventoryDisclaimer;
    }

    public void setInventoryDisclaimer(String inventoryDisclaimer) {
        mInventoryDisclaimer = inventoryDisclaimer;
    }

    public String getMobileLogo() {
        return mMobileLogo;
    }

    public void setMobileLogo(String mobileLogo) {
        mMobileLogo = mobileLogo;
    }

    public String getPassmarket() {
        return mPassmarket;
    }

    public void setPassmarket(String passmarket) {
        mPassmarket = passmarket;
    }

    public String getTwitter() {
        return mTwitter;
    }

    public void setTwitter(String twitter) {
        mTwitter = twitter;
    }

    public List<DescribedUrl> getOtherUrls() {
        return mOtherUrls;
    }

    public void setOtherUrls(List<DescribedUrl> otherUrls) {
        mOtherUrls = otherUrls;
    }
}
