/*
 * Stand-in for MPAndroidChart 3.0 (a chart renderer no registry reachable here serves): only what
 * the app calls, drawn plainly.
 */
package com.github.mikephil.charting.data;

/** One value of a chart. */
public class Entry {

    /**
     * Only y is kept; the library's Entry also holds an x value.
     */
    private final float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
