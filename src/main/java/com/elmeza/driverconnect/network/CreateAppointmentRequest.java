/*
 * Builds the JSON body for a POST that books either a test-drive or a sales appointment at a
 * store. The constructor only captures the appointment, store id and test-drive flag. getBody
 * calls getJson, which reads the appointment's car, contact details, advisor, services, date and
 * time slot into a new JSONObject on each call. The flag picks both the service, transport and
 * notes fields and the AppointmentType value, and a JSONException is logged and yields a null
 * body.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.KeyValuePair;
import com.elmeza.driverconnect.domainobjects.legacy.Appointment;
import com.elmeza.driverconnect.utils.JsonHelper;
import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3StringFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAppointmentRequest extends BaseRequest {

    private Appointment mAppointment;

    private String mStoreId;

    /**
     * Chooses the branch in getJson: true sends no services or transport option, empty notes and
     * an optional Vin, with type TestDrive; false sends the services, one transport option and the
     * notes, with type Sales.
     */
    private boolean mTestDriveAppointment;

    public CreateAppointmentRequest(Appointment apt, String storeId, boolean testDrive) {
        setMethod(RequestMethod.POST);
        mAppointment = apt;
        mStoreId = storeId;
        mTestDriveAppointment = testDrive;
    }

    @Override
    public String getBody() {
        String json = null;

        try {
            json = getJson();
        } catch (JSONException e) {
            iM3Logger.d(e);
        }

        return json;
    }

    private String getJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // AppointmentWk is always -1 and AccountId always JSON null, whatever the appointment
        // holds.
        jsonObject.put("AppointmentWk", -1);

        jsonObject.put("StoreId", mStoreId);
        jsonObject.put("AccountId", JSONObject.NULL);

        // Vehicle ID should only be provided if the vehicle is one of the user's registered vehicles.
        if ((mAppointment.getCar().getId() > 0) || (mAppointment.getCar().isRegisteredOnline())) {
            // A positive id is sent as is, and an id of 0 or less is still sent when the car is
            // registered online; e.g. id 0 online sends 0, while id 0 not registered online sends
            // null.
            jsonObject.put("VehicleId", mAppointment.getCar().getId());
        } else {
            jsonObject.put("VehicleId", JSONObject.NULL);
        }
        // The car and contact info are dereferenced without checks, so the appointment must carry
        // both.
        jsonObject.put("Make", mAppointment.getCar().getMake());
        jsonObject.put("Model", mAppointment.getCar().getModel());
        // The year goes out as a string, e.g. 2015 becomes "2015", while Mileage below stays
        // numeric.
        jsonObject.put("ModelYear", Integer.toString(mAppointment.getCar().getYear()));

        jsonObject.put("First", mAppointment.getContactInfo().getFirstName());
        jsonObject.put("Last", mAppointment.getContactInfo().getLastName());
        if (mAppointment.getContactInfo().getPhoneNumber() != null) {
            jsonObject.put("Phone", iM3StringFormatter.stripNonNumericChars(mAppointment.getContactInfo().getPhoneNumber()));
        } else {
            // JSONObject.NULL keeps the key present with a JSON null; in org.json, putting a plain
            // Java null would remove the key instead.
            jsonObject.put("Phone", JSONObject.NULL);
        }
        if (mAppointment.getContactInfo().getEmail() != null) {
            jsonObject.put("Email", mAppointment.getContactInfo().getEmail());
        } else {
            jsonObject.put("Email", JSONObject.NULL);
        }
        if ((mAppointment.getAdvisor() == null) || (mAppointment.getAdvisor().getId() == -1)) {
            jsonObject.put("EmpId", JSONObject.NULL);
        } else {
            // putOpt skips only null values, and a boxed int is never null, so this acts like put.
            jsonObject.putOpt("EmpId", mAppointment.getAdvisor().getId());
        }
        jsonObject.put("Mileage", mAppointment.getCar().getMileage());
        jsonObject.put("AddToMyCars", mAppointment.isAddToMyCars());

        if (mTestDriveAppointment) {
            JsonHelper.putObject(jsonObject, "ServiceList", null);
            JsonHelper.putObject(jsonObject, "TransportationOptionList", null);
            JsonHelper.putObject(jsonObject, "MaintenanceNotes", "");
            JsonHelper.putObject(jsonObject, "ServiceNotes", "");

            // Vin is added only when both car and VIN are non-null; otherwise the key is absent
            // rather than null.
            if ((mAppointment.getCar() != null) && (mAppointment.getCar().getVin() != null)) {
                jsonObject.put("Vin", mAppointment.getCar().getVin());
            }
        } else {
            // Add repair services
            JSONArray serviceArray = new JSONArray();
            // Each KeyValuePair becomes one entry: key as ServiceOfferedWk, value as Description,
            // ServiceTypeWk fixed at 1 and IsRecommended null; an empty list sends an empty array.
            for (int i = 0; i < mAppointment.getRepairServices().size(); i++) {
                JSONObject serviceJson = new JSONObject();
                KeyValuePair service = mAppointment.getRepairServices().get(i);
                serviceJson.put("ServiceOfferedWk", service.getKey());
                serviceJson.put("ServiceTypeWk", 1);
                serviceJson.put("Description", service.getValue());
                serviceJson.put("IsRecommended", JSONObject.NULL);
                serviceArray.put(serviceJson);
            }
            jsonObject.put("ServiceList", serviceArray);

            // Add customer service
            JSONArray arrayTransportationOptionList = new JSONArray();
            // Exactly one transport option is sent, built from the customer service pair, which
            // must be non-null.
            JSONObject jsonCust = new JSONObject();
            jsonCust.put("Description", mAppointment.getCustomerService().getValue());
            jsonCust.put("TransportationOptionWk", mAppointment.getCustomerService().getKey());
            arrayTransportationOptionList.put(jsonCust);
            jsonObject.put("TransportationOptionList", arrayTransportationOptionList);

            // Null and empty notes both become an empty string, so the key always holds a string.
            if (mAppointment.getMaintenanceNotes() != null && mAppointment.getMaintenanceNotes().length() > 0) {
                jsonObject.put("MaintenanceNotes", mAppointment.getMaintenanceNotes());
            } else {
                jsonObject.put("MaintenanceNotes", "");
            }
            if (mAppointment.getServiceNotes() != null && mAppointment.getServiceNotes().length() > 0) {
                jsonObject.put("ServiceNotes", mAppointment.getServiceNotes());
            } else {
                jsonObject.put("ServiceNotes", "");
            }
        }

        jsonObject.put("AppointmentDate", mAppointment.getDate());

        // Create and add Timeslot object
        JSONObject jsonTime = new JSONObject();
        // The time slot pairs the appointment's TimeWk key with its display text from getTime.
        jsonTime.put("TimeWk", mAppointment.getTimeWk());
        jsonTime.put("SlotDescription", mAppointment.getTime());
        jsonObject.put("Timeslot", jsonTime);

        if (mTestDriveAppointment) {
            jsonObject.put("AppointmentType", "TestDrive");
        } else {
            jsonObject.put("AppointmentType", "Sales");
        }

        return jsonObject.toString();
    }

}
