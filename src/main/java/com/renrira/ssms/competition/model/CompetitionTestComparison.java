package com.renrira.ssms.competition.model;

import lombok.Getter;
import lombok.Setter;

/**
 * How a student did in a competition test compared with the others: the student's rank, batch,
 * marks and percentage, the average and number of students, and the toppers.
 */
@Getter
@Setter
public class CompetitionTestComparison {
    private int rank;
    private String batch;
    private String marks;
    private String per;
    private String avg;
    private String total_students;
    private TopperStudent[] toppers;

    /**
     * One of the test's toppers; rank 1 gets the topper's badge.
     */
    @Getter
    @Setter
    public static class TopperStudent {
        private int rank;
        private String name;
        private String image;
        private String batch;
        private String marks;
        private String per;
    }
}
