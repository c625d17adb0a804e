/*
 * Pairs a display name with a Typeface; toString returns only the name, so an ArrayAdapter listing
 * FontItem rows shows that name as each row's text.
 */
package widgets;

import android.graphics.Typeface;

/** One entry of the font spinner: the name it shows and the typeface it applies. */
public class FontItem {

    private final String name;
    private final Typeface typeface;

    public FontItem(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public String toString() {
        return name;
    }
}
