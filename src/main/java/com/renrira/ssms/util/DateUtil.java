package com.renrira.ssms.util;

import androidx.core.util.Pair;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers for date-range pickers (which work in UTC) and for relative "social" dates.
 */
public class DateUtil {

    /** A UTC calendar with every field cleared, as the material date picker expects. */
    public static Calendar getClearedUTC() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        return calendar;
    }

    /**
     * The two ends of a date range as texts: both in the short format when they fall in the
     * current year, the end (or both, across years) in the full format otherwise.
     */
    public static Pair<String, String> getDateRangeString(long start, long end, String shortFormat,
                                                          String fullFormat) {
        Calendar todayCal = getClearedUTC();
        todayCal.setTimeInMillis(new Date().getTime());
        Calendar startCal = getClearedUTC();
        startCal.setTimeInMillis(start);
        Calendar endCal = getClearedUTC();
        endCal.setTimeInMillis(end);

        if (startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)) {
            if (startCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) {
                return Pair.create(Util.formatDate(new Date(start), shortFormat),
                        Util.formatDate(new Date(end), shortFormat));
            }
            return Pair.create(Util.formatDate(new Date(start), shortFormat),
                    Util.formatDate(new Date(end), fullFormat));
        }
        return Pair.create(Util.formatDate(new Date(start), fullFormat),
                Util.formatDate(new Date(end), fullFormat));
    }

    /**
     * A date as people say it on social feeds: "Just now", "5 minutes ago", "3 hours ago",
     * "Yesterday", otherwise the date ("d MMM", with the year when it is not this year).
     * withTime adds the time of day to dated texts; shortUnits writes "5m ago" / "3h ago".
     */
    public static String socialDateFormat(Date date, boolean withTime, boolean shortUnits) {
        if (date == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();

        if (diff >= 0 && diff < TimeUnit.MINUTES.toMillis(1)) {
            return "Just now";
        }
        if (diff >= 0 && diff < TimeUnit.HOURS.toMillis(1)) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            return shortUnits ? minutes + "m ago" : minutes + (minutes == 1 ? " minute ago" : " minutes ago");
        }

        Calendar today = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (diff >= 0 && diff < TimeUnit.DAYS.toMillis(1) && isSameDay(today, then)) {
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            return shortUnits ? hours + "h ago" : hours + (hours == 1 ? " hour ago" : " hours ago");
        }

        String time = withTime ? ", " + Util.formatDate(date, "hh:mm a") : "";
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(yesterday, then)) {
            return "Yesterday" + time;
        }
        if (today.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return Util.formatDate(date, "d MMM") + time;
        }
        return Util.formatDate(date, "d MMM, yyyy") + time;
    }

    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
