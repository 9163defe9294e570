/*
 * Carries one receipt's values for display: the text fields and the item list start null, pk
 * starts at 0 and the two amounts at 0.0, and each setter simply replaces the stored value.
 */
package com.renrira.ssms.fees.model;

import java.util.List;

/**
 * A fee receipt as the receipt detail screen shows it: read from the server by the receipt's pk
 * (FeeReceipt.detail), or wrapped around a listed FeeReceipt by FeeReceiptAdapter.
 */
public class FeeReceiptDetail {

    private long pk;
    /**
     * receipt_no is a text number kept apart from pk and is not derived from it.
     */
    private String receipt_no;
    private String date;
    /**
     * Unlike the text amounts in the other fee models, amount and discount are doubles, so a value
     * with a fraction may not be exact in binary and should be rounded when shown; for example 0.1
     * + 0.2 gives 0.30000000000000004.
     */
    private double amount;
    private double discount;
    private String mode;
    private String receipt_by;
    private String remarks;
    private String name;
    private String father_name;
    private String class_name;
    private String admission_no;
    /**
     * Null until set; getHeads returns this same list, so adding or removing items through it
     * changes the receipt.
     */
    private List<FeeReceiptLineItem> heads;

    /**
     * Does nothing beyond the field defaults; as the only constructor it gives a no-argument way
     * to create an empty receipt and fill it through the setters.
     */
    public FeeReceiptDetail() {
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public void setReceipt_no(String receipt_no) {
        this.receipt_no = receipt_no;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getReceipt_by() {
        return receipt_by;
    }

    public void setReceipt_by(String receipt_by) {
        this.receipt_by = receipt_by;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getAdmission_no() {
        return admission_no;
    }

    public void setAdmission_no(String admission_no) {
        this.admission_no = admission_no;
    }

    public List<FeeReceiptLineItem> getHeads() {
        return heads;
    }

    public void setHeads(List<FeeReceiptLineItem> heads) {
        this.heads = heads;
    }
}
