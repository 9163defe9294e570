// Stand-in for MPAndroidChart's PieData (not served by any registry here): holds the pie's one data set.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;
    private boolean drawValues = true;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() { return dataSet; }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
        dataSet.setDrawValues(enabled);
    }
}
