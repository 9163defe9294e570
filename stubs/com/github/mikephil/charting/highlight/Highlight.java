// Stand-in for MPAndroidChart's Highlight (not served by any registry here): a highlighted value of a chart.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
