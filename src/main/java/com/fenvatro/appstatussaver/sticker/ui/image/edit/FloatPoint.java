/*
 * Holds one mutable pair of float coordinates and prints them as "x, y".
 */
package com.fenvatro.appstatussaver.sticker.ui.image.edit;

class FloatPoint {
    float coordX;
    float coordY;

    @Override
    public String toString() {
        return "" + coordX + ", " + coordY;
    }
}
