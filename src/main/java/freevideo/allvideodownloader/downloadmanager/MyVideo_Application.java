/*
 * Sets up process-wide state at startup: a static instance reference, a reusable intent for
 * DownloadManager, OneSignal push setup, and ad data fetched from a remote service. setAdsCallback
 * stores a listener and at once calls loadAds. loadAds posts the package name, parses the JSON
 * reply into adItems, copies the first entry's ids into AppConfig, and tells the listener the
 * outcome. The listener field is read only when the asynchronous reply arrives, so a later
 * setAdsCallback changes who hears about an earlier request.
 */
package freevideo.allvideodownloader.downloadmanager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.onesignal.OneSignal;

import cz.msebera.android.httpclient.Header;

import freevideo.allvideodownloader.downloadmanager.freevideo_download_feature.DownloadManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.browser.app.AppConfig;

public class MyVideo_Application extends Application {
    public AsyncHttpClient client = new AsyncHttpClient();
    public int success;
    public static MyVideo_Application instance;

    /**
     * Static, and loadAds appends to it without clearing, so a second successful load adds its
     * entries after the first ones.
     */
    public static ArrayList<AdItem> adItems = new ArrayList<AdItem>();

    public Intent getDownloadIntent() {
        return downloadIntent;
    }

    public Intent downloadIntent;

    public HomeActivity.ExitListener homeListener;
    public void setHomeListener(HomeActivity.ExitListener homeListener) {
        this.homeListener = homeListener;
    }
    public HomeActivity.ExitListener getHomeListener(){
        return this.homeListener;
    }

    public static class AdItem {
        public String privacypolicy;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Created once from the application context; getDownloadIntent hands this same object to
        // every caller.
        downloadIntent = new Intent(getApplicationContext(), DownloadManager.class);
        // Any exception during notification setup is swallowed, so startup continues even when it
        // fails.
        try {
            OneSignal.Builder builder = OneSignal.startInit(this);
            builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
            builder.unsubscribeWhenNotificationsAreDisabled(true);
            builder.init();
       } catch (Exception e) {}

    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }



    public void loadAds() {

        RequestParams params = new RequestParams();
        params.put("packagename", getApplicationContext().getPackageName());


        client.post("http://adservice.example/prank_adservice/getalladsnew.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                response.toString();
                try {
                    JSONObject object = new JSONObject(String.valueOf(response));
                    // getInt throws JSONException when success is missing or not numeric; the
                    // outer catch then reports failure.
                    success = object.getInt("success");


                    // Any value other than 1 is reported as onAdsFailed.
                    if (success != 1) {
                        if(adsCallback != null){
                            adsCallback.onAdsFailed();
                        }
                        return;
                    }

                    JSONArray jsonArray = object.getJSONArray("data");

                    // Every field is read with getString, so an entry lacking any key aborts the
                    // loop with JSONException. Entries added before it stay in adItems.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);


                        String app_name = jsonObject.getString("app_name");
                        String package_name = jsonObject.getString("package_name");
                        String app_icon = jsonObject.getString("app_icon");
                        String privacypolicy = jsonObject.getString("privacypolicy");
                        String moreapps = jsonObject.getString("moreapps");
                        String admob_inter = jsonObject.getString("admob_inter");
                        String admob_banner = jsonObject.getString("admob_banner");
                        String admob_native = jsonObject.getString("admob_native");
                        String admob_appid = jsonObject.getString("admob_appid");

                        AdItem adItem = new AdItem();
                        adItem.privacypolicy = privacypolicy;

                        // Only the first entry's ids go into AppConfig and turn ads on; later
                        // entries add only their privacypolicy value.
                        if(i == 0){
                            AppConfig.interstitialAdUnitId = admob_inter;
                            AppConfig.bannerAdUnitId = admob_banner;
                            AppConfig.appId = admob_appid;
                            AppConfig.adsEnabled = true;
                        }

                        adItems.add(adItem);
                    }
                    if (adsCallback == null) {
                        return;
                    }

                    // A JSONException thrown by onAdsLoaded is turned into onAdsFailed here. A
                    // listener can therefore see onAdsLoaded start and then get onAdsFailed for
                    // the same request.
                    try {
                        adsCallback.onAdsLoaded();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(adsCallback != null){
                            adsCallback.onAdsFailed();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(adsCallback != null){
                        adsCallback.onAdsFailed();
                    }
                }


            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                if(adsCallback != null){
                    adsCallback.onAdsFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(adsCallback != null){
                    adsCallback.onAdsFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(adsCallback != null){
                    adsCallback.onAdsFailed();
                }
            }
        });

    }

    public AdsCallback adsCallback;

    /**
     * Every call starts a new request, so calling this twice issues two posts and appends both
     * results.
     */
    public void setAdsCallback(AdsCallback adsCallback) {
        this.adsCallback = adsCallback;
        loadAds();
    }

    public interface AdsCallback {
        void onAdsFailed();
        void onAdsLoaded() throws JSONException;
    }

}
