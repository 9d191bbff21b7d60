/*
 * Keeps a recall record read from JSON by Gson: an int id, the CampNo value exposed as the title,
 * a raw date string and three free-text fields, and carries it through a Parcel. The Parcel path
 * writes an int and five strings and reads them back in the same order. Only getDate does more
 * than store and return a field: it normalizes the stored text through a date pattern instead of
 * returning it as given.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Recall implements Parcelable {

    @SerializedName("RecallWk")
    private int mId;

    /**
     * The title getter and setter work on the value of the CampNo key.
     */
    @SerializedName("CampNo")
    private String mTitle;

    @SerializedName("RecallDate")
    private String mDate;

    @SerializedName("ConsequenceDefect")
    private String mConsequenceDefect;

    @SerializedName("CorrectiveAction")
    private String mCorrectiveAction;

    @SerializedName("DefectDescription")
    private String mDefectDescription;



    public Recall(){ }


    protected Recall(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mTitle);
        dest.writeString(mDate);
        dest.writeString(mConsequenceDefect);
        dest.writeString(mCorrectiveAction);
        dest.writeString(mDefectDescription);
    }

    private void readFromParcel(Parcel in) {
        mId = in.readInt();
        mTitle = in.readString();
        mDate = in.readString();
        mConsequenceDefect = in.readString();
        mCorrectiveAction = in.readString();
        mDefectDescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Recall> CREATOR = new Creator<Recall>() {
        @Override
        public Recall createFromParcel(Parcel in) {
            return new Recall(in);
        }

        @Override
        public Recall[] newArray(int size) {
            return new Recall[size];
        }
    };

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Parses mDate with pattern M/d/yyyy and formats it back with the same pattern, so zero
     * padding is dropped (a month written 07 comes back as 7) and any text after the year is
     * ignored because parse stops there. Null, empty or unparseable text yields null, never the
     * raw string, and the default lenient parsing rolls an out-of-range month such as 13 into the
     * following year.
     */
    public String getDate() {

        if(!TextUtils.isEmpty(mDate)) {
            SimpleDateFormat sdfInput = new SimpleDateFormat("M/d/yyyy", Locale.getDefault());
            try {
                return sdfInput.format(sdfInput.parse(mDate));
            } catch (ParseException e) {
                //Do nothing, will return null.
            }
        }

        return null;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getConsequenceDefect() {
        return mConsequenceDefect;
    }

    public void setConsequenceDefect(String consequenceDefect) {
        this.mConsequenceDefect = consequenceDefect;
    }

    public String getCorrectiveAction() {
        return mCorrectiveAction;
    }

    public void setCorrectiveAction(String correctiveAction) {
        this.mCorrectiveAction = correctiveAction;
    }

    public String getDefectDescription() {
        return mDefectDescription;
    }

    public void setDefectDescription(String defectDescription) {
        this.mDefectDescription = defectDescription;
    }
}
