// Stand-in for Highcharts' HIPlotOptions (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIPlotOptions {
    private HIColumn column;
    private HIPie pie;

    public void setColumn(HIColumn column) { this.column = column; }
    public HIColumn getColumn() { return column; }
    public void setPie(HIPie pie) { this.pie = pie; }
    public HIPie getPie() { return pie; }
}
