/*
 * A plain mutable holder whose setters keep any int as given, with no range check. A new style
 * starts at font 0, stroke width 0, black text and a red stroke.
 */
package util;

import android.graphics.Color;

/** The style of one text sticker: font index, stroke width, text and stroke colours. */
public class TextStyle {

    private int fontIndex;
    private int strokeWidth;
    /**
     * Colours are packed ARGB ints, as used by android.graphics.Color.
     */
    private int textColor = Color.BLACK;
    private int strokeColor = Color.RED;

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }
}
