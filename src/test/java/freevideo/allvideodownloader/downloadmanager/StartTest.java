/*
 * Checks the launch path through Splash_ScreenActivity, started by AppRun on a paused main looper
 * whose clock the tests advance. Without permissions the splash asks for storage and camera under
 * request code 1. Granted or denied, HomeActivity must be started once, 500 ms later, and the
 * splash must finish. When there is no active network, an INTERNET dialog must offer Wi-Fi
 * settings or closing, and closing must lead to no HomeActivity at all. Each test resets AppRun
 * first.
 */
package freevideo.allvideodownloader.downloadmanager;

import static freevideo.allvideodownloader.downloadmanager.AppRun.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.onesignal.OneSignal;

import freevideo.allvideodownloader.downloadmanager.freevideo_download_feature.DownloadManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
    }

    @Test
    public void launcherOpensHomeAfter500msWithAPermissionAndANetwork() throws Exception {
        MyVideo_Application application = (MyVideo_Application) app();
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.currentInFocusDisplayOption());
        // The application must already hold a download intent aimed at DownloadManager before any
        // activity starts.
        assertEquals(DownloadManager.class.getName(), application.getDownloadIntent().getComponent().getClassName());

        // Only storage is granted, and no activity may be started until the 500 ms have passed.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = AppRun.launch();
        assertTrue(splash instanceof Splash_ScreenActivity);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Runs main-looper tasks that fall due within the next 500 ms, including the delayed start
        // of HomeActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // setup() takes HomeActivity through create, start and resume with the intent the splash
        // built, so it must open without throwing.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        System.out.println("HomeActivity opened: " + home.getComponentName().flattenToShortString());
    }

    @Test
    public void withoutPermissionsItAsksForBothAndADenialStillGoesOn() throws Exception {
        Activity splash = AppRun.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The request asks for storage first and camera second, which fixes the order of the grant
        // results below.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[1]);

        // -1 is PERMISSION_DENIED for both, and HomeActivity must still follow 500 ms later.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {-1, -1});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantingOneOfTheTwoOpensHomeOnce() throws Exception {
        // The controller is kept so the splash can be paused and resumed around the answer, as a
        // system permission prompt would do.
        ActivityController<? extends Activity> controller = AppRun.launching();
        Activity splash = controller.get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Takes the prompt off the queue so that the next read sees only what the splash starts
        // afterwards.
        shadowOf(splash).getNextStartedActivity(); // the permission prompt
        controller.pause();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 grants storage and -1 denies camera, matching the shadow grant made just before.
        splash.onRequestPermissionsResult(1, asked, new int[] {0, -1});
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second read must be empty: the result and the resume together still start HomeActivity
        // only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineTheInternetDialogOffersWifiSettingsOrClosing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Activity splash = AppRun.launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("INTERNET", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        // Opening Wi-Fi settings must leave the splash alive, so the user can come back to it.
        assertFalse(splash.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After closing, the delayed start must not happen: nothing is started even once 500 ms
        // pass.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
