/*
 * Holds a service or test-drive booking (date, time slot, car, requested services, contact
 * details, notes, advisor, provider) and moves it between three forms. fromJson builds it from
 * Gson-parsed JSON, writeToParcel and readFromParcel carry it through Android Parcels, and toJson
 * builds the request JSONObject. Gson fills fields by their @SerializedName keys, so mProvider,
 * which has none, is matched only by its own field name. toJson reads the car, contact info,
 * advisor, services and time slot through the getters and changes the shape of its output on the
 * isTestDrive flag.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elmeza.driverconnect.domainobjects.AppointmentProvider;
import com.elmeza.driverconnect.domainobjects.KeyValuePair;
import com.elmeza.driverconnect.utils.JsonHelper;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;
import com.selbetia.toolkit.utils.iM3StringFormatter;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appointment implements Parcelable {
    @SerializedName("Date")
    private String mDate;
    @SerializedName("Time")
    private String mTime;
    @SerializedName("TimeWk")
    private String mTimeWk;
    @SerializedName("Car")
    private Car mCar;
    @SerializedName("RepairServices")
    private List<KeyValuePair> mRepairServices;
    @SerializedName("CustomerService")
    private KeyValuePair mCustomerService;
    @SerializedName("ContactInfo")
    private PersonContactInfo mContactInfo;
    @SerializedName("ServiceNotes")
    private String mServiceNotes;
    @SerializedName("MaintenanceNotes")
    private String mMaintenanceNotes;
    @SerializedName("AddToMyCars")
    private boolean mAddToMyCars;

    @SerializedName("Advisor")
    private Advisor mAdvisor;
    private AppointmentProvider mProvider;

    public Appointment() {}

    protected Appointment(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel in) {
            return new Appointment(in);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is a fixed contract with readFromParcel. Provider and advisor are
        // written right after the car, not in declaration order, so both methods must change
        // together.
        parcel.writeString(mDate);
        parcel.writeString(mTime);
        parcel.writeString(mTimeWk);
        parcel.writeParcelable(mCar, i);
        parcel.writeParcelable(mProvider, i);
        parcel.writeParcelable(mAdvisor, i);
        // writeTypedList accepts a null list, and createTypedArrayList reads it back as null.
        parcel.writeTypedList(mRepairServices);
        parcel.writeParcelable(mCustomerService, i);
        parcel.writeParcelable(mContactInfo, i);
        parcel.writeString(mServiceNotes);
        parcel.writeString(mMaintenanceNotes);
        // The boolean goes last through iM3ParcelHelper, and readFromParcel reads it back the same
        // way at the same position.
        iM3ParcelHelper.writeBoolean(parcel, mAddToMyCars);
    }

    private void readFromParcel(Parcel parcel) {
        mDate = parcel.readString();
        mTime = parcel.readString();
        mTimeWk = parcel.readString();
        // Each nested Parcelable is read with its own class's loader so the system can locate its
        // CREATOR.
        mCar = parcel.readParcelable(Car.class.getClassLoader());
        mProvider = parcel.readParcelable(AppointmentProvider.class.getClassLoader());
        mAdvisor = parcel.readParcelable(Advisor.class.getClassLoader());
        mRepairServices = parcel.createTypedArrayList(KeyValuePair.CREATOR);
        mCustomerService = parcel.readParcelable(KeyValuePair.class.getClassLoader());
        mContactInfo = parcel.readParcelable(PersonContactInfo.class.getClassLoader());
        mServiceNotes = parcel.readString();
        mMaintenanceNotes = parcel.readString();
        mAddToMyCars = iM3ParcelHelper.readBoolean(parcel);
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public String getTimeWk() {
        return mTimeWk;
    }

    public void setTimeWk(String timeWk) {
        this.mTimeWk = timeWk;
    }

    public Car getCar() {
        return mCar;
    }

    public void setCar(Car car) {
        this.mCar = car;
    }

    public Advisor getAdvisor() {
        return mAdvisor;
    }

    public void setAdvisor(Advisor advisor) {
        this.mAdvisor = advisor;
    }

    public AppointmentProvider getProvider() {
        return mProvider;
    }

    public void setProvider(AppointmentProvider provider) {
        this.mProvider = provider;
    }

    public List<KeyValuePair> getRepairServices() {
        return mRepairServices;
    }

    public void setRepairServices(List<KeyValuePair> repairServices) {
        this.mRepairServices = repairServices;
    }

    public KeyValuePair getCustomerService() {
        return mCustomerService;
    }

    public void setCustomerService(KeyValuePair customerService) {
        this.mCustomerService = customerService;
    }

    public PersonContactInfo getContactInfo() {
        return mContactInfo;
    }

    public void setContactInfo(PersonContactInfo contactInfo) {
        this.mContactInfo = contactInfo;
    }

    public String getServiceNotes() {
        return mServiceNotes;
    }

    public void setServiceNotes(String serviceNotes) {
        this.mServiceNotes = serviceNotes;
    }

    public String getMaintenanceNotes() {
        return mMaintenanceNotes;
    }

    public void setMaintenanceNotes(String maintenanceNotes) {
        this.mMaintenanceNotes = maintenanceNotes;
    }

    public boolean isAddToMyCars() {
        return mAddToMyCars;
    }

    public void setAddToMyCars(boolean addToMyCars) {
        this.mAddToMyCars = addToMyCars;
    }

    public static Appointment fromJson(String json) {
        // Null or empty JSON yields null rather than a parse attempt.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new Gson();
        return GsonInstrumentation.fromJson(gson, json, Appointment.class);
    }

    /**
     * Builds the request body. getCar() and getContactInfo() are dereferenced without null checks,
     * so both must be set. The non-test-drive path also needs repair services and a customer
     * service, and every path needs a numeric TimeWk.
     */
    public static JSONObject toJson(Appointment appointment, String storeId, boolean isTestDrive) throws JSONException {
        JSONObject json = new JSONObject();

        // AppointmentWk is always -1 and AccountId always JSON null, whatever the appointment
        // holds.
        json.put("AppointmentWk", -1);
        json.put("StoreId", storeId);
        json.put("AccountId", JSONObject.NULL);

        // Vehicles without an id that aren't registered online are sent as null
        if (appointment.getCar().getId() > 0 || appointment.getCar().isRegisteredOnline()) {
            // Example: id 0 on a car not registered online gives VehicleId null. Id 42 gives 42
            // whether registered or not. Id 0 on a registered car sends 0.
            json.put("VehicleId", appointment.getCar().getId());
        } else {
            json.put("VehicleId", JSONObject.NULL);
        }

        json.put("Make", appointment.getCar().getMake());
        json.put("Model", appointment.getCar().getModel());
        // The year is sent as a string, so 2019 becomes "2019".
        json.put("ModelYear", Integer.toString(appointment.getCar().getYear()));
        json.put("First", appointment.getContactInfo().getFirstName());
        json.put("Last", appointment.getContactInfo().getLastName());

        // A missing phone is sent as JSON null; a present one is passed through
        // iM3StringFormatter.stripNonNumericChars first.
        if (appointment.getContactInfo().getPhoneNumber() != null)
            json.put("Phone", iM3StringFormatter.stripNonNumericChars(appointment.getContactInfo().getPhoneNumber()));
        else
            json.put("Phone", JSONObject.NULL);

        if (appointment.getContactInfo().getEmail() != null)
            json.put("Email", appointment.getContactInfo().getEmail());
        else
            json.put("Email", JSONObject.NULL);

        // An advisor id of -1 is treated like having no advisor, and both cases send EmpId as JSON
        // null. Any other id, say 12, is sent as 12.
        if (appointment.getAdvisor() == null || appointment.getAdvisor().getId() == -1)
            json.put("EmpId", JSONObject.NULL);
        else
            json.putOpt("EmpId", appointment.getAdvisor().getId());
        json.put("Mileage", appointment.getCar().getMileage());

        // A test drive sends no service or transportation lists and empty notes, and adds Vin only
        // when the car has one. The sales branch builds both lists from the appointment.
        if (isTestDrive) {
            JsonHelper.putObject(json, "ServiceList", null);
            JsonHelper.putObject(json, "TransportationOptionList", null);
            JsonHelper.putObject(json, "MaintenanceNotes", "");
            JsonHelper.putObject(json, "ServiceNotes", "");
            if (appointment.getCar() != null && appointment.getCar().getVin() != null)
                json.put("Vin", appointment.getCar().getVin());
        } else {
            JSONArray serviceList = new JSONArray();

            for (int i = 0; i < appointment.getRepairServices().size(); i++) {
                JSONObject service = new JSONObject();
                KeyValuePair repairService = appointment.getRepairServices().get(i);
                service.put("ServiceOfferedWk", repairService.getKey());
                // ServiceTypeWk is fixed at 1 for every entry. The repair service's key becomes
                // ServiceOfferedWk and its value the Description.
                service.put("ServiceTypeWk", 1);
                service.put("Description", repairService.getValue());
                service.put("IsRecommended", JSONObject.NULL);
                serviceList.put(service);
            }

            json.put("ServiceList", serviceList);

            // Only the single customer service is sent, wrapped as a one-element array, with its
            // key as TransportationOptionWk.
            JSONArray customerServices = new JSONArray();
            JSONObject transportKVP = new JSONObject();

            transportKVP.put("Description", appointment.getCustomerService().getValue());
            transportKVP.put("TransportationOptionWk", appointment.getCustomerService().getKey());

            customerServices.put(transportKVP);
            json.put("TransportationOptionList", customerServices);

            // Null and empty notes both go out as an empty string, never as JSON null.
            if (appointment.getMaintenanceNotes() != null && appointment.getMaintenanceNotes().length() > 0)
                json.put("MaintenanceNotes", appointment.getMaintenanceNotes());
            else
                json.put("MaintenanceNotes", "");

            if (appointment.getServiceNotes() != null && appointment.getServiceNotes().length() > 0)
                json.put("ServiceNotes", appointment.getServiceNotes());
            else
                json.put("ServiceNotes", "");
        }

        json.put("AppointmentDate", appointment.getDate());

        JSONObject timeslot = new JSONObject();
        // Integer.valueOf throws NumberFormatException if TimeWk is null or not a decimal integer.
        // For example "14" becomes the number 14, while the display text goes in SlotDescription.
        timeslot.put("TimeWk", Integer.valueOf(appointment.getTimeWk()));
        timeslot.put("SlotDescription", appointment.getTime());
        json.put("Timeslot", timeslot);

        // AppointmentType depends only on isTestDrive; every other booking is labelled Sales.
        if (isTestDrive)
            json.put("AppointmentType", "TestDrive");
        else
            json.put("AppointmentType", "Sales");
        return json;
    }
}
