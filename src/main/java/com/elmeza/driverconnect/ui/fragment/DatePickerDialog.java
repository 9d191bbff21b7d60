/*
 * Wraps the platform date picker in a support DialogFragment, starting on a date passed through
 * the arguments or on the current date. The listener and the optional min and max limits live only
 * in fields, so they must be set on the instance before the dialog is created. onCreateDialog
 * applies them each time it builds the picker. Start and stop are reported to the shared
 * ApplicationStateMonitor.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.util.Calendar;

/**
 * Date picker dialog fragment with optional min and max dates.
 */

@Instrumented
public class DatePickerDialog extends DialogFragment implements TraceFieldInterface {

    public static final String TAG = "datePickerDialog";

    private static final String CALENDAR_KEY = "calendar";

    private android.app.DatePickerDialog.OnDateSetListener mOnDateSetListener;

    private Calendar mMinDate;
    private Calendar mMaxDate;

    public static DatePickerDialog newInstance() {
        return new DatePickerDialog();
    }

    /**
     * Calendar is Serializable, so the start date survives fragment recreation through the
     * arguments bundle.
     */
    public static DatePickerDialog newInstance(Calendar date) {
        DatePickerDialog datePicker = new DatePickerDialog();

        Bundle arguments = new Bundle();
        arguments.putSerializable(CALENDAR_KEY, date);

        datePicker.setArguments(arguments);

        return datePicker;
    }

    public void setOnDateSetListener(android.app.DatePickerDialog.OnDateSetListener listener) {
        mOnDateSetListener = listener;
    }

    public void setMinDate(Calendar minDate) {
        mMinDate = minDate;
    }

    public void setMaxDate(Calendar maxDate) {
        mMaxDate = maxDate;
    }

    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        Calendar selectedDate;

        // A fragment built with the no-argument newInstance has no arguments and starts on the
        // current date.
        if (getArguments() != null)
            selectedDate = (Calendar) getArguments().getSerializable(CALENDAR_KEY);
        else
            selectedDate = Calendar.getInstance();

        // Calendar.MONTH is zero-based, as the platform dialog expects, so the values pass through
        // unchanged; for example, March gives month 2.
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);
        int dayOfMonth = selectedDate.get(Calendar.DAY_OF_MONTH);
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(
                getActivity(),
                mOnDateSetListener,
                year,
                month,
                dayOfMonth);

        // Each bound is converted to epoch milliseconds; a null bound leaves the picker's own
        // limit on that side untouched.
        if (mMinDate != null)
            datePickerDialog.getDatePicker().setMinDate(mMinDate.getTimeInMillis());

        if (mMaxDate != null)
            datePickerDialog.getDatePicker().setMaxDate(mMaxDate.getTimeInMillis());

        return datePickerDialog;
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            // Stores the trace handed in by the tracing library in the public field below.
            this._nr_trace = trace;
        } catch (Exception e){
            //Do Nothing.
        }
    };

    public Trace _nr_trace;

@Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
