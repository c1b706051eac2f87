/*
 * Robolectric tests of the ad flow: whether a screen change shows the interstitial, judged by the
 * "last_interstitial" date in Preferences, the banners on both screens, and the callbacks an
 * InterstitialAdManager gives after a failed load.
 */
package com.syvenia.storagerobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.InterstitialAdManager;
import app.util.Preferences;

/** Job 8: the interstitial between screens and the banners. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
	@Test
	public void leavingAScreenShowsTheInterstitialAtMostOncePer180Seconds() {
		ActivitySelect select = Game.launch();
		assertTrue(((ViewGroup) select.findViewById(R.id.flyt_select_addmob)).getChildAt(0) instanceof h1.BannerView);
		Preferences prefs = new Preferences(select);
		// A fresh run has no stored date, so the first screen change must show the ad.
		assertNull(prefs.getDate("last_interstitial", null));

		Game.stageButtons(select).get(0).performClick();
		ActivityPlay play = Game.follow(select, ActivityPlay.class);
		Date shown = prefs.getDate("last_interstitial", null);
		// A date under 2 s old shows the ad was shown on this change.
		assertTrue(ageMillis(shown) < 2000);
		assertTrue(((ViewGroup) play.findViewById(R.id.flyt_play_addmob)).getChildAt(0) instanceof h1.BannerView);

		// within 180 s: the list opens with no ad
		play.findViewById(R.id.btn_play_revert).performClick();
		select = Game.follow(play, ActivitySelect.class);
		// An unchanged date means no ad was shown.
		assertEquals(shown, prefs.getDate("last_interstitial", null));

		// Backdating 181 s puts the last ad just past the 180 s interval, so the next change shows
		// one again.
		prefs.putDate("last_interstitial", new Date(System.currentTimeMillis() - 181_000));
		Game.stageButtons(select).get(0).performClick();
		Game.follow(select, ActivityPlay.class);
		assertTrue(ageMillis(prefs.getDate("last_interstitial", null)) < 2000);
	}

	@Test
	public void aFailedLoadLeavesTheAdNotReady() {
		List<String> events = new ArrayList<>();
		InterstitialAdManager manager = new InterstitialAdManager(Game.launch(), new InterstitialAdManager.AdCallback() {
			public void onAdLoadFailed(int errorCode) { events.add("load failed"); }
			public void onAdShown() { events.add("shown"); }
			public void onAdShowFailed(int errorCode) { events.add("show failed"); }
			public void onAdDismissed() { events.add("dismissed"); }
			public void onAdNotReady(int errorCode) { events.add("not ready"); }
		}, "");
		manager.loadAd();
		manager.showAd();
		// The load failure is reported first, then showAd reports not ready instead of shown.
		assertEquals(List.of("load failed", "not ready"), events);
	}

	private static long ageMillis(Date date) {
		// Failing on a null date here gives an assertion failure rather than a
		// NullPointerException.
		assertNotEquals(null, date);
		return System.currentTimeMillis() - date.getTime();
	}
}
