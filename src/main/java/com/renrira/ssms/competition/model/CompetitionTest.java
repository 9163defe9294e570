package com.renrira.ssms.competition.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One competition test a student took, as listed on the competition tests screen: its date, the
 * student's marks out of the maximum, percentage, overall rank and rank within the batch.
 */
@Getter
@Setter
public class CompetitionTest {
    private long pk;
    private String name;
    private String date;
    private String marks;
    private String max_marks;
    private String per;
    private String rank;
    private String batch_rank;
}
