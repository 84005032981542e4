package com.normetec.salahtimes.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's date and time formats. The DB stores date-times as DB_DATE_TIME (the format the server
 * sends too) and days as DB_DATE; the server is sent days as SERVER_DATE. Each parser reads what
 * its formatter writes.
 */
public class Utils {
    static final String DB_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    static final String DB_DATE = "yyyy-MM-dd";
    static final String SERVER_DATE = "yyyy-MM-dd";

    static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** "HH:mm", or "" when there is no time (a prayer without jama'ah). */
    public static String prayerTime(Date date) {
        return date == null ? "" : format("HH:mm", date);
    }

    public static Date formattedStringToDate(String text) {
        return parse(DB_DATE_TIME, text);
    }

    public static Date formattedStringToDateOnly(String text) {
        return parse(DB_DATE, text);
    }

    public static String formatDateTime(Date date) {
        return format(DB_DATE_TIME, date);
    }

    public static String getDateOnlyFormatted(Date date) {
        return format(DB_DATE, date);
    }

    public static String getFormattedStringToSendRemoteServer(Date date) {
        return format(SERVER_DATE, date);
    }

    public static String getDDMMYYYY(Date date) {
        return format("dd/MM/yyyy", date);
    }

    public static String getJummahTitleDate(Date date) {
        return format("EEEE, dd MMMM yyyy", date);
    }

    /** Today on a Friday, else the coming Friday. */
    static Date nextFriday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, (Calendar.FRIDAY - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        return calendar.getTime();
    }

    public static String getNextFridayFormattedStringToSendRemoteServer() {
        return getFormattedStringToSendRemoteServer(nextFriday());
    }

    public static String getNextFridayFormattedString() {
        return getJummahTitleDate(nextFriday());
    }

    public static String getNextFridayFormatted() {
        return getDateOnlyFormatted(nextFriday());
    }
}
