/*
 * Pairs a category name with a list of MessageGroup objects and carries both through a Parcel,
 * name first and groups second, with readFromParcel mirroring that order. The list can be given in
 * the constructor, replaced with setGroups, or grown one item at a time with addGroup, which
 * creates it on first use. getGroups returns null until one of these has run.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MessageCategory implements Parcelable {

    private String mName;
    private List<MessageGroup> mGroups;

    public MessageCategory() {
    }
    /**
     * Keeps the caller's list itself, so later changes made through either reference are shared.
     */
    public MessageCategory(String name, List<MessageGroup> groups){
        this.mName = name;
        this.mGroups = groups;
    }

    protected MessageCategory(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<MessageCategory> CREATOR = new Creator<MessageCategory>() {
        @Override
        public MessageCategory createFromParcel(Parcel in) {
            return new MessageCategory(in);
        }

        @Override
        public MessageCategory[] newArray(int size) {
            return new MessageCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mName);
        parcel.writeTypedList(mGroups);
    }

    private void readFromParcel(Parcel parcel) {
        mName = parcel.readString();
        // Each element is rebuilt with MessageGroup.CREATOR, so MessageGroup's own write and read
        // order must stay matched as well.
        mGroups = parcel.createTypedArrayList(MessageGroup.CREATOR);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public List<MessageGroup> getGroups() {
        return mGroups;
    }

    public void setGroups(List<MessageGroup> messageGroups) {
        mGroups = messageGroups;
    }

    public void addGroup(MessageGroup messageGroup) {
        if (mGroups == null) {
            mGroups = new ArrayList<>();
        }
        mGroups.add(messageGroup);
    }
}
