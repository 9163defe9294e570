package com.renrira.ssms.fees.adapters;

import android.content.Context;

import com.renrira.ssms.model.LedgerFeeTransaction;
import com.renrira.ssms.student.adapter.StudentLedgerFeeTransactionAdapter;

import java.util.List;

/**
 * The transactions of a fee ledger looked up by staff (LedgerFeeActivity), grouped by session:
 * the same rows as the student's own ledger (StudentLedgerFeeTransactionAdapter).
 */
public class LedgerFeeTransactionAdapter extends StudentLedgerFeeTransactionAdapter {

    public LedgerFeeTransactionAdapter(Context context, List<LedgerFeeTransaction> ledgerFeeTransactions) {
        super(context, ledgerFeeTransactions);
    }
}
