package com.renrira.ssms.onlinelecture.model;

import com.renrira.ssms.model.ClassSection;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A lecture in the staff's lecture list (OnlineLecture.onlineLectureList), grouped under its
 * start date and time. lectureId is the LectureType of the lecture (ongoing, waiting, upcoming,
 * past) and option_Id what the signed-in staff can do with it (1 start, 2 join).
 */
@Setter
@Getter
@ToString
public class OnlineLectureListItem {

    private long pk;
    private String name;
    private String subject;
    private String teacher_name;
    private String start_time;
    private String startDateTime;
    private String publishStatus;
    private long lectureId;
    private int option_Id;
    private List<ClassSection> sections;
}
