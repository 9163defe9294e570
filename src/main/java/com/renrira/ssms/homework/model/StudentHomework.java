package com.renrira.ssms.homework.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A student's homework (or classwork) of a date (StudentHomeworkActivity): the date shown, the
 * homework per subject with the attachments given for the whole day and, when asked for, the
 * dates that have homework and the range of dates the calendar may show.
 */
@Getter
@Setter
public class StudentHomework {

    private String date;
    private List<String> dates;
    private String minDate;
    private String maxDate;
    private Homework homework;

    /**
     * The homework of the date.
     */
    @Getter
    @Setter
    public static class Homework {
        private List<SubjectHomework> homework_subjects;
        private List<HomeworkAttachment> attachments;
    }
}
