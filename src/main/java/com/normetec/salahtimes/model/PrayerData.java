/*
 * Maps one row of the prayer table to an object. fromCursor copies the mosque, title, sunrise and
 * prayer text and parses the three date columns through Utils, leaving the TidData and StringList
 * fields null. compareTo lets a list of these rows be sorted by time.
 */
package com.normetec.salahtimes.model;

import android.database.Cursor;

import com.normetec.salahtimes.data.PrayerContract;
import com.normetec.salahtimes.utils.Utils;

import java.io.Serializable;
import java.util.Date;

public class PrayerData implements Serializable, Comparable<PrayerData> {

    public String mosque;
    public TidData mmosque;
    public TidData pname;
    public String prayer;
    public String sunrise;
    public String title;
    public StringList phone;
    public StringList street_name;
    public Date begins;
    public Date date;
    public Date jamaah;

    /**
     * Orders entries by jamaah time, or by begins for an entry with no jamaah (such as Sunrise), so
     * it keeps its place in the day. Entries with neither time go last.
     */
    @Override
    public int compareTo(PrayerData prayerData) {
        Date mine = jamaah != null ? jamaah : begins;
        Date theirs = prayerData.jamaah != null ? prayerData.jamaah : prayerData.begins;
        if (mine != null && theirs != null) {
            return mine.compareTo(theirs);
        }
        // With exactly one side null, mine == theirs is false, so a null mine returns 1 and a null
        // theirs returns -1.
        return mine == theirs ? 0 : mine == null ? 1 : -1;
    }

    public static
    final PrayerData fromCursor(Cursor cursor){
        PrayerData prayerData = new PrayerData();

        // getColumnIndex gives -1 for a column the cursor lacks, so the cursor must have been
        // queried with every column read here.
        prayerData.mosque = cursor.getString(cursor.getColumnIndex(PrayerContract.PrayerEntry.COLUMN_MOSQUE));
        prayerData.title = cursor.getString(cursor.getColumnIndex(PrayerContract.PrayerEntry.COLUMN_TITLE));
        prayerData.sunrise = cursor.getString(cursor.getColumnIndex(PrayerContract.PrayerEntry.COLUMN_SUNRISE));
        prayerData.prayer = cursor.getString(cursor.getColumnIndex(PrayerContract.PrayerEntry.COLUMN_PRAYER));
        String jamaah = cursor.getString(cursor.getColumnIndex(PrayerContract.PrayerEntry.COLUMN_JAMAAH));
        if(jamaah != null){
            // Only non-null text is parsed; a SQL NULL leaves the field null, which compareTo
            // handles.
            prayerData.jamaah = Utils.formattedStringToDate(jamaah);
        }
        String begins = cursor.getString(cursor.getColumnIndex(PrayerContract.PrayerEntry.COLUMN_BEGINS));
        if(begins != null){
            prayerData.begins = Utils.formattedStringToDate(begins);

        }
        String date = cursor.getString(cursor.getColumnIndex(PrayerContract.PrayerEntry.COLUMN_DATE));
        if(date != null){
            // The date column goes through the date-only parser, while begins and jamaah use
            // formattedStringToDate.
            prayerData.date = Utils.formattedStringToDateOnly(date);
        }


        return prayerData;
    }
}
