/*
 * Keeps what is needed to continue an interrupted online test: how many times it has been opened,
 * the remaining time, the question to return to and a list of start and end timestamps for each
 * sitting. Callers bump the attempt count and append iterations as sittings happen.
 */
package com.renrira.ssms.onlinetest.model;

import java.util.ArrayList;
import java.util.List;

public class OnlineTestResume {
    private int attempt_count;
    /**
     * Integer rather than int so that null can mean "not recorded", unlike attempt_count, which
     * defaults to 0.
     */
    private Integer pending_time;
    private Integer question_index;
    private List<TestIteration> iterations = new ArrayList<>();

    public int getAttempt_count() {
        return attempt_count;
    }

    /**
     * Pre-increment, so the returned value is the new count: starting from 2, this stores and
     * returns 3.
     */
    public int increaseAttemptCount() {
        return ++attempt_count;
    }

    public void setAttempt_count(int attempt_count) {
        this.attempt_count = attempt_count;
    }

    public Integer getPending_time() {
        return pending_time;
    }

    public void setPending_time(Integer pending_time) {
        this.pending_time = pending_time;
    }

    public Integer getQuestion_index() {
        return question_index;
    }

    public void setQuestion_index(Integer question_index) {
        this.question_index = question_index;
    }

    public List<TestIteration> getIterations() {
        return iterations;
    }

    /**
     * Appends to whatever list is currently stored, so after setIterations(null) this throws a
     * NullPointerException.
     */
    public void addIteration(TestIteration iteration) {
        this.iterations.add(iteration);
    }

    public void setIterations(List<TestIteration> iterations) {
        this.iterations = iterations;
    }

    /**
     * Fixed once constructed, with no getters' counterpart setters; nothing checks that end_time
     * is not before start_time.
     */
    public static class TestIteration {
        private long start_time;
        private long end_time;

        public TestIteration(long start_time, long end_time) {
            this.start_time = start_time;
            this.end_time = end_time;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }
    }
}
