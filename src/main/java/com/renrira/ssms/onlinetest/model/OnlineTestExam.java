/*
 * Carries a started or resumed test for the test player as plain fields with getters and setters.
 * Unlike OnlineTest, it holds duration, total question count and remaining attempts as ints, while
 * max marks and end date stay text. The profile, question groups and resume state are nested
 * objects that are null until set.
 */
package com.renrira.ssms.onlinetest.model;

import java.util.List;

/**
 * A started (or resumed) test as the server hands it to the test player: the test, its settings
 * profile, its questions grouped by subject, the resume state of an earlier attempt and the resumes left
 * (attempts), and when the test closes.
 */
public class OnlineTestExam {
    private long test_pk;
    private String name;
    /**
     * Int fields default to 0 when unset, so a zero duration or attempt count cannot be told apart
     * from a missing value.
     */
    private int duration;
    private String max_marks;
    /**
     * Nothing checks this against the number of questions actually held in question_groups.
     */
    private int total_question;
    private int attempts;
    private String test_end_date;
    private OnlineTestProfile profile;
    /**
     * The list is passed through by reference rather than copied, so a caller that changes it
     * changes this exam's question groups.
     */
    private List<OnlineTestQuestionGroup> question_groups;
    private OnlineTestResume resume;

    public long getTest_pk() {
        return test_pk;
    }

    public void setTest_pk(long test_pk) {
        this.test_pk = test_pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
    }

    public int getTotal_question() {
        return total_question;
    }

    public void setTotal_question(int total_question) {
        this.total_question = total_question;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public String getTest_end_date() {
        return test_end_date;
    }

    public void setTest_end_date(String test_end_date) {
        this.test_end_date = test_end_date;
    }

    public OnlineTestProfile getProfile() {
        return profile;
    }

    public void setProfile(OnlineTestProfile profile) {
        this.profile = profile;
    }

    public List<OnlineTestQuestionGroup> getQuestion_groups() {
        return question_groups;
    }

    public void setQuestion_groups(List<OnlineTestQuestionGroup> question_groups) {
        this.question_groups = question_groups;
    }

    public OnlineTestResume getResume() {
        return resume;
    }

    public void setResume(OnlineTestResume resume) {
        this.resume = resume;
    }
}
