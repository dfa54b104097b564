/*
 * Wraps one static SharedPreferences so that callers can read and write single values by key
 * without a Context. Every write uses apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.BrileDor.PipCamera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.BrileDor.PipCamera.constants.PrefKey;

/**
 * The app's default SharedPreferences, set up once by PipCameraApplication.onCreate.
 */
public class PrefsUtil {

	/**
	 * Null until init runs, so any getter or setter called earlier throws NullPointerException.
	 */
	private static SharedPreferences prefs;

	public static void init(Context context) {
		// The application context is stored so that the static field never holds an Activity.
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/**
	 * Customize panel values, 0 until first saved.
	 */
	public static int loadInt(PrefKey key) {
		// The constant's name is the stored key, so renaming a PrefKey constant loses its saved
		// value, and the value then reads back as 0.
		return prefs.getInt(key.name(), 0);
	}

	public static void setInt(PrefKey key, int value) {
		prefs.edit().putInt(key.name(), value).apply();
	}
}
