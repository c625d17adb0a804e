package app.event;

/** How urgently an event is to be handled. */
public enum Priority {
  DEFAULT,
  VERY_LOW,
  HIGHEST
}
