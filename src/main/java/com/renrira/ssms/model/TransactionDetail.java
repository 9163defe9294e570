/*
 * Holds one ledger statement for an account: the from and to dates, the opening and closing
 * balances, the debit and credit totals, all kept as strings, plus an array of account
 * transactions. The static accountLedgerTransactions gets a FinanceService from ServiceLoader and
 * passes the resulting call to callService, which this class inherits. The callback and
 * TransactionDetail.class go along with it, so the caller receives the response as a
 * TransactionDetail.
 */
package com.renrira.ssms.model;

import android.content.Context;

import com.renrira.ssms.accounts.model.AccountTransaction;
import com.renrira.ssms.accounts.service.FinanceService;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import java.util.Arrays;

public class TransactionDetail extends Entity {
    @Override
    public String toString() {
        // Arrays.deepToString prints each transaction through its own toString and prints "null"
        // for a null array instead of throwing.
        return "TransactionDetail(from_date=" + this.getFrom_date() + ", to_date=" + this.getTo_date() + ", closing_balance=" + this.getClosing_balance() + ", opening_balance=" + this.getOpening_balance() + ", debit_total=" + this.getDebit_total() + ", credit_total=" + this.getCredit_total() + ", transactions=" + Arrays.deepToString(this.getTransactions()) + ")";
    }

    /**
     * Dates and amounts are stored exactly as set; nothing here parses them or checks that the
     * totals add up.
     */
    private String from_date;
    private String to_date;
    private String closing_balance;
    private String opening_balance;
    private String debit_total;
    private String credit_total;
    /**
     * The array is stored and returned by reference, so changes to it are seen by every holder.
     */
    private AccountTransaction[] transactions;

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public String getClosing_balance() {
        return closing_balance;
    }

    public String getOpening_balance() {
        return opening_balance;
    }

    public String getDebit_total() {
        return debit_total;
    }

    public String getCredit_total() {
        return credit_total;
    }

    public AccountTransaction[] getTransactions() {
        return transactions;
    }

    public void setClosing_balance(String closing_balance) {
        this.closing_balance = closing_balance;
    }

    public void setCredit_total(String credit_total) {
        this.credit_total = credit_total;
    }

    public void setDebit_total(String debit_total) {
        this.debit_total = debit_total;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public void setOpening_balance(String opening_balance) {
        this.opening_balance = opening_balance;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public void setTransactions(AccountTransaction[] transactions) {
        this.transactions = transactions;
    }

    public static void accountLedgerTransactions(Context context, String from_date, String to_date,
                                                 String account_type, long account_pk, int offset, int limit,
                                                 Callback<TransactionDetail> callback) {
        FinanceService service = ServiceLoader.createService(FinanceService.class);
        // The constant "mobile" leads the argument list, and offset and limit are forwarded
        // unchanged, so paging is left wholly to the caller.
        callService(context, callback, service.accountLedgerTransactions("mobile", from_date, to_date,
                account_type, account_pk, offset, limit), true, TransactionDetail.class);
    }
}
