// Stand-in for the ad SDK's interstitial ad (p1.a_2); ad services are not rebuilt here. Any
// non-empty ad unit id loads at once, an empty one fails; showing reports shown, then dismissed.
package p1;

import android.app.Activity;

public class a_2 {
	private h1.j_2 showCallback;

	/** Loads an interstitial for the ad unit id and hands it, or the load error, to the callback. */
	public static void a(Activity activity, String adUnitId, h1.e_2 request, b_2 loadCallback) {
		// Here the callback runs before a() returns, whereas a real ad load reports back later.
		if (adUnitId.isEmpty())
			loadCallback.a(new h1.k_2(1, "stand-in", "no ad unit id"));
		else
			loadCallback.b(new a_2());
	}

	/** Keeps the callback that hears about the showing. */
	public void b(h1.j_2 callback) {
		showCallback = callback;
	}

	/** Shows the ad; the stand-in has nothing to show, so it is dismissed straight away. */
	public void d(Activity activity) {
		showCallback.e();
		showCallback.b();
	}
}
