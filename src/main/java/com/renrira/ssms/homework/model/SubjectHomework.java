package com.renrira.ssms.homework.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The homework given in one subject, with its attachments.
 */
@Getter
@Setter
public class SubjectHomework {

    private String subject;
    private String homework;
    private List<HomeworkAttachment> attachments;
}
