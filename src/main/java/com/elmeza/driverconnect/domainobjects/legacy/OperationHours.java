/*
 * Turns BusinessHours entries, each made of a day description and a time string, into a
 * SparseArray keyed by Calendar.DAY_OF_WEEK (1 for Sunday through 7 for Saturday). Each value is a
 * CalendarRange of start and end times. The constructor builds the array once, and getTimesArray
 * exposes it. A day string is read as a range if it contains "-", otherwise as a comma list,
 * otherwise as "Every Day" for all seven days, otherwise as one day name. Entries are applied in
 * list order, so a later entry overwrites days set by an earlier one.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.selbetia.toolkit.utils.iM3Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NamingConvention")
public class OperationHours
{
	//<editor-fold desc="Fields">
	private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("EEEE", Locale.US);
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm a", Locale.US);

	private List<BusinessHours> ServiceHoursList;
	private SparseArray<CalendarRange> TimesArray;
	//</editor-fold>

	//<editor-fold desc="Constructor">
	public OperationHours(List<BusinessHours> serviceHours)
	{
		ServiceHoursList = serviceHours;
		buildTimesArray();
	}
	//</editor-fold>

	//<editor-fold desc="Helper Methods">
	private void buildTimesArray()
	{
		TimesArray = new SparseArray<>();
		for (int i = 0; i < ServiceHoursList.size(); i++)
		{
			String dayString = ServiceHoursList.get(i).getDays();

			// The hyphen is tested first, so a string containing both "-" and "," is treated as a
			// range.
			if (dayString.contains("-"))
			{
				addRangeServiceDays(ServiceHoursList.get(i));
			}
			else if (dayString.contains(","))
			{
				addListServiceDays(ServiceHoursList.get(i));
			}
			else if (dayString.equalsIgnoreCase("Every Day"))
			{
				// Keys follow Calendar.DAY_OF_WEEK (SUNDAY = 1 .. SATURDAY = 7)
				for (int j = Calendar.SUNDAY; j <= Calendar.SATURDAY; j++)
				{
					TimesArray.put(j, parseTimeRange(ServiceHoursList.get(i).getTimes()));
				}
			}
			else
			{
				addSingleServiceDay(ServiceHoursList.get(i));
			}
		}
	}

	private void addSingleServiceDay(BusinessHours serviceHours)
	{
		// An unknown day name gives -1, and the entry is dropped after logging.
		int dayIndex = getDayOfWeekIndex(serviceHours.getDays());
		if (dayIndex < 0)
		{
			return;
		}
		TimesArray.put(dayIndex, parseTimeRange(serviceHours.getTimes()));
	}

	private void addRangeServiceDays(BusinessHours serviceHours)
	{
		// Only the first two parts are used; for example, "Monday-Friday" gives MONDAY (2) and
		// FRIDAY (6).
		String[] rangeSplit = serviceHours.getDays().split("-");

		int lowDayIndex = getDayOfWeekIndex(rangeSplit[0]);
		int highDayIndex = getDayOfWeekIndex(rangeSplit[1]);
		if (lowDayIndex < 0 || highDayIndex < 0)
		{
			return;
		}

		// Steps forward with wrap-around, since i % 7 + 1 turns 7 into 1: "Friday-Monday" sets 6,
		// 7, 1 and 2. Equal ends set only that day, and the loop always reaches the high day
		// within seven steps.
		for (int i = lowDayIndex; ; i = i % Calendar.SATURDAY + 1)
		{
			TimesArray.put(i, parseTimeRange(serviceHours.getTimes()));
			if (i == highDayIndex)
			{
				break;
			}
		}
	}

	private void addListServiceDays(BusinessHours serviceHours)
	{
		String[] daysSplit = serviceHours.getDays().split(",");

		for (int i = 0; i <daysSplit.length; i++)
		{
			int dayIndex = getDayOfWeekIndex(daysSplit[i]);
			if (dayIndex < 0)
			{
				continue;
			}
			TimesArray.put(dayIndex, parseTimeRange(serviceHours.getTimes()));
		}
	}

	private int getDayOfWeekIndex(String day)
	{
		Calendar calendar = Calendar.getInstance(Locale.US);
		try
		{
			Date date = DAY_FORMAT.parse(day.trim());
			calendar.setTime(date);
		}
		catch (ParseException e)
		{
			iM3Logger.e(e);
			return -1;
		}

		// DAY_OF_WEEK of the parsed date is the named weekday; for example, "Monday" gives 2.
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	private CalendarRange parseTimeRange(String time)
	{
		// Expects start and end separated by "-", for example "09:00 AM - 05:00 PM"; only a
		// ParseException is caught below.
		String[] timesSplit = time.split("-");

		Calendar startTime = Calendar.getInstance(Locale.US);
		Calendar endTime = Calendar.getInstance(Locale.US);
		try
		{
			Date startDate = TIME_FORMAT.parse(timesSplit[0].trim());
			startTime.setTime(startDate);

			Date endDate = TIME_FORMAT.parse(timesSplit[1].trim());
			endTime.setTime(endDate);
		}
		catch (ParseException e)
		{
			iM3Logger.e(e);
			// This null is stored for every day of the entry, so values from getTimesArray can be
			// null even when the key exists.
			return null;
		}

		return new CalendarRange(startTime, endTime);
	}
	//</editor-fold>

	//<editor-fold desc="Publics">
	public SparseArray<CalendarRange> getTimesArray() {
		return TimesArray;
	}
	//</editor-fold>
}
