package app.event;

/** An event with an optional code, a payload and a priority. */
public abstract class Event<T> {

  public abstract Integer getCode();

  public abstract T getPayload();

  public abstract Priority getPriority();
}
