/*
 * Small replacement for the MPAndroidChart library (com.github.mikephil.charting), written for this app:
 * a y axis, on the left or the right of the chart.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    @Override
    protected float spacePercent() {
        return 10f;
    }
}
