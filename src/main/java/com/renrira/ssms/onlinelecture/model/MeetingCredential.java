package com.renrira.ssms.onlinelecture.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A staff's stored meeting account for a live lecture platform (Staff.meetingCredential): the
 * platform it is for, the meeting link and, for Zoom, the meeting id and password.
 */
@Setter
@Getter
@ToString
public class MeetingCredential {

    private String platform;
    private String link;
    private String meeting_id;
    private String password;
}
