/*
 * Plain data holder for one cash or bank transaction line: amount, balance, narration, voucher
 * details and the account pk. It has no logic; every getter returns what its setter last stored.
 */
package com.renrira.ssms.model;

public class CashBankTransaction {
    /**
     * Amounts are doubles, so sums of many values carry binary rounding, as in 0.1 + 0.2 giving
     * 0.30000000000000004.
     */
    private double amount;
    private String effected_accounts;
    /**
     * account_pk is a long while voucher_pk is held as a String, so the two keys are compared in
     * different ways.
     */
    private long account_pk;
    private double balance;
    private String narration;
    private String voucher_no;
    private String voucher_pk;
    /**
     * The date is kept as a raw string; nothing here parses it.
     */
    private String voucher_date;
    private String type;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getEffected_accounts() {
        return effected_accounts;
    }

    public void setEffected_accounts(String effected_accounts) {
        this.effected_accounts = effected_accounts;
    }

    public long getAccount_pk() {
        return account_pk;
    }

    public void setAccount_pk(long account_pk) {
        this.account_pk = account_pk;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public String getVoucher_no() {
        return voucher_no;
    }

    public void setVoucher_no(String voucher_no) {
        this.voucher_no = voucher_no;
    }

    public String getVoucher_pk() {
        return voucher_pk;
    }

    public void setVoucher_pk(String voucher_pk) {
        this.voucher_pk = voucher_pk;
    }

    public String getVoucher_date() {
        return voucher_date;
    }

    public void setVoucher_date(String voucher_date) {
        this.voucher_date = voucher_date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
