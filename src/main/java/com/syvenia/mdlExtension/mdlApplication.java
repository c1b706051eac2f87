/*
 * Stores itself in a static field during onCreate and adds one to "launch_count" there, so a count
 * read later includes the current launch.
 */
package com.syvenia.mdlExtension;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application base: it keeps the running instance, counts launches and holds the int
 * settings and string-array lookups that the app reads by name.
 */
public class mdlApplication extends Application {
	private static mdlApplication instance;

	public static mdlApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		setIntPref("launch_count", getLaunchCount() + 1);
	}

	public int getLaunchCount() {
		return getIntPref("launch_count", 0);
	}

	// The same "DataSave" file that app.util.Preferences keeps.
	private SharedPreferences getPrefs() {
		return getSharedPreferences("DataSave", MODE_PRIVATE);
	}

	public int getIntPref(String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}

	public void setIntPref(String key, int value) {
		// commit() writes synchronously, so the new value is stored before the call returns.
		getPrefs().edit().putInt(key, value).commit();
	}

	private String[] getStringArray(String name) {
		// The array is looked up by name through getIdentifier on every call; an index outside it
		// in getArrayItem throws ArrayIndexOutOfBoundsException.
		return getResources().getStringArray(getResources().getIdentifier(name, "array", getPackageName()));
	}

	public int getArrayLength(String name) {
		return getStringArray(name).length;
	}

	public String getArrayItem(String name, int index) {
		return getStringArray(name)[index];
	}
}
