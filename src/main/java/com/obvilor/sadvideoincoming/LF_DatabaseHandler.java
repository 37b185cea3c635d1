package com.obvilor.sadvideoincoming;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Contacts that have a video of their own: id, name, phone number (its last ten digits) and video
 * path, the fields of LF_Contact_Data.
 */
public class LF_DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "contactsManager";

    static final String TABLE_CONTACTS = "contacts";
    static final String KEY_ID = "id";
    static final String KEY_NAME = "name";
    static final String KEY_PH_NO = "phone_number";
    static final String KEY_VIDEO_PATH = "video_path";

    public LF_DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT," + KEY_PH_NO + " TEXT," + KEY_VIDEO_PATH + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Returns the contact stored under this phone number, or null when there is none.
     */
    public LF_Contact_Data getContact(String phoneNumber) {
        Cursor cursor = getReadableDatabase().query(TABLE_CONTACTS,
                new String[]{KEY_ID, KEY_NAME, KEY_PH_NO, KEY_VIDEO_PATH},
                KEY_PH_NO + "=?", new String[]{phoneNumber}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new LF_Contact_Data(cursor.getInt(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3));
        } finally {
            cursor.close();
        }
    }
}
