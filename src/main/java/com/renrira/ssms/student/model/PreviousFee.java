/*
 * Holds an earlier session's name and the amount still due for it.
 */
package com.renrira.ssms.student.model;

/**
 * Fee still due from an earlier session.
 */
public class PreviousFee {
    private String session;
    private double amount;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
