package widget;

/** A widget named in a client's service arguments. */
public class Widget {
}
