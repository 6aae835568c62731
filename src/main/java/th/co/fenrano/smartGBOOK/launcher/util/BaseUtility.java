/*
 * Parses timestamps in two layouts, compact "yyyyMMddHHmmss" or one with a separator after each
 * field such as "2024-01-05 13:45:10", into a Calendar. It then renders them as year/month/day
 * text with suffixes and weekday names taken from app string resources. setDatetime builds the
 * Calendar, and formatDate re-parses the same layouts onto it before formatting. Digit checking
 * and trimming helpers complete the class.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.Context;

import java.util.Calendar;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;

public class BaseUtility extends UtilityAbstract {

	/**
	 * Tries the compact layout first. For "20240105134510" that gives 5 January 2024 13:45:10,
	 * with the month stored as 0. A NumberFormatException switches to the separated layout read at
	 * offsets 0, 5, 8, 11, 14 and 17. A string shorter than 14 characters returns null on the
	 * first attempt. Milliseconds are kept from the current time because set does not clear them.
	 */
	protected Calendar setDatetime(String datetime)
	{
		Calendar date = Calendar.getInstance();
		try
		{
			// Calendar months are zero-based, hence the minus one on the parsed month.
			date.set(Integer.parseInt(datetime.substring(0, 4)), Integer
					.parseInt(datetime.substring(4, 6)) - 1, Integer
					.parseInt(datetime.substring(6, 8)), Integer
					.parseInt(datetime.substring(8, 10)), Integer
					.parseInt(datetime.substring(10, 12)), Integer
					.parseInt(datetime.substring(12, 14)));
		} catch (IndexOutOfBoundsException nfe)
		{
			return null;
		} catch (NumberFormatException nfe)
		{
			try
			{
				date.set(Integer.parseInt(datetime.substring(0, 4)), Integer
						.parseInt(datetime.substring(5, 7)) - 1, Integer
						.parseInt(datetime.substring(8, 10)), Integer.parseInt(datetime
						.substring(11, 13)), Integer.parseInt(datetime.substring(14, 16)),
						Integer.parseInt(datetime.substring(17, 19)));
			} catch (NumberFormatException nfe1)
			{
				return null;
			}catch (Exception e) {
				return null;
			}
		}
		return date;
	}

	@Override
	public String formatDay(String datetime) {
		// Format type 1 yields the date part only, with no weekday and no time.
		return formatDate(datetime, 1);
	}

	/**
	 * Both layouts are parsed again here so that each failure returns "" instead of a date. A
	 * too-short string is caught by the IndexOutOfBoundsException before the Calendar is used.
	 */
	private String formatDate(String datetime, int formatType)
	{
		int year, month, date, hour, minute, second, day = 0;
		String dayOfTheWeek = "";
		Calendar mCalendar = setDatetime(datetime);

		try
		{
			year = Integer.parseInt(datetime.substring(0, 4));
			month = Integer.parseInt(datetime.substring(4, 6)) - 1;
			date = Integer.parseInt(datetime.substring(6, 8));
			hour = Integer.parseInt(datetime.substring(8, 10));
			minute = Integer.parseInt(datetime.substring(10, 12));
			second = Integer.parseInt(datetime.substring(12, 14));

			mCalendar.set(year, month, date, hour, minute, second);
		} catch (IndexOutOfBoundsException nfe)
		{
			return "";
		} catch (NumberFormatException nfe)
		{
			// Java 24-hour time string
			try
			{
				year = Integer.parseInt(datetime.substring(0, 4));
				month = Integer.parseInt(datetime.substring(5, 7)) - 1;
				date = Integer.parseInt(datetime.substring(8, 10));
				hour = Integer.parseInt(datetime.substring(11, 13));
				minute = Integer.parseInt(datetime.substring(14, 16));
				second = Integer.parseInt(datetime.substring(17, 19));

				mCalendar.set(year, month, date, hour, minute, second);
			} catch (Exception nfe1)
			{
				return "";
			}
		}

		// The weekday comes from the Calendar itself. For example, 20240105 maps to FRIDAY and the
		// sgm_friday string.
		day = mCalendar.get(Calendar.DAY_OF_WEEK);

		switch (day) {
			case Calendar.SUNDAY:
				dayOfTheWeek = AppMain.getApp().getString(R.string.sgm_sunday);
				break;
			case Calendar.MONDAY:
				dayOfTheWeek = AppMain.getApp().getString(R.string.sgm_monday);
				break;
			case Calendar.TUESDAY:
				dayOfTheWeek = AppMain.getApp().getString(R.string.sgm_tuesday);
				break;
			case Calendar.WEDNESDAY:
				dayOfTheWeek = AppMain.getApp().getString(R.string.sgm_wednesday);
				break;
			case Calendar.THURSDAY:
				dayOfTheWeek = AppMain.getApp().getString(R.string.sgm_thursday);
				break;
			case Calendar.FRIDAY:
				dayOfTheWeek = AppMain.getApp().getString(R.string.sgm_friday);
				break;
			case Calendar.SATURDAY:
				dayOfTheWeek = AppMain.getApp().getString(R.string.sgm_saturday);
				break;
		}
		// Fields are read back from the Calendar rather than taken from the parsed ints, so the
		// month is shown one-based again. Any lenient overflow, such as hour 24, also appears
		// normalized into the next day.
		year = mCalendar.get(Calendar.YEAR);
		month = mCalendar.get(Calendar.MONTH) + 1;
		date = mCalendar.get(Calendar.DATE);
		hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		minute = mCalendar.get(Calendar.MINUTE);
		second = mCalendar.get(Calendar.SECOND);

		StringBuffer buffer = new StringBuffer();
		buffer.append(year).append(AppMain.getApp().getString(R.string.sgm_year));
		buffer.append(month).append(AppMain.getApp().getString(R.string.sgm_month));
		buffer.append(date).append(AppMain.getApp().getString(R.string.sgm_date));

		// Only format type 0 appends the weekday, a space and hour/minute/second with their
		// suffixes.
		if (formatType == 0) {
			buffer.append(dayOfTheWeek).append(" ");
			buffer.append(hour).append(AppMain.getApp().getString(R.string.sgm_hour));
			buffer.append(minute).append(AppMain.getApp().getString(R.string.sgm_minute));
			buffer.append(second).append(AppMain.getApp().getString(R.string.sgm_second));
		}
		return buffer.toString();
	}

	@Override
	public boolean isNum(String str)
	{
		int count = 0;

		// Counts every character outside '0' to '9'. "12a3" gives a count of 1 and returns false,
		// and signs or decimal points also fail. An empty string has no characters to count, so it
		// returns true.
		for (int i = 0; i < str.length(); i++)
		{
			if (str.charAt(i) < '0' || str.charAt(i) > '9')
				count++;
		}

		if (count == 0)
			return true;
		else
			return false;
	}

	@Override
	public String trim(Context context, String str) {
		// The context is not used; this is plain String.trim.
		return str.trim();
	}
}
