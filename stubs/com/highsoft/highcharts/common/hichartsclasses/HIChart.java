// Stand-in for Highcharts' HIChart (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIChart {
    private String type;
    private String zoomType;
    private Boolean plotShadow;

    public void setType(String type) { this.type = type; }
    public void setZoomType(String zoomType) { this.zoomType = zoomType; }
    public void setPlotShadow(boolean plotShadow) { this.plotShadow = plotShadow; }
}
