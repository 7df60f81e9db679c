/*
 * A click listener whose only effect is dismissing its dialog, whichever button was pressed.
 */
package video.browser.app;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The About dialog's OK: it closes the dialog and leaves the activity as it is.
 */
public class AboutDialogListener implements DialogInterface.OnClickListener {

    /**
     * The activity is accepted but neither stored nor used.
     */
    public AboutDialogListener(Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
