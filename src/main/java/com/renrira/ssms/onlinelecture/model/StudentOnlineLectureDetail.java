package com.renrira.ssms.onlinelecture.model;

import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.model.ResourceAttachment;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A lecture as its detail screen shows it (OnlineLecture.studentOnlineLectureDetail; the staff's
 * StaffLectureDetail adds to it). type_id is the lecture's LectureType.
 */
@Setter
@Getter
@ToString
public class StudentOnlineLectureDetail {

    private long pk;
    private String title;
    private String description;
    private String subject_name;
    private String chapter_name;
    private String teacher_name;
    private String date;
    private String lecture_date;
    private String start_time;
    private String duration;
    private String joined_on;
    private long type_id;
    @SerializedName("is_live")
    private boolean isLiveLecture;
    private List<ResourceAttachment> resources;
}
