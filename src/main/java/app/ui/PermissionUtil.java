/*
 * Holds the one-method callback that AdActivity uses to report an ended interstitial step or
 * delay.
 */
package app.ui;

public class PermissionUtil {
	/**
	 * requestCode 1: the interstitial step is over and the next screen may open.
	 * requestCode 2: the delay set with AdActivity.setCallback has run out.
	 */
	public interface PermissionCallback {
		void onResult(int requestCode);
	}
}
