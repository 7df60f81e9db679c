/*
 * Robolectric tests of the ad reply, the install ping, the privacy dialog and the menu's privacy
 * link, run against the local AdService. Each test starts HomeActivity through the splash and runs
 * the main looper until the service's reply is handled. It then checks the static config, the
 * banner and interstitial, and what the site buttons load. Tests that change the ad data do so
 * after reset and before startHome, because the app requests ads while starting.
 */
package freevideo.allvideodownloader.downloadmanager;

import static freevideo.allvideodownloader.downloadmanager.AppRun.adService;
import static freevideo.allvideodownloader.downloadmanager.AppRun.idleUntil;
import static freevideo.allvideodownloader.downloadmanager.AppRun.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import free.xvideo.downloader.allvideodownloader.R;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import video.browser.app.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The app's package name, the key of its ad list and its install-ping count in the service
     * data.
     */
    static final String PACKAGE = "free.xvideo.downloader.allvideodownloader";

    @Before
    public void setUp() throws Exception {
        // Static state survives between tests in one JVM, so every test starts from fresh service
        // data and cleared ad fields.
        AppRun.reset();
    }

    static String loadedUrl(HomeActivity home) {
        // The shadow records the last URL passed to loadUrl on the browser's WebView; it is null
        // when nothing was loaded.
        return shadowOf(home.getBookmarksFragment().webView).getLastLoadedUrl();
    }

    @Test
    public void theServiceReplyTurnsAdsOnAndASiteButtonShowsTheAdFirst() throws Exception {
        HomeActivity home = startHome();
        // The reply is handled after work from another thread, so the looper runs until both the
        // flag and the interstitial exist; checking one alone could pass too early.
        assertTrue(idleUntil(() -> AppConfig.adsEnabled && home.interstitialAd != null));
        assertEquals("interstitial-1", AppConfig.interstitialAdUnitId);
        assertEquals("banner-1", AppConfig.bannerAdUnitId);
        assertEquals("appid-1", AppConfig.appId);
        assertEquals("appid-1", MobileAds.appId);
        LinearLayout adView = home.findViewById(R.id.adView);
        // Exactly one child shows the banner was added once.
        assertEquals(1, adView.getChildCount());
        assertEquals("banner-1", ((AdView) adView.getChildAt(0)).adUnitId);
        assertEquals("interstitial-1", home.interstitialAd.adUnitId);
        assertTrue(home.interstitialAd.isLoaded());

        home.findViewById(R.id.btn_vimeo).performClick();
        // The button shows the interstitial once before the site loads, and an ad is loaded
        // afterwards for the next button.
        assertEquals(1, home.interstitialAd.shown);
        assertEquals("https://vimeo.com", loadedUrl(home));
        assertTrue(home.interstitialAd.isLoaded());
    }

    @Test
    public void aReplyWithoutSuccessLeavesAdsOffAndSitesOpenAtOnce() throws Exception {
        // An empty JSON object has neither a success flag nor an ad list, so ads stay off.
        adService.ads = new JSONObject();
        HomeActivity home = startHome();
        // Ads off looks the same before and after the reply, so the test waits on the request
        // count and settle gives the reply time to be handled.
        assertTrue(idleUntil(() -> adService.adRequests.get() == 1));
        AppRun.settle();
        assertFalse(AppConfig.adsEnabled);
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.adView)).getChildCount());
        assertNull(home.interstitialAd);

        home.findViewById(R.id.btn_fb).performClick();
        // With no interstitial, the site loads right away with no ad step.
        assertEquals("https://m.facebook.com", loadedUrl(home));

        // A callback set after the failure still gets onAdsFailed once, so the application reports
        // the outcome it already has to late callbacks.
        AtomicInteger failures = new AtomicInteger();
        ((MyVideo_Application) AppRun.app()).setAdsCallback(new MyVideo_Application.AdsCallback() {
            public void onAdsFailed() {
                failures.incrementAndGet();
            }

            public void onAdsLoaded() {
            }
        });
        assertTrue(idleUntil(() -> failures.get() == 1));
    }

    @Test
    public void anAdListThatFailsAfterItsFirstEntryStillLetsSitesOpen() throws Exception {
        // Removes admob_inter from the entry at index 1, so handling fails after the first entry.
        adService.ads.getJSONArray(PACKAGE).getJSONObject(1).remove("admob_inter");
        HomeActivity home = startHome();
        assertTrue(idleUntil(() -> adService.adRequests.get() == 1));
        AppRun.settle();
        // The first entry has already turned ads on, yet no interstitial was made.
        assertTrue(AppConfig.adsEnabled);
        assertNull(home.interstitialAd);

        home.findViewById(R.id.btn_tumblr).performClick();
        assertEquals("https://www.tumblr.com", loadedUrl(home));
    }

    @Test
    public void theInstallPingIsPostedOnTheFirstStartOnly() throws Exception {
        HomeActivity first = startHome();
        // Waits until the first start's ping is accepted; the service then holds one ping for the
        // package.
        assertTrue(idleUntil(() -> first.downloadCountSuccess == 1));
        assertEquals(Integer.valueOf(1), adService.installPings.get(PACKAGE));

        // A second start in the same test sends another ad request, raising the count to 2, but no
        // second ping.
        startHome();
        assertTrue(idleUntil(() -> adService.adRequests.get() == 2));
        AppRun.settle();
        // Still 1 after settling, so the absent ping is not merely late.
        assertEquals(Integer.valueOf(1), adService.installPings.get(PACKAGE));
    }

    @Test
    public void privacyDialogAgreeDismissesAndDeclineLeavesTheApp() throws Exception {
        HomeActivity home = startHome();
        // The latest AlertDialog is the privacy dialog that HomeActivity shows on start.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy policy", shadowOf(dialog).getTitle().toString());
        // The negative button only dismisses; the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home = startHome();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button reaches System.exit, which would end the test JVM. A SecurityManager
        // whose checkExit throws turns the exit into an exception that carries the status.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so Robolectric and the rest of the test run as
            // usual.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only if no exit was attempted.
            fail("DECLINE did not leave the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests are not stopped by the throwing manager.
            System.setSecurityManager(previous);
        }
        // Before exiting, the app finishes the activity and starts the home screen, and the shadow
        // records both.
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void privacyPolicyInTheMenuOpensEntry11sLink() throws Exception {
        HomeActivity home = startHome();
        // adItems comes from the ad reply; waiting for 12 entries makes sure the list is filled
        // before row 6 is clicked.
        assertTrue(idleUntil(() -> HomeActivity.adItems.size() == 12));
        ListView menu = home.findViewById(R.id.menu);
        // Row 6 of the drawer menu opens a privacy link from the ad items in a VIEW intent.
        menu.performItemClick(null, 6, 6);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://adservice.example/privacy/app12.html", opened.getDataString());
    }
}
