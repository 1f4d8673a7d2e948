/*
 * Stand-in for AdView of Google Mobile Ads (com.google.android.gms:play-services-ads), which is
 * not served here. A real, empty FrameLayout that inflates from XML; loadAd serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Asks for a banner; none is served, so the view stays empty. */
    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "AdView.loadAd: no ad served");
    }
}
