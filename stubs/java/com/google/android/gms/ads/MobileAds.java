package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's start-up (the SDK isn't served here): it keeps the app id it is
 * given.
 */
public class MobileAds {
    public static String appId;

    /**
     * Only stores the id, whereas the SDK starts itself up here.
     */
    public static void initialize(Context context, String appId) {
        MobileAds.appId = appId;
    }
}
