/*
 * Wraps a platform TimePickerDialog in a DialogFragment that opens at the hour and minute of a
 * given Calendar and passes the picked time to a listener set from outside. The dialog's start and
 * stop are reported to ApplicationStateMonitor as an activity starting and stopping.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.util.Calendar;

@Instrumented
public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener, TraceFieldInterface
{
	public Trace _nr_trace;

	public static final String TAG = "timePickerDialog";

	private static final String INITIAL_TIME_KEY = "initialTime";

	private TimePickerDialog.OnTimeSetListener mOnTimeSetListener;

	public static TimePickerDialogFragment newInstance(@NonNull Calendar initialTime)
	{
		TimePickerDialogFragment fragment = new TimePickerDialogFragment();

		Bundle arguments = new Bundle();
		// The Calendar is kept as a Serializable in the arguments, so it survives the fragment
		// being recreated.
		arguments.putSerializable(INITIAL_TIME_KEY, initialTime);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Calendar initialTime = (Calendar)getArguments().getSerializable(INITIAL_TIME_KEY);
		// The final false selects the 12-hour display; only HOUR_OF_DAY and MINUTE are read from
		// the Calendar.
		return new TimePickerDialog(getActivity(), this, initialTime.get(Calendar.HOUR_OF_DAY),
			initialTime.get(Calendar.MINUTE), false);
	}

	/**
	 * The listener is not kept in the arguments, so after a recreation it must be set again, or
	 * picked times go nowhere.
	 */
	public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener onTimeSetListener)
	{
		mOnTimeSetListener = onTimeSetListener;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		if(mOnTimeSetListener != null)
		{
			mOnTimeSetListener.onTimeSet(view, hourOfDay, minute);
		}
	}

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

	@Override
	public void _nr_setTrace(Trace trace) {
		_nr_trace = trace;
	}
}
