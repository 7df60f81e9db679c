/*
 * The browser view is built in code in onActivityCreated, so loadUrl and showBrowser need that
 * step to have run first. loadUrl and showBrowser register the fragment with HomeActivity, and
 * hideBrowser unregisters it. The WebViewClient writes history, offers videos and blocks ad hosts.
 * readLines and appendLine are the line-file store that the history and bookmark lists also read.
 */
package video.browser.app.web;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.ui.helper.PermissionHandler;

import free.xvideo.downloader.allvideodownloader.R;

import freevideo.allvideodownloader.downloadmanager.HomeActivity;
import freevideo.allvideodownloader.downloadmanager.MyVideo_Application;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The browser: a headless fragment that puts a WebView over R.id.main, hidden until a page loads.
 * While it shows, it is HomeActivity's ExitListener, so back steps through the page history and
 * then returns Home. Finished pages go to the history file, the Bookmark button adds the page shown
 * to the bookmarks file, and each video file a page loads is offered for download once.
 */
public class BookmarkManagerFragment extends Fragment implements HomeActivity.ExitListener {
    /**
     * Names of private app files holding one URL per line. HistoryFragment and
     * BookmarkListFragment read the same names.
     */
    public static final String HISTORY = "history.txt";
    public static final String BOOKMARKS = "bookmarks.txt";

    public FrameLayout browser;
    public WebView webView;
    /**
     * URLs already offered. add returns false for a repeat, which stops a second dialog, and
     * nothing here clears the set.
     */
    public Set<String> offeredVideos = new HashSet<>();
    /**
     * Read from resources in onActivityCreated, before the WebView exists, so every intercepted
     * request finds it set.
     */
    public String[] adHosts;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adHosts = getResources().getStringArray(R.array.ad_hosts);
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView, and the client's callbacks
        // drive history, video offers and ad blocking.
        webView.setWebViewClient(new BrowserClient());
        Button bookmarkButton = new Button(getActivity());
        bookmarkButton.setText("Bookmark");
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getUrl is null before the first load, so the button does nothing then.
                if (webView.getUrl() != null) {
                    appendLine(getActivity(), BOOKMARKS, webView.getUrl());
                    Toast.makeText(getActivity(), "Bookmarked", Toast.LENGTH_SHORT).show();
                }
            }
        });
        browser = new FrameLayout(getActivity());
        browser.addView(webView);
        // Added second, so it is child 1 and draws over the page, anchored to the bottom end
        // corner.
        browser.addView(bookmarkButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // Starts hidden so the rest of R.id.main stays visible until loadUrl or showBrowser runs.
        browser.setVisibility(View.GONE);
        ((ViewGroup) getActivity().findViewById(R.id.main)).addView(browser);
    }

    public void loadUrl(String url) {
        // Shown before loading, so back presses reach onExit even while the page is still loading.
        showBrowser();
        webView.loadUrl(url);
    }

    public void showBrowser() {
        // Visibility and exit-listener registration change together here and in hideBrowser, so
        // back handling follows whether the browser is on screen.
        browser.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).setExitListener(this);
    }

    public void hideBrowser() {
        browser.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).setExitListener(null);
    }

    @Override
    public void onExit() {
        // Back walks the WebView's history first. With pages one and two, the first back returns
        // to one and the second hides the browser.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            hideBrowser();
        }
    }

    /**
     * Asks once whether to download the video; on yes, storage permission is asked for, and once
     * it is granted the DownloadManager service gets the URL.
     */
    public void offerDownload(final String url) {
        // A new dialog is built for each offer. NO has no listener, so it only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("Download video?")
                .setMessage(url)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only onAllPermissionsGranted starts the download; a grant of a single
                        // permission does nothing.
                        new PermissionHandler(getActivity()) {
                            public void showPermissionRationale() {
                                // Asks again at once, with no explanation shown first.
                                askPermissions();
                            }

                            public void onPermissionGranted() {
                            }

                            public void onAllPermissionsGranted() {
                                // new Intent(...) copies the application's download intent, so
                                // adding the video URL as data leaves the shared intent unchanged.
                                // DownloadManager reads that URL with getData.
                                activity.startService(new Intent(MyVideo_Application.instance.getDownloadIntent())
                                        .setData(Uri.parse(url)));
                            }

                            public void onPermissionDenied() {
                                Toast.makeText(activity, "No permission to save the video", Toast.LENGTH_SHORT).show();
                            }
                        }.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                    }
                })
                .setNegativeButton("NO", null)
                .show();
    }

    public class BrowserClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Every finished load is appended, repeat visits included, so history can hold the
            // same URL more than once.
            appendLine(view.getContext(), HISTORY, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            String path = Uri.parse(url).getPath();
            if (path != null && path.toLowerCase().matches(".*\\.(mp4|webm|3gp|mkv|m4v|mov)")
                    && offeredVideos.add(url)) {
                offerDownload(url);
            }
        }

        /**
         * While the adBlockON setting is on, a request to a host of R.array.ad_hosts, or to one of
         * their subdomains, gets an empty response.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Context context = view.getContext();
            String host = Uri.parse(url).getHost();
            // Defaults to true, so blocking is on until the switch turns it off. The preference is
            // read on every request, so a change applies at once.
            if (host != null && context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                    .getBoolean(context.getString(R.string.adBlockON), true)) {
                for (String adHost : adHosts) {
                    // Matches the host or one of its subdomains. With doubleclick.net listed,
                    // ad.doubleclick.net is blocked, but notdoubleclick.net is not, because of the
                    // leading dot. A page on example.com with doubleclick.net only in its path is
                    // not blocked either.
                    if (host.equals(adHost) || host.endsWith("." + adHost)) {
                        // Returning a response, even an empty one, makes the WebView treat the
                        // request as answered, so nothing is fetched.
                        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                    }
                }
            }
            // The default returns null, which lets the WebView load the request normally.
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * The lines of a file of the app's own storage; none when it has not been written yet.
     */
    public static List<String> readLines(Context context, String name) {
        List<String> lines = new ArrayList<>();
        // openFileInput throws FileNotFoundException, an IOException, when the file was never
        // written. That lands in the catch and yields an empty list.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(name)))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } catch (IOException e) {
            // nothing saved yet
        }
        // If reading fails partway, the lines read so far are returned.
        return lines;
    }

    public static void appendLine(Context context, String name, String line) {
        // MODE_APPEND creates the file when missing and writes at its end, so lines stay in write
        // order, oldest first.
        try (OutputStream out = context.openFileOutput(name, Context.MODE_APPEND)) {
            // The trailing newline makes readLines return one line per call.
            out.write((line + "\n").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
