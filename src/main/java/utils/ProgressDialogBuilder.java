/*
 * createDialog inflates the layout, keeps its message view and wraps it in an AlertDialog; build
 * makes the same call. setMessage does nothing before the first build. After that it only changes
 * the most recently built dialog, since each build replaces messageView.
 */
package utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvatro.appstatussaver.R;

/**
 * Builds a small progress dialog (spinner and message); setMessage changes the text of the
 * dialog already built.
 */
public class ProgressDialogBuilder {

    private final Context context;
    private final boolean cancelable;
    /**
     * Null until the first createDialog call.
     */
    private TextView messageView;

    public ProgressDialogBuilder(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    public Dialog createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout, null);
        messageView = view.findViewById(R.id.progress_message);
        return new AlertDialog.Builder(context).setView(view).setCancelable(cancelable).create();
    }

    public Dialog build() {
        return createDialog();
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
