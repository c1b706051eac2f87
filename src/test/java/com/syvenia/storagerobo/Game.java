/*
 * Works the real screens under Robolectric: it launches the list, follows each started intent into
 * the next activity, finds stage buttons and pieces in the view tree, sends drags as MotionEvents
 * and runs the main looper so slides and delays finish. Screens change only through follow, which
 * takes the intent the previous activity started, so each step must follow from the screen that
 * started it.
 */
package com.syvenia.storagerobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.syvenia.mdlExtension.mdlButton;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.AdActivity;

/** Drives the app as a person would: the launcher, taps, drags and the screens they open. */
final class Game {
	static ActivitySelect launch() {
		// setupActivity carries the activity through create, start and resume.
		return Robolectric.setupActivity(ActivitySelect.class);
	}

	/** The activity that the given one started, created as Android would create it. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The same intent is used so anything it carries reaches the new screen.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static List<mdlButton> stageButtons(ActivitySelect select) {
		List<mdlButton> buttons = new ArrayList<>();
		// The table is the first child of tlyt_select_main; every row is read as three buttons, so
		// four rows give the twelve of a page.
		ViewGroup table = (ViewGroup) ((ViewGroup) select.findViewById(R.id.tlyt_select_main)).getChildAt(0);
		for (int row = 0; row < table.getChildCount(); row++)
			for (int col = 0; col < 3; col++)
				buttons.add((mdlButton) ((TableRow) table.getChildAt(row)).getChildAt(col));
		return buttons;
	}

	/** Opens the stage at that list index from the launcher, paging forward as needed. */
	static ActivityPlay openStage(int index) {
		ActivitySelect select = launch();
		// Example: index 13 clicks next once and taps button 1; index 11 stays on page 1 and taps
		// button 11.
		for (int page = 0; page < index / 12; page++)
			select.findViewById(R.id.btn_select_next).performClick();
		stageButtons(select).get(index % 12).performClick();
		return follow(select, ActivityPlay.class);
	}

	/** A finger drag on the board in direction L, R, U or D, then the piece's slide. */
	static void drag(Activity activity, char direction) {
		drag(activity, direction, 20);
	}

	/** A drag of six moves that many pixels apart: 1 px locks a direction but is too short to move. */
	static void drag(Activity activity, char direction, int step) {
		// Any other character leaves dx and dy at 0, so the finger does not move.
		int dx = (direction == 'L') ? -1 : (direction == 'R') ? 1 : 0;
		int dy = (direction == 'U') ? -1 : (direction == 'D') ? 1 : 0;
		float x = 160, y = 220;
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		for (int move = 1; move <= 6; move++)
			touch(activity, MotionEvent.ACTION_MOVE, x + dx * move * step, y + dy * move * step);
		touch(activity, MotionEvent.ACTION_UP, x + dx * 6 * step, y + dy * 6 * step);
		// Advancing the main looper's clock 500 ms lets the slide and its end action finish before
		// the caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void drags(Activity activity, String directions) {
		for (char direction : directions.toCharArray())
			drag(activity, direction);
	}

	private static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event takes the current uptime as both down and event time, and is recycled once
		// dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The newest piece of that mode on the board (a reset leaves the old views behind). */
	static RoboCell piece(ActivityPlay play, int mode) {
		RoboCell found = null;
		ViewGroup board = play.findViewById(R.id.rlyt_play_main);
		for (int i = 0; i < board.getChildCount(); i++)
			if (board.getChildAt(i) instanceof RoboCell && ((RoboCell) board.getChildAt(i)).getMode() == mode)
				found = (RoboCell) board.getChildAt(i);
		return found;
	}

	static String cell(RoboCell piece) {
		return piece.getPosX() + "," + piece.getPosY();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether the activity played that raw sound (its load is reported done first). */
	static boolean played(AdActivity activity, int rawId) {
		try {
			// soundPool is private in AdActivity, so it is read by reflection; reporting the load
			// runs the listener set in onCreate.
			java.lang.reflect.Field field = AdActivity.class.getDeclaredField("soundPool");
			field.setAccessible(true);
			ShadowSoundPool pool = shadowOf((SoundPool) field.get(activity));
			pool.notifyResourceLoaded(rawId, true);
			return pool.wasResourcePlayed(rawId);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds; background work and timers run meanwhile. */
	static void waitFor(BooleanSupplier condition) {
		// 400 rounds with a 20 ms sleep give the 8 s in the failure message; the sleep lets work
		// on other threads and real-time timers move on between idles.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached in 8 s");
	}
}
