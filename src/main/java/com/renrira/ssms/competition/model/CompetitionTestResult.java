package com.renrira.ssms.competition.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

/**
 * A student's result in a competition test: the score card (marks, rank, batch rank, percentage,
 * topper's marks, positive and negative marks) and the question analysis (questions, right, wrong
 * and not attempted), overall and for each section of the test.
 */
@Getter
@Setter
public class CompetitionTestResult {
    private String test_date;
    private String batch;
    private String marks;
    private String per;
    private String rank;
    private String batch_rank;
    private String topper_marks;
    private String total_students;
    @SerializedName("total_positive_marks")
    private String totalPositiveMarks;
    @SerializedName("total_negative_marks")
    private String totalNegativeMarks;
    @SerializedName("total_questions")
    private String totalQuestions;
    @SerializedName("total_right_attempted")
    private String totalRightAttempted;
    @SerializedName("total_wrong_attempted")
    private String totalWrongAttempted;
    @SerializedName("total_not_attempted")
    private String totalNotAttempted;
    private CompetitionTestSectionResult[] sections;
}
