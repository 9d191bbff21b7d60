/*
 * Holds a group name and its JourneyMessage list, filled by Gson from the "GroupName" and
 * "messages" keys and carried through a Parcel as name then messages. Messages can be set as a
 * whole or added one at a time. addMessage creates the list on first use, while getMessages
 * returns null until a list exists.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MessageGroup implements Parcelable {

    @SerializedName("GroupName")
    private String mName;

    /**
     * This key is lowercase, unlike GroupName, and must match the JSON exactly.
     */
    @SerializedName("messages")
    private List<JourneyMessage> mMessages;

    public MessageGroup() {
    }

    public MessageGroup(String name){
        this.mName = name;
    }

    protected MessageGroup(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<MessageGroup> CREATOR = new Creator<MessageGroup>() {
        @Override
        public MessageGroup createFromParcel(Parcel in) {
            return new MessageGroup(in);
        }

        @Override
        public MessageGroup[] newArray(int size) {
            return new MessageGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mName);
        parcel.writeTypedList(mMessages);
    }

    private void readFromParcel(Parcel parcel) {
        mName = parcel.readString();
        mMessages = parcel.createTypedArrayList(JourneyMessage.CREATOR);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * The wildcard type stops callers from adding to the returned list without a cast; addMessage
     * is the way to append.
     */
    public List<? extends JourneyMessage> getMessages() {
        return mMessages;
    }

    public void setMessages(List<JourneyMessage> messages) {
        mMessages = messages;
    }

    public void addMessage(JourneyMessage journeyMessage) {
        if (mMessages == null) {
            mMessages = new ArrayList<>();
        }
        mMessages.add(journeyMessage);
    }
}
