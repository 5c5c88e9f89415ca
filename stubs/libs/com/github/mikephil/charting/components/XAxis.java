/*
 * Small replacement for the MPAndroidChart library (com.github.mikephil.charting), written for this app:
 * the x axis, drawn at the top of the chart as the library does by default.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
