/*
 * A Preferences subclass whose only constructor takes the file name from the caller; it adds no
 * behaviour.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;

@SuppressLint("DefaultLocale")
public class NamedPreferences extends Preferences {

	@SuppressWarnings("WrongConstant")
	@SuppressLint("WrongConstant")
	public NamedPreferences(Activity activity, String configName) {
		super(activity, configName);
	}
}
