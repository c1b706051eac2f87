/*
 * Converts dp to pixels by the display density: 8 dp at density 2.0 gives 16 px.
 */
package app.util;

import android.content.Context;

public class DimenUtil {
	public static float density(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static float dpToPx(Context context, float dp) {
		return dp * density(context);
	}
}
