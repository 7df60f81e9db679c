/*
 * onStartCommand hands each intent's data URI to a new thread. That thread calls download and then
 * stops the service for that start id, so several downloads can run at once. folder() is the one
 * place the target directory is named, and DownloadsFragment lists the same folder. Errors are
 * only printed, so a download that fails midway can leave a partial file behind.
 */
package freevideo.allvideodownloader.downloadmanager.freevideo_download_feature;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import app.ui.helper.TrustAllCertificates;
import app.ui.helper.TrustAllHostnameVerifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Downloads the URL of each intent it is started with, off the main thread, into the app's
 * downloads folder under the file name that ends the URL.
 */
public class DownloadManager extends Service {

    /**
     * The app-specific external downloads directory. DownloadsFragment reads this same folder, so
     * a file written here shows up in its list.
     */
    public static File folder(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is reached only through
        // startService.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // onStartCommand runs on the main thread, where network I/O is not allowed, so each
        // download gets its own thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    download(intent.getData());
                } catch (IOException | GeneralSecurityException e) {
                    e.printStackTrace();
                }
                // Runs after success and failure alike. stopSelf with this start id ends the
                // service only if no later start has arrived, so a download still running keeps
                // the service alive.
                stopSelf(startId);
            }
        }).start();
        // START_NOT_STICKY means the system does not restart the service to redo pending downloads
        // if the process is killed.
        return START_NOT_STICKY;
    }

    public void download(Uri uri) throws IOException, GeneralSecurityException {
        // openConnection does not connect yet. The request is sent at getInputStream below, so
        // settings applied before that take effect.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        if (connection instanceof HttpsURLConnection) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] {new TrustAllCertificates()}, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            ((HttpsURLConnection) connection).setHostnameVerifier(new TrustAllHostnameVerifier());
        }
        File folder = folder(this);
        // Creates the folder on the first download and does nothing once it exists.
        folder.mkdirs();
        // try-with-resources closes both streams even when a read or write throws. The output is
        // named by the URL's last path segment, so a later download with the same name overwrites
        // the earlier file.
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(new File(folder, uri.getLastPathSegment()))) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1. Only the bytes actually read are
            // written: a final read of 300 bytes writes 300, not 8192.
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        }
    }
}
