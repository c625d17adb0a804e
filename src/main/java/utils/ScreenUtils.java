/*
 * Dividing the pixel width by the density turns it into dp before counting cells. hideKeyboard
 * only acts when some view has focus.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen helpers: grid columns that fit the screen width and hiding the soft keyboard.
 */
public final class ScreenUtils {

    /** Width in dp of one grid cell. */
    private static final int CELL_DP = 110;

    private ScreenUtils() {
    }

    /** Columns of about 110dp that fit the screen width, at least 2. */
    public static int getColumnCount(Context context) {
        float widthDp = context.getResources().getDisplayMetrics().widthPixels
                / context.getResources().getDisplayMetrics().density;
        // Example: 1080 px at density 2.625 is about 411 dp, giving 3 columns; a 200 dp screen
        // gives 1, which is raised to 2.
        return Math.max(2, (int) (widthDp / CELL_DP));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
