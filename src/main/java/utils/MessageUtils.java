/*
 * Shows a short toast immediately; a null context is skipped, so callers need not check it first.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user of the sticker screens.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    public static void showMessage(String message, Context context) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
