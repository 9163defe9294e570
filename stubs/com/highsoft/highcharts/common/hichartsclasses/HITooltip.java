// Stand-in for Highcharts' HITooltip (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HITooltip {
    private Boolean followTouchMove;
    private String headerFormat;
    private String pointFormat;
    private String footerFormat;
    private Boolean shared;
    private Boolean useHTML;

    public void setFollowTouchMove(boolean followTouchMove) { this.followTouchMove = followTouchMove; }
    public void setHeaderFormat(String headerFormat) { this.headerFormat = headerFormat; }
    public void setPointFormat(String pointFormat) { this.pointFormat = pointFormat; }
    public void setFooterFormat(String footerFormat) { this.footerFormat = footerFormat; }
    public void setShared(boolean shared) { this.shared = shared; }
    public void setUseHTML(boolean useHTML) { this.useHTML = useHTML; }
}
