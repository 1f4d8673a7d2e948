/*
 * Stand-in for InterstitialAd of Google Mobile Ads (com.google.android.gms:play-services-ads), which
 * is not served here. loadAd serves no ad, so the listener is never told.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "InterstitialAd.loadAd(" + adUnitId + "): no ad served");
    }

    public void show() {
    }
}
