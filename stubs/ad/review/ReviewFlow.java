// Stand-in for the app store's in-app review flow; store services are not rebuilt here. It only
// logs that the review was asked for.
package review;

import android.app.Activity;
import android.util.Log;

public class ReviewFlow {
	public static void launch(Activity activity) {
		Log.i("ReviewFlow", "review requested by " + activity.getClass().getSimpleName());
	}
}
