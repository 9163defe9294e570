// Stand-in for Highcharts' HIColor (not served by any registry here): keeps the colour it was made from.
package com.highsoft.highcharts.common;

public class HIColor {

    private final String value;

    private HIColor(String value) {
        this.value = value;
    }

    /** A colour given by name, such as "white". */
    public static HIColor initWithName(String name) {
        return new HIColor(name);
    }

    /** A colour given by hex digits without '#', such as "ccc". */
    public static HIColor initWithHexValue(String hex) {
        return new HIColor("#" + hex);
    }

    @Override
    public String toString() {
        return value;
    }
}
