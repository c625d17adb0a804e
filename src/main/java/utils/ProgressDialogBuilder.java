package utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Builds the small indeterminate progress dialog shown while the sticker screens work.
 */
public class ProgressDialogBuilder {

    private final Context context;
    private final boolean cancelable;

    public ProgressDialogBuilder(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    public Dialog build() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
