/*
 * Static typed read and write helpers over one private preferences file named by PREF_NAME. Each
 * write opens a new editor and commits synchronously, and each read returns the given default when
 * the key is absent. The key names match those the other screens use, but those screens write to
 * the default preferences, which is a separate file.
 */
package com.obvilor.sadvideoincoming;

import android.content.Context;
import android.content.SharedPreferences;

public class LF_Preferences_Value {

	/**
	 * MODE_PRIVATE limits the file to this app.
	 */
	public static final int MODE = Context.MODE_PRIVATE;
	public static final String PREF_NAME = "hello";

	public static final String VIDEO_PATH = "VIDEO_PATH";
	public static final String SERVICE_ON = "SERVICE_ONOFF";
	public static final String THEME_NO = "THEME_NO";
	public static final String CON_NAME = "CON_NAME";
	public static final String CON_NUMBER = "CON_NUMBER";
	

	public static void writeBoolean(Context context, String key, boolean value) {
		// commit blocks until the write is stored and returns a success flag, which these helpers
		// drop.
		getEditor(context).putBoolean(key, value).commit();
	}

	public static boolean readBoolean(Context context, String key,
			boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void writeInteger(Context context, String key, int value) {
		getEditor(context).putInt(key, value).commit();

	}

	public static int readInteger(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void writeString(Context context, String key, String value) {
		getEditor(context).putString(key, value).commit();
	}

	public static String readString(Context context, String key,
			String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void writeFloat(Context context, String key, float value) {
		getEditor(context).putFloat(key, value).commit();
	}

	public static float readFloat(Context context, String key, float defValue) {
		return getPreferences(context).getFloat(key, defValue);
	}

	public static void writeLong(Context context, String key, long value) {
		getEditor(context).putLong(key, value).commit();
	}

	public static long readLong(Context context, String key, long defValue) {
		return getPreferences(context).getLong(key, defValue);
	}

	/**
	 * Looks the file up by name on every call, so any Context of the app reaches the same data.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, MODE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

}
