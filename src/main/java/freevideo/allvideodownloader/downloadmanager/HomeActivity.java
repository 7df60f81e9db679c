/*
 * Runs the app's home screen: a URL/search bar, a drawer menu, an ad-blocker switch and fifteen
 * site shortcut buttons, all of which open pages through one BookmarkManagerFragment tagged "BM"
 * that is added without a container view. Drawer choices place a Downloads, Bookmarks or History
 * fragment into R.id.main by tag and remove the other two, hiding or showing the browser as they
 * go. Each shortcut stores a 1-based pendingSiteIndex; when ads are enabled and an interstitial is
 * loaded, the page opens from onAdClosed instead, which maps index n to siteUrls.get(n - 1) and
 * requests a new ad. Ads are set up only after the application's AdsCallback reports success. Back
 * presses pass through a chain of checks that ends in a five-second double-press exit.
 */
package freevideo.allvideodownloader.downloadmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.helper.SoftKeyboard;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.onesignal.OneSignal;

import cz.msebera.android.httpclient.Header;

import video.browser.app.AboutDialogListener;
import video.browser.app.AppConfig;
import video.browser.app.bookmarks.BookmarkListFragment;
import video.browser.app.web.BookmarkManagerFragment;
import video.browser.app.downloads.list.DownloadsFragment;
import video.browser.app.history.HistoryFragment;

