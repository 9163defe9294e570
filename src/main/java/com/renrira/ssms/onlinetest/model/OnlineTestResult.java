/*
 * Holds the summary of one finished online test. It stores marks, question counts, time spent, a
 * per-subject breakdown and counts of attempted questions grouped into four time ranges. Every
 * field is set and read only through plain accessors, and none of them converts, validates or
 * derives anything. Mark, accuracy and some count fields are Strings, while other counts are ints
 * and times are floats, so a caller doing arithmetic has to parse the String values. An instance
 * on which no setter has run reports null Strings, zero numbers and a null subject array.
 */
package com.renrira.ssms.onlinetest.model;

public class OnlineTestResult {

    /**
     * Held as text, so comparing this with marks or total_correct_marks needs parsing first;
     * nothing checks that the two agree.
     */
    private String max_marks;
    private String duration;
    private String test_status;
    private String accuracy;
    private String total_question;
    private String result_status;
    private String marks;
    /**
     * Float with no unit fixed by this class; correct_time_taken, incorrect_time_taken and
     * non_attempted_time_taken are kept separately, and nothing makes them sum to this.
     */
    private float time_taken;
    /**
     * Kept as text with no format checked here.
     */
    private String per;
    private String test_name;
    /**
     * Null until setSubjects runs; the getter hands back the stored array reference, so edits to
     * its elements are seen by every holder of this result.
     */
    private OnlineTestSubjectResult[] subjects;
    /**
     * A String, unlike the int correct and incorrect counts, and no rule links them: correct 7 and
     * incorrect 3 can sit beside an attempted value of "12".
     */
    private String total_attempted_questions;
    private int total_incorrect_questions;
    private int total_correct_questions;
    private int total_nonattempted_questions;
    private float correct_time_taken;
    private float incorrect_time_taken;
    private float non_attempted_time_taken;
    /**
     * Nested counts of attempted questions per time range; null unless set, so callers must check
     * before reading the buckets.
     */
    private AttemptedQuestionsTimeTaken time_taken_count;
    private String total_correct_marks;
    private String total_incorrect_marks;
    /**
     * Stored as given; no range such as 0 to 100 is enforced.
     */
    private float time_taken_per;

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTest_status() {
        return test_status;
    }

    public void setTest_status(String test_status) {
        this.test_status = test_status;
    }

    public String getResult_status() {
        return result_status;
    }

    public void setResult_status(String result_status) {
        this.result_status = result_status;
    }

    public String getTotal_question() {
        return total_question;
    }

    public void setTotal_question(String total_question) {
        this.total_question = total_question;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public float getTime_taken() {
        return time_taken;
    }

    public void setTime_taken(float time_taken) {
        this.time_taken = time_taken;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public OnlineTestSubjectResult[] getSubjects() {
        return subjects;
    }

    public void setSubjects(OnlineTestSubjectResult[] subjects) {
        this.subjects = subjects;
    }

    public String getTotal_attempted_questions() {
        return total_attempted_questions;
    }

    public void setTotal_attempted_questions(String total_attempted_questions) {
        this.total_attempted_questions = total_attempted_questions;
    }

    public int getTotal_incorrect_questions() {
        return total_incorrect_questions;
    }

    public void setTotal_incorrect_questions(int total_incorrect_questions) {
        this.total_incorrect_questions = total_incorrect_questions;
    }

    public int getTotal_correct_questions() {
        return total_correct_questions;
    }

    public void setTotal_correct_questions(int total_correct_questions) {
        this.total_correct_questions = total_correct_questions;
    }

    public int getTotal_nonattempted_questions() {
        return total_nonattempted_questions;
    }

    public void setTotal_nonattempted_questions(int total_nonattempted_questions) {
        this.total_nonattempted_questions = total_nonattempted_questions;
    }

    public float getCorrect_time_taken() {
        return correct_time_taken;
    }

    public void setCorrect_time_taken(float correct_time_taken) {
        this.correct_time_taken = correct_time_taken;
    }

    public float getIncorrect_time_taken() {
        return incorrect_time_taken;
    }

    public void setIncorrect_time_taken(float incorrect_time_taken) {
        this.incorrect_time_taken = incorrect_time_taken;
    }

    public float getNon_attempted_time_taken() {
        return non_attempted_time_taken;
    }

    public void setNon_attempted_time_taken(float non_attempted_time_taken) {
        this.non_attempted_time_taken = non_attempted_time_taken;
    }

    public AttemptedQuestionsTimeTaken getTime_taken_count() {
        return time_taken_count;
    }

    public void setTime_taken_count(AttemptedQuestionsTimeTaken time_taken_count) {
        this.time_taken_count = time_taken_count;
    }

    public String getTotal_correct_marks() {
        return total_correct_marks;
    }

    public void setTotal_correct_marks(String total_correct_marks) {
        this.total_correct_marks = total_correct_marks;
    }

    public String getTotal_incorrect_marks() {
        return total_incorrect_marks;
    }

    public void setTotal_incorrect_marks(String total_incorrect_marks) {
        this.total_incorrect_marks = total_incorrect_marks;
    }

    public float getTime_taken_per() {
        return time_taken_per;
    }

    public void setTime_taken_per(float time_taken_per) {
        this.time_taken_per = time_taken_per;
    }

    /**
     * Four independent bucket counters named for their time ranges. Which bucket a value lying
     * exactly on a boundary such as 3 belongs to is decided by whoever fills them, not here, and
     * the counts are not required to add up to total_attempted_questions.
     */
    public static class AttemptedQuestionsTimeTaken {
        private int less_than_one;
        private int more_than_five;
        private int one_to_three;
        private int three_to_five;

        public int getLess_than_one() {
            return less_than_one;
        }

        public void setLess_than_one(int less_than_one) {
            this.less_than_one = less_than_one;
        }

        public int getOne_to_three() {
            return one_to_three;
        }

        public void setOne_to_three(int one_to_three) {
            this.one_to_three = one_to_three;
        }

        public int getThree_to_five() {
            return three_to_five;
        }

        public void setThree_to_five(int three_to_five) {
            this.three_to_five = three_to_five;
        }

        public int getMore_than_five() {
            return more_than_five;
        }

        public void setMore_than_five(int more_than_five) {
            this.more_than_five = more_than_five;
        }

    }
}
