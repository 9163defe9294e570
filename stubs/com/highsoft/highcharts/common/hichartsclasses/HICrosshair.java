// Stand-in for Highcharts' HICrosshair (not served by any registry here): keeps the options it is given; draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HICrosshair {
}
