/*
 * Stand-in for the album picker library's image adapter (the thumbnail loader of its own screens;
 * not served by any registry). The stand-in picker shows the system's document picker, so it
 * loads no thumbnails.
 */
package pickerimages;

public class PickerImageAdapter {
}
