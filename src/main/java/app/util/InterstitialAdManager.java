/*
 * Holds at most one object received through the callback given to p1.a_2.a and reports what
 * happens to it through an AdCallback. loadAd must run first: interstitialAd becomes non-null only
 * when the callback's b receives an object, and showAd uses it if present. The handler's b or c
 * clears the field again, as does the load callback's a, while e leaves it set.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;

public class InterstitialAdManager {
    private final AdCallback listener;
    private final String adUnitId;
    private final Activity activity;

    private p1.a_2 interstitialAd;

    public interface AdCallback {
        void onAdLoadFailed(int errorCode);
        void onAdShown();
        void onAdShowFailed(int errorCode);
        void onAdDismissed();
        void onAdNotReady(int errorCode);
    }

    public InterstitialAdManager(final Activity activity, final AdCallback listener, final String adUnitId) {
        this.activity = activity;
        this.listener = listener;
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        h1.e_2 adRequest = new h1.e_2.a_2().c();

        p1.a_2.a(activity, adUnitId, adRequest, new p1.b_2() {
            @Override
            public void b(p1.a_2 ad) {
                Logger.debug("onAdLoaded");
                interstitialAd = ad;
                // Registered on each stored object before showAd can use it; its b and c clear the
                // field first, then notify the listener.
                interstitialAd.b(new h1.j_2() {
                    @Override
                    public void b() {
                        Logger.debug("The ad was dismissed.");
                        interstitialAd = null;
                        listener.onAdDismissed();
                    }

                    @Override
                    public void c(h1.a_2 adError) {
                        Logger.error("The ad failed to show.");
                        interstitialAd = null;
                        listener.onAdShowFailed(adError.a());
                    }

                    @Override
                    public void e() {
                        Logger.debug("The ad was shown.");
                        listener.onAdShown();
                    }
                });
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void a(h1.k_2 loadAdError) {
                Logger.error(String.format("domain: %s, code: %d, message: %s", loadAdError.b(), loadAdError.a(), loadAdError.c()));
                interstitialAd = null;
                listener.onAdLoadFailed(loadAdError.a());
            }
        });
    }

    /**
     * Without a stored object the listener gets onAdNotReady with a fixed code of 0 instead of an
     * error.
     */
    public void showAd() {
        if (interstitialAd != null) {
            interstitialAd.d(activity);
        } else {
            Logger.error("The interstitial ad wasn't ready yet.");
            listener.onAdNotReady(0);
        }
    }
}
