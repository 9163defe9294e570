/*
 * Carries one online test for display as plain mutable fields with getters and setters and no
 * logic of its own. Apart from the long key, every value is held as a String, including dates,
 * duration, counts, marks and percentage, so any arithmetic, comparison or date handling has to
 * parse it first. Subject pairs each subject name with its marks.
 */
package com.renrira.ssms.onlinetest.model;

/**
 * An online test as the active, upcoming and past test lists and the test detail dialog show it.
 */
public class OnlineTest {
    /**
     * The only numeric field; it stays 0 until set.
     */
    private long test_pk;
    private String name;
    private String description;
    private String profile_name;
    private String duration;
    private String total_question;
    private String max_marks;
    /**
     * Start and end dates are stored as text in whatever format they arrive, and nothing here
     * checks that one comes before the other.
     */
    private String test_start_date;
    private String test_end_date;
    /**
     * Status and result status are free text, and this class enforces no allowed values for them.
     */
    private String test_status;
    private String test_submitted_date;
    private String result_status;
    private String marks;
    private String per;
    /**
     * Null until set; the getter and setter pass the array itself, so changes made through either
     * reference show up in this object.
     */
    private Subject[] subjects;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTotal_question() {
        return total_question;
    }

    public void setTotal_question(String total_question) {
        this.total_question = total_question;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
    }

    public String getTest_start_date() {
        return test_start_date;
    }

    public void setTest_start_date(String test_start_date) {
        this.test_start_date = test_start_date;
    }

    public String getTest_end_date() {
        return test_end_date;
    }

    public void setTest_end_date(String test_end_date) {
        this.test_end_date = test_end_date;
    }

    public String getTest_status() {
        return test_status;
    }

    public void setTest_status(String test_status) {
        this.test_status = test_status;
    }

    public String getTest_submitted_date() {
        return test_submitted_date;
    }

    public void setTest_submitted_date(String test_submitted_date) {
        this.test_submitted_date = test_submitted_date;
    }

    public String getResult_status() {
        return result_status;
    }

    public void setResult_status(String result_status) {
        this.result_status = result_status;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public Subject[] getSubjects() {
        return subjects;
    }

    public void setSubjects(Subject[] subjects) {
        this.subjects = subjects;
    }

    /**
     * Separate from OnlineTestInstructions.Subject despite the same shape, so a value of one type
     * cannot be assigned to the other.
     */
    public static class Subject {
        private String name;
        /**
         * Kept as text, like the parent's marks and max marks.
         */
        private String marks;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMarks() {
            return marks;
        }

        public void setMarks(String marks) {
            this.marks = marks;
        }
    }
}
