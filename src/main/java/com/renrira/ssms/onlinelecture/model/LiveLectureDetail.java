package com.renrira.ssms.onlinelecture.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The lecture a live stream belongs to; the join/start data of a live lecture carries its
 * "lecture_pk", which the stream reports back to when the user leaves the meeting.
 */
@Setter
@Getter
@ToString
public class LiveLectureDetail {

    private long lecture_pk;
}
