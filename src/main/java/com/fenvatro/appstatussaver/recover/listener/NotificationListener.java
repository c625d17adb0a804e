/*
 * Runs as the system's notification listener service and writes qualifying notifications into
 * MessageStore. A notification is kept only when all of these hold: its package is in MESSENGERS,
 * the capture flag is on, it is not a group summary, and it has both a title and a text. The title
 * is stored as the sender. The store's own check drops reposts of the same text. The flag lives in
 * the "recover" preferences and reads true when never set.
 */
package com.fenvatro.appstatussaver.recover.listener;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.fenvatro.appstatussaver.recover.data.MessageStore;

import java.util.Arrays;
import java.util.List;

/**
 * Stores the sender, text, package and post time of each messenger notification while capture is
 * on. Capture is on until the user turns the switcher off, since granting listener access is
 * already the user's choice to recover messages.
 */
public class NotificationListener extends NotificationListenerService {

    /** The messengers whose notifications are kept, in the order of the screen's tabs. */
    public static final List<String> MESSENGERS = Arrays.asList("com.whatsapp", "com.whatsapp.w4b");

    private static final String PREFS = "recover";
    private static final String CAPTURE_KEY = "capture";

    /**
     * Created in onCreate and closed in onDestroy, so onNotificationPosted relies on onCreate
     * having run first.
     */
    private MessageStore store;

    public static boolean isCaptureOn(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(CAPTURE_KEY, true);
    }

    public static void setCaptureOn(Context context, boolean on) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(CAPTURE_KEY, on).apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        store = new MessageStore(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!MESSENGERS.contains(sbn.getPackageName()) || !isCaptureOn(this)) {
            return;
        }
        Notification notification = sbn.getNotification();
        // A group summary only counts the messages ("3 new messages"); the messages come singly.
        if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return;
        }
        Bundle extras = notification.extras;
        CharSequence sender = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (sender == null || text == null) {
            return;
        }
        // Stores the status-bar post time in epoch milliseconds, not the time this callback runs.
        // Ordering in the store therefore follows when the messenger posted.
        store.add(sbn.getPackageName(), sender.toString(), text.toString(), sbn.getPostTime());
    }

    @Override
    public void onDestroy() {
        store.close();
        super.onDestroy();
    }
}
