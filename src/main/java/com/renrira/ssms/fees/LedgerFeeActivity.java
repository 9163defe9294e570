/*
 * Displays one ledger passed in by the caller as a Parcelable extra. The header shows the ledger
 * number and the formatted closing balance, and the ledger's transactions fill a list with sticky
 * section headers.
 */
package com.renrira.ssms.fees;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fees.adapters.LedgerFeeTransactionAdapter;
import com.renrira.ssms.model.LedgerFee;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LedgerFeeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger_fee);
        setupToolbar("Ledger Transactions", null, true);

        TextView ledgerNo = findViewById(R.id.ledger_no);
        TextView finalBalance = findViewById(R.id.final_balance);
        StickyListHeadersListView ledgerTransactionList = findViewById(R.id.ledger_transaction_list);

        // The caller must supply this extra, because the lines below dereference it without a null
        // check.
        LedgerFee ledgerTransactions = getIntent().getParcelableExtra("ledger_transactions");
        ledgerNo.setText(String.format("Ledger No : %s", ledgerTransactions.getLedger_no()));
        finalBalance.setText(Util.formatRupee(LedgerFeeActivity.this, ledgerTransactions.getClosing_balance()));
        // The transaction array is wrapped as a list view of the same array for the adapter.
        ledgerTransactionList.setAdapter(new LedgerFeeTransactionAdapter(this, Arrays.asList(ledgerTransactions.getTransaction())));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
