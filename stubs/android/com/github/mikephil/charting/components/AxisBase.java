/*
 * Stand-in for MPAndroidChart 3.0 (a chart renderer no registry reachable here serves): only what
 * the app calls, drawn plainly.
 */
package com.github.mikephil.charting.components;

/** An axis of a chart; a pie chart has none. */
public class AxisBase {
}
