/*
 * Robolectric tests that open stages from the list and play them with drags, checking each piece's
 * cell, the move counter, the level label, the images by sampled pixels, the saved clears, the
 * clear and give-up dialogs and the sounds. NATIVE graphics mode gives real pixel data for those
 * samples.
 */
package com.syvenia.storagerobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.Preferences;

/**
 * Jobs 4, 5, 7 and 9 on the play screen. Stage 1-1 (list index 0): robot at 1,1, cargo at 3,1,
 * goal at 5,1, walls around. Stage 1-2 (index 1): robot at 1,3 with cargo at 2,3 and 3,3.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	private final AppMain app = (AppMain) RuntimeEnvironment.getApplication();

	@Test
	public void aDragMovesTheRobotOneCellAndPushesOneCargo() {
		ActivityPlay play = Game.openStage(0);
		RoboCell robot = Game.piece(play, 5);
		assertEquals(0, bottomLeftAlpha(robot));   // facing down
		// From 1,1 both left and up hit a wall, so neither moves nor counts.
		Game.drags(play, "LU");   // walls
		Game.drag(play, 'R', 1);   // too short: no move, no count
		assertEquals("1,1", Game.cell(robot));
		assertEquals("0", Game.text(play, R.id.txtvew_play_moves));

		Game.drag(play, 'R');
		assertEquals("2,1", Game.cell(robot));
		assertEquals("1", Game.text(play, R.id.txtvew_play_moves));
		assertEquals(255, bottomLeftAlpha(robot));   // facing right

		// The robot takes the cargo's old cell 3,1 and the cargo goes one further, to 4,1.
		Game.drag(play, 'R');
		assertEquals("3,1", Game.cell(robot));
		RoboCell cargo = Game.piece(play, 2);
		assertEquals("4,1", Game.cell(cargo));
		assertEquals("2", Game.text(play, R.id.txtvew_play_moves));
		assertEquals("1-1", Game.text(play, R.id.txtvew_play_level));
		// A cargo off a goal shows the plain storage image, told apart by its centre pixel.
		assertEquals(0xFFFF9800, centreColour(cargo));

		Game.drag(play, 'R');
		// The robot is now at 4,1 and the cargo sits on the goal at 5,1.
		assertEquals("5,1", Game.cell(cargo));
		assertEquals(0xFF66BB6A, centreColour(cargo));   // img_storage_ok on the goal
	}

	@Test
	public void twoCargoInARowBlock() {
		ActivityPlay play = Game.openStage(1);
		Game.drag(play, 'R');
		// Pushing two cargo in a row is refused, so the robot stays put and the count stays 0.
		assertEquals("1,3", Game.cell(Game.piece(play, 5)));
		assertEquals("0", Game.text(play, R.id.txtvew_play_moves));
	}

	@Test
	public void aCargoThatStartsOnAGoalCountsAsDelivered() {
		ActivityPlay play = Game.openStage(2);   // Lv.1-3: the 1-1 row, plus a cargo on a goal at 4,2
		Game.drags(play, "RRR");
		// Only the moving cargo is pushed, so the clear shows the cargo placed on 4,2 already
		// counts; 1-3 is saved as 1003, as 1-12 is saved as 1012 below.
		assertTrue(app.isStageCleared(play, 1003));
	}

	@Test
	public void aClearIsSavedAndNextOpensTheNextStageOnItsPage() {
		ActivityPlay play = Game.openStage(11);   // Lv.1-12, the last of page 1
		Game.drags(play, "RRRLD");
		assertEquals("Stage clear!", ShadowToast.getTextOfLatestToast());
		assertTrue(app.isStageCleared(play, 1012));
		RoboCell robot = Game.piece(play, 5);
		Game.drag(play, 'U');   // input ends with the clear
		assertEquals("3,2", Game.cell(robot));

		AlertDialog dialog = clearDialog("1-12 cleared");
		// The positive button leads back to the list; the negative one opens the next stage.
		assertEquals("Stage list", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		answer("1-12 cleared", DialogInterface.BUTTON_NEGATIVE);
		// 12 is the zero-based list index of 2-1, which sits on page 2, so both are saved before
		// the next screen opens.
		assertEquals(12, app.getCurrentStage());
		assertEquals(2, app.getOpenPage());
		assertEquals("2-1", Game.text(Game.follow(play, ActivityPlay.class), R.id.txtvew_play_level));
	}

	@Test
	public void theLastStageOffersOnlyTheList() {
		Preferences prefs = new Preferences(Game.launch());
		// Writing the twelve level-one clear flags directly makes 2-1 reachable without playing
		// them.
		for (int stage = 1001; stage <= 1012; stage++)
			prefs.putBoolean("CLR_" + stage, true);
		ActivityPlay play = Game.openStage(12);
		Game.drags(play, "RDDRUURRDD");
		AlertDialog dialog = clearDialog("2-1 cleared");
		// An empty negative label means 2-1 offers no next stage, leaving only the list.
		assertEquals("", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		answer("2-1 cleared", DialogInterface.BUTTON_POSITIVE);
		Game.follow(play, ActivitySelect.class);
	}

	@Test
	public void exitAndResetGoStraightBeforeTheFirstMove() {
		ActivityPlay play = Game.openStage(0);
		play.findViewById(R.id.btn_play_reset).performClick();
		play.findViewById(R.id.btn_play_revert).performClick();
		// Neither button raised a dialog, and revert went straight to the list.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Game.follow(play, ActivitySelect.class);
	}

	@Test
	public void afterAMoveExitAndResetAskFirst() {
		ActivityPlay play = Game.openStage(0);
		Game.drag(play, 'R');
		play.findViewById(R.id.btn_play_revert).performClick();
		answer("Give up this try?", DialogInterface.BUTTON_NEGATIVE);
		// No activity started: a negative answer keeps the player on the stage.
		assertNull(shadowOf(play).getNextStartedActivity());
		play.findViewById(R.id.btn_play_reset).performClick();
		answer("Give up this try?", DialogInterface.BUTTON_NEGATIVE);
		// A negative answer to reset also keeps the position reached.
		assertEquals("2,1", Game.cell(Game.piece(play, 5)));

		play.findViewById(R.id.btn_play_reset).performClick();
		answer("Give up this try?", DialogInterface.BUTTON_POSITIVE);
		// A confirmed reset puts the robot back on its start cell and the count at 0; piece finds
		// the new view the reset added.
		assertEquals("1,1", Game.cell(Game.piece(play, 5)));
		assertEquals("0", Game.text(play, R.id.txtvew_play_moves));

		Game.drag(play, 'R');
		play.findViewById(R.id.btn_play_revert).performClick();
		answer("Give up this try?", DialogInterface.BUTTON_POSITIVE);
		Game.follow(play, ActivitySelect.class);
	}

	@Test
	public void theBackKeyReturnsToTheList() {
		ActivityPlay play = Game.openStage(0);
		Game.drag(play, 'R');
		// No dialog is answered, so even after a move the back key leaves for the list.
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Game.follow(play, ActivitySelect.class);
	}

	@Test
	public void buttonMoveAndClearSoundsPlay() {
		ActivitySelect select = Game.launch();
		Game.stageButtons(select).get(0).performClick();
		// The button sound is checked on the list screen, where the tap happened, before following
		// to the play screen.
		assertTrue(Game.played(select, R.raw.button_common));
		ActivityPlay play = Game.follow(select, ActivityPlay.class);
		Game.drag(play, 'R');
		assertTrue(Game.played(play, R.raw.piece_move));
		Game.drags(play, "RR");
		// RRR in all clears stage 1-1, as in the first test, so the clear sound follows.
		assertTrue(Game.played(play, R.raw.stage_clear));
	}

	/** The clear dialog, 3 s after the clear (matched by title: other tests' timers may still run). */
	private static AlertDialog clearDialog(String title) {
		// waitFor both runs the looper and sleeps in real time, which the delay before the dialog
		// needs.
		Game.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void answer(String title, int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		// Idling runs the work the click posted; reset clears the record so the next
		// getLatestAlertDialog finds only a new dialog, which the repeated give-up dialogs rely
		// on.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
	}

	private static Bitmap image(RoboCell piece) {
		return ((BitmapDrawable) piece.getDrawable()).getBitmap();
	}

	private static int bottomLeftAlpha(RoboCell robot) {
		Bitmap image = image(robot);
		// The unsigned shift leaves the alpha as 0 to 255, where a signed one would give -1 for an
		// opaque pixel; the sample sits one eighth in from the left and from the bottom.
		return image.getPixel(image.getWidth() / 8, image.getHeight() * 7 / 8) >>> 24;
	}

	private static int centreColour(RoboCell piece) {
		Bitmap image = image(piece);
		// The whole ARGB value is returned, so alpha is compared too.
		return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
	}
}
