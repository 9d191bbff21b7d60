/*
 * Adds a body text to the fields of JourneyMessage. The Parcel holds the superclass fields first
 * and the body last.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * A message-center message (store messages, loyalty and bonus rewards messages).
 */
public class Message extends JourneyMessage {

    @SerializedName("Body")
    private String mBody;

    /**
     * super(in) must run first, because the superclass fields come before the body in the Parcel.
     */
    private Message(Parcel in) {
        super(in);
        mBody = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass part first, in the same order the constructor reads it.
        super.writeToParcel(dest, flags);
        dest.writeString(mBody);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public String getBody() {
        return mBody;
    }
}
