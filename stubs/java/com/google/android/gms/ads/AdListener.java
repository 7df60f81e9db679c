package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad events (the SDK isn't served here).
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
