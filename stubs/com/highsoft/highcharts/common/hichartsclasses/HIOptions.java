// Stand-in for Highcharts' HIOptions (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Offers no getter for chart, subtitle, yAxis, legend, tooltip or plotOptions, while Highcharts'
 * HIOptions has a getter for each option.
 */
public class HIOptions {
    private HIChart chart;
    private HITitle title;
    private HISubtitle subtitle;
    private HIExporting exporting;
    private HICredits credits;
    private ArrayList<HIXAxis> xAxis;
    private ArrayList<HIYAxis> yAxis;
    private HILegend legend;
    private HITooltip tooltip;
    private HIPlotOptions plotOptions;
    private ArrayList<HISeries> series;

    public void setChart(HIChart chart) { this.chart = chart; }
    public void setTitle(HITitle title) { this.title = title; }
    public HITitle getTitle() { return title; }
    public void setSubtitle(HISubtitle subtitle) { this.subtitle = subtitle; }
    public void setExporting(HIExporting exporting) { this.exporting = exporting; }
    public HIExporting getExporting() { return exporting; }
    public void setCredits(HICredits credits) { this.credits = credits; }
    public HICredits getCredits() { return credits; }
    public void setXAxis(ArrayList<HIXAxis> xAxis) { this.xAxis = xAxis; }
    public ArrayList<HIXAxis> getXAxis() { return xAxis; }
    public void setYAxis(ArrayList<HIYAxis> yAxis) { this.yAxis = yAxis; }
    public void setLegend(HILegend legend) { this.legend = legend; }
    public void setTooltip(HITooltip tooltip) { this.tooltip = tooltip; }
    public void setPlotOptions(HIPlotOptions plotOptions) { this.plotOptions = plotOptions; }
    public void setSeries(ArrayList<HISeries> series) { this.series = series; }
    public ArrayList<HISeries> getSeries() { return series; }
}
