/*
 * Describes one class test and a student's result in it: test, subject and staff names,
 * description, remark, rank, two status strings, marks obtained, maximum marks, percentage, and
 * the test date.
 */
package com.renrira.ssms.model;

import java.util.Date;

public class ClassTest {
    /**
     * testPk is the only int. Every mark, rank and percentage is a String, so these values pass
     * through without numeric parsing.
     */
    private int testPk;
    private String testName;
    private String subjectName;
    private String staffName;
    private String description;
    private String remark;
    private String rank;
    private String status;
    private String testStatus;
    private String markObtained;
    private String maxMarks;
    private String percentage;
    private Date testDate;

    public int getTestPk() {
        return testPk;
    }

    public String getTestName() {
        return testName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark() {
        return remark;
    }

    public String getRank() {
        return rank;
    }

    public String getStatus() {
        return status;
    }

    public String getTestStatus() {
        return testStatus;
    }

    public String getMarkObtained() {
        return markObtained;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public String getPercentage() {
        return percentage;
    }

    public Date getTestDate() {
        return testDate;
    }
}
