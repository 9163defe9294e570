// Stand-in for Highcharts' HIDataLabels (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIDataLabels {
    private Boolean enabled;
    private String format;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setFormat(String format) { this.format = format; }
}
