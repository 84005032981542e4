/*
 * Serves the prayer table through Android's ContentResolver: a static UriMatcher sorts each URI
 * into the whole table (PRAYER) or one row by numeric id (PRAYER_WITH_ID), and each operation
 * switches on that code. URIs an operation does not handle throw UnsupportedOperationException,
 * except in bulkInsert, which hands them to the base class. onCreate must run first, since it
 * builds the PrayersDBHelper that every later call opens databases from. Query registers each
 * cursor on the request URI, and writes that change rows notify that URI, so observers holding
 * those cursors learn of inserts, updates and deletes.
 */
package com.normetec.salahtimes.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class PrayerProvider extends ContentProvider {

    /**
     * Match codes for the two URI shapes; they only need to differ from each other and from
     * NO_MATCH.
     */
    private static final int PRAYER = 100;
    private static final int PRAYER_WITH_ID = 200;

    /**
     * Built once when the class loads and shared by every instance; after that it is only read
     * through match().
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    /**
     * Null until onCreate runs.
     */
    private PrayersDBHelper mOpenHelper;
    private static final String LOG_TAG = "PrayerProvider";

    private static UriMatcher buildUriMatcher() {
        // NO_MATCH is returned for the bare authority and for any URI not added below, sending
        // calls to the default branches.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = PrayerContract.CONTENT_AUTHORITY;

        // Match the whole prayer table and single rows by id.
        matcher.addURI(authority, PrayerContract.PrayerEntry.TABLE_PRAYERS, PRAYER);
        // "#" matches only a numeric segment, so .../prayer/abc gives NO_MATCH rather than
        // PRAYER_WITH_ID.
        matcher.addURI(authority, PrayerContract.PrayerEntry.TABLE_PRAYERS + "/#", PRAYER_WITH_ID);
        // Return the new matcher!
        return matcher;
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new PrayersDBHelper(getContext());
        // Reports a successful load; the helper opens the database file lazily on the first
        // getReadableDatabase or getWritableDatabase call.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case PRAYER:
                return PrayerContract.PrayerEntry.CONTENT_DIR_TYPE;
            case PRAYER_WITH_ID:
                return PrayerContract.PrayerEntry.CONTENT_ITEM_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor;
        // For PRAYER the caller's selection, arguments and sort order pass straight to SQLite, and
        // a null selection returns every row.
        switch (sUriMatcher.match(uri)) {
            case PRAYER:
                retCursor = mOpenHelper.getReadableDatabase().query(
                        PrayerContract.PrayerEntry.TABLE_PRAYERS,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case PRAYER_WITH_ID:
                // The caller's selection and selectionArgs are ignored here; only the id parsed
                // from the last path segment filters, bound as an argument.
                retCursor = mOpenHelper.getReadableDatabase().query(
                        PrayerContract.PrayerEntry.TABLE_PRAYERS,
                        projection,
                        PrayerContract.PrayerEntry._ID + " = ?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))},
                        null,
                        null,
                        sortOrder
                );
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // observers such as loaders reload when the rows change
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return retCursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri returnUri;
        switch (match) {
            case PRAYER: {
                // insert returns -1 on failure, so any id that is not positive is treated as
                // failure; a single-row URI is not accepted here and reaches default.
                final long _id = db.insert(PrayerContract.PrayerEntry.TABLE_PRAYERS, null, values);
                if (_id > 0)
                    returnUri = PrayerContract.PrayerEntry.buildPrayerUri(_id);
                else
                    throw new SQLException("Failed to insert row into: " + uri);
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Notifies the table URI that was written to, which is the URI query registers on
        // whole-table cursors.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsDeleted;
        switch (sUriMatcher.match(uri)) {
            case PRAYER:
                // A null selection deletes every row.
                rowsDeleted = db.delete(PrayerContract.PrayerEntry.TABLE_PRAYERS, selection,
                        selectionArgs);
                // Clears the table's AUTOINCREMENT counter, whether or not any row was deleted; on
                // an emptied table the next insert starts _id at 1 again.
                db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = \'" + PrayerContract.PrayerEntry.TABLE_PRAYERS + "\'");
                break;
            case PRAYER_WITH_ID:
                rowsDeleted = db.delete(PrayerContract.PrayerEntry.TABLE_PRAYERS,
                        PrayerContract.PrayerEntry._ID + " =?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))});
                // Same counter reset after a single-row delete; since other rows may remain, the
                // next _id follows the largest remaining one, so with ids 1 to 5, deleting 5 lets
                // the next insert take 5 again.
                db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = \'" + PrayerContract.PrayerEntry.TABLE_PRAYERS + "\'");
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Observers are only told when at least one row was actually removed.
        if (rowsDeleted != 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int returnCount = 0;
        switch (match) {
            case PRAYER:
                // Allows the transaction to commit or roll back as a single operation.
                db.beginTransaction();
                long _id;
                try {
                    // A null entry throws out of the loop, and the finally then ends the
                    // transaction without marking it successful, so rows inserted earlier in this
                    // call are rolled back.
                    for (ContentValues value : values) {
                        if (value == null)
                            throw new IllegalArgumentException("Cannot have null content values");
                        _id = -1;
                        try {
                            // insertOrThrow, unlike insert, raises SQLiteConstraintException, so a
                            // conflicting row such as a duplicate _id is logged and skipped while
                            // the batch goes on, with _id left at -1 so it is not counted; any
                            // other SQLException propagates and rolls the batch back.
                            _id = db.insertOrThrow(PrayerContract.PrayerEntry.TABLE_PRAYERS,
                                    null, value);
                        } catch (SQLiteConstraintException e) {
                            Log.w(LOG_TAG, "Attempting to insert " +
                                    value.getAsString(PrayerContract.PrayerEntry._ID)
                                    + " but value is already in database.");
                        }
                        if (_id != -1)
                            returnCount++;

                    }
                    // Commits only when at least one row went in: 5 values with 2 duplicates
                    // commit 3 and return 3, while an empty array or an all-duplicate batch
                    // commits nothing and returns 0.
                    if (returnCount > 0)
                        db.setTransactionSuccessful();

                } finally {
                    db.endTransaction();
                }
                if (returnCount > 0)
                    getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;

            default:
                // The base ContentProvider.bulkInsert calls insert once per value, and insert
                // throws for any URI other than the whole table.
                return super.bulkInsert(uri, values);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsUpdated = 0;

        // Checked before matching, so null values fail even for an unknown URI.
        if (null == values) throw new IllegalArgumentException("Cannot have null content values");

        switch (sUriMatcher.match(uri)) {
            case PRAYER:
                // A null selection updates every row.
                rowsUpdated = db.update(PrayerContract.PrayerEntry.TABLE_PRAYERS, values,
                        selection,
                        selectionArgs);
                break;
            case PRAYER_WITH_ID:
                rowsUpdated = db.update(PrayerContract.PrayerEntry.TABLE_PRAYERS, values,
                        PrayerContract.PrayerEntry._ID + " =?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))});
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        if (rowsUpdated != 0)
            getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }
}
