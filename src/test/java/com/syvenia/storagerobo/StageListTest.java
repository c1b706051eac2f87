/*
 * Robolectric tests of the stage list: how many stage buttons a page shows, which are visible by
 * reached level, the next and previous buttons, the page saved in the application, and that a tap
 * opens the play screen for that stage.
 */
package com.syvenia.storagerobo;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.syvenia.mdlExtension.mdlButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.util.Preferences;

/** Jobs 2 and 3: the stage list and opening a stage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageListTest {
	private final AppMain app = (AppMain) RuntimeEnvironment.getApplication();

	@Test
	public void firstPageShowsTwelveStagesAndPagingIsSaved() {
		ActivitySelect select = Game.launch();
		List<mdlButton> buttons = Game.stageButtons(select);
		// All twelve level-one stages are reachable at the start, so all show.
		assertEquals(12, buttons.size());
		for (mdlButton button : buttons)
			assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(View.INVISIBLE, select.findViewById(R.id.btn_select_previous).getVisibility());

		select.findViewById(R.id.btn_select_next).performClick();
		// Paging stores the page at once in the application, so a later list launch opens there.
		assertEquals(2, app.getOpenPage());
		// page 2 holds Lv.2-1 only: not reached, so hidden, and so is the next button
		assertEquals(View.INVISIBLE, buttons.get(0).getVisibility());
		assertEquals(View.INVISIBLE, buttons.get(1).getVisibility());
		assertEquals(View.INVISIBLE, select.findViewById(R.id.btn_select_next).getVisibility());
		assertEquals(View.VISIBLE, select.findViewById(R.id.btn_select_previous).getVisibility());

		select.findViewById(R.id.btn_select_previous).performClick();
		// Going back stores page 1 again.
		assertEquals(1, app.getOpenPage());
	}

	@Test
	public void levelTwoOpensOnceLevelOneIsClearedAndClearedStagesShowIt() {
		ActivitySelect first = Game.launch();
		Preferences prefs = new Preferences(first);
		for (int stage = 1001; stage <= 1012; stage++)
			prefs.putBoolean("CLR_" + stage, true);
		app.setOpenPage(2);

		ActivitySelect select = Game.launch();
		mdlButton levelTwo = Game.stageButtons(select).get(0);
		assertEquals(View.VISIBLE, levelTwo.getVisibility());
		// Reaching level 2 shows its button, still drawn with the image of a stage not cleared.
		assertEquals(0xFFCFD8DC, edgeColour(levelTwo));   // not cleared
		assertEquals(View.INVISIBLE, select.findViewById(R.id.btn_select_next).getVisibility());   // last page
		select.findViewById(R.id.btn_select_previous).performClick();
		// The button list is read again after paging, and level one's first stage now shows the
		// cleared image.
		assertEquals(0xFFA5D6A7, edgeColour(Game.stageButtons(select).get(0)));   // cleared
	}

	@Test
	public void aTapOnAStageOpensItsPlayScreen() {
		ActivityPlay play = Game.openStage(4);
		// The current stage is the zero-based list index, while the label counts from one: index 4
		// shows 1-5.
		assertEquals(4, app.getCurrentStage());
		assertEquals("1-5", Game.text(play, R.id.txtvew_play_level));
		assertEquals("0", Game.text(play, R.id.txtvew_play_moves));
	}

	/** The colour of the button's image just inside its top edge, clear of the label. */
	private static int edgeColour(mdlButton button) {
		Bitmap icon = ((BitmapDrawable) button.getDrawable()).getBitmap();
		// The sample is two pixels down from the top edge, at the middle of the width.
		return icon.getPixel(icon.getWidth() / 2, 2);
	}
}
