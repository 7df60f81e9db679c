package app.ui.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import freevideo.allvideodownloader.downloadmanager.HomeActivity;

/**
 * Tracks one request at a time. The constructor casts the activity to HomeActivity and registers
 * itself there, so any other Activity throws ClassCastException.
 */
public abstract class PermissionHandler implements ActivityCompat.OnRequestPermissionsResultCallback {

    public Activity activity;
    public int requestCode;
    public boolean granted;
    public String[] permissions;

    public PermissionHandler(Activity activity) {
        this.activity = activity;
        ((HomeActivity) activity).setPermissionCallback(this);
    }

    public void requestPermission(String PermissionNeeded, int requestCode){
        permissions = new String []{PermissionNeeded};
        this.requestCode = requestCode;

        // Check if permission have already been granted
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {

                // If there is need to explain why this permission is needed
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    showPermissionRationale();
                }
                // Has not allowed yet or has selected checkbox "Do not ask again"
                else {
                    askPermissions();
                }
                // Only the first permission that is not granted gets a rationale or a prompt.
                granted = false;
                break; //Show permission dialog for only the first permission which does not already granted
            } else {
                granted = true;
            }
        }

        if (granted) {
            onAllPermissionsGranted();
        }
    }

    public void askPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Stops at the first entry that is not granted. An empty result array leaves granted as
        // the request set it.
        for (int i = 0; i < permissions.length; i++) {

            // Permission granted
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
                continue;
            }
            // Selected "Do not ask again"
            else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                granted = false;
                onPermissionDenied();
            }
            // Denied permission
            else {
                granted = false;
                onPermissionDenied();
            }
            break;
        }

        if (granted) {
            onAllPermissionsGranted();
        }
    }

    public abstract void showPermissionRationale();

    public abstract void onPermissionGranted();

    public abstract void onAllPermissionsGranted();

    public abstract void onPermissionDenied();
}
