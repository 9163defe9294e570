/*
 * Describes one row of a fee ledger: the student and receipt details, the voucher's debit, credit
 * and balance figures, running totals and two flags. Amounts are kept as strings, so nothing here
 * parses or sums them. The row is Parcelable so it can travel inside LedgerFee's typed array. Its
 * Parcel constructor and writeToParcel walk the same nineteen fields in declaration order, and
 * only the expanded flag can change after construction.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LedgerFeeTransaction implements Parcelable {
    /**
     * pk is a primitive long, so it reads 0 if never set rather than null.
     */
    private long pk;
    private String name;
    private String father_name;
    private String mobile;
    private String class_name;
    private String session;
    private String receipt_no;
    private String voucher_date;
    private String debit;
    private String credit;
    private String balance;
    private String discount;
    private String paid_amount;
    private String opening_balance_value;
    private String debit_total;
    private String credit_total;
    private String closing_balance;
    /**
     * footer has no setter, so it is fixed once the object is built or unparcelled.
     */
    private boolean footer;
    /**
     * expanded is the one mutable field, toggled through setExpanded. It is also written to the
     * Parcel, so a row restored from a Parcel keeps the state it had when written.
     */
    private boolean expanded;

    public LedgerFeeTransaction() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later read onto the wrong value.
     */
    protected LedgerFeeTransaction(Parcel in) {
        pk = in.readLong();
        name = in.readString();
        father_name = in.readString();
        mobile = in.readString();
        class_name = in.readString();
        session = in.readString();
        receipt_no = in.readString();
        voucher_date = in.readString();
        debit = in.readString();
        credit = in.readString();
        balance = in.readString();
        discount = in.readString();
        paid_amount = in.readString();
        opening_balance_value = in.readString();
        debit_total = in.readString();
        credit_total = in.readString();
        closing_balance = in.readString();
        // Each flag travels as one byte. Any nonzero byte reads as true, and writeToParcel writes
        // 1 or 0.
        footer = in.readByte() != 0;
        expanded = in.readByte() != 0;
    }

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSession() {
        return session;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public String getVoucher_date() {
        return voucher_date;
    }

    public String getDebit() {
        return debit;
    }

    public String getCredit() {
        return credit;
    }

    public String getBalance() {
        return balance;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public String getOpening_balance_value() {
        return opening_balance_value;
    }

    public String getDebit_total() {
        return debit_total;
    }

    public String getCredit_total() {
        return credit_total;
    }

    public String getClosing_balance() {
        return closing_balance;
    }

    public boolean isFooter() {
        return footer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(name);
        dest.writeString(father_name);
        dest.writeString(mobile);
        dest.writeString(class_name);
        dest.writeString(session);
        dest.writeString(receipt_no);
        dest.writeString(voucher_date);
        dest.writeString(debit);
        dest.writeString(credit);
        dest.writeString(balance);
        dest.writeString(discount);
        dest.writeString(paid_amount);
        dest.writeString(opening_balance_value);
        dest.writeString(debit_total);
        dest.writeString(credit_total);
        dest.writeString(closing_balance);
        dest.writeByte((byte) (footer ? 1 : 0));
        dest.writeByte((byte) (expanded ? 1 : 0));
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild rows, including when
     * LedgerFee calls createTypedArray.
     */
    public static final Creator<LedgerFeeTransaction> CREATOR = new Creator<LedgerFeeTransaction>() {
        @Override
        public LedgerFeeTransaction createFromParcel(Parcel in) {
            return new LedgerFeeTransaction(in);
        }

        @Override
        public LedgerFeeTransaction[] newArray(int size) {
            return new LedgerFeeTransaction[size];
        }
    };
}
