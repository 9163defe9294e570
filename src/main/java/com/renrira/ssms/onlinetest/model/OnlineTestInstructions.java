/*
 * Carries the text the instruction screen shows: name, duration, max marks and instructions, all
 * as strings, plus an array of subjects, with no logic beyond getters and setters.
 */
package com.renrira.ssms.onlinetest.model;

/**
 * What the instruction screen shows before a test is started or resumed.
 */
public class OnlineTestInstructions {
    private String name;
    private String duration;
    private String max_marks;
    /**
     * The instructions text is kept as given, and no formatting is applied here.
     */
    private String instructions;
    /**
     * Null until set; the array is stored and returned as the same reference.
     */
    private Subject[] subjects;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public Subject[] getSubjects() {
        return subjects;
    }

    public void setSubjects(Subject[] subjects) {
        this.subjects = subjects;
    }

    /**
     * Same shape as OnlineTest.Subject but a distinct type, so converting between the two means
     * copying name and marks.
     */
    public static class Subject {
        private String name;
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
