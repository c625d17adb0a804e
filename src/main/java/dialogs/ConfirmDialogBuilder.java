/*
 * Adds nothing to AlertDialog.Builder, so callers set the title, message and buttons themselves
 * and then call show.
 */
package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Yes/no confirmation dialog: an AlertDialog builder (title, message, two buttons, show).
 */
public class ConfirmDialogBuilder extends AlertDialog.Builder {

    public ConfirmDialogBuilder(Context context) {
        super(context);
    }
}
