/*
 * Shows a modal prompt with one text field, hinted with the current file name, and passes the
 * typed text to the subclass when OK is pressed. The dialog is built and shown in the constructor,
 * so creating an instance is enough to display it; this object is the listener for both buttons.
 */
package app.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

public abstract class RenameDialog implements DialogInterface.OnClickListener {
    public EditText inputField;
    public Context context;

    public RenameDialog(Context context, String fileName) {
        this.context = context;

        inputField = new EditText(context);
        inputField.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputField.setHint(fileName);

        new AlertDialog.Builder(context)
                .setView(inputField)
                .setMessage("Type new name:")
                .setPositiveButton("OK", this)
                .setNegativeButton("CANCEL", this)
                .create()
                .show();
    }

    public abstract void onTextEntered(String text);

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs for either button, and the cast requires the context to be an Activity.
        SoftKeyboard.hide((Activity) context, inputField.getWindowToken());
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The hint is not text, so pressing OK with nothing typed passes an empty string.
            onTextEntered(inputField.getText().toString());
        }
    }
}
