/*
 * An ImageButton set up to show a bitmap: setButtonType sizes the button around its image and
 * setIcon supplies that image.
 */
package com.syvenia.mdlExtension;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A button that shows a bitmap. Type 2, the only one the app uses, is an image button whose
 * bitmap fills it, kept whole.
 */
@SuppressWarnings("AppCompatCustomView")
public class mdlButton extends ImageButton {
	public mdlButton(Context context) {
		super(context);
	}

	public mdlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setButtonType(int type) {
		// FIT_CENTER scales the bitmap whole into the button, adjustViewBounds lets the button
		// keep the bitmap's proportions, and zero padding lets it reach the edges.
		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
		setPadding(0, 0, 0, 0);
	}

	/**
	 * @param position where the icon sits beside the button's text; 0, the only value used, for an
	 *                 image button without text
	 */
	public void setIcon(Bitmap icon, int position) {
		setImageBitmap(icon);
	}
}
