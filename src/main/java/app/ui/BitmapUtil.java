/*
 * Bitmap helpers for the screens: decoding and scaling drawable resources, masking a bitmap to
 * rounded corners, and writing a label centred on a bitmap at the largest size that fits.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapUtil {
	public static Bitmap loadBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap loadScaledBitmap(Context context, int resId, int width, int height) {
		// The true flag asks for filtered scaling, which smooths the result.
		return Bitmap.createScaledBitmap(loadBitmap(context, resId), width, height, true);
	}

	/** A new, mutable copy with corners of the given radius in pixels; 0 keeps them square. */
	public static Bitmap roundCorners(Bitmap source, int radius) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rounded rectangle drawn first is the mask; SRC_IN then keeps the source's pixels
		// only where that mask is opaque, so the corners outside it stay transparent in the
		// ARGB_8888 result.
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return result;
	}

	/**
	 * Draws the text centred on the (mutable) bitmap, at the largest size up to maxSize that keeps
	 * it margin pixels inside each edge.
	 */
	public static void drawTextFitted(Bitmap bitmap, String text, float maxSize, int color, int margin) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		float width = bitmap.getWidth() - 2 * margin;
		float height = bitmap.getHeight() - 2 * margin;
		float size = maxSize;
		paint.setTextSize(size);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Shrinks one unit at a time until both the text width and the line height fit, stopping
		// at size 1. Example: a 100 px wide bitmap with margin 10 leaves 80 px for the text.
		while (size > 1 && (paint.measureText(text) > width || metrics.descent - metrics.ascent > height)) {
			size -= 1;
			paint.setTextSize(size);
			metrics = paint.getFontMetrics();
		}
		float x = (bitmap.getWidth() - paint.measureText(text)) / 2;
		// The baseline centres the ascent-to-descent box: height 100, ascent -30 and descent 8
		// give y = (100 + 30 - 8) / 2 = 61, so the box spans 31 to 69 around the middle at 50.
		float y = (bitmap.getHeight() - metrics.ascent - metrics.descent) / 2;
		new Canvas(bitmap).drawText(text, x, y, paint);
	}
}
