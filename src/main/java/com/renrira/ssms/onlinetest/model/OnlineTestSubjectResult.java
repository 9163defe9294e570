/*
 * Holds one subject's result as nested plain data: the subject totals, its questions and, for each
 * question, its options. Gson fills it by field name, except for the two question fields annotated
 * with SerializedName, whose JSON keys correct_marks and negative_marks differ from the camelCase
 * field names. Fields missing from the input keep Java defaults: null for objects, 0 for numbers
 * and false for booleans.
 */
package com.renrira.ssms.onlinetest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One subject of a test result, with the subject's questions as they were answered.
 */
public class OnlineTestSubjectResult {
    private String subject_name;
    private String marks;
    private String max_marks;
    private String accuracy;
    /**
     * The attempted count is an int and the subject time a float, while the time per question
     * below is a String, so totals over questions need parsing first.
     */
    private int attempted_questions;
    private float time_taken;
    /**
     * Null until set; returned by reference, so changes made through the getter alter this result.
     */
    private List<Question> questions;

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public int getAttempted_questions() {
        return attempted_questions;
    }

    public void setAttempted_questions(int attempted_questions) {
        this.attempted_questions = attempted_questions;
    }

    public float getTime_taken() {
        return time_taken;
    }

    public void setTime_taken(float time_taken) {
        this.time_taken = time_taken;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public static class Question {
        private String question;
        private String type;
        private List<Option> options;
        /**
         * Without these annotations Gson would look for keys named correctMarks and negativeMarks
         * and leave both fields null.
         */
        @SerializedName("correct_marks")
        private String correctMarks;
        @SerializedName("negative_marks")
        private String negativeMarks;
        /**
         * Marks, correct marks and negative marks are all text as received, and nothing here
         * checks their sign or whether they are numbers.
         */
        private String marks;
        private String time_taken;
        private String solution;
        /**
         * Status is free text kept beside the is_right flag, and this class does nothing to keep
         * the two consistent.
         */
        private String status;
        /**
         * A plain boolean, so a question whose input has no is_right value reads as not right.
         */
        private boolean is_right;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<Option> getOptions() {
            return options;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }

        public String getCorrectMarks() {
            return correctMarks;
        }

        public void setCorrectMarks(String correctMarks) {
            this.correctMarks = correctMarks;
        }

        public String getNegativeMarks() {
            return negativeMarks;
        }

        public void setNegativeMarks(String negativeMarks) {
            this.negativeMarks = negativeMarks;
        }

        public String getMarks() {
            return marks;
        }

        public void setMarks(String marks) {
            this.marks = marks;
        }

        public String getTime_taken() {
            return time_taken;
        }

        public void setTime_taken(String time_taken) {
            this.time_taken = time_taken;
        }

        public String getSolution() {
            return solution;
        }

        public void setSolution(String solution) {
            this.solution = solution;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * The getter name isIs_right comes from the field name is_right plus the usual is prefix
         * for booleans.
         */
        public boolean isIs_right() {
            return is_right;
        }

        public void setIs_right(boolean is_right) {
            this.is_right = is_right;
        }

        /**
         * Each option carries two independent flags, so an option can be right and selected, right
         * and not selected, selected but wrong, or neither.
         */
        public static class Option {
            private String description;
            private boolean right_answer;
            private boolean selected;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public boolean isRight_answer() {
                return right_answer;
            }

            public void setRight_answer(boolean right_answer) {
                this.right_answer = right_answer;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
