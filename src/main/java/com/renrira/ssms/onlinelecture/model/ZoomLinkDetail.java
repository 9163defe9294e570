package com.renrira.ssms.onlinelecture.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * What the server read out of a pasted Zoom invitation (OnlineLecture.extractLectureDetail): the
 * meeting link, id and password.
 */
@Setter
@Getter
@ToString
public class ZoomLinkDetail {

    private String link;
    private String meeting_id;
    private String meeting_password;
}
