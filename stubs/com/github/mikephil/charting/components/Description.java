// Stand-in for MPAndroidChart's Description (not served by any registry here): keeps the chart's description text.
package com.github.mikephil.charting.components;

public class Description {

    private String text;

    public void setText(String text) { this.text = text; }
}
