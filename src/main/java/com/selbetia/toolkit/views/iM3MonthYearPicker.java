/*
 * A horizontal month-and-year picker built from two NumberPickers. The month picker comes first
 * and holds Calendar month indices 0–11 shown as locale short names. The year picker spans
 * 1900–2100 and starts at the current year. Both pickers share one change listener that reports
 * the current year and month to an optional OnDateChangedListener, and the setters write straight
 * to the pickers.
 */
package com.selbetia.toolkit.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class iM3MonthYearPicker extends LinearLayout {
    private NumberPicker mMonthPicker;
    private NumberPicker mYearPicker;
    private OnDateChangedListener mOnDateChangedListener;

    /**
     * Initialised as a field so it already exists when init attaches it to both pickers. It reads
     * both pickers whichever one changed.
     */
    private NumberPicker.OnValueChangeListener mOnValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (mOnDateChangedListener != null) {
                mOnDateChangedListener.onDateChanged(iM3MonthYearPicker.this, mYearPicker.getValue(), mMonthPicker.getValue());
            }
        }
    };

    public iM3MonthYearPicker(Context context) {
        super(context);
        init(context);
    }

    public iM3MonthYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public iM3MonthYearPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public iM3MonthYearPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        mMonthPicker = createNumberPicker(context);
        mMonthPicker.setMinValue(Calendar.JANUARY);
        mMonthPicker.setMaxValue(Calendar.DECEMBER);
        mMonthPicker.setDisplayedValues(DateFormatSymbols.getInstance(Locale.getDefault()).getShortMonths());
        // The month wheel wraps from December to January; the year wheel stops at its bounds.
        mMonthPicker.setWrapSelectorWheel(true);

        mYearPicker = createNumberPicker(context);
        mYearPicker.setMinValue(1900);
        mYearPicker.setMaxValue(2100);
        mYearPicker.setWrapSelectorWheel(false);
        mYearPicker.setValue(calendar.get(Calendar.YEAR));
    }

    private NumberPicker createNumberPicker(Context context) {
        // 4 dp on each side converted to pixels; a density of 2.0 gives 8 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        int pickerMargin = (int) (scale * 4.0F);

        NumberPicker picker = new NumberPicker(context);
        picker.setOnValueChangedListener(mOnValueChangeListener);
        // Zero width with weight 1 gives both pickers equal width. The order of the calls in init
        // adds the month picker first.
        LayoutParams params = new LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = pickerMargin;
        params.rightMargin = pickerMargin;
        addView(picker, params);

        return picker;
    }

    /**
     * Both values are set before the listener is assigned.
     */
    public void init(int year, int month, OnDateChangedListener listener) {
        mYearPicker.setValue(year);
        mMonthPicker.setValue(month);
        setOnDateChangeListener(listener);
    }

    public void updateDate(int year, int month) {
        setYear(year);
        setMonth(month);
    }

    public int getMonth() {
        return mMonthPicker.getValue();
    }

    public void setMonth(int month) {
        mMonthPicker.setValue(month);
    }

    public int getYear() {
        return mYearPicker.getValue();
    }

    public void setYear(int year) {
        mYearPicker.setValue(year);
    }

    public void setOnDateChangeListener(OnDateChangedListener listener) {
        mOnDateChangedListener = listener;
    }

    public void removeOnDateChangeListener() {
        mOnDateChangedListener = null;
    }

    public interface OnDateChangedListener {
        /**
         * month uses Calendar indices, with 0 for January.
         */
        void onDateChanged(iM3MonthYearPicker view, int year, int month);
    }
}
