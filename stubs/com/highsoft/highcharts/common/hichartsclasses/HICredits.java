// Stand-in for Highcharts' HICredits (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HICredits {
    private Boolean enabled;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
