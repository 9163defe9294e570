/*
 * Shows one account's ledger: totals, opening and closing balance, the date range, and a paged
 * list of transactions. fetchData requests pages of 15 by offset and advances the page counter;
 * the first page's response also fills the summary views and replaces the stored range with the
 * server's dates. The adapter's load-more callback fetches the next page until a short page ends
 * paging. The filter menu opens AccountLedgerFilterActivity, and its result restarts paging from
 * page 0 with the new range.
 */
package com.renrira.ssms.accounts;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.accounts.adapters.AccountLedgerDetailListAdapter;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.TransactionDetail;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

public class AccountLedgerDetailActivity extends BaseActivity {

    private TextView debitAmount, creditAmount, openingBalance, closingBalance, dateRange;
    private AccountLedgerDetailListAdapter mAdapter;
    private String fromDate, toDate;
    private long accountPk;
    private int pageSize = 15;
    /**
     * Index of the next page to request; it is advanced as soon as a request is issued, not when
     * its response arrives.
     */
    private int page = 0;
    /**
     * Cleared when a page comes back with fewer rows than pageSize; reset to true whenever a
     * filter result is applied.
     */
    private boolean hasMoreData = true;
    /**
     * Advanced whenever a filter result restarts paging; responses to requests issued before
     * that are dropped.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_ledger_detail);

        setupToolbar("Account Detail", null, true);

        // -1 when the caller passes no account_pk.
        accountPk = getIntent().getLongExtra("account_pk", -1);

        debitAmount = findViewById(R.id.debit_amount);
        creditAmount = findViewById(R.id.credit_amount);
        TextView accountHolder = findViewById(R.id.account_holder_name);
        dateRange = findViewById(R.id.date_range);
        openingBalance = findViewById(R.id.opening_balance);
        closingBalance = findViewById(R.id.closing_balance_amount);
        RecyclerView recyclerView = findViewById(R.id.list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        accountHolder.setText(getIntent().getStringExtra("account_name"));

        // Without both extras the first request goes out with null dates, and the range shown
        // comes from the server's response in updateView.
        if (getIntent().hasExtra("from_date") && getIntent().hasExtra("to_date")) {
            fromDate = getIntent().getStringExtra("from_date");
            toDate = getIntent().getStringExtra("to_date");
        }

        // Called by the adapter when it wants more rows; once paging has ended it only calls
        // removeItem(null), the same call that closes a load started without the progress
        // indicator.
        mAdapter = new AccountLedgerDetailListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(fromDate, toDate, accountPk, false);
            } else {
                mAdapter.removeItem(null);
            }
        });

        recyclerView.setAdapter(mAdapter);

        fetchData(fromDate, toDate, accountPk, false);
    }

    /**
     * The offset sent is page * pageSize, so with pageSize 15 the third call (page 2) asks for
     * rows 30 to 44. showProgress picks between the progress indicator, used after a filter
     * change, and the adapter-driven load-more path.
     */
    private void fetchData(String fromDate, String toDate, long accountPk, boolean showProgress) {
        User mUser = Util.getUser(getBaseContext());
        AppService apiService = ServiceLoader.createService(AppService.class);

        // Starting over clears the list before the first page is requested, so rows from an
        // earlier range never mix with the new ones.
        if (page == 0) {
            mAdapter.resetItems(new ArrayList<>());
            mAdapter.notifyDataSetChanged();
        }

        if (showProgress) {
            showProgress(true);
        }

        final int generation = requestGeneration;
        TransactionDetail.accountLedgerTransactions(this, mUser.getToken(),
                fromDate, toDate, accountPk, page * pageSize, pageSize,
                new Callback<TransactionDetail>() {
                    @Override
                    public void onSuccess(TransactionDetail response) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (showProgress) {
                            hideProgress();
                        } else {
                            mAdapter.removeItem(null);
                        }
                        // page was incremented right after the request was sent, so page == 1
                        // marks the response for offset 0, provided the callback runs after
                        // fetchData has returned.
                        if (page == 1) {
                            updateView(response);
                        }
                        // A full page means more rows may follow: 15 rows keeps paging on, 7
                        // rows or none ends it.
                        hasMoreData = pageSize == response.getTransactions().length;
                        if (response.getTransactions().length > 0) {
                            mAdapter.addItems(new ArrayList<>(Arrays.asList(response.getTransactions())));
                            mAdapter.notifyDataSetChanged();
                        } else if (page == 1) {
                            Toast.makeText(AccountLedgerDetailActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (showProgress) {
                            hideProgress();
                        } else {
                            mAdapter.removeItem(null);
                        }
                    }
                });
        page++;
    }

    private void updateView(TransactionDetail response) {
        // Totals and balances are written only when a closing balance is present; the date range
        // is updated regardless.
        if (response.getClosing_balance() != null && response.getClosing_balance().trim().length() > 0) {
            debitAmount.setText(Util.formatRupee(this, response.getDebit_total()));
            creditAmount.setText(Util.formatRupee(this, response.getCredit_total()));
            closingBalance.setText(Util.formatRupee(this, response.getClosing_balance()));
            openingBalance.setText(String.format("Opening Bal %s", Util.formatRupee(this, response.getOpening_balance())));
        }

        // Adopting the server's range means the filter screen later opens prefilled with the dates
        // actually shown.
        fromDate = response.getFrom_date();
        toDate = response.getTo_date();
        dateRange.setText(String.format("%s - %s", Util.formatDate(Util.convertToDate(response.getFrom_date()), "dd MMM yyyy"), Util.formatDate(Util.convertToDate(response.getTo_date()), "dd MMM yyyy")));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_account_ledger_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_filter:
                Intent intent = new Intent(this, AccountLedgerFilterActivity.class);
                if (fromDate != null) {
                    intent.putExtra("from_date", fromDate);
                    intent.putExtra("to_date", toDate);
                }
                // onActivityResult applies any RESULT_OK result without checking this request
                // code.
                startActivityForResult(intent, 219);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A result without dates keeps the current fromDate and toDate and still reloads.
        if (resultCode == RESULT_OK) {

            if (intent.hasExtra("from_date")) {
                fromDate = intent.getStringExtra("from_date");
                toDate = intent.getStringExtra("to_date");

                dateRange.setText(String.format("%s - %s", Util.formatDate(Util.convertToDate(fromDate), "dd MMM yyyy"), Util.formatDate(Util.convertToDate(toDate), "dd MMM yyyy")));
            }

            // Paging state returns to its starting values so fetchData clears the list and treats
            // the next response as the first page.
            pageSize = 15;
            page = 0;
            hasMoreData = true;
            requestGeneration++;
            // The filter icon is tinted with colorSecondary while a range is set and with
            // colorOnSurface otherwise.
            if (fromDate == null) {
                fetchData(null, null, accountPk, true);
                toolbar.getMenu().findItem(R.id.menu_filter).getIcon().setColorFilter(Util.getAttributeColor(this, R.attr.colorOnSurface), PorterDuff.Mode.MULTIPLY);
            } else {
                fetchData(fromDate, toDate, accountPk, true);
                toolbar.getMenu().findItem(R.id.menu_filter).getIcon().setColorFilter(Util.getAttributeColor(this, R.attr.colorSecondary), PorterDuff.Mode.MULTIPLY);
            }
        }
    }
}
