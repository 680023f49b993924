/*
 * Wraps the default shared preferences for int values; each call to with builds a new wrapper over
 * the same preference file.
 */
package me.velronia.prefs.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's shared preferences.
 */
public class Prefs {
	private SharedPreferences mPreferences;

	public static Prefs with(Context context) {
		return new Prefs(context);
	}

	private Prefs(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void save(String key, int value) {
		// apply saves in the background; getInt returns the new value at once.
		mPreferences.edit().putInt(key, value).apply();
	}
}
