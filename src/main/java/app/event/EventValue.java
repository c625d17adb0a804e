/*
 * Immutable holder for an event's optional integer code, a required payload and a required
 * priority, read back through the Event getters. The constructor rejects a null payload or
 * priority, so equals, hashCode and toString need a null check only for code.
 */
package app.event;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Priority;

/** An implementation of {@link Event} that holds the contents. */
final class EventValue<T> extends Event<T> {

  private final Integer code;
  private final T payload;
  private final Priority priority;

  EventValue(Integer code, T payload, Priority priority) {
    this.code = code;
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
  }

  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public T getPayload() {
    return payload;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Event) {
      Event<?> that = (Event<?>) o;
      // Accepts any Event, not just this class, and compares through its getters; two null codes
      // count as equal.
      return ((this.code == null) ? (that.getCode() == null) : this.code.equals(that.getCode()))
          && (this.payload.equals(that.getPayload()))
          && (this.priority.equals(that.getPriority()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 before mixing in each field makes field order matter, and a null code
    // contributes 0, which matches equals treating two null codes as equal.
    int hash = 1;
    hash *= 1000003;
    hash ^= (code == null) ? 0 : code.hashCode();
    hash *= 1000003;
    hash ^= payload.hashCode();
    hash *= 1000003;
    hash ^= priority.hashCode();
    return hash;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + code
        + ", payload=" + payload
        + ", priority=" + priority
        + "}";
  }

}
