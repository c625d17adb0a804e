/*
 * Inflates six generated view bindings and checks that each bound field is the view with the
 * expected id, then binds a bare layout to check the error for a missing view. Field names are the
 * camel-cased ids.
 */
package app.viewbinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenvatro.appstatussaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

  /**
   * Wraps the application in a Material Components theme so inflation resolves its theme
   * attributes against it.
   */
  private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
      com.google.android.material.R.style.Theme_MaterialComponents_Light);

  @Test
  public void inflatesEachLayoutAndBindsItsViews() {
    LayoutInflater inflater = LayoutInflater.from(context);
    // A null parent with attach false inflates each layout standalone.
    assertEquals(R.id.timedate, ChatItemBinding.inflate(inflater, null, false).timeDate.getId());
    assertEquals(R.id.time, UserItemBinding.inflate(inflater, null, false).time.getId());
    assertEquals(R.id.userRecylerView,
        MessagesBinding.inflate(inflater, null, false).userRecyclerView.getId());
    assertEquals(R.id.conversationView,
        ConversationBinding.inflate(inflater, null, false).conversationView.getId());
    assertEquals(R.id.switcher, NotificationBinding.inflate(inflater, null, false).switcher.getId());
    assertEquals(R.id.whatsapp_wb,
        SelectionScreenBinding.inflate(inflater, null, false).whatsappWb.getId());
  }

  @Test
  public void namesTheFirstMissingView() {
    // An empty LinearLayout holds none of the required views, so bind fails at the first one it
    // checks, no_message, and the message gives its full resource name.
    NullPointerException e = assertThrows(NullPointerException.class,
        () -> MessagesBinding.bind(new LinearLayout(context)));
    assertEquals("Missing required view with ID: com.fenvatro.appstatussaver:id/no_message",
        e.getMessage());
  }
}
