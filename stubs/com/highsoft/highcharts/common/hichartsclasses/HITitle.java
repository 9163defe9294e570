// Stand-in for Highcharts' HITitle (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HITitle {
    private String text;

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
}
