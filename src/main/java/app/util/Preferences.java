/*
 * Reads and writes simple values in a SharedPreferences file, storing dates as text in yyyy/MM/dd
 * HH:mm:ss form.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Preferences {
	/**
	 * Static and reassigned by each constructor, so every instance works on the file opened by the
	 * most recently constructed one.
	 */
	private static SharedPreferences pref;
	
	@SuppressWarnings("WrongConstant")
	@SuppressLint("WrongConstant")
	public Preferences(Activity activity) {
		pref = activity.getSharedPreferences("DataSave", Context.MODE_MULTI_PROCESS);
	}
	
	@SuppressWarnings("WrongConstant")
	public Preferences(Activity ownerActivity, String prefName) {
		pref = ownerActivity.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
	}
	
	public boolean getBoolean(String key,boolean defValue){
		try {
			// A stored value of another type makes SharedPreferences throw; the exception is
			// caught so the default comes back.
			defValue = pref.getBoolean(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
	
	public Date getDate(String key, Date defValue){
		try {
			String buf = getString(key, "");
			// Missing and empty values keep the default, and unparseable text is caught and also
			// returns it.
			if (!buf.isEmpty()) {
				defValue = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(buf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
	
	public String getString(String key,String defValue){
		return pref.getString(key, defValue);
	}
	
	public void putBoolean(String key,boolean value){
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public void putDate(String key,Date value){
		// Seconds are the finest unit kept, so milliseconds are dropped, and formatting uses the
		// default time zone.
		String buf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(value);
		putString(key, buf);
	}
	
	@SuppressLint("ApplySharedPref")
	public void putString(String key,String value){
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// Writes synchronously, then applies as well
		editor.commit();
		editor.apply();
	}
}
