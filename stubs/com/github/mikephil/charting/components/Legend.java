// Stand-in for MPAndroidChart's Legend (not served by any registry here): keeps whether the legend is shown.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
