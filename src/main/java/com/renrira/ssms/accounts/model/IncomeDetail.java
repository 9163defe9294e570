/*
 * Holds one income row for IncomeListAdapter, in the same shape as ReceiptDetail: the amount
 * as text for formatRupee, the account and date as sticky-header keys, and the pk as the row id.
 */
package com.renrira.ssms.accounts.model;

public class IncomeDetail {
    /**
     * The amount is kept as text; any numeric parsing is left to the formatter.
     */
    private String amount;
    /**
     * The date is used verbatim as a header key, so two rows are grouped together only when their
     * date strings are exactly equal.
     */
    private String date;
    private String ref_no;
    private String account;
    private String narration;
    private String effected_accounts;
    /**
     * The pk is returned by getItemId under stable ids, so it should be unique in a list; it reads
     * as 0 when never set.
     */
    private long pk;

    @Override
    public String toString() {
        return "IncomeDetail(" +
                "amount=" + this.getAmount() +
                ", date=" + this.getDate() +
                ", ref_no=" + this.getRef_no() +
                ", account=" + this.getAccount() +
                ", narration=" + this.getNarration() +
                ", effected_accounts=" + this.getEffected_accounts() +
                ", pk=" + this.getPk() + ")";
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEffected_accounts(String effected_accounts) {
        this.effected_accounts = effected_accounts;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public void setRef_no(String ref_no) {
        this.ref_no = ref_no;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getRef_no() {
        return ref_no;
    }

    public String getAccount() {
        return account;
    }

    public String getNarration() {
        return narration;
    }

    public String getEffected_accounts() {
        return effected_accounts;
    }

    public long getPk() {
        return pk;
    }
}
