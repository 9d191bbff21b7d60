/*
 * Plain data holder with getters and setters for an app record: lock state, store links, texts,
 * timestamps as strings, slide images, lists of locked operating systems and versions, and a
 * nested IdBean. It is Parcelable. writeToParcel lays the fields out in a fixed sequence and
 * readFromParcel consumes the same sequence. IdBean is not Parcelable, so its five values are
 * written inline after a presence byte. Both methods must be changed together to keep that layout
 * aligned.
 */
package com.elmeza.driverconnect.network.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DigitalGarageDetails1 implements Parcelable {

    /**
     * Not Parcelable itself, so writeToParcel and readFromParcel copy its fields by hand.
     */
    private IdBean id;
    private String applicationId;
    private boolean isLocked;
    private String appUrl;
    private String androidAppUrl;
    private String iOSAppUrl;
    private String introText;
    private String titleText;
    private String downloadImageUrl;
    private String downloadText;
    private String createdDate;
    private String updatedDate;
    private List<SlideImageUrlsBean> slideImageUrls;
    private List<String> operatingSystemsLocked;
    private List<String> versionsLocked;

    /**
     * The only constructor. CREATOR uses it, and it expects a Parcel laid out by writeToParcel.
     */
    protected DigitalGarageDetails1(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<DigitalGarageDetails1> CREATOR = new Creator<DigitalGarageDetails1>() {
        @Override
        public DigitalGarageDetails1 createFromParcel(Parcel in) {
            return new DigitalGarageDetails1(in);
        }

        @Override
        public DigitalGarageDetails1[] newArray(int size) {
            return new DigitalGarageDetails1[size];
        }
    };

    public IdBean getId() {
        return id;
    }

    public void setId(IdBean id) {
        this.id = id;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public boolean isIsLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAndroidAppUrl() {
        return androidAppUrl;
    }

    public void setAndroidAppUrl(String androidAppUrl) {
        this.androidAppUrl = androidAppUrl;
    }

    public String getIOSAppUrl() {
        return iOSAppUrl;
    }

    public void setIOSAppUrl(String iOSAppUrl) {
        this.iOSAppUrl = iOSAppUrl;
    }

    public String getIntroText() {
        return introText;
    }

    public void setIntroText(String introText) {
        this.introText = introText;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getDownloadImageUrl() {
        return downloadImageUrl;
    }

    public void setDownloadImageUrl(String downloadImageUrl) {
        this.downloadImageUrl = downloadImageUrl;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public List<SlideImageUrlsBean> getSlideImageUrls() {
        return slideImageUrls;
    }

    public void setSlideImageUrls(List<SlideImageUrlsBean> slideImageUrls) {
        this.slideImageUrls = slideImageUrls;
    }

    public List<String> getOperatingSystemsLocked() {
        return operatingSystemsLocked;
    }

    public void setOperatingSystemsLocked(List<String> operatingSystemsLocked) {
        this.operatingSystemsLocked = operatingSystemsLocked;
    }

    public List<String> getVersionsLocked() {
        return versionsLocked;
    }

    public void setVersionsLocked(List<String> versionsLocked) {
        this.versionsLocked = versionsLocked;
    }



    /**
     * Holds four int parts and a creation time string with no logic of its own. The outer class
     * parcels it.
     */
    public static class IdBean {
        private int timestamp;
        private int machine;
        private int pid;
        private int increment;
        private String creationTime;

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public int getMachine() {
            return machine;
        }

        public void setMachine(int machine) {
            this.machine = machine;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getIncrement() {
            return increment;
        }

        public void setIncrement(int increment) {
            this.increment = increment;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the layout. It runs as the lock byte, eight strings, the slide
        // list, two string lists, two date strings, then the id block.
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeString(applicationId);
        dest.writeString(appUrl);
        dest.writeString(androidAppUrl);
        dest.writeString(iOSAppUrl);
        dest.writeString(introText);
        dest.writeString(titleText);
        dest.writeString(downloadImageUrl);
        dest.writeString(downloadText);
        // Each element goes through its own writeToParcel, and readFromParcel rebuilds the
        // elements with SlideImageUrlsBean.CREATOR.
        dest.writeTypedList(slideImageUrls);
        // writeList tags every element with its type, so these lists are read back with
        // readArrayList, not createStringArrayList. A null list is written as -1 and comes back
        // null.
        dest.writeList(operatingSystemsLocked);
        dest.writeList(versionsLocked);
        dest.writeString(createdDate);
        dest.writeString(updatedDate);
        // Presence byte for id: 1 means the four ints and the creation time follow, and 0 means
        // nothing follows, which lets a null id survive the round trip.
        dest.writeByte((byte) (id != null ? 1 : 0));
        if (id != null) {
            dest.writeInt(id.getTimestamp());
            dest.writeInt(id.getMachine());
            dest.writeInt(id.getPid());
            dest.writeInt(id.getIncrement());
            dest.writeString(id.getCreationTime());
        }

    }

    private void readFromParcel(Parcel in) {
        isLocked = in.readByte() != 0;
        applicationId = in.readString();
        appUrl = in.readString();
        androidAppUrl = in.readString();
        iOSAppUrl = in.readString();
        introText = in.readString();
        titleText = in.readString();
        downloadImageUrl = in.readString();
        downloadText = in.readString();
        slideImageUrls = in.createTypedArrayList(SlideImageUrlsBean.CREATOR);
        // Reads back what writeList wrote. The class loader is passed in because readArrayList
        // requires one.
        operatingSystemsLocked = in.readArrayList(String.class.getClassLoader());
        versionsLocked = in.readArrayList(String.class.getClassLoader());
        createdDate = in.readString();
        updatedDate = in.readString();
        // The id values are consumed only when the presence byte is nonzero. With a 0 byte, id
        // stays null and this object's data ends here.
        if (in.readByte() != 0) {
            id = new IdBean();
            id.setTimestamp(in.readInt());
            id.setMachine(in.readInt());
            id.setPid(in.readInt());
            id.setIncrement(in.readInt());
            id.setCreationTime(in.readString());
        }
    }
}
