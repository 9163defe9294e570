/*
 * Breaks one fee account into previous, current, late, paid, discount, due and balance amounts.
 * Each is kept as a String and exposed read-only, so no sums are computed or checked here.
 */
package com.renrira.ssms.model;

public class Fee {
    private String previous_fee;
    private String current_fee;
    private String late_fee;
    private String paid_fee;
    private String discount;
    private String due_fee;
    private String balance_fee;

    public String getPrevious_fee() {
        return previous_fee;
    }

    public String getCurrent_fee() {
        return current_fee;
    }

    public String getLate_fee() {
        return late_fee;
    }

    public String getPaid_fee() {
        return paid_fee;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDue_fee() {
        return due_fee;
    }

    public String getBalance_fee() {
        return balance_fee;
    }
}
