/*
 * Options for online fee payment, read by StudentAppSetting from "pay_fee_online". Six flags
 * control what is shown or allowed, while fee_heads, min_fee_payment, online_payment_url and
 * payment_gateways carry the data a payment screen needs. No field has @SerializedName, so each
 * field's snake_case name is its JSON key. Absent keys leave the flags false, min_fee_payment 0
 * and the other fields null; nothing here relates the flags to each other or to the amounts.
 */
package com.renrira.ssms.app.model.student;

import com.renrira.ssms.fees.OnlineFeePaymentActivity;

import java.util.List;

public class PayFeeSetting {
    private boolean show_zero_paid_fee;
    private boolean show_paid_amount;
    private boolean unselect_due_installments;
    private boolean allow_part_fee_payment;
    private boolean hide_installments;
    private boolean hide_due_detail;
    /**
     * Elements use the FeeHead type nested in OnlineFeePaymentActivity, so this model depends on
     * that class; the list is stored and returned without copying.
     */
    private List<OnlineFeePaymentActivity.FeeHead> fee_heads;
    /**
     * Because this is an int, a fractional amount in the JSON makes Gson's int parsing fail
     * instead of being rounded; an absent key and an explicit 0 both read as 0.
     */
    private int min_fee_payment;
    private String online_payment_url;
    /**
     * Gateway names as given; their order and content are not checked here.
     */
    private List<String> payment_gateways;

    public void setAllow_part_fee_payment(boolean allow_part_fee_payment) {
        this.allow_part_fee_payment = allow_part_fee_payment;
    }

    public void setFee_heads(List<OnlineFeePaymentActivity.FeeHead> fee_heads) {
        this.fee_heads = fee_heads;
    }

    public void setHide_due_detail(boolean hide_due_detail) {
        this.hide_due_detail = hide_due_detail;
    }

    public void setHide_installments(boolean hide_installments) {
        this.hide_installments = hide_installments;
    }

    public void setMin_fee_payment(int min_fee_payment) {
        this.min_fee_payment = min_fee_payment;
    }

    /**
     * Kept as a String and not parsed or validated here.
     */
    public void setOnline_payment_url(String online_payment_url) {
        this.online_payment_url = online_payment_url;
    }

    public void setPayment_gateways(List<String> payment_gateways) {
        this.payment_gateways = payment_gateways;
    }

    public void setShow_paid_amount(boolean show_paid_amount) {
        this.show_paid_amount = show_paid_amount;
    }

    public void setShow_zero_paid_fee(boolean show_zero_paid_fee) {
        this.show_zero_paid_fee = show_zero_paid_fee;
    }

    public void setUnselect_due_installments(boolean unselect_due_installments) {
        this.unselect_due_installments = unselect_due_installments;
    }

    @Override
    public String toString() {
        return "PayFeeSetting(show_zero_paid_fee=" + this.isShow_zero_paid_fee() + ", show_paid_amount=" + this.isShow_paid_amount() + ", unselect_due_installments=" + this.isUnselect_due_installments() + ", allow_part_fee_payment=" + this.isAllow_part_fee_payment() + ", hide_installments=" + this.isHide_installments() + ", hide_due_detail=" + this.isHide_due_detail() + ", fee_heads=" + this.getFee_heads() + ", min_fee_payment=" + this.getMin_fee_payment() + ", online_payment_url=" + this.getOnline_payment_url() + ", payment_gateways=" + this.getPayment_gateways() + ")";
    }

    public boolean isShow_zero_paid_fee() {
        return this.show_zero_paid_fee;
    }

    public boolean isShow_paid_amount() {
        return this.show_paid_amount;
    }

    public boolean isUnselect_due_installments() {
        return this.unselect_due_installments;
    }

    public boolean isAllow_part_fee_payment() {
        return this.allow_part_fee_payment;
    }

    public boolean isHide_installments() {
        return this.hide_installments;
    }

    public boolean isHide_due_detail() {
        return this.hide_due_detail;
    }

    public List<OnlineFeePaymentActivity.FeeHead> getFee_heads() {
        return this.fee_heads;
    }

    public int getMin_fee_payment() {
        return this.min_fee_payment;
    }

    public String getOnline_payment_url() {
        return this.online_payment_url;
    }

    public List<String> getPayment_gateways() {
        return this.payment_gateways;
    }
}
