/*
 * Holds one ledger's number, closing balance and transaction rows, and lets the whole set pass
 * between Android components as a Parcel. The Parcel constructor and writeToParcel must handle the
 * fields in the same order.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LedgerFee implements Parcelable {
    private String ledger_no;
    private String closing_balance;
    private LedgerFeeTransaction[] transaction;

    public LedgerFee() {
    }

    protected LedgerFee(Parcel in) {
        ledger_no = in.readString();
        closing_balance = in.readString();
        // createTypedArray rebuilds the rows with LedgerFeeTransaction.CREATOR and pairs with
        // writeTypedArray below. A null array written there reads back as null.
        transaction = in.createTypedArray(LedgerFeeTransaction.CREATOR);
    }

    public String getLedger_no() {
        return ledger_no;
    }

    public String getClosing_balance() {
        return closing_balance;
    }

    public LedgerFeeTransaction[] getTransaction() {
        return transaction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ledger_no);
        dest.writeString(closing_balance);
        dest.writeTypedArray(transaction, flags);
    }

    public static final Creator<LedgerFee> CREATOR = new Creator<LedgerFee>() {
        @Override
        public LedgerFee createFromParcel(Parcel in) {
            return new LedgerFee(in);
        }

        @Override
        public LedgerFee[] newArray(int size) {
            return new LedgerFee[size];
        }
    };
}
