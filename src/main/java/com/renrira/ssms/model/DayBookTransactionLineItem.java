/*
 * One line of a day book voucher: an account name with its debit and credit amounts kept as
 * strings.
 */
package com.renrira.ssms.model;

public class DayBookTransactionLineItem {
    private String account_name;
    private String debit;
    private String credit;

    public String getAccount_name() {
        return account_name;
    }

    public String getDebit() {
        return debit;
    }

    public String getCredit() {
        return credit;
    }
}
