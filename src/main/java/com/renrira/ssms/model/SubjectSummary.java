/*
 * Per-subject class-test statistics read from JSON by Gson: subject key and name, test count,
 * maximum and obtained marks, and maximum and average percentages. Every field is tied to its JSON
 * key by SerializedName, so the Java names can change without affecting parsing. Primitive fields
 * default to 0 when their key is missing.
 */
package com.renrira.ssms.model;

import com.google.gson.annotations.SerializedName;

public class SubjectSummary {

    @SerializedName("subject_pk")
    private long subjectPk;

    /**
     * The test count arrives as a String, unlike the numeric mark fields, so it must be parsed
     * before any arithmetic.
     */
    @SerializedName("total_tests")
    private String totalTests;

    @SerializedName("subject_name")
    private String subjectName;
    /**
     * Maximum marks is an int while marks obtained is a double, so fractional marks are kept only
     * on the obtained side.
     */
    @SerializedName("max_marks")
    private int maxMarks;
    /**
     * The JSON key is the singular "mark_obtained" while the field is marksObtained. The
     * annotation must keep the key's exact spelling.
     */
    @SerializedName("mark_obtained")
    private double marksObtained;
    /**
     * Both percentages are stored as received; nothing here computes them from the marks.
     */
    @SerializedName("max_percentage")
    private double maxPercentage;
    @SerializedName("avg_percentage")
    private double averagePercentage;

    public String getTotalTests() {
        return totalTests;
    }

    public void setTotalTests(String totalTests) {
        this.totalTests = totalTests;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(int maxMarks) {
        this.maxMarks = maxMarks;
    }

    public double getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(double marksObtained) {
        this.marksObtained = marksObtained;
    }

    public double getMaxPercentage() {
        return maxPercentage;
    }

    public void setMaxPercentage(double maxPercentage) {
        this.maxPercentage = maxPercentage;
    }

    public double getAveragePercentage() {
        return averagePercentage;
    }

    public void setAveragePercentage(double averagePercentage) {
        this.averagePercentage = averagePercentage;
    }

    public long getSubjectPk() {
        return subjectPk;
    }

    public void setSubjectPk(long subjectPk) {
        this.subjectPk = subjectPk;
    }
}
