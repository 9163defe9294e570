// Stand-in for Highcharts' HISeries (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/** What a column or pie series has in common: its name and its points. */
public class HISeries {
    private String name;
    private ArrayList<Object> data;

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setData(ArrayList<Object> data) { this.data = data; }
    public ArrayList<Object> getData() { return data; }
}
