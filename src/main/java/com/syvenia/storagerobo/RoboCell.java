/*
 * A one-cell square piece that draws its image by type and keeps a mode callers use to tell pieces
 * apart. slideBy jumps straight to a new cell, while animateMove changes the cell at once and
 * slides the view there, swapping in the image set by setPendingResId when the slide ends.
 */
package com.syvenia.storagerobo;

import android.annotation.SuppressLint;
import android.content.Context;

import app.util.SquareView;

/**
 * One board piece of one cell. Modes: 1 wall, 2 cargo, 4 goal, 5 robot. Type 3, a cargo that
 * starts on a goal, becomes a cargo (mode 2) that shows img_storage_ok.
 */
@SuppressLint("ViewConstructor")
public class RoboCell extends SquareView {
	/**
	 * Indexed by type, so slot 0 is never shown and a robot starts facing down.
	 */
	private static final int[] IMAGES = {0, R.drawable.img_wall, R.drawable.img_storage,
			R.drawable.img_storage_ok, R.drawable.img_goal, R.drawable.img_robo_down};
	// animateMove directions: 0 up, 1 down, 2 left, 3 right
	private static final int[] STEP_X = {0, 0, -1, 1};
	private static final int[] STEP_Y = {-1, 1, 0, 0};

	private final int mode;
	private int pendingResId = 0;

	public RoboCell(Context context, int cellSize, int origin, int type) {
		super(context, cellSize, origin, origin, 1, 1);
		// Type 3 becomes mode 2 so it moves as a cargo, while IMAGES is still indexed by type 3
		// for its image.
		mode = (type == 3) ? 2 : type;
		setImageRes(IMAGES[type], 0);
	}

	public int getMode() {
		return mode;
	}

	/** Moves the piece by that many cells and shows it; the activity gets its touches. */
	public void slideBy(int cellsX, int cellsY) {
		place(getPosX() + cellsX, getPosY() + cellsY, true);
	}

	/** The image shown when the current move ends. */
	public void setPendingResId(int resId) {
		pendingResId = resId;
	}

	/** The cell changes at once; the view slides there over duration ms. */
	public void animateMove(int direction, int duration) {
		int fromX = getPointX();
		int fromY = getPointY();
		setPosX(getPosX() + STEP_X[direction]);
		setPosY(getPosY() + STEP_Y[direction]);
		// The translation holds the view on its old spot: if the point moves from 40 to 80,
		// translationX starts at -40 and animates to 0.
		setTranslationX(fromX - getPointX());
		setTranslationY(fromY - getPointY());
		animate().translationX(0).translationY(0).setDuration(duration).withEndAction(() -> {
			// 0 means no image change; clearing it keeps one change from being applied again after
			// a later move.
			if (pendingResId != 0) {
				setImageRes(pendingResId, 0);
				pendingResId = 0;
			}
		});
	}
}
