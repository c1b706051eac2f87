/*
 * FIT_XY is set once at construction, so every image given later fills the view, ignoring its
 * aspect ratio.
 */
package app.ui;

import android.content.Context;
import android.widget.ImageView;

/** An ImageView whose image is stretched to fill the whole view. */
@SuppressWarnings("AppCompatCustomView")
public class ScaledImageView extends ImageView {
	public ScaledImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}
}
