/*
 * Holder for an absence report, with getters only: a number of days, a total count and the absent
 * students, each of whom carries only an image.
 */
package com.renrira.ssms.model;

public class AbsentReportData {
    private int lastDays;
    private int totalCount;
    private AbsentStudent[] absentStudentList;

    public int getLastDays() {
        return lastDays;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public AbsentStudent[] getAbsentStudentList() {
        return absentStudentList;
    }

    public static class AbsentStudent {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
