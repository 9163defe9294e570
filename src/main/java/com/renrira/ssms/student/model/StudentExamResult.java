/*
 * Holds one exam result for the student together with the result of the term it belongs to, as a
 * nested TermResult. All marks, maximums, per values and grades are kept as strings, so callers
 * must parse them before any arithmetic.
 */
package com.renrira.ssms.student.model;

/**
 * The student's result of one exam, with the result of the term the exam belongs to.
 */
public class StudentExamResult {
    /**
     * Identifies the exam result. TermResult has its own separate pk.
     */
    private long pk;
    private String name;
    /**
     * marks, max_marks, per and grade are stored independently; per is not computed from marks and
     * max_marks here.
     */
    private String marks;
    private String max_marks;
    private String per;
    private String grade;
    /**
     * May be null when no term result was given, so callers must check it before reading the
     * term's fields.
     */
    private TermResult term;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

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

    public TermResult getTerm() {
        return term;
    }

    public void setTerm(TermResult term) {
        this.term = term;
    }

    /**
     * Has the same fields as the exam row except the nested term, and is likewise only stored,
     * never derived from the exam results.
     */
    public static class TermResult {
        private long pk;
        private String name;
        private String marks;
        private String max_marks;
        private String per;
        private String grade;

        public long getPk() {
            return pk;
        }

        public void setPk(long pk) {
            this.pk = pk;
        }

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
    }
}
