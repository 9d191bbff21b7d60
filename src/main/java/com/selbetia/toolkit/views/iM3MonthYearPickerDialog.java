/*
 * Shows a month-and-year picker inside an alert dialog with OK and Cancel buttons and reports the
 * chosen pair to an OnDateSetListener. The constructor wraps the picker in a padded, centred
 * frame, adds both buttons and initialises the picker with the dialog itself as its change
 * listener. Each later change re-initialises the picker and refreshes the title. OK hands the
 * picker's current year and month to the callback, and the same pair is written to and read back
 * from the saved-state bundle.
 */
package com.selbetia.toolkit.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Calendar;

public class iM3MonthYearPickerDialog extends AlertDialog implements DialogInterface.OnClickListener, iM3MonthYearPicker.OnDateChangedListener
{
    private static final String YEAR  = "year";
    private static final String MONTH = "month";

    private final iM3MonthYearPicker mMonthYearPicker;
    private final OnDateSetListener  mOnDateSetListener;
    private final Calendar           mCalendar;

    public iM3MonthYearPickerDialog(Context context, OnDateSetListener callback, int year, int monthOfYear)
    {
        // Theme 0 lets AlertDialog resolve its default dialog theme.
        this(context, 0, callback, year, monthOfYear);
    }

    public iM3MonthYearPickerDialog(Context context, int theme, OnDateSetListener callback, int year, int monthOfYear)
    {
        super(context, theme);

        mOnDateSetListener = callback;
        mCalendar = Calendar.getInstance();

        // getContext returns the dialog's themed context, so the button labels and the density
        // used for padding come from the theme. The frame and the picker are built with the
        // caller's context instead.
        final Context themeContext = getContext();

        // Wrap the picker in a frame so it can be centered and padded.
        final FrameLayout frame = new FrameLayout(context);

        mMonthYearPicker = new iM3MonthYearPicker(context);
        mMonthYearPicker.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        frame.addView(mMonthYearPicker);

        // 14dp of padding on every side
        final int paddingSize = (int) (14 * themeContext.getResources().getDisplayMetrics().density);
        frame.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

        setView(frame);

        setButton(DialogInterface.BUTTON_POSITIVE, themeContext.getString(android.R.string.ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, themeContext.getString(android.R.string.cancel), this);

        // Passing this registers the dialog as the picker's OnDateChangedListener, so
        // onDateChanged receives every later change.
        mMonthYearPicker.init(year, monthOfYear, this);
        updateTitle(year, monthOfYear);
    }

    @Override
    public void onDateChanged(iM3MonthYearPicker view, int year, int monthOfYear)
    {
        mMonthYearPicker.init(year, monthOfYear, this);
        updateTitle(year, monthOfYear);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
        case BUTTON_POSITIVE:
            // A null callback is allowed; OK then only closes the dialog.
            if (mOnDateSetListener != null)
                mOnDateSetListener.onDateSet(mMonthYearPicker, mMonthYearPicker.getYear(), mMonthYearPicker.getMonth());
            break;
        case BUTTON_NEGATIVE:
            // Dialog.cancel notifies any cancel listener and then dismisses the dialog.
            cancel();
            break;
        }
    }

    public iM3MonthYearPicker getPicker()
    {
        return mMonthYearPicker;
    }

    /**
     * Sets the current date.
     *
     * @param year The date year.
     * @param month The date month.
     */
    public void updateDate(int year, int month)
    {
        mMonthYearPicker.updateDate(year, month);
        updateTitle(year, month);
    }

    private void updateTitle(int year, int month)
    {
        // The month is the zero-based Calendar month, and day 1 is fixed so the date is valid for
        // every month. FORMAT_NO_MONTH_DAY keeps the day out of the title, leaving only month and
        // year.
        mCalendar.set(year, month, 1);
        setTitle(DateUtils.formatDateTime(this.getContext(), mCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));
    }

    @Override
    public Bundle onSaveInstanceState()
    {
        final Bundle bundle = super.onSaveInstanceState();
        // Year and month are added to the bundle AlertDialog has already filled.
        bundle.putInt(YEAR, mMonthYearPicker.getYear());
        bundle.putInt(MONTH, mMonthYearPicker.getMonth());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // A bundle without these keys reads both as 0 from getInt.
        final int year = savedInstanceState.getInt(YEAR);
        final int month = savedInstanceState.getInt(MONTH);
        mMonthYearPicker.init(year, month, this);
        updateTitle(year, month);
    }

    public interface OnDateSetListener
    {
        void onDateSet(iM3MonthYearPicker view, int year, int monthOfYear);
    }
}
