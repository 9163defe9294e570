/*
 * Holds a student's class-test summary, which Gson maps from JSON by the SerializedName keys:
 * per-subject summaries plus lists of recent and upcoming tests. Each list stays null when its key
 * is absent.
 */
package com.renrira.ssms.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentClassTestSummary {

    /**
     * The JSON key, not the field name, drives the mapping. The Java field can be renamed freely,
     * but changing the annotation value stops this list from being filled.
     */
    @SerializedName("subject_detail")
    private List<SubjectSummary> subjectSummeries;

    @SerializedName("recent_tests")
    private List<ClassTestOverview> recentTests;

    @SerializedName("upcoming_tests")
    private List<ClassTestOverview> upcomingTests;

    public List<SubjectSummary> getSubjectSummeries() {
        return subjectSummeries;
    }

    public void setSubjectSummeries(List<SubjectSummary> subjectSummeries) {
        this.subjectSummeries = subjectSummeries;
    }

    public List<ClassTestOverview> getRecentTests() {
        return recentTests;
    }

    public void setRecentTests(List<ClassTestOverview> recentTests) {
        this.recentTests = recentTests;
    }

    public List<ClassTestOverview> getUpcomingTests() {
        return upcomingTests;
    }

    public void setUpcomingTests(List<ClassTestOverview> upcomingTests) {
        this.upcomingTests = upcomingTests;
    }
}
