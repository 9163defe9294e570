/*
 * A school fee receipt as plain data: the key, receipt and ledger numbers, student and payment
 * details, group totals, balance and session. Every field except pk is a String. Lombok generates
 * the getters and setters, and toString is written by hand and reads each field through its
 * getter.
 */
package com.renrira.ssms.fees.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SchoolFeeReceipt {
    /**
     * pk is a primitive long and is 0 when it is never set; the String fields stay null.
     */
    private long pk;
    private String receipt_no;
    private String group;
    @SerializedName("group_total")
    private String groupTotal;
    private String name;
    private String payment_mode;
    private String ledger_no;
    private String class_name;
    private String paid_amount;
    private String father_name;
    private String registeration_no;
    private String discount;
    private String remarks;
    private String late_charges;
    private String receipt_by;
    private String balance;
    private String session;
    private String admission_no;


    /**
     * Lists every field in declaration order, giving for example "SchoolFeeReceipt(pk=7,
     * receipt_no=..., ...)"; a new field has to be added here by hand.
     */
    @Override
    public String toString() {
        return "SchoolFeeReceipt(" +
                "pk=" + getPk() +
                ", receipt_no=" + getReceipt_no() +
                ", group=" + getGroup() +
                ", groupTotal=" + getGroupTotal() +
                ", name=" + getName() +
                ", payment_mode=" + getPayment_mode() +
                ", ledger_no=" + getLedger_no() +
                ", class_name=" + getClass_name() +
                ", paid_amount=" + getPaid_amount() +
                ", father_name=" + getFather_name() +
                ", registeration_no=" + getRegisteration_no() +
                ", discount=" + getDiscount() +
                ", remarks=" + getRemarks() +
                ", late_charges=" + getLate_charges() +
                ", receipt_by=" + getReceipt_by() +
                ", balance=" + getBalance() +
                ", session=" + getSession() +
                ", admission_no=" + getAdmission_no() +
                ')';
    }
}
