/*
 * Groups the string keys and values used to configure charts, nested by option, so callers share
 * one spelling of each literal.
 */
package com.renrira.ssms.util;

public interface HIChartOption {
    /**
     * Interface fields are implicitly public static final, so these are compile-time constants
     * usable in switch cases and annotations.
     */
    String KEY_COLOR = "color";

    String KEY_NAME = "name";

    String KEY_Y = "y";

    /**
     * Each nested interface holds the allowed values for one option and declares no methods.
     */
    interface ChartType {
        String BAR = "bar";

        String COLUMN = "column";

        String BUBBLE = "bubble";

        String PIE = "pie";
    }

    interface COLOR {
        String BLACK = "black";

        String WHITE = "white";
    }

    interface YAxisType {
        String LINEAR = "linear";

        String LOGARITHMIC = "logarithmic";

        String DATETIME = "datetime";
    }

    interface PieCursor {
        String POINTER = "pointer";
    }

    interface ColumnStacking {
        String NORMAL = "normal";

    }

    interface ZoomType {
        String XY = "xy";

    }

    interface Themes {
        String DARK_UNICA = "dark-unica";
        String DEFAULT = "default";
        String GRID_LIGHT = "grid-light";
        String SAND_SIGNIKA = "sand-signika";
    }

    interface Alignment {
        String BOTTOM = "bottom";
        String CENTER = "center";
        String LEFT = "left";
        String RIGHT = "right";
        String TOP = "top";
    }

    interface PlotLinesDashStyle {
        String SOLID = "solid";
        String LONG_DASH_DOT = "longdashdot";
    }

}
