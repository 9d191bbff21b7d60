/*
 * Holds an organization name and its LoyaltyAccount list, built from JSON by fromJson and passed
 * between components as a Parcelable. There are no @SerializedName annotations, so Gson matches
 * the JSON keys ID, Name and Accounts to the field names, and renaming a field changes the
 * expected key. Only Accounts and Name are written to a Parcel, accounts first, so ID is null on
 * an instance rebuilt from one.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

@SuppressLint("NamingConvention")
public class Organization implements Parcelable
{
	//<editor-fold desc="Fields">
	private String ID;

	private String Name;

	private List<LoyaltyAccount> Accounts;
	//</editor-fold>


	public Organization()
	{
	}

	protected Organization(Parcel in) {
		readFromParcel(in);
	}

	public static final Creator<Organization> CREATOR = new Creator<Organization>() {
		@Override
		public Organization createFromParcel(Parcel in) {
			return new Organization(in);
		}

		@Override
		public Organization[] newArray(int size) {
			return new Organization[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeTypedList(Accounts);
		parcel.writeString(Name);
	}

	private void readFromParcel(Parcel parcel) {
		Accounts = parcel.createTypedArrayList(LoyaltyAccount.CREATOR);
		Name = parcel.readString();
	}

	//<editor-fold desc="Publics">
	public void setAccounts(List<LoyaltyAccount> accounts)
	{
		Accounts = accounts;
	}

	public List<LoyaltyAccount> getAccounts()
	{
		return Accounts;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public String getName()
	{
		return Name;
	}
	//</editor-fold>

	//<editor-fold desc="Static">
	public static Organization fromJson(String json)
	{
		// Null or empty input returns null without calling Gson; malformed JSON makes Gson throw.
		if (TextUtils.isEmpty(json))
		{
			return null;
		}

		Gson gson = new Gson();
		return gson.fromJson(json, Organization.class);
	}
	//</editor-fold>
}
