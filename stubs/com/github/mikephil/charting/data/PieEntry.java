// Stand-in for MPAndroidChart's PieEntry (not served by any registry here): one slice's value and label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private String label;

    public PieEntry(float value, Object data) {
        super(value, data);
    }

    public float getValue() { return getY(); }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
