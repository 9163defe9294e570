/*
 * Holds a competition summary as strings: highest rank, highest and average percentage, test
 * totals and a rank bound, together with an array of the individual tests. It has only
 * getter/setter pairs and no logic.
 */
package com.renrira.ssms.competition.model;

public class CompetitionTestModel {
    private String highest_rank;
    private String highest_percentage;
    private String average_percentage;
    private String total_test;
    private String total_test_out_of;

    private String rank_out_of;

    /**
     * The getter and setter hand over this array reference directly, so a caller that changes an
     * element changes this model.
     */
    private CompetitionTest[] tests;

    public String getHighest_rank() {
        return highest_rank;
    }

    public void setHighest_rank(String highest_rank) {
        this.highest_rank = highest_rank;
    }

    public String getHighest_percentage() {
        return highest_percentage;
    }

    public void setHighest_percentage(String highest_percentage) {
        this.highest_percentage = highest_percentage;
    }

    public String getAverage_percentage() {
        return average_percentage;
    }

    public void setAverage_percentage(String average_percentage) {
        this.average_percentage = average_percentage;
    }

    public CompetitionTest[] getTests() {
        return tests;
    }

    public void setTests(CompetitionTest[] tests) {
        this.tests = tests;
    }

    public String getTotal_test() {
        return total_test;
    }

    public void setTotal_test(String total_test) {
        this.total_test = total_test;
    }

    public String getTotal_test_out_of() {
        return total_test_out_of;
    }

    public void setTotal_test_out_of(String total_test_out_of) {
        this.total_test_out_of = total_test_out_of;
    }

    public String getRank_out_of() {
        return rank_out_of;
    }

    public void setRank_out_of(String rank_out_of) {
        this.rank_out_of = rank_out_of;
    }
}
