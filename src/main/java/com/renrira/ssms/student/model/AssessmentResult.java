/*
 * Holds one assessment's result for a term as received, with one SubjectResult per subject. It
 * only stores and returns values: nothing is parsed, checked or derived here.
 */
package com.renrira.ssms.student.model;

/**
 * The result of one assessment of a term, subject by subject.
 */
public class AssessmentResult {
    private String term;
    private String assessment;
    /**
     * One entry per subject. It stays null if never set, so callers must check it before
     * iterating.
     */
    private SubjectResult[] result;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public SubjectResult[] getResult() {
        return result;
    }

    public void setResult(SubjectResult[] result) {
        this.result = result;
    }

    /**
     * One subject's row of the assessment. marks, max_marks, per, grade and rank are all kept as
     * text, so a value like "45" or a non-numeric entry passes through unchanged, and callers must
     * parse it before doing any arithmetic.
     */
    public static class SubjectResult {
        private String subject;
        /**
         * Kept separately from result; neither value is worked out from the other here.
         */
        private String status;
        private String marks;
        private String max_marks;
        private String per;
        private String grade;
        private String rank;
        /**
         * Read through getResult, which is unrelated to AssessmentResult.getResult returning the
         * subject array.
         */
        private String result;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public String getPer() {
            return per;
        }

        public void setPer(String per) {
            this.per = per;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
