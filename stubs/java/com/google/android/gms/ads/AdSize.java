package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad sizes (the SDK isn't served here).
 */
public class AdSize {
    /**
     * Carries no dimensions, unlike the SDK's 320x50 banner size.
     */
    public static final AdSize BANNER = new AdSize();
}
