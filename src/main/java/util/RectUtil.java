/*
 * Every method changes the object passed in rather than returning a new one. Angles are degrees,
 * converted to radians for the standard rotation formula.
 */
package util;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Geometry helpers for the sticker view: rotating points and handles around a center, scaling a
 * rect about its center, and stacking text line bounds.
 */
public final class RectUtil {

    private RectUtil() {
    }

    /** Rotates point by degrees (clockwise on screen) around (centerX, centerY). */
    public static void rotatePoint(Point point, float centerX, float centerY, float degrees) {
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        float dx = point.x - centerX;
        float dy = point.y - centerY;
        // Example: (10,0) around (0,0) by 90 gives (0,10). The int casts truncate toward zero, so
        // repeated small rotations of one Point lose their fractions.
        point.set((int) (centerX + dx * cos - dy * sin), (int) (centerY + dx * sin + dy * cos));
    }

    /** Moves rect so that its center turns by degrees around (centerX, centerY); its size stays. */
    public static void rotateRect(RectF rect, float centerX, float centerY, float degrees) {
        double radians = Math.toRadians(degrees);
        float dx = rect.centerX() - centerX;
        float dy = rect.centerY() - centerY;
        float x = (float) (centerX + dx * Math.cos(radians) - dy * Math.sin(radians));
        float y = (float) (centerY + dx * Math.sin(radians) + dy * Math.cos(radians));
        // Only the center moves, so the rect keeps its width and height and its edges stay
        // axis-aligned.
        rect.offset(x - rect.centerX(), y - rect.centerY());
    }

    /** Scales rect by scale about its own center. */
    public static void scaleRect(RectF rect, float scale) {
        float halfWidth = rect.width() * scale / 2;
        float halfHeight = rect.height() * scale / 2;
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        // Example: (0,0,100,50) scaled by 2 becomes (-50,-25,150,75); a scale below 1 shrinks it
        // toward the center.
        rect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    /**
     * Grows target by one line below it: as wide as the widest line so far, and lower by the
     * line's height (at least minHeight) plus padding.
     */
    public static void addRectBelow(Rect target, Rect line, int padding, int minHeight) {
        target.right = Math.max(target.right, target.left + line.width());
        // Example: an empty target at (0,0), an 80x20 line, padding 4 and minHeight 30 give right
        // 80 and bottom 34.
        target.bottom += Math.max(line.height(), minHeight) + padding;
    }
}
