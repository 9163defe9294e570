/*
 * Holds one installment's name, number, amount, dates and due flag as received, without computing
 * anything.
 */
package com.renrira.ssms.student.model;

/**
 * One fee installment of the student; due marks an installment that is due for payment.
 */
public class FeeInstallment {
    private String name;
    /**
     * Defaults to 0 when it is never set.
     */
    private int installment_no;
    private double amount;
    /**
     * start_date and due_date are plain strings, never parsed or compared here.
     */
    private String start_date;
    private String due_date;
    /**
     * Stored as given; it is not derived from due_date in this class.
     */
    private boolean due;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInstallment_no() {
        return installment_no;
    }

    public void setInstallment_no(int installment_no) {
        this.installment_no = installment_no;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public boolean isDue() {
        return due;
    }

    public void setDue(boolean due) {
        this.due = due;
    }
}
