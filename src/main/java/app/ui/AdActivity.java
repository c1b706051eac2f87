/*
 * Common base for the app's screens: it wraps settings reads and writes, sound playback through
 * one SoundPool, toasts, screen changes that finish the current screen, and the interstitial,
 * banner and requestReview calls. Ad and delay results reach the screen through
 * PermissionUtil.PermissionCallback, whose onResult gets 1 when the interstitial step ends and 2
 * when the countdown reaches zero. Each flow keeps its callback in a field, so a later request
 * replaces the earlier callback, and loadInterstitial must run before showInterstitial because
 * only it creates the manager. The interstitial spacing survives restarts because the time of the
 * last shown ad is stored in Preferences.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.util.CountdownTimer;
import app.util.ElapsedTime;
import app.util.InterstitialAdManager;
import app.util.Preferences;

/**
 * The base of both screens: settings, sounds, messages, screen changes, the interstitial and
 * banner ads, the review request and a delayed callback.
 */
public class AdActivity extends Activity implements InterstitialAdManager.AdCallback,
		CountdownTimer.TickListener {

	/**
	 * Preferences key for the Date of the last interstitial actually shown; written only in
	 * onAdShown and read by showInterstitial.
	 */
	private static final String LAST_INTERSTITIAL = "last_interstitial";

	private InterstitialAdManager interstitialAdManager;
	/**
	 * Receives onResult(1) from whichever path ends the interstitial step: skipped by the
	 * interval, dismissed, failed to show or not ready.
	 */
	private PermissionUtil.PermissionCallback adCallback;
	private PermissionUtil.PermissionCallback timerCallback;
	private CountdownTimer countdownTimer;

	private SoundPool soundPool;
	private final Map<Integer, Integer> soundIds = new HashMap<>();   // raw resource id → sound id
	/**
	 * Sound ids whose load finished with status 0; a failed load never enters it, so that sound
	 * stays silent.
	 */
	private final Set<Integer> loadedSounds = new HashSet<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Four streams let up to four sounds overlap; USAGE_GAME tags them as game audio.
		soundPool = new SoundPool.Builder().setMaxStreams(4)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
				.build();
		// A sound plays as soon as its first load ends; later calls play it at once.
		soundPool.setOnLoadCompleteListener((pool, soundId, status) -> {
			if (status == 0) {
				loadedSounds.add(soundId);
				pool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
			}
		});
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		// no clear dialog on a screen that is gone
		if (countdownTimer != null)
			countdownTimer.cancel();
		super.onDestroy();
	}

	// ============================================================
	// 設定
	// ============================================================
	public boolean getBooleanPref(String key, boolean defValue) {
		return new Preferences(this).getBoolean(key, defValue);
	}

	public void setBooleanPref(String key, boolean value) {
		new Preferences(this).putBoolean(key, value);
	}

	// ============================================================
	// 画面
	// ============================================================
	public void playSound(int rawId) {
		// The first call for a raw id only starts the load and records its sound id; the listener
		// in onCreate plays it when loading ends. A call made while that load is still running
		// finds the id but not in loadedSounds, so it plays nothing.
		Integer soundId = soundIds.get(rawId);
		if (soundId == null)
			soundIds.put(rawId, soundPool.load(this, rawId, 1));
		else if (loadedSounds.contains(soundId))
			soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
	}

	public void showMessage(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public void startActivityClass(Class<?> cls) {
		// Finishing right after starting takes the current screen off the back stack, so back from
		// the new screen does not return here.
		startActivity(new Intent(this, cls));
		finish();
	}

	// ============================================================
	// 広告
	// ============================================================

	/** Loads the interstitial of the ad unit id held in that string resource. */
	public void loadInterstitial(PermissionUtil.PermissionCallback callback, int adUnitResId) {
		adCallback = callback;
		// this is passed both as the Context and as the AdCallback, so the manager's events land
		// in the onAd methods below.
		interstitialAdManager = new InterstitialAdManager(this, this, getString(adUnitResId));
		interstitialAdManager.loadAd();
	}

	/**
	 * Shows the loaded interstitial unless one was shown less than intervalSeconds ago; the
	 * callback gets onResult(1) when the ad is over, could not show or is skipped.
	 */
	public void showInterstitial(PermissionUtil.PermissionCallback callback, int intervalSeconds) {
		adCallback = callback;
		// With no stored date, as on the first run, the ad is always tried.
		Date last = new Preferences(this).getDate(LAST_INTERSTITIAL, null);
		// The 1000L multiplier turns seconds into the milliseconds the elapsed time is compared
		// in, in long arithmetic so a large interval cannot overflow int. Example: interval 180
		// and an ad 120 s ago gives 120000 < 180000, so the callback fires at once and no ad
		// shows.
		if ((last != null) && (ElapsedTime.elapsedSince(last) < intervalSeconds * 1000L)) {
			callback.onResult(1);
			return;
		}
		// The callback then arrives later through onAdDismissed, onAdShowFailed or onAdNotReady.
		interstitialAdManager.showAd();
	}

	/**
	 * The view at frameId must be a FrameLayout or the cast throws; a new h1.BannerView built with
	 * the resolved ad unit id is added as its child.
	 */
	public void addBannerAd(int frameId, int adUnitResId) {
		((FrameLayout) findViewById(frameId)).addView(new h1.BannerView(this, getString(adUnitResId)));
	}

	public void requestReview() {
		review.ReviewFlow.launch(this);
	}

	/**
	 * A failed load does nothing here; the screen hears of it later, when showAd reports
	 * onAdNotReady.
	 */
	@Override
	public void onAdLoadFailed(int errorCode) {
	}

	@Override
	public void onAdShown() {
		// Only a shown ad stores the time, so failed or missing ads do not start the interval.
		new Preferences(this).putDate(LAST_INTERSTITIAL, new Date());
	}

	@Override
	public void onAdShowFailed(int errorCode) {
		// Each way the ad can end passes 1, so the screen waiting on showInterstitial carries on
		// with its change.
		adCallback.onResult(1);
	}

	@Override
	public void onAdDismissed() {
		adCallback.onResult(1);
	}

	@Override
	public void onAdNotReady(int errorCode) {
		adCallback.onResult(1);
	}

	// ============================================================
	// タイマー
	// ============================================================

	/** callback.onResult(2) after the given number of seconds. */
	public void setCallback(PermissionUtil.PermissionCallback callback, int seconds) {
		timerCallback = callback;
		// The timer id 0 is not checked in onTick, which treats every tick as coming from this one
		// timer.
		countdownTimer = new CountdownTimer(this, 0);
		countdownTimer.start(seconds);
	}

	@Override
	public void onStart(int timerId) {
	}

	@Override
	public void onTick(int timerId, int secondsRemaining) {
		if (secondsRemaining == 0) {
			// Cancelling first stops further ticks, so onResult(2) fires once for this countdown.
			countdownTimer.cancel();
			timerCallback.onResult(2);
		}
	}
}
