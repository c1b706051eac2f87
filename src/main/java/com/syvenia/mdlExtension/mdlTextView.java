/*
 * Sets text, size and colour in one call; its only constructor takes an AttributeSet, the form
 * layout inflation uses.
 */
package com.syvenia.mdlExtension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressWarnings("AppCompatCustomView")
public class mdlTextView extends TextView {
	public mdlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** size in sp. */
	public void setStyledText(String text, int size, int color) {
		setText(text);
		setTextSize(size);
		setTextColor(color);
	}
}
