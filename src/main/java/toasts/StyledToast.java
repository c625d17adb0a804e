/*
 * Returns the toast without showing it, so callers still call show(); the styled flag changes
 * nothing here.
 */
package toasts;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the sticker screens; the flag asks for the app's styling (a plain toast here).
 */
public final class StyledToast {

    private StyledToast() {
    }

    public static Toast make(Context context, String text, int duration, boolean styled) {
        return Toast.makeText(context, text, duration);
    }
}
