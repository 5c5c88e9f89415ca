/*
 * Small replacement for the MPAndroidChart library (com.github.mikephil.charting), written for this app:
 * the description text drawn at the chart's bottom right.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private final String mText = "Description Label";

    public String getText() {
        return mText;
    }
}
