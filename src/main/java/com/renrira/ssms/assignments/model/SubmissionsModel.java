/*
 * Holds the reply of the assignment submissions request, which AssignmentSubmissionsFragment asks
 * for by passing SubmissionsModel.class to its callback. classes becomes the choices of the
 * section filter dialog. students becomes the rows of the submissions list. Either list may come
 * back null: the fragment then keeps its previous section choices and shows an empty list. Each
 * AssignmentStudent row carries the student's details with the submission time, attachment count
 * and checked flag that the list displays.
 */
package com.renrira.ssms.assignments.model;

import com.renrira.ssms.model.ClassSection;

import java.util.List;

/**
 * The submissions of one assignment: the class sections the assignment was given to (offered as
 * the section filter) and, for each student of the requested sections, whether and when the work
 * was submitted and whether the teacher has checked it.
 */
public class SubmissionsModel {
    /**
     * May be null in a reply, in which case the fragment keeps the sections it already offers.
     */
    private List<ClassSection> classes;
    /**
     * A null value is shown as an empty list with the no-submissions view.
     */
    private List<AssignmentStudent> students;

    public List<ClassSection> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassSection> classes) {
        this.classes = classes;
    }

    public List<AssignmentStudent> getStudents() {
        return students;
    }

    public void setStudents(List<AssignmentStudent> students) {
        this.students = students;
    }

    /**
     * One row of the list. The primitive fields fall back to 0 or false when the reply lacks them,
     * so an absent submitted_on also reads as not submitted.
     */
    public static class AssignmentStudent {
        private long assignment_pk;
        private long student_pk;
        private String name;
        private String father_name;
        private String class_name;
        private String image;
        private String mobile;
        /**
         * Milliseconds; 0 when the student has not submitted.
         */
        private long submitted_on;
        /**
         * The number of files the student submitted, 0 when nothing was submitted with
         * attachments.
         */
        private int submitted_attachment_count;
        /**
         * Whether the teacher has checked this work, the same state the fragment's checked filter
         * selects on.
         */
        private boolean checked;

        public long getAssignment_pk() {
            return assignment_pk;
        }

        public void setAssignment_pk(long assignment_pk) {
            this.assignment_pk = assignment_pk;
        }

        public long getStudent_pk() {
            return student_pk;
        }

        public void setStudent_pk(long student_pk) {
            this.student_pk = student_pk;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFather_name() {
            return father_name;
        }

        public void setFather_name(String father_name) {
            this.father_name = father_name;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public long getSubmitted_on() {
            return submitted_on;
        }

        public void setSubmitted_on(long submitted_on) {
            this.submitted_on = submitted_on;
        }

        public int getSubmitted_attachment_count() {
            return submitted_attachment_count;
        }

        public void setSubmitted_attachment_count(int submitted_attachment_count) {
            this.submitted_attachment_count = submitted_attachment_count;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
