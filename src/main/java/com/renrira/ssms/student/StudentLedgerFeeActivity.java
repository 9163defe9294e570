/*
 * Shows the student's fee ledger: the closing balance, the ledger number and a sticky-header list
 * of transactions. onPostCreate requests the session-wise ledger overview. The success callback
 * converts the JSON object into a LedgerFee, and updateView fills the views from it. The progress
 * dialog opened at the start of fetchData is closed in each callback outcome.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.LedgerFee;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.StudentLedgerFeeTransactionAdapter;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StudentLedgerFeeActivity extends BaseActivity {

    private TextView closingBalanceView;
    private TextView ledgerNoView;
    private StickyListHeadersListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_ledger_fee);
        this.setupToolbar("Ledger", null, true);

        this.closingBalanceView = findViewById(R.id.final_balance);
        this.ledgerNoView = findViewById(R.id.ledger_no);
        this.listView = findViewById(R.id.ledger_transaction_list);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData();
    }

    private void fetchData() {
        // Shown before the request is built; each of the three callback methods hides it.
        this.showProgress("Loading Ledger Transactions..");
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.ledgerFeeOverviewSessionWise("mobile", user.getToken());
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable throwable) {
                StudentLedgerFeeActivity.this.hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                StudentLedgerFeeActivity.this.hideProgress();
            }

            @Override
            protected void success(JsonObject jsonObject) {
                StudentLedgerFeeActivity.this.hideProgress();
                // The converted LedgerFee goes straight to updateView, which also handles a null
                // result.
                LedgerFee ledgerFee = Util.convertToObject(jsonObject);
                updateView(ledgerFee);
            }
        });
    }

    private void updateView(LedgerFee ledgerFee) {
        // Null shows dashes in both labels and leaves the transaction list without a new adapter.
        if (ledgerFee == null) {
            this.closingBalanceView.setText("-");
            this.ledgerNoView.setText(String.format("Ledger No : %s", "-"));
        } else {
            this.closingBalanceView.setText(Util.formatRupee(this, ledgerFee.getClosing_balance()));
            this.ledgerNoView.setText(String.format("Ledger No : %s", ledgerFee.getLedger_no()));

            // A new adapter is set on every successful load, replacing the previous list contents.
            StudentLedgerFeeTransactionAdapter adapter = new StudentLedgerFeeTransactionAdapter(this, Arrays.asList(ledgerFee.getTransaction()));
            this.listView.setAdapter(adapter);
        }
    }
}