import free.xvideo.downloader.allvideodownloader.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity
        implements TextView.OnEditorActionListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so it is shared by every instance; it stays empty until onAdsLoaded copies the
     * application's list into it, and until then the Privacy Policy menu item's get(11) throws and
     * is silently ignored.
     */
    public static ArrayList<MyVideo_Application.AdItem> adItems = new ArrayList<>();
    public DrawerLayout drawerLayout;
    /**
     * Set by the first back press that reaches the final branch, then reset to false by a delayed
     * runnable 5000 ms later; a second press while it is true exits.
     */
    public boolean backPressedOnce = false;
    /**
     * Data URI of the launching intent, captured once in onCreate and loaded again by onStart each
     * time the activity becomes visible.
     */
    public Uri intentUri;
    public Context context;
    public BookmarkManagerFragment bookmarksFragment;
    public ImageView facebookButton;
    public ImageView instagramButton;
    public ImageView twitterButton;
    public ImageView dailymotionButton;
    public ImageView veohButton;
    public ImageView vimeoButton;
    public ImageView vkButton;
    public ImageView fc2Button;
    public ImageView vliveButton;
    public ImageView naverButton;
    public ImageView metacafeButton;
    public ImageView youkuButton;
    public ImageView myspaceButton;
    public ImageView vineButton;
    public ImageView tumblrButton;
    /**
     * Holds the integer "success" field of the last successful download-count reply; it keeps its
     * default 0 if no reply arrives or the field cannot be read.
     */
    public int downloadCountSuccess;
    /**
     * One shared asynchronous client; its callbacks arrive later, not during the call that starts
     * the request.
     */
    public AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * 1-based shortcut number (1 to 15) written by each button before it shows the ad; the default
     * 0 matches no branch in onAdClosed, so no page opens.
     */
    public int pendingSiteIndex;
    public InterstitialAd interstitialAd;
    /**
     * Order matters: the button with pendingSiteIndex n opens entry n - 1, both directly and
     * through onAdClosed.
     */
    public List<String> siteUrls;
    public EditText urlEditText;
    /**
     * Must be set through setPermissionCallback before any permission result arrives, because
     * onRequestPermissionsResult calls it with no null check.
     */
    public ActivityCompat.OnRequestPermissionsResultCallback permissionCallback;
    /**
     * Static and shared across instances; every shortcut button sets it to the four-letter text
     * "null", not to a null reference.
     */
    public static String lastSource;

    /**
     * Stored on the application object instead of this activity; while one is set, onBackPressed
     * calls onExit in place of the double-press exit.
     */
    public interface ExitListener {
        public void onExit();
    }

    /**
     * Stores the listener on MyVideo_Application.instance, so it outlives this activity; the Home
     * menu item passes null to clear it.
     */
    public void setExitListener(ExitListener listener) {
        MyVideo_Application.instance.setHomeListener(listener);
    }

    /**
     * Sends the package name as the form field "packagename" in an asynchronous POST; the reply is
     * handled later on the response handler, and this method returns at once.
     */
    public void updateDownloadCount() {
        RequestParams params = new RequestParams();
        params.put("packagename", "free.xvideo.downloader.allvideodownloader");
        this.httpClient.post("http://adservice.example/prank_adservice/updatedownloadcount.php", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                response.toString();
                try {
                    // Parses the reply's text into a fresh JSONObject and reads "success"; if the
                    // key is missing or not an integer, JSONException is printed and
                    // downloadCountSuccess keeps its earlier value.
                    HomeActivity.this.downloadCountSuccess = new JSONObject(String.valueOf(response)).getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored with no retry; onCreate sets the first-launch flag right after
            // starting the request whatever its outcome, so the count is not sent again on later
            // launches.
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Returns to the plain browser: shows the BM fragment first, then removes any Downloads,
     * Bookmarks or History overlay. Each removal helper checks for null, so removing an overlay
     * that is not present does nothing.
     */
    public void clearFragments() {
        this.bookmarksFragment.showBrowser();
        removeDownloadsFragment();
        removeBookmarksFragment();
        removeHistoryFragment();
    }

    /**
     * Looks the fragment up by its tag and removes it in its own transaction; the same pattern is
     * repeated below for the "Downloads" and "History" tags.
     */
    public final void removeBookmarksFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag("Bookmarks");
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    public final void removeDownloadsFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag("Downloads");
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    public final void removeHistoryFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag("History");
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Every page load in this class goes through this getter, so all of them target the single
     * fragment found or created under tag "BM" in onCreate.
     */
    public BookmarkManagerFragment getBookmarksFragment() {
        return bookmarksFragment;
    }

    /**
     * Builds a new interstitial each call; when ads are disabled it is created but never given a
     * unit ID or loaded, and any exception during setup is swallowed, leaving the ad unloaded so
     * shortcuts open their site at once.
     */
    public void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        try {
            this.interstitialAd = new InterstitialAd(this);
            if (AppConfig.adsEnabled) {
                this.interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
                this.interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                    }

                    // Opens the site whose button showed the ad
                    @Override
                    public void onAdClosed() {
                        // Each branch maps pendingSiteIndex n to siteUrls.get(n - 1), for example
                        // 4 to get(3), the fourth address, and then requests a new ad so the next
                        // tap can show one. An index outside 1 to 15 loads no page and requests no
                        // new ad.
                        if (pendingSiteIndex == 1) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(0));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 2) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(1));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 3) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(2));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 4) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(3));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 5) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(4));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 6) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(5));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 7) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(6));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 8) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(7));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 9) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(8));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 10) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(9));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 11) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(10));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 12) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(11));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 13) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(12));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 14) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(13));
                            reloadInterstitialAd();
                        }
                        if (pendingSiteIndex == 15) {
                            getBookmarksFragment()
                                    .loadUrl(siteUrls.get(14));
                            reloadInterstitialAd();
                        }


                    }
                });
                // The first ad request is made here; later requests come only from
                // reloadInterstitialAd after an ad is closed.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
            }
        } catch (Exception ignored) {}
    }

    /**
     * Creates a banner with the application context and appends it to the R.id.adView container;
     * it is called only from onAdsLoaded, and each call adds another banner view.
     */
    public void loadBannerAd() {
        if (AppConfig.adsEnabled) {
            AdView adView = new AdView(getApplicationContext());
            adView.setAdUnitId(AppConfig.bannerAdUnitId);
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(new AdRequest.Builder().build());
            ((LinearLayout) findViewById(R.id.adView)).addView(adView);
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an "updateSourcePage" fragment is removed first, then an open drawer is
        // closed, then a stored exit listener is called, and only when none of these applies does
        // the double-press logic run.
        Fragment fragment = getFragmentManager().findFragmentByTag("updateSourcePage");
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (MyVideo_Application.instance.getHomeListener() != null) {
            MyVideo_Application.instance.getHomeListener().onExit();
        } else if (this.backPressedOnce) {
            super.onBackPressed();
        } else {
            // Example: a press at 0 s shows the toast, a press at 3 s calls super and exits, but a
            // press at 6 s finds the flag already reset and shows the toast again.
            this.backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is created on the UI thread, so the reset runs on the main looper and
            // needs no synchronization with the click handler.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    backPressedOnce = false;
                }
            }, 5000);
        }
    }

    /**
     * Handles the Go button; it acts only when some view has focus, hides the keyboard, and then
     * applies the same address-or-search rule as onEditorAction.
     */
    @Override
    public void onClick(View view) {
        String url;
        if (getCurrentFocus() != null) {
            // hides the soft keyboard
            SoftKeyboard.hide(this, getCurrentFocus().getWindowToken());
            url = this.urlEditText.getText().toString();
            if (Patterns.WEB_URL.matcher(url).matches()) {
                url = !url.startsWith("http") ? "http://" + url : url;
                getBookmarksFragment().loadUrl(url);
                return;
            }
            // Text that is not a web address is encoded into a search query.
            url = "https://google.com/search?q=" + Uri.encode(url);
            getBookmarksFragment().loadUrl(url);
        }
    }

    /**
     * Sets up in this order: layout, push notifications and first-launch flag, privacy dialog, ads
     * callback, site list, URL bar, browser fragment, drawer, ad-blocker switch and shortcut
     * buttons; the buttons read siteUrls, so the list must be filled before any click.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.freevideo_home);
         context = this;

        try {
            // Notifications that arrive while the app is in the foreground are shown as system
            // notifications, and the device is unsubscribed when the user turns notifications off.
            OneSignal.Builder builder = OneSignal.startInit(this);
            builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
            builder.unsubscribeWhenNotificationsAreDisabled(true);
            builder.init();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences
                    (context);
            // First-launch check: the download count is sent only while "install_pref_vd" is
            // false, and the flag is then written with apply, which saves in the background.
            if (!preferences.getBoolean("install_pref_vd", false)) {
                updateDownloadCount();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("install_pref_vd", true);
                editor.apply();
            }
        }catch (Exception ignore)
        {

        }

        // This dialog is shown every time onCreate runs. The positive button, labelled DECLINE,
        // calls exitToHome and ends the process; the negative button, labelled AGREE, has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Privacy policy")
                .setMessage("The Downloader Dose Not Support Video Downloading or streaming From Youtube due to It's Privacy Policy.")
                .setPositiveButton("DECLINE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        exitToHome ();

                    }
                })
                .setNegativeButton("AGREE",null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

        ((MyVideo_Application) getApplication())
                .setAdsCallback(new MyVideo_Application.AdsCallback() {
                    @Override
                    public void onAdsLoaded() {
                        // Copies the application's list reference into the static field, then
                        // initializes mobile ads before loading the banner and the interstitial,
                        // which use it.
                        adItems = MyVideo_Application.adItems;
                        // Ads are initialized only when the application reports its ad items are
                        // ready. onAdsFailed leaves both ads unloaded.
                        MobileAds.initialize(HomeActivity.this, AppConfig.appId);
                        loadBannerAd();
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdsFailed() {
                    }
                });
        // Adding, removing or reordering entries shifts which button opens which address, both in
        // the button handlers and in onAdClosed.
        siteUrls = new ArrayList<>();
        siteUrls.add("https://m.facebook.com");
        siteUrls.add("https://www.instagram.com");
        siteUrls.add("https://mobile.twitter.com");
        siteUrls.add("https://www.dailymotion.com");
        siteUrls.add("https://www.veoh.com");
        siteUrls.add("https://vimeo.com");
        siteUrls.add("https://m.vk.com");
        siteUrls.add("https://video.fc2.com");
        siteUrls.add("https://m.vlive.tv");
        siteUrls.add("https://m.tv.naver.com");
        siteUrls.add("https://www.metacafe.com");
        siteUrls.add("https://www.tumblr.com");
        siteUrls.add("https://m.youku.com");
        siteUrls.add("https://myspace.com");
        siteUrls.add("https://vine.co");

        // The keyboard action on this field and the Go button both lead to the same
        // address-or-search loading.
        this.urlEditText = findViewById(R.id.web);
        this.urlEditText.setOnEditorActionListener(this);
        findViewById(R.id.go).setOnClickListener(this);

        // Looks for an existing "BM" fragment first, so an activity recreated with restored
        // fragments reuses it instead of adding a second browser fragment.
        if ((bookmarksFragment = (BookmarkManagerFragment)
                getFragmentManager().findFragmentByTag("BM")) == null) {
            bookmarksFragment = new BookmarkManagerFragment();
            getFragmentManager()
                    .beginTransaction()
                    .add(bookmarksFragment, "BM")
                    .commit();
        }
        // Captured only here, so a later intent delivered to this same instance does not change
        // the address onStart loads.
        this.intentUri = getIntent().getData();

        this.drawerLayout = findViewById(R.id.drawer);
        findViewById(R.id.menuButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        ListView menu = findViewById(R.id.menu);
        String[] menuItems = {"Home", "Browser", "Downloads", "Bookmarks", "History", "About",
                "Privacy Policy"};
        // getView recolors the text on every call, so recycled rows also keep the dark color.
        menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menuItems) {
            public View getView(int i, View view, ViewGroup viewGroup) {
                view = super.getView(i, view, viewGroup);
                ((TextView) view.findViewById(android.R.id.text1))
                        .setTextColor(getResources().getColor(R.color.darkColor));
                return view;
            }
        });
        menu.setOnItemClickListener(this);
        Switch adBlockerSwitch = findViewById(R.id.adBlockerSwitch);
        final SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The preference key comes from a string resource; when no value is saved the switch
        // starts on because the default is true.
        adBlockerSwitch.setChecked(settings.getBoolean(getString(R.string.adBlockON), true));
        adBlockerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Saves each change right away with apply; other code reads this setting from the
                // "settings" file.
                settings.edit().putBoolean(getString(R.string.adBlockON), isChecked).apply();

            }
        });

        facebookButton = findViewById(R.id.btn_fb);

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each shortcut first resets lastSource and records its own index, so that
                // onAdClosed knows which address to open after the ad.
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 1;
                // With ads on and one loaded, the site opens only once the ad is closed. If no ad
                // exists or is loaded yet, the site opens at once without one.
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(0));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(0));
                }


            }
        });
        // Same pattern as the first button, with index 2 and siteUrls.get(1); each later button
        // raises both numbers by one.
        instagramButton = findViewById(R.id.btn_insta);

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 2;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(1));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(1));
                }


            }
        });
        twitterButton = findViewById(R.id.btn_twitter);

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 3;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(2));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(2));
                }


            }
        });
        dailymotionButton = findViewById(R.id.btn_dailymotion);

        dailymotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 4;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(3));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(3));
                }


            }
        });
        veohButton = findViewById(R.id.btn_veoh);

        veohButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 5;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(4));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(4));
                }


            }
        });
        vimeoButton = findViewById(R.id.btn_vimeo);

        vimeoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 6;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(5));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(5));
                }


            }
        });
        vkButton = findViewById(R.id.btn_vk);

        vkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 7;
                // Whether an ad is shown is decided at click time: an ad that finishes loading
                // after the tap is not used for this click.
                if (AppConfig.adsEnabled) {

                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(6));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(6));
                }


            }
        });
        fc2Button = findViewById(R.id.btn_fc2);

        fc2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 8;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(7));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(7));
                }


            }
        });
        vliveButton = findViewById(R.id.btn_vlive);

        vliveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 9;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(8));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(8));
                }


            }
        });
        naverButton = findViewById(R.id.btn_naver);

        naverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 10;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(9));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(9));
                }


            }
        });
        metacafeButton = findViewById(R.id.btn_metacafe);

        metacafeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 11;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(10));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(10));
                }


            }
        });
        // Index 12 opens siteUrls.get(11), the twelfth entry, even though this field is declared
        // after youkuButton; the link between button and address is the index, not the field
        // order.
        tumblrButton = findViewById(R.id.btn_tumblr);

        tumblrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 12;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(11));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(11));
                }


            }
        });
        youkuButton = findViewById(R.id.btn_youku);

        youkuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 13;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(12));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(12));
                }


            }
        });
        myspaceButton = findViewById(R.id.btn_myspace);

        myspaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 14;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(13));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(13));
                }


            }
        });
        // Last shortcut: index 15 and get(14), the final entry of siteUrls and the last branch in
        // onAdClosed.
        vineButton = findViewById(R.id.btn_vine);

        vineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lastSource = "null";
                pendingSiteIndex = 15;
                if (AppConfig.adsEnabled) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getBookmarksFragment()
                                .loadUrl(siteUrls.get(14));
                    }
                } else {
                    getBookmarksFragment()
                            .loadUrl(siteUrls.get(14));
                }


            }
        });


    }

    /**
     * Requests a fresh ad on the existing instance; it is called only from onAdClosed, after that
     * ad has already been created and shown.
     */
    public final void reloadInterstitialAd() {

        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());

    }

    /**
     * Runs for any editor action because actionId and keyEvent are not checked, and unlike onClick
     * it leaves the keyboard open.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        String url = this.urlEditText.getText().toString();
        if (Patterns.WEB_URL.matcher(url).matches()) {
            url = !url.startsWith("http") ? "http://" + url : url;
            getBookmarksFragment().loadUrl(url);
        } else {
            url = "https://google.com/search?q=" + Uri.encode(url);
            getBookmarksFragment().loadUrl(url);
        }
        // Returning false reports the action as not consumed, so the framework's default handling
        // of it still runs after the page load.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.drawerLayout.closeDrawers();
        // Positions follow the order of menuItems in onCreate: 0 Home, 1 Browser, 2 Downloads, 3
        // Bookmarks, 4 History, 5 About, 6 Privacy Policy.
        switch (position) {
            // Home hides the browser, removes all three overlays and clears the exit listener, so
            // back presses fall back to the double-press exit.
            case 0:
                this.bookmarksFragment.hideBrowser();
                removeDownloadsFragment();
                removeBookmarksFragment();
                removeHistoryFragment();
                setExitListener(null);
                break;
            case 1:
                clearFragments();
                break;
            // Tapping Downloads again while it is shown keeps the existing fragment; the browser
            // is hidden only when a new fragment is actually added.
            case 2:
                removeBookmarksFragment();
                removeHistoryFragment();
                if (getFragmentManager().findFragmentByTag("Downloads") == null) {
                    this.bookmarksFragment.hideBrowser();
                    getFragmentManager().beginTransaction().add(R.id.main, new DownloadsFragment(),
                            "Downloads").commit();
                    break;
                }
                break;
            // Bookmarks follows the same rule as Downloads: the other two overlays are removed,
            // and a new list fragment is added only if none is tagged "Bookmarks".
            case 3:
                removeDownloadsFragment();
                removeHistoryFragment();
                if (getFragmentManager().findFragmentByTag("Bookmarks") == null) {
                    this.bookmarksFragment.hideBrowser();
                    getFragmentManager().beginTransaction().add(R.id.main, new
                            BookmarkListFragment(), "Bookmarks").commit();
                    break;
                }
                break;
            // History likewise removes the Downloads and Bookmarks overlays and adds a
            // HistoryFragment only if none is present.
            case 4:
                removeDownloadsFragment();
                removeBookmarksFragment();
                if (getFragmentManager().findFragmentByTag("History") == null) {
                    this.bookmarksFragment.hideBrowser();
                    getFragmentManager().beginTransaction().add(R.id.main, new
                            HistoryFragment(), "History").commit();
                    break;
                }
                break;
            case 5:
                // The decor view is passed only to supply layout parameters; with attachToRoot
                // false the view is not added to it, and the dialog shows it instead.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.about_dialog,
                        (ViewGroup) getWindow().getDecorView(), false);
                AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialogView)
                        .setPositiveButton("OK", new AboutDialogListener(this)).create();
                alertDialog.show();
                break;
            case 6:


                try {
                    // Opens the privacypolicy address of the twelfth ad item in an external
                    // viewer; any failure, such as fewer than twelve items or no app to handle the
                    // URI, is ignored without feedback.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adItems.get(11).privacypolicy));

                        startActivity(i);

                } catch (Exception ignore) {
                }


                break;


        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwards each permission result to the callback set through setPermissionCallback, after
        // the default handling in super.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so coming back to this activity reloads the
        // launch address into the browser fragment.
        if (this.intentUri != null) {
            this.bookmarksFragment.loadUrl(this.intentUri.toString());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Closes the activity, sends the user to the home screen with a launcher intent, and then
     * System.exit(0) ends the whole process, so no code after this call runs.
     */
    public void exitToHome() {
        finish();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }

    /**
     * Whoever requests permissions must register here first, because results are forwarded with no
     * null check.
     */
    public void setPermissionCallback(ActivityCompat.OnRequestPermissionsResultCallback callback) {
        this.permissionCallback = callback;
    }
}
