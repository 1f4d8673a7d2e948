/*
 * Stand-in for AdListener of Google Mobile Ads (com.google.android.gms:play-services-ads), which is
 * not served here. Told when an ad has loaded; the stand-in never loads one.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
