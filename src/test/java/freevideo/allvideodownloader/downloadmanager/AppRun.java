/*
 * Shared helpers for the Robolectric tests. They keep one AdService per JVM with its data reloaded
 * for each test, start the app through the manifest launcher and splash, and run the main looper
 * until a condition holds. Tests call reset in @Before, then startHome, then idleUntil or settle.
 * Replies from the service's threads are handled only when the main looper runs, and Robolectric
 * runs it only when asked.
 */
package freevideo.allvideodownloader.downloadmanager;

import static org.robolectric.Shadows.shadowOf;

import adservice.AdService;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import video.browser.app.AppConfig;

/**
 * Starts the app the way a user does, from the manifest's launcher activity, with the ad-service
 * stand-in running on this machine.
 */
final class AppRun {
    /**
     * Created on the first reset and kept for every later test in the JVM.
     */
    static AdService adService;

    /**
     * Starts the stand-in once for the run, gives it its data file again, and clears what the app
     * keeps in static fields from an earlier test.
     */
    static void reset() throws Exception {
        if (adService == null) {
            adService = new AdService(AdService.readData());
        }
        // Fresh data on every reset, so a test that edits the ads cannot affect the next one.
        adService.ads = AdService.readData();
        adService.adRequests.set(0);
        adService.installPings.clear();
        AppConfig.adsEnabled = false;
        // Both adItems lists are static and would carry entries into the next test. One is cleared
        // in place, the other replaced.
        MyVideo_Application.adItems.clear();
        HomeActivity.adItems = new ArrayList<>();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Activity launch() throws Exception {
        return launching().get();
    }

    static ActivityController<? extends Activity> launching() throws Exception {
        // The launch intent names the activity from the manifest's launcher filter, so tests start
        // where a user would.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, leaving the activity ready
        // for input.
        return Robolectric.buildActivity(type, launcher).setup();
    }

    /**
     * Launches the splash with the camera permission granted and follows it to HomeActivity.
     */
    static HomeActivity startHome() throws Exception {
        // CAMERA is granted beforehand, so no permission request is pending when the splash
        // starts.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Activity splash = launch();
        // Runs 500 ms of posted main-looper work, enough for the splash to start the next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric records started intents without launching them, so HomeActivity is built by
        // hand from the recorded intent.
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, for five seconds at the most, so that replies
     * from other threads get handled.
     */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        return idleUntil(condition, 5000);
    }

    /**
     * Runs the main looper for a while, so that a reply that can't be seen has surely been handled.
     */
    static void settle() throws InterruptedException {
        // The condition never holds, so this always idles for the full 300 ms.
        idleUntil(() -> false, 300);
    }

    static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // Wall-clock loop: each pass drains the main looper, checks the condition and sleeps 10 ms
        // so other threads can post their replies. 5000 ms gives about 500 passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        // False after the deadline; callers assert on it, so a reply that never comes fails the
        // test.
        return false;
    }
}
