/*
 * Carries a status reply made of a date, message text, an integer status and a version. It is
 * built from a JSON string by Gson and moved through a Parcel by writing and reading Date,
 * Message, Status and Version in that same order.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

@SuppressLint("NamingConvention")
public class StatusMessage implements Parcelable {

    public StatusMessage(){
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Date);
        dest.writeString(Message);
        dest.writeInt(Status);
        dest.writeString(Version);
    }

    protected StatusMessage(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        Date = in.readString();
        Message = in.readString();
        Status = in.readInt();
        Version = in.readString();
    }

    public static final Parcelable.Creator<StatusMessage> CREATOR = new Parcelable.Creator<StatusMessage>() {
        public StatusMessage createFromParcel(Parcel in) {
            return new StatusMessage(in);
        }

        public StatusMessage[] newArray(int size) {
            return new StatusMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Codes to compare with getStatus. SUCCESS is 0, so a reply without a Status key also reads as
     * SUCCESS, because the int field defaults to 0.
     */
    public static final class DmeStatus{
        public static final int SUCCESS = 0;
        public static final int ERROR = 1;
    }

    private String Date;
    private String Message;
    private int Status;
    private String Version;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public static StatusMessage fromJson(String json) {
        // Returns null for a null or empty string without calling Gson. Otherwise a new Gson
        // instance parses the text through GsonInstrumentation.fromJson, and malformed JSON fails
        // inside that call.
        StatusMessage message = null;
        if(!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            message = GsonInstrumentation.fromJson(gson, json, StatusMessage.class);
        }
        return message;
    }
}
