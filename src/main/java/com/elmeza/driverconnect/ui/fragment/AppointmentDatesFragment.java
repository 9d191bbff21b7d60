/*
 * Lets the user pick an appointment day and time within the store's hours, then saves both on the
 * appointment before opening the summary screen. onCreate picks the hour table: sales department
 * hours for a test drive, and provider service hours otherwise. The date dialog uses
 * StoreDateFilter to block closed days, holidays, today after closing, and, where the provider
 * forbids it, today and the next business day. A tap on a blocked day gets a toast explaining why.
 * The time dialog bounds the pick by the day's open and close times, and continue needs both a
 * date and a time.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Holiday;
import com.elmeza.driverconnect.domainobjects.legacy.BusinessHours;
import com.elmeza.driverconnect.domainobjects.legacy.CalendarRange;
import com.elmeza.driverconnect.domainobjects.legacy.OperationHours;
import com.elmeza.driverconnect.ui.activity.AppointmentSummaryActivity;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.selbetia.toolkit.utils.iM3Logger;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.DateSelectableFilter;
import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView.OnInvalidDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppointmentDatesFragment extends AppointmentFragment implements View.OnClickListener {
    /**
     * Pattern used to parse each holiday's next-occurrence string.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'hh:mm:ss";

    private Button mBtnDate;
    private Button mBtnTime;
    private Button mBtnContinue;
    /**
     * Choosing a new date clears mSelectedTime, and continue needs both fields non-null; only the
     * day part of this calendar is used.
     */
    private Calendar mSelectedDate;
    /**
     * Only the hour and minute matter here; the field stays null until a pick falls inside the
     * store's hours.
     */
    private Calendar mSelectedTime;
    private View mView;
    /**
     * Null when a test drive's store has no sales department, in which case the activity is
     * finished.
     */
    private OperationHours mOperationHours;
    /**
     * Chooses the toast for a blocked day. A holiday shows its name, or its M/dd/yyyy date when no
     * name is found. A day with no hours shows the plural day name. Any other block, such as today
     * after closing or the same/next-day rule, shows a generic invalid-date message.
     */
    private OnInvalidDateSelectedListener mInvalidDateSelectedListener = new OnInvalidDateSelectedListener() {
        @Override
        public void onInvalidDateSelected(Date date) {
            if (isHoliday(date)) {
                String holidayName = getHolidayName(date);

                if (holidayName != null) {
                    showToast(getString(R.string.appointment_store_closed, holidayName));
                } else {
                    showToast(getString(R.string.appointment_store_closed,
                            new SimpleDateFormat("M/dd/yyyy", Locale.getDefault()).format(date)));
                }
            } else {
                if (!isStoreOpen(date)) {
                    showToast(getString(R.string.appointment_store_closed, getStoreClosedTimeFormat(date)));
                } else {
                    showToast(getString(R.string.appointment_invalid_date));
                }
            }
        }
    };

    public AppointmentDatesFragment() {
    }

    public static AppointmentDatesFragment newInstance() {
        return new AppointmentDatesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the picked date, time and hours across configuration
        // changes such as rotation.
        setRetainInstance(true);

        mOperationHours = determineOperationHours();
    }

    private OperationHours determineOperationHours() {
        if (isTestDrive()) {
            // Without a sales department there are no hours to offer, so the screen is closed and
            // null is returned.
            if (getStoreDetails().getSalesDepartment() == null) {
                showToast(R.string.appointment_error_missing_data, Toast.LENGTH_LONG);
                getActivity().finish();
            } else {
                return new OperationHours(getStoreDetails().getSalesDepartment()
                        .getBusinessHours());
            }
        } else {
            return new OperationHours(getAppointment().getProvider().getServiceHours());
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.appointment_date_time_fragment, container, false);

        if (APP.getStoreLogo() != null) {
            ImageView storeLogo = (ImageView) mView.findViewById(R.id.store_logo);
            storeLogo.setImageBitmap(APP.getStoreLogo());
        }

        mBtnDate = (Button) mView.findViewById(R.id.btn_date);
        mBtnTime = (Button) mView.findViewById(R.id.btn_time);
        mBtnContinue = (Button) mView.findViewById(R.id.btn_continue);

        mBtnDate.setOnClickListener(this);
        mBtnTime.setOnClickListener(this);
        mBtnContinue.setOnClickListener(this);

        // The hours list appears only when hours were determined and the provider has service
        // hours.
        if (mOperationHours != null && !MiscUtils.isEmpty(getAppointment().getProvider().getServiceHours())) {
            showHoursOfOperation();
        }

        return mView;
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnDate) {
            showDatePicker();

        } else if (view == mBtnTime) {
            // The time bounds depend on the chosen day's hours, so a date must be picked first.
            if (mSelectedDate != null) {
                showTimePicker();
            } else {
                showToast(getString(R.string.appointment_select_date_first));
            }

        } else if (view == mBtnContinue) {
            handleContinueClick();
        }
    }

    @SuppressLint("InflateParams")
    private void showDatePicker() {
        // The selectable range starts today and runs 30 days ahead for a test drive, or one year
        // ahead for a service appointment.
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        if (isTestDrive()) {
            maxDate.add(Calendar.DATE, 30);
        } else {
            maxDate.add(Calendar.YEAR, 1);
        }

        final CalendarPickerView calendarView = (CalendarPickerView) getActivity()
            .getLayoutInflater().inflate(R.layout.calendar_picker_dialog, null);

        calendarView.setDateSelectableFilter(new StoreDateFilter());

        calendarView.init(minDate.getTime(), maxDate.getTime())
                .inMode(SelectionMode.SINGLE)
                .withSelectedDate(mSelectedDate != null ? mSelectedDate.getTime() : new Date());

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(calendarView).create();

        dialog.show();

        calendarView.setOnInvalidDateSelectedListener(mInvalidDateSelectedListener);
        calendarView.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                mBtnDate.setText(new SimpleDateFormat("EEEE, M/dd/yyyy", Locale.getDefault()).format(date));
                mSelectedDate = MiscUtils.convertToCalendar(date);

                // A new day may have different hours, so any earlier time is cleared and must be
                // picked again.
                mBtnTime.setText("");
                mSelectedTime = null;

                dialog.dismiss();
            }

            @Override
            public void onDateUnselected(Date date) {
                // we won't need to check for this event
            }
        });
    }

    private CalendarRange getStoreHours(Calendar selectedDate) {
        // The times array is indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7
        // for Saturday; a null entry means the store has no hours that day.
        return (CalendarRange) mOperationHours.getTimesArray().get(selectedDate.get(Calendar.DAY_OF_WEEK));
    }

    private boolean isToday(Date date) {
        return isToday(MiscUtils.convertToCalendar(date));
    }

    private boolean isToday(Calendar date) {
        return MiscUtils.isSameDay(Calendar.getInstance(), date);
    }

    // finds the next business day after the date passed.
    private Calendar getNextBusinessDay(Calendar date) {
        // Works on a clone so the caller's calendar is not moved. It checks up to seven following
        // days, and when none has hours it returns the date seven days on; for example, a Monday
        // with no open days gives the next Monday.
        Calendar nextDay = (Calendar) date.clone();
        for (int i = 0; i < 7; i++) {
            nextDay.add(Calendar.DAY_OF_WEEK, 1);

            if (isStoreOpen(nextDay)) {
                return nextDay;
            }
        }

        return nextDay;
    }

    private boolean isStoreStillOpenToday() {
        Calendar now = Calendar.getInstance();
        // Only the clock time of the end time is used, since its year and day of year are set to
        // today before comparing with now. Callers must make sure today has hours, because a
        // closed day gives null here.
        Calendar endTime = (Calendar) getStoreHours(now).getEndTime().clone();
        endTime.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
        endTime.set(Calendar.YEAR, now.get(Calendar.YEAR));

        return now.before(endTime);
    }

    private String getStoreClosedTimeFormat(Date date) {
        // English day names are made plural for the closed message, so Sunday becomes Sundays; in
        // Spanish the name is left as it is.
        String dayName = new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
        if (!MiscUtils.isLocale("es")) {
            dayName += "s";
        }

        return dayName;
    }

    private boolean isStoreOpen(Date date) {
        return isStoreOpen(MiscUtils.convertToCalendar(date));
    }

    /**
     * @return true if the store has hours for the given day.
     */
    private boolean isStoreOpen(Calendar date) {
        return getStoreHours(date) != null;
    }

    private boolean isHoliday(Date date) {
        List<Holiday> holidays = getAppointment().getProvider().getHolidays();
        if (holidays != null) {
            for (Holiday holiday : holidays) {
                try {
                    // A holiday whose date fails to parse is logged and skipped, so it never
                    // blocks a day.
                    Date holidayDate = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(
                            holiday.getNextOccurrence());

                    if (MiscUtils.isSameDay(holidayDate, date)) {
                        return true;
                    }
                } catch (ParseException e) {
                    iM3Logger.e(e);
                }
            }
        }
        return false;
    }

    private String getHolidayName(Date date) {
        List<Holiday> holidays = getAppointment().getProvider().getHolidays();
        if (holidays != null) {
            for (Holiday holiday : holidays) {
                try {
                    // Parses with MiscUtils.getLocaleDateFormat on the same pattern. A null result
                    // makes the invalid-date listener show the formatted date instead of a name.
                    Date holidayDate = MiscUtils.getLocaleDateFormat(DATE_FORMAT)
                            .parse(holiday.getNextOccurrence());

                    if (MiscUtils.isSameDay(holidayDate, date)) {
                        return holiday.getName();
                    }
                } catch (ParseException e) {
                    iM3Logger.e(e);
                }
            }
        }
        return null;
    }

    private void showTimePicker() {
        final CalendarRange storeHours = getStoreHours(mSelectedDate);
        if (storeHours == null) {
            // This is an unexpected case. Should not be able to pick a date when store is closed.
            return;
        }

        final Calendar storeOpenTime = determineStoreOpenTime(storeHours);
        final Calendar storeCloseTime = determineStoreCloseTime(storeHours);

        // The picker opens at the earlier valid pick, or else at the earliest allowed time for the
        // day.
        TimePickerDialogFragment dialog = TimePickerDialogFragment.newInstance(
                mSelectedTime == null ? storeOpenTime : mSelectedTime);

        dialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Only the hour and minute are set on today's calendar; the day itself comes from
                // mSelectedDate when the appointment is saved.
                mSelectedTime = Calendar.getInstance();
                mSelectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mSelectedTime.set(Calendar.MINUTE, minute);
                mSelectedTime.clear(Calendar.SECOND);
                mSelectedTime.clear(Calendar.MILLISECOND);

                mBtnTime.setText(new SimpleDateFormat("h:mm a", Locale.getDefault()).format(
                        mSelectedTime.getTime()));

                // A -1 against the open time or a 1 against the close time rejects the pick. The
                // time stays shown in red, but mSelectedTime is cleared, so continue is refused.
                boolean gtOpen = MiscUtils.compareTimeOnly(mSelectedTime, storeOpenTime) == -1;
                boolean ltClose = MiscUtils.compareTimeOnly(mSelectedTime, storeCloseTime) == 1;

                if (gtOpen || ltClose) {
                    mBtnTime.setTextColor(getResources().getColor(R.color.warning_red));
                    mSelectedTime = null;
                } else {
                    mBtnTime.setTextColor(getResources().getColor(R.color.primary_text));
                }
            }
        });

        dialog.show(getActivity().getSupportFragmentManager(), "timePickerDialog");
    }

    private Calendar determineStoreOpenTime(CalendarRange hours) {
        // clone the object so we don't overwrite the original date
        Calendar storeOpenTime = (Calendar) hours.getStartTime().clone();

        // For today, once the clock is past the opening time, the earliest time moves up to the
        // current hour and minute. For example, an 8:00 opening with the time now 10:17 gives
        // 10:17.
        if (isToday(mSelectedDate)) {
            Calendar today = Calendar.getInstance();
            if (MiscUtils.compareTimeOnly(today, storeOpenTime) == 1) {
                storeOpenTime.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY));
                storeOpenTime.set(Calendar.MINUTE, today.get(Calendar.MINUTE));
            }
        }

        return storeOpenTime;
    }

    private Calendar determineStoreCloseTime(CalendarRange hours) {
        // clone the object so we don't overwrite the original date
        Calendar storeCloseTime = (Calendar) hours.getEndTime().clone();
        // Service appointments end earlier than closing by the provider's offset in hours. An
        // offset of 1.5 gives -90 minutes, so a 6:00 PM close becomes 4:30 PM. Test drives keep
        // the full closing time.
        int offset = 0;

        if (!isTestDrive()) {
            offset = -(int) (getAppointmentProvider().getLastAppointmentTimeOffset() * 60.0);
        }
        storeCloseTime.add(Calendar.MINUTE, offset);

        return storeCloseTime;
    }

    private void handleContinueClick() {
        if (isAllDataSet()) {
            // Locale.US keeps the English day name and AM/PM whatever the device language is. For
            // 9:05 AM, the time is 09:05AM and the k-hour form is 905, since k runs 1 to 24
            // without padding; 2:30 PM gives 1430.
            getAppointment().setDate(new SimpleDateFormat("EEEE, MM/dd/yyyy",
                    Locale.US).format(mSelectedDate.getTime()));
            getAppointment().setTime(new SimpleDateFormat("hh:mma", Locale.US).format(
                    mSelectedTime.getTime()));
            getAppointment().setTimeWk(new SimpleDateFormat("kmm", Locale.US).format(
                    mSelectedTime.getTime()));
            startActivity(addAppointmentIntentExtras(new Intent(getActivity(),
                    AppointmentSummaryActivity.class)));
        } else {
            showToast(getString(R.string.appointment_select_date_time));
        }
    }

    private boolean isAllDataSet() {
        return mSelectedDate != null && mSelectedTime != null;
    }

    private void showHoursOfOperation() {
        mView.findViewById(R.id.hours_of_operation_header).setVisibility(View.VISIBLE);

        LinearLayout container = (LinearLayout) mView.findViewById(R.id.hours_container);
        List<BusinessHours> hours;
        if (isTestDrive()) {
            hours = getStoreDetails().getSalesDepartment().getBusinessHours();
        } else {
            hours = getAppointmentProvider().getServiceHours();
        }

        // Each BusinessHours entry becomes one row of day and time text.
        for (BusinessHours h : hours) {
            container.addView(createServiceDayItem(h));
        }
    }

    @SuppressLint("InflateParams")
    private View createServiceDayItem(BusinessHours h) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.service_day_item, null);
        // A null day or time text leaves that view at its layout default.
        if (h.getDays() != null) {
            TextView days = (TextView) v.findViewById(R.id.days);
            days.setText(h.getDays());
        }

        if (h.getTimes() != null) {
            TextView times = (TextView) v.findViewById(R.id.times);
            times.setText(h.getTimes());
        }

        return v;
    }

    @Override
    public String getScreenName() {
        return "Appointment - Select Date";
    }

    private class StoreDateFilter implements DateSelectableFilter {
        /**
         * Computed once from today's date when the filter is created, which happens each time the
         * date dialog opens.
         */
        private Calendar mNextBusinessDay = getNextBusinessDay(Calendar.getInstance(
                Locale.getDefault()));

        @Override
        public boolean isDateSelectable(Date date) {
            // The rules run in order: closed days and holidays first, then the provider's
            // same/next-day block for service appointments, then today once closing time has
            // passed. This order ensures isStoreStillOpenToday only runs on a day with hours.
            if (!isStoreOpen(date) || isHoliday(date)) {
                return false;
            }

            if (!isTestDrive() && !getAppointmentProvider().allowSameNextDayAppointment() &&
                    (isToday(date) || isNextBusinessDay(date))) {
                return false;
            }

            if (isToday(date) && !isStoreStillOpenToday()) {
                return false;
            }

            return true;
        }

        private boolean isNextBusinessDay(Date date) {
            // Only the calendar day is compared, so any time on the next business day matches.
            return MiscUtils.isSameDay(mNextBusinessDay, MiscUtils.convertToCalendar(date));
        }
    }
}
