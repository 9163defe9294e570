/*
 * Describes one day book voucher: voucher, creation and cancellation dates as strings, a
 * narration, cancelled and suspicious flags, and its line items in vli. All of these are
 * read-only, and the class does no parsing of dates or amounts.
 */
package com.renrira.ssms.model;

public class DayBookTransaction {
    private String voucher_date;
    private String created_on;
    private String cancelled_on;
    private String narration;
    private boolean cancelled;
    private boolean suspicious;
    private DayBookTransactionLineItem[] vli;

    public String getVoucher_date() {
        return voucher_date;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getCancelled_on() {
        return cancelled_on;
    }

    public String getNarration() {
        return narration;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isSuspicious() {
        return suspicious;
    }

    public DayBookTransactionLineItem[] getVli() {
        return vli;
    }
}
