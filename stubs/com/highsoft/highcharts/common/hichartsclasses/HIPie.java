// Stand-in for Highcharts' HIPie (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HIPie extends HISeries {
    private Boolean allowPointSelect;
    private String cursor;
    private ArrayList<HIDataLabels> dataLabels;

    public void setAllowPointSelect(boolean allowPointSelect) { this.allowPointSelect = allowPointSelect; }
    public void setCursor(String cursor) { this.cursor = cursor; }
    public void setDataLabels(ArrayList<HIDataLabels> dataLabels) { this.dataLabels = dataLabels; }
}
