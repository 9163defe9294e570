package com.renrira.ssms.communication.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/** A message thread between the school and a student's parents, as the thread lists show it. */
@ToString
@Getter
@Setter
public class Communication {

    private long pk;
    private String subject;
    private String student_name;
    private String class_name;
    private String last_message;
    private String date;
    private boolean can_reply;

}
