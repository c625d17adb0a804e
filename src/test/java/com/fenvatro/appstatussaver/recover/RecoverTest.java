/*
 * Covers message recovery from capture to display. NotificationListener turns posted notifications
 * into MessageStore rows, NotificationActivity lists senders from the store, and
 * ConversationActivity shows one sender's messages and deletes them. The test writes and reads
 * through its own MessageStore on the application context, and each activity is built after its
 * data is added so that it loads that data during setup. The store handle is closed after every
 * test.
 */
package com.fenvatro.appstatussaver.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.recover.activities.ConversationActivity;
import com.fenvatro.appstatussaver.recover.activities.NotificationActivity;
import com.fenvatro.appstatussaver.recover.data.MessageStore;
import com.fenvatro.appstatussaver.recover.listener.NotificationListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecoverTest {

  /**
   * The same application context the activities and the listener run in, so rows added through the
   * store here are the ones they read.
   */
  private final Application context = RuntimeEnvironment.getApplication();
  private final MessageStore store = new MessageStore(context);

  @After
  public void closeStore() {
    store.close();
  }

  /**
   * Builds a notification as a messenger posts it: the title is the sender, the text is the
   * message body, and the post time is the timestamp. The package fills both the package and
   * op-package slots.
   */
  private static StatusBarNotification posted(String pkg, String sender, String text, long time) {
    Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
        .setContentTitle(sender).setContentText(text).build();
    return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, time);
  }

  /** Lays the list out so it creates its rows, then returns the row at the position. */
  private static View row(RecyclerView list, int position) {
    // A fixed 480×2000 layout makes every row a child, so child index equals adapter position as
    // long as nothing is scrolled.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 2000);
    return list.getChildAt(position);
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void storesMessengerNotificationsOnlyWhileCaptureIsOn() {
    // create() runs onCreate only; onNotificationPosted is then called directly instead of through
    // the system.
    ServiceController<NotificationListener> service =
        Robolectric.buildService(NotificationListener.class).create();
    NotificationListener listener = service.get();
    // Capture is on by default, so this first messenger notification is stored; the assertions
    // below confirm it.
    listener.onNotificationPosted(posted("com.whatsapp", "Ann", "hi", 1000));
    // A package that is not a messenger is dropped even while capture is on.
    listener.onNotificationPosted(posted("com.example.other", "Bob", "spam", 2000));
    // Turning capture off stops storage of the next messenger notification from the same sender.
    NotificationListener.setCaptureOn(context, false);
    listener.onNotificationPosted(posted("com.whatsapp", "Ann", "hidden", 3000));
    service.destroy();

    // Only "hi" is left: neither the other package nor the post made while capture was off wrote a
    // row.
    assertEquals(1, store.conversation("com.whatsapp", "Ann").size());
    assertEquals("hi", store.conversation("com.whatsapp", "Ann").get(0).text);
    assertTrue(store.senders("com.example.other").isEmpty());
  }

  @Test
  public void listsSendersWithTheirLastMessageOrSaysThereAreNone() {
    // Built before anything is added, so the empty store shows the no-message view.
    NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
    assertEquals(View.VISIBLE, empty.findViewById(R.id.no_message).getVisibility());

    store.add("com.whatsapp", "Ann", "first", 1000);
    store.add("com.whatsapp", "Ann", "latest", 3000);
    store.add("com.whatsapp", "Bob", "yo", 2000);
    store.add("com.whatsapp.w4b", "Shop", "order", 4000);
    NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
    // Runs posted work so the adapter holds the loaded senders before it is counted.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(View.GONE, activity.findViewById(R.id.no_message).getVisibility());
    RecyclerView list = activity.findViewById(R.id.userRecylerView);
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals("Ann", text(row(list, 0), R.id.name));
    assertEquals("latest", text(row(list, 0), R.id.message));
    assertEquals("Bob", text(row(list, 1), R.id.name));
  }

  @Test
  public void showsConversationInOrderAndDeletesAMessage() {
    // Added newest first, so the on-screen order (first, then second) comes from the timestamps
    // and not from the insert order.
    store.add("com.whatsapp", "Ann", "second", 2000);
    store.add("com.whatsapp", "Ann", "first", 1000);
    // The two extras name the conversation the activity loads.
    Intent intent = new Intent(context, ConversationActivity.class)
        .putExtra(ConversationActivity.EXTRA_PACKAGE, "com.whatsapp")
        .putExtra(ConversationActivity.EXTRA_SENDER, "Ann");
    ConversationActivity activity =
        Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    RecyclerView list = activity.findViewById(R.id.conversationView);
    assertEquals("first", text(row(list, 0), R.id.message));
    assertEquals("second", text(row(list, 1), R.id.message));

    // Delete asks for confirmation first; clicking the positive button of the latest alert
    // confirms it, and idling lets the removal reach the list.
    row(list, 0).findViewById(R.id.delete_layout).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // Both the store and the adapter lose the row, which leaves "second" at position 0.
    assertEquals(1, store.conversation("com.whatsapp", "Ann").size());
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals("second", text(row(list, 0), R.id.message));
  }
}
