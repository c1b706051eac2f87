/*
 * An image view placed on a cell grid inside a RelativeLayout. A position in cells (posX, posY)
 * becomes pixel margins from an origin, and the view's size is its cell counts times cellSize.
 * Setting either position recomputes the margins, while setPointX and setPointY write pixel
 * margins directly and leave posX and posY unchanged. Static helpers add plain coloured TextViews,
 * such as a framed grid background, to the same layout.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.BitmapUtil;
import app.ui.ScaledImageView;

@SuppressLint({"AppCompatCustomView", "ViewConstructor"})
public class SquareView extends ScaledImageView {
	private int posX, posY;
	Context context;
	private final int cellSize;
	
	private final int originX;
	private final int originY;
	
	// Public and read by updateLayout and setImageRes, so a change takes effect only at the next
	// setPosX, setPosY or setImageRes.
	public int squareNumberHorizontal = 0;
	public int squareNumberVertical = 0;

	public SquareView(Context context, int cellSize, int originX, int originY, int squareNumberHorizontal, int squareNumberVertical) {
		super(context);
		this.context = context;

		this.cellSize = cellSize;
		this.originX = originX;
		this.originY = originY;

		this.squareNumberHorizontal = squareNumberHorizontal;
		this.squareNumberVertical = squareNumberVertical;
	}

	// Does nothing until the view has layout params, that is, before it is added to a layout, so a
	// position set earlier takes effect only on a later setPosX or setPosY. With originX 5,
	// cellSize 40 and posX 2 the left margin is 85, and a 2 by 1 view is 80 by 40 px.
	private void updateLayout() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
		if (lp == null) {
    		return;
    	}
    	lp.leftMargin = originX + posX * this.cellSize;
    	lp.topMargin = originY + posY * this.cellSize;
    	lp.width = squareNumberHorizontal * cellSize;
    	lp.height = squareNumberVertical * cellSize;
		setLayoutParams(lp);
		invalidate();
	}

	public static void drawGrid(Context context, RelativeLayout layout, int borderSize,
								int squareNumberHorizontal, int squareNumberVertical, int cellSize,
								int rectangleColor, int bgColor) {
		// The outer view is the grid plus borderSize on each side. The inner view, inset by
		// borderSize, covers it, so only a frame of rectangleColor shows. With border 5 and 4 cells
		// of 40, the outer is 170 px wide and the inner is 160 px at offset 5.
		SquareView.addTextView(context, layout, 0, 0, borderSize * 2 + squareNumberHorizontal * cellSize, borderSize * 2 + squareNumberVertical * cellSize, "", rectangleColor);
		SquareView.addTextView(context, layout, borderSize, borderSize, squareNumberHorizontal * cellSize, squareNumberVertical * cellSize, "", bgColor);
	}

	public static void addTextView(Context context, RelativeLayout layout, int x, int y, int width, int height, String text, int backgroundColor) {
		TextView textView = new TextView(context);
		// Added first so the layout supplies RelativeLayout params, which are then edited;
		// getLayoutParams would return null before this.
		layout.addView(textView);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		lp.leftMargin = x;
		lp.topMargin = y;
		lp.width = width;
		lp.height = height;
		textView.setLayoutParams(lp);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setBackgroundColor(backgroundColor);
		textView.setVisibility(View.VISIBLE);
	}

	public void place(int posX, int posY, boolean setOnTouchListener) {
		this.setPosX(posX);
		this.setPosY(posY);

		if (setOnTouchListener) {
			// The context must also implement OnTouchListener or this cast fails.
			this.setOnTouchListener((OnTouchListener)this.context);
		}

		this.setVisibility(View.VISIBLE);
	}

	// Builds the bitmap at the view's pixel size, its cell counts times cellSize, and passes it
	// with round through BitmapUtil before showing it.
	public void setImageRes(int resourceId, int round) {
		int width = this.squareNumberHorizontal * this.cellSize;
		int height = this.squareNumberVertical * this.cellSize;
		Bitmap bitmap = BitmapUtil.loadScaledBitmap(context, resourceId, width, height);
		this.setImageBitmap(BitmapUtil.roundCorners(bitmap, round));
	}

	// Sets the left margin in pixels directly; posX keeps its old value, and the next setPosX or
	// setPosY overwrites this margin.
	public void setPointX(int pointX) {
		RelativeLayout.LayoutParams currentLayoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
		currentLayoutParams.leftMargin = pointX;
		this.setLayoutParams(currentLayoutParams);
	}

	public void setPointY(int pointY) {
		RelativeLayout.LayoutParams currentLayoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
		currentLayoutParams.topMargin = pointY;
		this.setLayoutParams(currentLayoutParams);
	}
	
	// Reads the current pixel margin, which may come from setPointX rather than from posX.
	public int getPointX() {
		RelativeLayout.LayoutParams currentLayoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
		return currentLayoutParams.leftMargin;
	}
	
	public int getPointY() {
		RelativeLayout.LayoutParams currentLayoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
		return currentLayoutParams.topMargin;
	}

	public void setPosX(int posX) {
		this.posX = posX;
		updateLayout();
	}

	public void setPosY(int posY) {
		this.posY = posY;
		updateLayout();
	}
	
	public int getPosX() {
		return posX;
	}

	public int getPosY() {
		return posY;
	}
	
	public int getSquareNumberHorizontal() {
		return squareNumberHorizontal;
	}

	public int getSquareNumberVertical() {
		return squareNumberVertical;
	}
	
}
