// Stand-in for Highcharts' HIYAxis (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIYAxis {
    private Number min;
    private HITitle title;

    public void setMin(Number min) { this.min = min; }
    public void setTitle(HITitle title) { this.title = title; }
    public HITitle getTitle() { return title; }
}
