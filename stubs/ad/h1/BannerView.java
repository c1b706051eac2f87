// Stand-in for the ad SDK's banner view; ad services are not rebuilt here. A plain strip that
// holds the place of the banner in the footer frame.
package h1;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

public class BannerView extends TextView {
	public BannerView(Context context, String adUnitId) {
		super(context);
		setText("ad: " + adUnitId);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
