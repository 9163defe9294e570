/*
 * Holds one ledger transaction: a numeric amount, with the balance, voucher number, voucher pk,
 * voucher date, type, narration and affected accounts all kept as strings. The class only stores
 * values through setters and returns them through getters, with no checks or conversion. toString
 * reads every field through its getter to give a one-line summary for logging.
 */
package com.renrira.ssms.accounts.model;

public class AccountTransaction {
    /**
     * The amount is a primitive double, so it reads as 0.0 until set. The balance, by contrast, is
     * a String and never gets numeric treatment here.
     */
    private double amount;
    private String effected_accounts;
    private String balance;
    private String narration;
    private String voucher_no;
    /**
     * The voucher key is kept as a String, unlike the long pk in ReceiptDetail.
     */
    private String voucher_pk;
    private String voucher_date;
    private String type;

    @Override
    public String toString() {
        // Null string fields print as "null", so this method never throws on an object that is
        // only partly filled.
        return "AccountTransaction(" +
                "amount=" + this.getAmount() +
                ", effected_accounts=" + this.getEffected_accounts() +
                ", balance=" + this.getBalance() +
                ", narration=" + this.getNarration() +
                ", voucher_no=" + this.getVoucher_no() +
                ", voucher_pk=" + this.getVoucher_pk() +
                ", voucher_date=" + this.getVoucher_date() +
                ", type=" + this.getType() + ")";
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setEffected_accounts(String effected_accounts) {
        this.effected_accounts = effected_accounts;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVoucher_date(String voucher_date) {
        this.voucher_date = voucher_date;
    }

    public void setVoucher_no(String voucher_no) {
        this.voucher_no = voucher_no;
    }

    public void setVoucher_pk(String voucher_pk) {
        this.voucher_pk = voucher_pk;
    }

    public double getAmount() {
        return amount;
    }

    public String getEffected_accounts() {
        return effected_accounts;
    }

    public String getBalance() {
        return balance;
    }

    public String getNarration() {
        return narration;
    }

    public String getVoucher_no() {
        return voucher_no;
    }

    public String getVoucher_pk() {
        return voucher_pk;
    }

    public String getVoucher_date() {
        return voucher_date;
    }

    public String getType() {
        return type;
    }
}
