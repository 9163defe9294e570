package com.renrira.ssms.onlinelecture.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Who attended a lecture (OnlineLecture.onlineLectureReports): the counts of the lecture's
 * students, of those who viewed it and, for a live lecture, of those who joined, with a page of
 * the students' rows.
 */
@Setter
@Getter
@ToString
public class StudentLectureReport {

    private String lecture_date;
    private boolean live;
    private int totalStudents;
    private int totalViewed;
    private int totalJoined;
    private List<LectureReportListItem> lectureReport;
}
