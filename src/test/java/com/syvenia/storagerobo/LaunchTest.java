/*
 * Robolectric tests of the launch count kept by the application and of the list reopening on the
 * saved page.
 */
package com.syvenia.storagerobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 1: AppMain from the manifest, then the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchesAreCountedAndTheThirdAsksForAReview() {
		AppMain app = (AppMain) RuntimeEnvironment.getApplication();
		// Robolectric created the application once before the test, so one launch is counted.
		assertEquals(1, app.getLaunchCount());
		Game.launch();
		assertTrue(ShadowLog.getLogsForTag("ReviewFlow").isEmpty());

		// two more starts of the process
		app.onCreate();
		app.onCreate();
		Game.launch();
		assertEquals(3, app.getLaunchCount());
		// Exactly one ReviewFlow log line appears after the third launch.
		assertEquals(1, ShadowLog.getLogsForTag("ReviewFlow").size());
	}

	@Test
	public void theListOpensOnThePageSavedLastTime() {
		((AppMain) RuntimeEnvironment.getApplication()).setOpenPage(2);
		ActivitySelect select = Game.launch();
		// Page 1 hides the previous button, so its being visible shows page 2 opened.
		assertEquals(View.VISIBLE, select.findViewById(R.id.btn_select_previous).getVisibility());
	}
}
