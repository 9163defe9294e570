/*
 * Holds the campus fee breakdown as received: a list of named fees, messages, and three totals
 * stored alongside. None of the totals is computed from the fees list here, so they can differ
 * from its sum.
 */
package com.renrira.ssms.student.model;

import java.util.List;

/**
 * The campus fees the student has to pay, with the amounts paid in advance or deferred.
 */
public class StudentCampusFeeDetail {
    /**
     * Null until set. Each Fee pairs a name with an amount.
     */
    private List<Fee> fees;
    /**
     * Free-text lines kept in the order received.
     */
    private List<String> message;
    /**
     * Stored as given, not summed from fees.
     */
    private double total_pending_amount;
    /**
     * The only camelCase field among its snake_case siblings; its accessor follows the same
     * naming.
     */
    private double advanceAmount;
    private double pay_fee_later_amount;

    public List<Fee> getFees() {
        return fees;
    }

    public void setFees(List<Fee> fees) {
        this.fees = fees;
    }

    public List<String> getMessage() {
        return message;
    }

    public void setMessage(List<String> message) {
        this.message = message;
    }

    public double getTotal_pending_amount() {
        return total_pending_amount;
    }

    public void setTotal_pending_amount(double total_pending_amount) {
        this.total_pending_amount = total_pending_amount;
    }

    public double getAdvanceAmount() {
        return advanceAmount;
    }

    public void setAdvanceAmount(double advanceAmount) {
        this.advanceAmount = advanceAmount;
    }

    public double getPay_fee_later_amount() {
        return pay_fee_later_amount;
    }

    public void setPay_fee_later_amount(double pay_fee_later_amount) {
        this.pay_fee_later_amount = pay_fee_later_amount;
    }

    /**
     * One named campus fee with its amount, stored with no rounding or checks.
     */
    public static class Fee {
        private String name;
        private double amount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
}
