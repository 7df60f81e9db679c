package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ads SDK's banner (the SDK isn't served here): a plain "Ad" placeholder that
 * keeps its unit id; nothing is fetched.
 */
public class AdView extends TextView {
    public String adUnitId;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Fetches nothing, whereas the SDK requests an ad and shows it in the view.
     */
    public void loadAd(AdRequest request) {
    }
}
