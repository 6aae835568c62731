/*
 * Static helpers for the driving-data charts: string-to-number parsing that falls back to zero,
 * calendar helpers that truncate, copy, compare and format dates with US locale rules, and decimal
 * formatting of chart values. Each parse method calls its matching check first and parses again
 * only when the check passes, so callers never see a NumberFormatException.
 */
package com.example.localfunctionlibraries.function.drivingdata.chart;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DrivingDataUtility {

    /** 判断整数 */
    public static boolean isInteger(String intStr){
        // Any NumberFormatException makes this false, including overflow such as "3000000000" and
        // decimals such as "12.5".
        try {
            Integer.parseInt(intStr);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** 分析整数 */
    public static int parseInt(String intStr){
        // Invalid text, including a null string, gives 0, so a result of 0 cannot be told apart
        // from a real zero.
        return isInteger(intStr) ? Integer.parseInt(intStr) : 0;
    }

    /** 判断小数 */
    public static boolean isDouble(String doubleStr){
        try {
            // Double parsing accepts surrounding whitespace and text such as "NaN" or "Infinity",
            // so these count as valid.
            Double.parseDouble(doubleStr);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** 分析小数 */
    public static double parseDouble(String doubleStr){
        return isDouble(doubleStr) ? Double.parseDouble(doubleStr) : 0;
    }

    /** 判断小数 */
    public static boolean isFloat(String floatStr){
        try {
            Float.parseFloat(floatStr);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** 分析小数 */
    public static float parseFloat(String floatStr){
        return isFloat(floatStr) ? Float.parseFloat(floatStr) : 0;
    }

    static final String FORMAT_MONTH_AND_YEAR = "MMM yyyy";
    static final String FORMAT_YEAR = "yyyy";

    public static Calendar getToday(){
        // Starts from the current moment in the default time zone and cuts it back to midnight of
        // the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar copyDate(Calendar source){
        // Only the instant is copied; the result uses the default time zone and locale, not those
        // of the source.
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(source.getTimeInMillis());
        return target;
    }

    /** 格式化月份 */
    public static String formatMonth(Calendar calendar){
        DateFormat dateFormat = new SimpleDateFormat(FORMAT_MONTH_AND_YEAR, Locale.US);
        // The US month is a three-letter abbreviation, so the result looks like "JAN" followed by
        // a space and the four-digit year.
        return dateFormat.format(calendar.getTime())
                .toUpperCase(Locale.ENGLISH);
    }

    /** 格式化年份 */
    public static String formatYear(Calendar calendar){
        DateFormat dateFormat = new SimpleDateFormat(FORMAT_YEAR, Locale.US);
        return dateFormat.format(calendar.getTime());
    }

    /** 变更日期格式 */
    public static String changeDateFormat(String dateString, String oldFormat, String newFormat){
        String result = dateString;
        // If the text does not match oldFormat, the ParseException is swallowed and the input
        // comes back unchanged.
        try
        {
            DateFormat dateFormat = new SimpleDateFormat(oldFormat, Locale.US);
            Date date = dateFormat.parse(dateString);

            dateFormat = new SimpleDateFormat(newFormat, Locale.US);
            result = dateFormat.format(date);
        }
        catch(ParseException ignore){}
        return result;
    }

    /** 是否相同年月 */
    public static boolean isSameYearAndMonth(Calendar calendar1, Calendar calendar2){
        if(calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) return false;
        if(calendar1.get(Calendar.MONTH) != calendar2.get(Calendar.MONTH)) return false;
        return true;
    }

    /** 是否相同年份 */
    public static boolean isSameYear(Calendar calendar1, Calendar calendar2){
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    static final String DRIVING_DATA_CHART_VALUE_FORMAT = "#,###.##";

    public static String formatNumber(String format, double number){
        // US symbols fix the grouping separator to a comma and the decimal point to a dot,
        // whatever the device locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat decimalFormat = new DecimalFormat(format, symbols);
        return decimalFormat.format(number);
    }

    public static String formatNumber(double number){
        // With the default pattern, 12345.678 becomes "12,345.68" and 3.0 becomes "3", because the
        // fraction digits are optional.
        return formatNumber(DRIVING_DATA_CHART_VALUE_FORMAT, number);
    }
}
