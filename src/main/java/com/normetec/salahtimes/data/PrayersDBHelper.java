/*
 * Creates and versions the local SQLite file that PrayerProvider reads and writes, holding one
 * prayer table whose columns take their names from PrayerContract. SQLiteOpenHelper calls onCreate
 * when the file does not exist and onUpgrade when the stored version is lower than
 * DATABASE_VERSION, running each inside a transaction it opens. The upgrade path drops the table
 * and rebuilds it, so stored rows are lost on every version bump.
 */
package com.normetec.salahtimes.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PrayersDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "batelysalaah.db";
    /**
     * Raising this number makes existing installs run onUpgrade, which deletes all stored rows.
     */
    private static final int DATABASE_VERSION = 3;
    public static final String LOG_TAG = "PrayersDBHelper";

    public PrayersDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT on _id is what gives this table the SQLITE_SEQUENCE counter that the
            // provider and onUpgrade reset. The DATETIME columns are read back by PrayerData with
            // getString and parsed as text.
            final String SQL_CREATE_PRAYERS_TABLE = "CREATE TABLE " + PrayerContract.PrayerEntry.TABLE_PRAYERS + "(" +
                    PrayerContract.PrayerEntry._ID +
                    " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    PrayerContract.PrayerEntry.COLUMN_MMOSQUE +
                    " TEXT, " +
                    PrayerContract.PrayerEntry.COLUMN_P_NAME +
                    " TEXT, " +
                    PrayerContract.PrayerEntry.COLUMN_PRAYER +
                    " TEXT, " +
                    PrayerContract.PrayerEntry.COLUMN_SUNRISE +
                    " TEXT, " +
                    PrayerContract.PrayerEntry.COLUMN_TITLE +
                    " TEXT, " +
                    PrayerContract.PrayerEntry.COLUMN_PHONE +
                    " TEXT, " +
                    PrayerContract.PrayerEntry.COLUMN_STREET_NAME +
                    " TEXT, " +
                    PrayerContract.PrayerEntry.COLUMN_BEGINS +
                    " DATETIME, " +
                    PrayerContract.PrayerEntry.COLUMN_DATE +
                    " DATETIME, " +
                    PrayerContract.PrayerEntry.COLUMN_JAMAAH +
                    " DATETIME, " +
                    PrayerContract.PrayerEntry.COLUMN_MOSQUE +
                    " TEXT );";
            db.execSQL(SQL_CREATE_PRAYERS_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ". OLD DATA WILL BE DESTROYED");
        db.execSQL("DROP TABLE IF EXISTS " + PrayerContract.PrayerEntry.TABLE_PRAYERS);
        // After this, ids in the rebuilt table start again at 1.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = \'" + PrayerContract.PrayerEntry.TABLE_PRAYERS + "\'");
        // Rebuilds the table with the current schema in the same upgrade transaction.
        onCreate(db);
    }
}
