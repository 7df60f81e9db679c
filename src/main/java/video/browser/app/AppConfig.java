/*
 * Process-wide static ad settings. The ids start null and adsEnabled false until something assigns
 * them.
 */
package video.browser.app;

/**
 * The ad ids of the ad service's first entry. Ads stay off until they have loaded.
 */
public class AppConfig {
    public static String interstitialAdUnitId;
    public static String bannerAdUnitId;
    public static String appId;
    public static boolean adsEnabled = false;
}
