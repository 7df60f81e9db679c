/*
 * Robolectric tests of the browser side of HomeActivity: the address bar, site buttons, drawer
 * menu, back handling, ad blocking, view intents, history and bookmarks. Every test starts with an
 * empty ad reply, so no interstitial stands between a click and a load. The WebView shadow only
 * records loads. Where the code needs page callbacks or back history, the tests push entries or
 * turn callbacks on themselves.
 */
package freevideo.allvideodownloader.downloadmanager;

import static freevideo.allvideodownloader.downloadmanager.AdsTest.loadedUrl;
import static freevideo.allvideodownloader.downloadmanager.AppRun.adService;
import static freevideo.allvideodownloader.downloadmanager.AppRun.app;
import static freevideo.allvideodownloader.downloadmanager.AppRun.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import free.xvideo.downloader.allvideodownloader.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import video.browser.app.web.BookmarkManagerFragment;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * In the same order as home.siteUrls, so index i of both names the same site.
     */
    static final int[] SITE_BUTTONS = {R.id.btn_fb, R.id.btn_insta, R.id.btn_twitter, R.id.btn_dailymotion,
            R.id.btn_veoh, R.id.btn_vimeo, R.id.btn_vk, R.id.btn_fc2, R.id.btn_vlive, R.id.btn_naver,
            R.id.btn_metacafe, R.id.btn_tumblr, R.id.btn_youku, R.id.btn_myspace, R.id.btn_vine};

    /**
     * Started fresh in setUp for every test.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        // An empty reply keeps ads off, so site buttons load their pages directly.
        adService.ads = new JSONObject();
        home = startHome();
    }

    /**
     * Runs main-looper work that is already due, without moving the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View browser() {
        return home.getBookmarksFragment().browser;
    }

    /**
     * Robolectric draws nothing, so the drawer's slide is run here frame by frame.
     */
    static void slide(DrawerLayout drawer) {
        // 60 frames of 16 ms, about one second of animation, long enough for the drawer to finish
        // opening or closing.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Advances the drawer's scroller, which otherwise happens only when it draws.
            drawer.computeScroll();
        }
    }

    /**
     * Clicks a drawer row by position, then lets the drawer finish closing before the caller
     * checks.
     */
    void menu(int position) {
        ((ListView) home.findViewById(R.id.menu)).performItemClick(null, position, position);
        slide(home.findViewById(R.id.drawer));
    }

    @Test
    public void theAddressBarOpensAddressesAndSearchesForOtherText() {
        EditText address = home.findViewById(R.id.web);
        address.setText("example.com/page");
        home.findViewById(R.id.go).performClick();
        // The first Go does nothing while the address field lacks focus, so loadedUrl is still
        // null.
        assertNull(loadedUrl(home));
        shadowOf(home).setCurrentFocus(address);
        home.findViewById(R.id.go).performClick();
        assertEquals("http://example.com/page", loadedUrl(home));
        assertEquals(View.VISIBLE, browser().getVisibility());

        address.setText("https://example.org");
        // The keyboard's Go action loads just like the button, and a full URL is kept as typed.
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://example.org", loadedUrl(home));

        address.setText("funny cats");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Text that is not an address becomes a Google search, with the space encoded as %20.
        assertEquals("https://google.com/search?q=funny%20cats", loadedUrl(home));
    }

    @Test
    public void eachSiteButtonOpensItsSite() {
        for (int i = 0; i < SITE_BUTTONS.length; i++) {
            home.findViewById(SITE_BUTTONS[i]).performClick();
            assertEquals(home.siteUrls.get(i), loadedUrl(home));
        }
    }

    @Test
    public void theDrawerMenuRowsDoTheirJobs() {
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        // The menu button opens the drawer, and slide runs the animation so isDrawerOpen reports
        // the end state.
        home.findViewById(R.id.menuButton).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Rows 2 to 4 open Downloads, Bookmarks and History; each closes the drawer and hides the
        // browser.
        for (int position = 2; position <= 4; position++) {
            menu(position);
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            assertEquals(View.GONE, browser().getVisibility());
            // position - 2 maps rows 2, 3 and 4 to the tags at indexes 0, 1 and 2.
            assertNotNull(home.getFragmentManager().findFragmentByTag(new String[] {"Downloads", "Bookmarks", "History"}[position - 2]));
            // the site buttons, the browser and the one list shown
            assertEquals(3, ((ViewGroup) home.findViewById(R.id.main)).getChildCount());
        }
        // Row 1 shows the browser again and removes the open list.
        menu(1);
        assertEquals(View.VISIBLE, browser().getVisibility());
        assertNull(home.getFragmentManager().findFragmentByTag("History"));
        // Row 0 hides the browser again.
        menu(0);
        assertEquals(View.GONE, browser().getVisibility());

        // Row 5 shows the About dialog, whose view is a TextView with the app name; its positive
        // button dismisses it.
        menu(5);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.app_name), ((TextView) shadowOf(about).getView()).getText().toString());
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(about.isShowing());
    }

    @Test
    public void backClosesTheDrawerThenStepsBackThroughPagesThenReturnsHomeThenLeaves() {
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        // loadUrl makes the browser visible. No page really loads, so its history is pushed by
        // hand, with two as the current entry.
        home.getBookmarksFragment().loadUrl("https://example.com/one");
        shadowOf(home.getBookmarksFragment().webView).pushEntryToHistory("https://example.com/one");
        shadowOf(home.getBookmarksFragment().webView).pushEntryToHistory("https://example.com/two");
        drawer.openDrawer(Gravity.START);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // With the drawer open, back only closes it and leaves the page as it is.
        home.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals("https://example.com/two", home.getBookmarksFragment().webView.getUrl());

        home.onBackPressed();
        assertEquals("https://example.com/one", home.getBookmarksFragment().webView.getUrl());
        // On the first page, back hides the browser.
        home.onBackPressed();
        assertEquals(View.GONE, browser().getVisibility());

        // With nothing left to close, the first back only shows the exit toast.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After five seconds, the next back shows the toast again, two in all, and does not
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A back right after the toast finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theAdBlockerAnswersAdHostsEmptyWhileOnAndItsSwitchIsKept() throws Exception {
        WebView webView = home.getBookmarksFragment().webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        Switch blocker = home.findViewById(R.id.adBlockerSwitch);
        // Starts on, matching the preference's default of true.
        assertTrue(blocker.isChecked());
        WebResourceResponse blocked = client.shouldInterceptRequest(webView, "https://ad.doubleclick.net/ad.js");
        // The empty body reads -1 at once; the request was to a subdomain of a listed host.
        assertEquals(-1, blocked.getData().read());
        // Null means not intercepted, because only the path mentions the ad host.
        assertNull(client.shouldInterceptRequest(webView, "https://example.com/doubleclick.net.js"));

        // Turning the switch off writes false to the preference the client reads per request, so
        // the same URL now passes.
        blocker.setChecked(false);
        assertFalse(app().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(home.getString(R.string.adBlockON), true));
        assertNull(client.shouldInterceptRequest(webView, "https://ad.doubleclick.net/ad.js"));
        // A new HomeActivity reads the saved value, so its switch comes up off.
        assertFalse(((Switch) startHome().findViewById(R.id.adBlockerSwitch)).isChecked());
    }

    @Test
    public void aLinkOpenedWithTheAppLoadsInTheBrowser() {
        // The manifest must route an https VIEW intent to HomeActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/watch?v=1"));
        assertEquals(HomeActivity.class.getName(),
                app().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, view).setup().get();
        // The intent's URI is loaded at once and the browser is made visible.
        assertEquals("https://example.com/watch?v=1", loadedUrl(opened));
        assertEquals(View.VISIBLE, opened.getBookmarksFragment().browser.getVisibility());
    }

    @Test
    public void visitedPagesAreListedNewestFirstAndReopenFromHistory() {
        BookmarkManagerFragment browser = home.getBookmarksFragment();
        // Makes later loads fire the page callbacks, so each loadUrl reaches onPageFinished and is
        // written to history.
        shadowOf(browser.webView).performSuccessfulPageLoadClientCallbacks();
        browser.loadUrl("https://example.com/first");
        browser.loadUrl("https://example.com/second");
        // Lets the posted callbacks run before the list is read.
        idle();

        menu(4);
        ListView history = (ListView) home.getFragmentManager().findFragmentByTag("History").getView();
        // Two entries, newest first, because the list reverses the file's append order.
        assertEquals(2, history.getCount());
        assertEquals("https://example.com/second", history.getItemAtPosition(0));
        assertEquals("https://example.com/first", history.getItemAtPosition(1));
        // Tapping row 1, the older page, reloads it, shows the browser and closes the list.
        history.performItemClick(null, 1, 1);
        idle();
        assertEquals("https://example.com/first", loadedUrl(home));
        assertEquals(View.VISIBLE, browser().getVisibility());
        assertNull(home.getFragmentManager().findFragmentByTag("History"));
    }

    @Test
    public void aBookmarkedPageIsListedAndReopensFromBookmarks() {
        BookmarkManagerFragment browser = home.getBookmarksFragment();
        browser.loadUrl("https://example.com/kept");
        // Child 1 of the browser frame is the Bookmark button, which saves the page shown now.
        browser.browser.getChildAt(1).performClick();
        // This page is loaded but not bookmarked, so one bookmark is expected.
        browser.loadUrl("https://example.com/other");

        menu(3);
        ListView bookmarks = (ListView) home.getFragmentManager().findFragmentByTag("Bookmarks").getView();
        assertEquals(1, bookmarks.getCount());
        assertEquals("https://example.com/kept", bookmarks.getItemAtPosition(0));
        // A bookmark opens the same way as a history entry, since the bookmark list is the history
        // list reading another file.
        bookmarks.performItemClick(null, 0, 0);
        idle();
        assertEquals("https://example.com/kept", loadedUrl(home));
    }
}
