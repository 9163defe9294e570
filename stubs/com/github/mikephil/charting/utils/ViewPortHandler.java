// Stand-in for MPAndroidChart's ViewPortHandler (not served by any registry here): the chart's drawing area.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
