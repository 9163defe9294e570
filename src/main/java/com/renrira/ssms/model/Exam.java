/*
 * Groups one exam's name, its subject names as strings, and an array of ExamData series.
 */
package com.renrira.ssms.model;

public class Exam {
    private String name;
    private String[] subject_data;
    private ExamData[] exam_data;

    public String getName() {
        return name;
    }

    public String[] getSubject_data() {
        return subject_data;
    }

    public ExamData[] getExam_data() {
        return exam_data;
    }
}
