package com.renrira.ssms.competition.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

/**
 * A student's result in one section of a competition test: marks against the section topper's,
 * percentage, rank, batch rank and average, positive and negative marks, and the questions right,
 * wrong and not attempted.
 */
@Getter
@Setter
public class CompetitionTestSectionResult {
    private String name;
    private String marks;
    private String topper_marks;
    private String per;
    private String rank;
    private String batch_rank;
    private String avg;
    @SerializedName("positive_marks")
    private String positiveMarks;
    @SerializedName("negative_marks")
    private String negativeMarks;
    @SerializedName("total_questions")
    private String totalQuestions;
    @SerializedName("right_attempted")
    private String rightAttempted;
    @SerializedName("wrong_attempted")
    private String wrongAttempted;
    @SerializedName("not_attempted")
    private String notAttempted;
}
