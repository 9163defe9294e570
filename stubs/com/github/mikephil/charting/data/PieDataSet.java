// Stand-in for MPAndroidChart's PieDataSet (not served by any registry here): keeps the slices, their colours and
// the drawing settings.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors;
    private float sliceSpace;
    private float selectionShift;
    private boolean drawValues = true;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() { return entries; }

    public void setColors(List<Integer> colors) { this.colors = colors; }
    public void setSliceSpace(float spaceDp) { this.sliceSpace = spaceDp; }
    public void setSelectionShift(float shift) { this.selectionShift = shift; }
    public void setDrawValues(boolean enabled) { this.drawValues = enabled; }
}
