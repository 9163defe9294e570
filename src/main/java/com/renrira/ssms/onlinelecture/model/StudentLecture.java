package com.renrira.ssms.onlinelecture.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A student's lectures of a date (OnlineLecture.onlineStudentLectures): the date shown, its
 * lectures and, when asked for, the dates that have lectures and the range of dates the
 * calendar may show.
 */
@Setter
@Getter
@ToString
public class StudentLecture {

    private String date;
    private List<String> dates;
    private String minDate;
    private String maxDate;
    private List<Lecture> lectures;

    /**
     * A lecture of the list, grouped under its LectureType (lectureId, named by lectureType).
     */
    @Setter
    @Getter
    @ToString
    public static class Lecture {
        private long pk;
        private String name;
        private String subject;
        private String teacher;
        private String startDateTime;
        private String joined_on;
        private long lectureId;
        private String lectureType;
        @SerializedName("is_live")
        private boolean isLiveLecture;
    }
}
