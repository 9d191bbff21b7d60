package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;

/**
 * A message-center message (store messages, loyalty and bonus rewards messages).
 */
public class Message extends JourneyMessage {

    private Message(Parcel in) {
        super(in);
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
}
