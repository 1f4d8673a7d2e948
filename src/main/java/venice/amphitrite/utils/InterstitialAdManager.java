/*
 * Each manager owns one interstitial for its activity. Nothing shows until loadAd is called, and
 * the listener then shows the ad as soon as loading finishes.
 */
package venice.amphitrite.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import venice.amphitrite.R;

// Loads an interstitial ad for an activity and shows it once it has loaded
public class InterstitialAdManager {

    private final InterstitialAd interstitialAd;

    public InterstitialAdManager(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
    }

    /**
     * Every call starts a new request, and each load that succeeds shows the ad through the
     * listener.
     */
    public void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
