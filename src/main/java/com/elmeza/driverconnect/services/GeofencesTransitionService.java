package com.elmeza.driverconnect.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.domainobjects.GeofenceBreachDetail;
import com.elmeza.driverconnect.network.WebServices;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.selbetia.toolkit.utils.iM3Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * This class receives geofence transition events from Location Services, in the
 * form of an Intent containing the transition type and geofence id(s) that triggered
 * the transition.
 */
public class GeofencesTransitionService extends IntentService {

    /** Types of transitions that could happen when a geofence is breached. */
    public enum TransitionType {
        ENTRY(Geofence.GEOFENCE_TRANSITION_ENTER),
        EXIT(0);

        private final int mValue;

        TransitionType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Constructor.
     */
    public GeofencesTransitionService() {
        super(GeofencesTransitionService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            iM3Logger.d("Geofence transition failed with code: " + geofencingEvent.getErrorCode());
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Report only if we have entered or exited a geofence.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            Geofence geofence = geofencingEvent.getTriggeringGeofences().get(0);
            reportGeofenceBreach(geofencingEvent, geofence, geofenceTransition);
        }
    }

    /**
     * Reports a geofence breach to the web service.
     *
     * @param geofencingEvent   Geofencing event that just occurred.
     * @param geofence          Geofence that triggered the transition.
     * @param geofenceTransition The type of transition that occurred.
     */
    private void reportGeofenceBreach(GeofencingEvent geofencingEvent, Geofence geofence, int geofenceTransition) {
        GeofenceBreachDetail reportedGeofenceBreach = new GeofenceBreachDetail();
        reportedGeofenceBreach.setGeofenceId(Integer.valueOf(geofence.getRequestId()));
        if(MainApp.getInstance().getPreferredStoreId()!=null)
         reportedGeofenceBreach.setStoreId(Integer.valueOf(MainApp.getInstance().getPreferredStoreId()));
        if(geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER){
            reportedGeofenceBreach.setBoundaryType(TransitionType.ENTRY);
        }else{
            reportedGeofenceBreach.setBoundaryType(TransitionType.EXIT);
        }

        reportedGeofenceBreach.setLatitude(Double.toString(geofencingEvent.getTriggeringLocation().getLatitude()));
        reportedGeofenceBreach.setLongitude(Double.toString(geofencingEvent.getTriggeringLocation().getLongitude()));

        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        Log.e("Time Stamp", myFormat.format(Calendar.getInstance(Locale.US).getTime()));
        reportedGeofenceBreach.setTimestamp(myFormat.format(Calendar.getInstance(Locale.US).getTime()));

        if(MainApp.getInstance().getPreferredStoreId()!=null)
        WebServices.reportGeofenceBreach(reportedGeofenceBreach);
    }
}
