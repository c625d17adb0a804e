/*
 * Its one callback carries the tapped page's position to whoever holds the listener.
 */
package listener;

/** Told which page of a SlidingImageAdapter had its play button tapped. */
public interface SlideListener {
    void onSlideClicked(int position);
}
