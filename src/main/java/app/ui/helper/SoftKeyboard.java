/*
 * Gets the input method service from the activity and asks it to hide the keyboard for the given
 * window token. Flag 0 adds no conditions, and the boolean the call returns is ignored.
 */
package app.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of the window that the token names.
 */
public final class SoftKeyboard {
    public static void hide(Activity activity, IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(windowToken, 0);
    }
}
