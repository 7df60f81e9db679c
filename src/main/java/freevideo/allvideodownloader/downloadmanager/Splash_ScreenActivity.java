/*
 * Launch screen that asks for storage and camera permission, then moves on to HomeActivity when a
 * network is connected. onResume requests both permissions unless one is already held; otherwise
 * it calls Main. Main either opens HomeActivity after half a second and finishes, or shows a
 * dialog that cannot be dismissed, offering Wi-Fi settings or closing the screen.
 */
package freevideo.allvideodownloader.downloadmanager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import free.xvideo.downloader.allvideodownloader.R;

public class Splash_ScreenActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. Any exception gives false.
     */
    public boolean isNetworkAvailable() {
        try {

            ConnectivityManager manager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            boolean isAvailable = false;
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                isAvailable = true;
                // Network is present and connected
            }
            return isAvailable;

        } catch (Exception e) {
            return false;
        }
    }
    public final void Main() {

        if (isNetworkAvailable()) {
            try {
                // Handler() binds to the calling thread's looper, which is the main thread here
                // because Main is called from lifecycle and permission callbacks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(Splash_ScreenActivity.this, HomeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        // Finishing removes the splash screen, so Back from HomeActivity does not
                        // come back to it.
                        finish();
                    }
                }, 500);
            } catch (Exception ignored) {

            }
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Html.fromHtml("INTERNET")).setMessage("Please Connect Internet..."
            )
                    .setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens Wi-Fi settings without finishing. On return, onResume checks
                    // permissions and calls Main again, which may show a new dialog.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();


        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Both fields point to this instance, and onResume uses them for the permission calls.
        context = Splash_ScreenActivity.this;
        activity = this;

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the request made in onResume. Main runs on an empty result or when neither of
        // the first two results is granted. Otherwise onResume runs it once a permission is held.
        switch (requestCode) {
            case 1:
                if (grantResults.length <= 0) {

                    Main();

                } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                        && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Main();

                }
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        boolean granted;
        // Any exception here is swallowed, leaving the screen as it is with no navigation.
        try {
            // Checked on every resume, including after the permission dialog or Wi-Fi settings.
            // The request therefore repeats each time the screen returns while both permissions
            // are denied.
            int storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            // Continues as soon as at least one of the two permissions is granted
            if (storagePermission == PackageManager.PERMISSION_GRANTED
                    || cameraPermission == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
            else {
                granted = false;
            }
            if (!granted) {
                // Both permissions are requested under code 1, the case handled in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this.activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 1);

            }else{
                Main();
            }

        } catch (Exception e) {
        }
    }
}
