/*
 * Describes a student's fees grouped by fee head, with late fee, earlier dues, end date and
 * whether part payment is allowed. Each FeeHeadDetail holds its installments together with a
 * minimum installment number and the highest selected index. payableAmount and
 * selectedPayableAmount are only stored and read here, and nothing in these classes computes them.
 */
package com.renrira.ssms.student.model;

import java.util.List;

public class StudentFeeHeadwiseDetail {
    /**
     * The underscored field names double as data keys, as no name annotations are used.
     */
    private List<FeeHeadDetail> fee_heads;
    private double late_fee;
    private List<PreviousFee> previous_fee;
    /**
     * Nothing here derives this from fee_heads, late_fee or previous_fee; a caller must set it and
     * keep it in step.
     */
    private double payableAmount;
    private String end_date;
    /**
     * Plain boolean, so it reads false until set.
     */
    private boolean part_payment;
    /**
     * Stays 0.0 until set; no check keeps it between zero and payableAmount.
     */
    private double selectedPayableAmount;
    public List<FeeHeadDetail> getFee_heads() {
        return fee_heads;
    }

    public void setFee_heads(List<FeeHeadDetail> fee_heads) {
        this.fee_heads = fee_heads;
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

    public double getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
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

    /**
     * One fee head with its installment list and the current selection bounds.
     */
    public static class FeeHeadDetail {
        private String name;
        private List<FeeInstallment> installments;
        /**
         * No check ties this or selectedMaxInstallmentIndex to the size of installments; both
         * default to 0.
         */
        private int minInstallmentNo;

        public int getSelectedMaxInstallmentIndex() {
            return selectedMaxInstallmentIndex;
        }

        public void setSelectedMaxInstallmentIndex(int selectedMaxInstallmentIndex) {
            // Stores any int, negative or past the end of installments included; callers must keep
            // it within range before indexing.
            this.selectedMaxInstallmentIndex = selectedMaxInstallmentIndex;
        }

        private int selectedMaxInstallmentIndex;
        /**
         * Numeric key of the fee head; 0 until set.
         */
        private long pk;
        public void setName(String name) {
            this.name = name;
        }
        public void setInstallments(List<FeeInstallment> installments) {
            this.installments = installments;
        }

        public List<FeeInstallment> getInstallments() {
            return installments;
        }

        public String getName() {
            return name;
        }

        public int getMinInstallmentNo() {
            return minInstallmentNo;
        }

        public void setMinInstallmentNo(int minInstallmentNo) {
            this.minInstallmentNo = minInstallmentNo;
        }

        public long getPk() {
            return pk;
        }

        public void setPk(long pk) {
            this.pk = pk;
        }
    }

}
