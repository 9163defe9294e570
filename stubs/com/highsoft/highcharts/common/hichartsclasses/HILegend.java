// Stand-in for Highcharts' HILegend (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

/**
 * Has setters only, so nothing set here can be read back, while Highcharts' HILegend also has a
 * getter for each option.
 */
public class HILegend {
    private String align;
    private String verticalAlign;
    private Boolean floating;
    private Number borderWidth;
    private Boolean shadow;
    private HIColor backgroundColor;
    private HIColor borderColor;

    public void setAlign(String align) { this.align = align; }
    public void setVerticalAlign(String verticalAlign) { this.verticalAlign = verticalAlign; }
    public void setFloating(boolean floating) { this.floating = floating; }
    public void setBorderWidth(Number borderWidth) { this.borderWidth = borderWidth; }
    public void setShadow(boolean shadow) { this.shadow = shadow; }
    public void setBackgroundColor(HIColor backgroundColor) { this.backgroundColor = backgroundColor; }
    public void setBorderColor(HIColor borderColor) { this.borderColor = borderColor; }
}
