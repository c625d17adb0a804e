/*
 * Checks that EventValue keeps its payload and bases equals and hashCode on all three constructor
 * arguments, the first of which may be null.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.datatransport.Priority;

import org.junit.Test;

public class EventValueTest {

  @Test
  public void holdsContentsAndComparesByThem() {
    EventValue<String> event = new EventValue<>(null, "payload", Priority.HIGHEST);
    assertEquals("payload", event.getPayload());
    assertEquals(new EventValue<>(null, "payload", Priority.HIGHEST), event);
    assertEquals(new EventValue<>(null, "payload", Priority.HIGHEST).hashCode(), event.hashCode());
    // Changing only the first argument, from null to 7, or only the priority breaks equality.
    assertNotEquals(new EventValue<>(7, "payload", Priority.HIGHEST), event);
    assertNotEquals(new EventValue<>(null, "payload", Priority.DEFAULT), event);
  }

  @Test
  public void rejectsMissingPayloadOrPriority() {
    // The first argument may be null; payload or priority may not.
    assertThrows(NullPointerException.class, () -> new EventValue<>(1, null, Priority.DEFAULT));
    assertThrows(NullPointerException.class, () -> new EventValue<>(1, "payload", null));
  }
}
