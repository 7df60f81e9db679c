/*
 * Runs the downloader end to end under Robolectric against a local HttpServer that serves one
 * fixed video body under /media/. The tests report a resource load from the bookmarks web view of
 * HomeActivity and expect a "Download video?" offer. Its YES must lead to a storage-permission
 * request, and the answer decides whether a DownloadManager service start is queued. That service
 * is then run by hand and the saved file is compared byte for byte. offerAndAnswer is shared by
 * the two download tests, while rename and row drive the RecyclerView of the downloads fragment.
 */
package freevideo.allvideodownloader.downloadmanager;

import static freevideo.allvideodownloader.downloadmanager.AppRun.app;
import static freevideo.allvideodownloader.downloadmanager.AppRun.startHome;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import free.xvideo.downloader.allvideodownloader.R;

import freevideo.allvideodownloader.downloadmanager.freevideo_download_feature.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import video.browser.app.downloads.list.DownloadsFragment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Body of every /media/ reply; its 200,000-byte length is also what the first test waits for
     * the saved file to reach.
     */
    final byte[] video = new byte[200_000];
    HttpServer server;
    String videoUrl;
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        // The fixed seed gives the same bytes on every run, so a mismatch points at the download,
        // not the data.
        new Random(7).nextBytes(video);
        // Port 0 makes the system pick a free port, and backlog 0 takes the default; the real port
        // is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Any path under /media/ gets the same body with an exact Content-Length, so clip.mp4 and
        // other.mp4 differ only in the file name.
        server.createContext("/media/", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            // Closing ends the exchange, so the client sees the response as complete.
            exchange.close();
        });
        server.start();
        videoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/media/clip.mp4";
        home = startHome();
    }

    @After
    public void tearDown() {
        // Stops at once without waiting for open exchanges, freeing the port before the next
        // test's server starts.
        server.stop(0);
    }

    /**
     * The page loads the video; the offer's YES asks for storage permission, which is answered.
     */
    Intent offerAndAnswer(String url, int answer) {
        WebView webView = home.getBookmarksFragment().webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        home.getBookmarksFragment().loadUrl("http://127.0.0.1/page.html");
        // Reports the URL to the client directly, as the web view does for a sub-resource it
        // fetches.
        client.onLoadResource(webView, url);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download video?", shadowOf(offer).getTitle().toString());
        // A second report of the same URL must not raise a new dialog: the latest dialog is still
        // the first offer.
        client.onLoadResource(webView, url);
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, which is where the permission request is expected to
        // happen.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow as well makes the permission check agree with the result
            // handed to onRequestPermissionsResult.
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer});
        // Returns null when no service start was queued, which is what a denial must give.
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void anOfferedVideoIsDownloadedOnceStoragePermissionIsGranted() throws Exception {
        Intent started = offerAndAnswer(videoUrl, PackageManager.PERMISSION_GRANTED);
        assertEquals(DownloadManager.class.getName(), started.getComponent().getClassName());
        assertEquals(videoUrl, started.getDataString());

        // A queued service start is not run by Robolectric, so the service is built from the
        // captured intent and given one start command (flags 0, start id 1).
        Robolectric.buildService(DownloadManager.class, started).create().startCommand(0, 1);
        File file = new File(DownloadManager.folder(app()), "clip.mp4");
        // Polls through AppRun.idleUntil until the file holds all 200,000 bytes; a false result
        // means it never got there.
        assertTrue(AppRun.idleUntil(() -> file.length() == video.length));
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aDeniedPermissionDownloadsNothing() {
        assertNull(offerAndAnswer(videoUrl, PackageManager.PERMISSION_DENIED));
        assertEquals(1, ShadowToast.shownToastCount());

        // With the rationale flag now set, the second denial must show the same toast as the
        // first, which had no rationale.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Uses another file name, since a repeated URL raised no new offer above.
        assertNull(offerAndAnswer(videoUrl.replace("clip", "other"), PackageManager.PERMISSION_DENIED));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No permission to save the video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsListsTheFilesAndRenamesOneUnlessTheNameIsEmpty() throws IOException {
        File folder = DownloadManager.folder(app());
        folder.mkdirs();
        Files.write(new File(folder, "a.mp4").toPath(), video);
        Files.write(new File(folder, "b.mp4").toPath(), video);
        ((ListView) home.findViewById(R.id.menu)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((DownloadsFragment) home.getFragmentManager().findFragmentByTag("Downloads")).list;
        assertEquals(2, list.getAdapter().getItemCount());

        // An empty name must leave a.mp4 untouched, which also keeps it in row 0 for the second
        // rename.
        rename(list, "");
        assertTrue(new File(folder, "a.mp4").exists());
        rename(list, "holiday.mp4");
        assertFalse(new File(folder, "a.mp4").exists());
        assertArrayEquals(video, Files.readAllBytes(new File(folder, "holiday.mp4").toPath()));
        assertEquals("b.mp4", row(list, 0));
        // After the rename, b.mp4 is expected in row 0 and holiday.mp4 in row 1.
        assertEquals("holiday.mp4", row(list, 1));
    }

    static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, and
        // this line would then throw.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    /**
     * Taps the first row and types the name into RenameDialog.
     */
    static void rename(RecyclerView list, String name) {
        // Guards that row 0 is still a.mp4, so both calls rename the same file.
        assertEquals("a.mp4", row(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
