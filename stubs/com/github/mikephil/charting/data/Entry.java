// Stand-in for the outside library MPAndroidChart (com.github.mikephil.charting, not served by any registry): written from its callers.
package com.github.mikephil.charting.data;

/** A point of a line. */
public class Entry {

    private final float mX;
    private final float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
