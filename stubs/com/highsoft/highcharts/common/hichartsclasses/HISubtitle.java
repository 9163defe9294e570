// Stand-in for Highcharts' HISubtitle (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HISubtitle {
    private String text;

    public void setText(String text) { this.text = text; }
}
