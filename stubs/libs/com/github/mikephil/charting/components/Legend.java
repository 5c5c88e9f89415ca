/*
 * Small replacement for the MPAndroidChart library (com.github.mikephil.charting), written for this app:
 * the legend (a colour box and the label of each data set) below the chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
