/*
 * Holds installment data for one fee type, together with the late fee, earlier sessions' dues, the
 * amount paid and an end date. Fields filled on the device default to 0.0 or false until a caller
 * sets them; nothing here computes them.
 */
package com.renrira.ssms.student.model;

import java.util.List;

/**
 * The student's fee installments of one fee type, with late fee and earlier sessions' dues;
 * payableAmount, selectedPayableAmount and part_payment are worked out on the device.
 */
public class StudentFeeInstallmentDetail {
    /**
     * Null until set. Each FeeInstallment carries its own due flag.
     */
    private List<FeeInstallment> installments;
    /**
     * A single amount for the fee type, separate from the installment amounts.
     */
    private double late_fee;
    /**
     * One PreviousFee per earlier session with an amount still due.
     */
    private List<PreviousFee> previous_fee;
    private double fee_paid;
    /**
     * Kept as text and never parsed here.
     */
    private String end_date;
    /**
     * Stays 0.0 until a caller stores a computed value.
     */
    private double payableAmount;
    /**
     * Defaults to false, which is also what getters report before any caller sets it.
     */
    private boolean part_payment;
    /**
     * Independent of payableAmount; setting one does not change the other.
     */
    private double selectedPayableAmount;

    public List<FeeInstallment> getInstallments() {
        return installments;
    }

    public void setInstallments(List<FeeInstallment> installments) {
        this.installments = installments;
    }

    public double getLate_fee() {
        return late_fee;
    }

    public void setLate_fee(double late_fee) {
        this.late_fee = late_fee;
    }

    public List<PreviousFee> getPrevious_fee() {
        return previous_fee;
    }

    public void setPrevious_fee(List<PreviousFee> previous_fee) {
        this.previous_fee = previous_fee;
    }

    public double getFee_paid() {
        return fee_paid;
    }

    public void setFee_paid(double fee_paid) {
        this.fee_paid = fee_paid;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

    public boolean isPart_payment() {
        return part_payment;
    }

    public void setPart_payment(boolean part_payment) {
        this.part_payment = part_payment;
    }

    public double getSelectedPayableAmount() {
        return selectedPayableAmount;
    }

    public void setSelectedPayableAmount(double selectedPayableAmount) {
        this.selectedPayableAmount = selectedPayableAmount;
    }
}
