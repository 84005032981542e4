/*
 * Defines the shared names that the provider, the database helper and the model classes use to
 * reach one SQLite table: the authority, the table and column names, the content URIs and the MIME
 * types. Everything is a static constant except one URI-building method, so nothing here holds
 * state.
 */
package com.normetec.salahtimes.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class PrayerContract {

    /**
     * PrayerProvider registers its URI paths under this authority, so URIs built with any other
     * authority fall to NO_MATCH there.
     */
    public static final String CONTENT_AUTHORITY = "com.lighrainstechnogies.batleysalaah.app";

    // Create the base of all URI's which apps use to contact the content provider.
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    // Defines table contents of the prayer table
    public static final class PrayerEntry implements BaseColumns {

        public static final String TABLE_PRAYERS = "prayer";
        /**
         * Hides BaseColumns._ID with the same "_id" name; every by-id query, delete and update in
         * the provider filters on this column.
         */
        public static final String _ID = "_id";
        public static final String COLUMN_MMOSQUE = "mmosque";
        public static final String COLUMN_P_NAME = "pname";
        public static final String COLUMN_PRAYER = "prayer";
        public static final String COLUMN_SUNRISE = "sunrise";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_STREET_NAME = "street_name";
        public static final String COLUMN_BEGINS = "begins";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_JAMAAH = "jamaah";
        public static final String COLUMN_MOSQUE = "mosque";

        /**
         * The provider matches this URI as the whole table and the same URI plus a numeric segment
         * as one row.
         */
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(TABLE_PRAYERS).build();

        /**
         * Returned by getType for the whole-table URI, while the item type below is returned for a
         * single-row URI.
         */
        public static final String CONTENT_DIR_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_PRAYERS;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_PRAYERS;

        /**
         * Appends the id as a last path segment, so id 7 gives .../prayer/7, which the provider
         * matches as one row and reads back with ContentUris.parseId.
         */
        public static Uri buildPrayerUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
