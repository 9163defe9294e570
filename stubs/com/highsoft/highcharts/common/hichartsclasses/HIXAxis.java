// Stand-in for Highcharts' HIXAxis (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HIXAxis {
    private ArrayList<String> categories;
    private HICrosshair crosshair;

    public void setCategories(ArrayList<String> categories) { this.categories = categories; }
    public ArrayList<String> getCategories() { return categories; }
    public void setCrosshair(HICrosshair crosshair) { this.crosshair = crosshair; }
}
