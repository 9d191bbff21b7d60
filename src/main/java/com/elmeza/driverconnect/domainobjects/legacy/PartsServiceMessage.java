package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;

/**
 * A parts & service offer: a special offer shown on the parts and service page.
 */
public class PartsServiceMessage extends SpecialOffer {

    private PartsServiceMessage(Parcel in) {
        super(in);
    }

    public static final Creator<PartsServiceMessage> CREATOR = new Creator<PartsServiceMessage>() {
        @Override
        public PartsServiceMessage createFromParcel(Parcel in) {
            return new PartsServiceMessage(in);
        }

        @Override
        public PartsServiceMessage[] newArray(int size) {
            return new PartsServiceMessage[size];
        }
    };
}
