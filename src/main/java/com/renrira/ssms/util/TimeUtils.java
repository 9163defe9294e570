package com.renrira.ssms.util;

/**
 * Time helpers.
 */
public class TimeUtils {

    /** A duration in minutes as text, e.g. 90 → "1 hr 30 min", 45 → "45 min", 120 → "2 hr". */
    public static String formatDuration(int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return rest + " min";
        }
        if (rest == 0) {
            return hours + " hr";
        }
        return hours + " hr " + rest + " min";
    }
}
