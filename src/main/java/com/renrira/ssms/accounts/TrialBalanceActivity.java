/*
 * Shows a trial balance for a date range in one of three modes picked from intent extras: all
 * account groups when no pk is given, a paged list for one group when pk is set and type is absent
 * or "Account Group", and a month-wise breakdown for any other type. onCreate reads the extras,
 * builds the two date pickers and starts the first fetchData call. fetchData chooses the service
 * call by pk and type, and each of the three inner handlers hides the progress, copies the
 * server's dates into the fields, labels and pickers, then fills the totals and the list.
 * fromDate, toDate, page and hasMoreData are shared by the pickers, the load-more callback and the
 * handlers, and page must be reset to 0 before a fresh fetch.
 */
package com.renrira.ssms.accounts;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.accounts.adapters.TrialBalanceAdapter;
import com.renrira.ssms.accounts.adapters.TrialBalanceGroupDetailAdapter;
import com.renrira.ssms.accounts.adapters.TrialBalanceMonthWiseAdapter;
import com.renrira.ssms.accounts.model.AccountGroupInfo;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Response;

public class TrialBalanceActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TrialBalanceGroupDetailAdapter mAdapter;
    private String fromDate;
    private TextView fromDateText;
    private String toDate;
    private TextView toDateText;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * -1 means nothing was selected, and fetchData then asks for the trial balance of all groups.
     */
    private long pk = -1;
    private String type;
    private TextView totalDebit;
    private TextView totalCredit;
    /**
     * Zero-based page index for the group detail call, whose offset is page * page_size, so page 2
     * requests rows starting at 20.
     */
    int page = 0;
    int page_size = 10;
    /**
     * Set from each group detail response; a page shorter than page_size means the end has been
     * reached.
     */
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_balance);
        if (getIntent().hasExtra("title")) {
            setupToolbar(getIntent().getStringExtra("title"), null, true);
        } else {
            setupToolbar("Trial Balance", null, true);
        }
        this.totalCredit = (TextView) findViewById(R.id.total_credit);
        this.recyclerView = (RecyclerView) findViewById(R.id.trail_bal_list_rv);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        this.totalDebit = (TextView) findViewById(R.id.total_debit);
        View fromDateContainer = findViewById(R.id.from_date_container);
        View toDateContainer = findViewById(R.id.to_date_container);
        fromDateText = (TextView) findViewById(R.id.from_date);
        toDateText = (TextView) findViewById(R.id.to_date);
        final Calendar calendar = Calendar.getInstance();

        int fromYear = calendar.get(Calendar.YEAR);
        int fromMonth = calendar.get(Calendar.MONTH);
        int fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Keeps two forms of the chosen date: yyyy-MM-dd for the service call and dd/MM/yyyy for
        // the label; the month is zero-based, as Calendar expects.
        fromDatePicker = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, month);
            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            fromDate = Util.formatDate(fromCalendar.getTime(), "yyyy-MM-dd");
            this.fromDateText.setText(Util.formatDate(fromCalendar.getTime(), "dd/MM/yyyy"));

            // mAdapter is non-null only in group detail mode, so only that mode gets a new empty
            // adapter, dropping rows of the old range so new pages are not appended to them.
            if(mAdapter != null) {
                this.mAdapter = new TrialBalanceGroupDetailAdapter(this, recyclerView, new ArrayList<>(), () -> {
                    if (hasMoreData) {
                        page++;
                        fetchData(false, pk);
                    } else {
                        mAdapter.removeItem(null);
                    }
                }, this.fromDate, this.toDate);
                mAdapter.resetItems(new ArrayList<>());
                mAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(mAdapter);
            }

            // The new range must start again at offset 0; the true flag shows the progress dialog
            // for this full reload.
            page = 0;
            fetchData(true, pk);
        }, fromYear, fromMonth, fromDay);

        int toYear = calendar.get(Calendar.YEAR);
        int toMonth = calendar.get(Calendar.MONTH);
        int toDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Same steps as the from picker, applied to toDate.
        toDatePicker = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar toCalendar = Calendar.getInstance();
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, month);
            toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            toDate = Util.formatDate(toCalendar.getTime(), "yyyy-MM-dd");
            this.toDateText.setText(Util.formatDate(toCalendar.getTime(), "dd/MM/yyyy"));

            if(mAdapter != null) {
                this.mAdapter = new TrialBalanceGroupDetailAdapter(this, recyclerView, new ArrayList<>(), () -> {
                    if (hasMoreData) {
                        page++;
                        fetchData(false, pk);
                    } else {
                        mAdapter.removeItem(null);
                    }
                }, this.fromDate, this.toDate);
                mAdapter.resetItems(new ArrayList<>());
                mAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(mAdapter);
            }
            page = 0;
            fetchData(true, pk);
        }, toYear, toMonth, toDay);

        // Both pickers start on today's date until a response moves them with updateDate.
        fromDateContainer.setOnClickListener(view -> fromDatePicker.show());

        toDateContainer.setOnClickListener(view -> toDatePicker.show());

        if (getIntent().hasExtra("pk")) {
            this.pk = getIntent().getLongExtra("pk", -1);
        }
        // Dates are taken only when both extras are present; otherwise they stay null when sent,
        // and the response's dates then fill them.
        if (getIntent().hasExtra("from_date") && getIntent().hasExtra("to_date")) {
            this.fromDate = getIntent().getStringExtra("from_date");
            this.toDate = getIntent().getStringExtra("to_date");
        }
        if (getIntent().hasExtra("type")) {
            this.type = getIntent().getStringExtra("type");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The group detail adapter is built here, before the first fetch, because its handler adds
        // pages to mAdapter. Its load-more callback fetches the next page without a progress
        // dialog, or calls removeItem(null) when hasMoreData is false.
        if (pk != -1 && (type == null || type.equals("Account Group"))) {
            this.mAdapter = new TrialBalanceGroupDetailAdapter(this, recyclerView, new ArrayList<>(), () -> {
                if (hasMoreData) {
                    page++;
                    fetchData(false, pk);
                } else {
                    mAdapter.removeItem(null);
                }
            }, fromDate, toDate);
            recyclerView.setAdapter(mAdapter);
        }

        fetchData(true, pk);
    }

    /**
     * The pk parameter shadows the field, and callers pass the field. Only the group detail
     * request sends an offset and page_size; the other two requests take only the date range and
     * pk.
     */
    private void fetchData(boolean showProgress, long pk) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        if (showProgress) {
            showProgress("Loading..");
        }
        // type decides between the group and month-wise calls only when pk is set; for example, pk
        // 5 with type "Account Group" pages the group, and pk 5 with another type asks for the
        // month-wise detail.
        if (pk != -1) {
            if (type == null || type.equals("Account Group")) {
                service.TrailBalanceDetail("mobile", user.getToken(), page * page_size, page_size, fromDate, toDate, pk).enqueue(new GroupDetailCallbackHandler(this));
            } else {
                service.AccountDetailMonthWise("mobile", user.getToken(), fromDate, toDate, pk).enqueue(new AccountDetailMonthWiseCallbackHandler(this));
            }
        } else {
            service.TrailBalance("mobile", user.getToken(), fromDate, toDate).enqueue(new AllGroupsCallbackHandler(this));
        }
    }

    /**
     * Handles the all-groups response. Each success replaces the list adapter, so no paging state
     * is kept in this mode.
     */
    private class AllGroupsCallbackHandler extends CallbackHandlerImpl<AccountGroupInfo> {

        public AllGroupsCallbackHandler(Context context) {
            super(context, true, true, AccountGroupInfo.class);
        }

        /**
         * Both failure paths only close the progress dialog, leaving earlier labels and list as
         * they were.
         */
        @Override
        protected void failure(Throwable t) {
            TrialBalanceActivity.this.hideProgress();
        }

        @Override
        protected void failure(Response<ZResponse> response) {
            TrialBalanceActivity.this.hideProgress();
        }

        @Override
        protected void success(AccountGroupInfo info) {
            TrialBalanceActivity.this.hideProgress();
            Log.e("Service: ", "All Groups Callback");
            // The server's dates replace the local ones, so a later fetch sends the range the
            // server actually used.
            fromDate = info.getFrom_date();
            toDate = info.getTo_date();
            Date fDate = Util.convertToDate(fromDate);
            Date tDate = Util.convertToDate(toDate);
            final Calendar fCal = Calendar.getInstance();
            final Calendar tCal = Calendar.getInstance();
            fCal.setTimeInMillis(fDate.getTime());
            tCal.setTimeInMillis(tDate.getTime());
            fromDateText.setText(Util.formatDate(fDate, "dd/MM/yyyy"));
            toDateText.setText(Util.formatDate(tDate, "dd/MM/yyyy"));
            // Moves the pickers to the returned range, so reopening a dialog shows the current
            // dates instead of today.
            fromDatePicker.updateDate(fCal.get(Calendar.YEAR), fCal.get(Calendar.MONTH), fCal.get(Calendar.DAY_OF_MONTH));
            toDatePicker.updateDate(tCal.get(Calendar.YEAR), tCal.get(Calendar.MONTH), tCal.get(Calendar.DAY_OF_MONTH));

            totalDebit.setText(Util.formatRupee(TrialBalanceActivity.this, info.getDebit()));
            totalCredit.setText(Util.formatRupee(TrialBalanceActivity.this, info.getCredit()));

            // The selected dates are handed to the adapter along with the groups.
            recyclerView.setAdapter(new TrialBalanceAdapter(TrialBalanceActivity.this, info.getGroups(), fromDate, toDate));
        }
    }

    /**
     * Handles one page of a single group's entries, adding to the existing mAdapter instead of
     * replacing it.
     */
    private class GroupDetailCallbackHandler extends CallbackHandlerImpl<AccountGroupInfo> {

        public GroupDetailCallbackHandler(Context context) {
            super(context, true, true, AccountGroupInfo.class);
        }

        @Override
        protected void failure(Throwable t) {
            TrialBalanceActivity.this.hideProgress();
        }

        @Override
        protected void failure(Response<ZResponse> response) {
            TrialBalanceActivity.this.hideProgress();
        }

        @Override
        protected void success(AccountGroupInfo info) {
            TrialBalanceActivity.this.hideProgress();
            Log.e("Service: ", "Groups Detail Callback");
            // removeItem(null) runs before the new rows are added by addItems below.
            mAdapter.removeItem(null);
            // With page_size 10, a page of 10 rows keeps paging on and a page of 7 stops it; when
            // exactly 10 rows remain, one more request returns an empty page.
            hasMoreData = info.getGroups().length == page_size;
            fromDate = info.getFrom_date();
            toDate = info.getTo_date();
            Date fDate = Util.convertToDate(fromDate);
            Date tDate = Util.convertToDate(toDate);
            final Calendar fCal = Calendar.getInstance();
            final Calendar tCal = Calendar.getInstance();
            // setTime here matches setTimeInMillis in the all-groups handler; both give the
            // calendar the same instant.
            fCal.setTime(fDate);
            tCal.setTime(tDate);
            fromDateText.setText(Util.formatDate(fDate, "dd/MM/yyyy"));
            toDateText.setText(Util.formatDate(tDate, "dd/MM/yyyy"));
            fromDatePicker.updateDate(fCal.get(Calendar.YEAR), fCal.get(Calendar.MONTH), fCal.get(Calendar.DAY_OF_MONTH));
            toDatePicker.updateDate(tCal.get(Calendar.YEAR), tCal.get(Calendar.MONTH), tCal.get(Calendar.DAY_OF_MONTH));
            mAdapter.addItems(new ArrayList<>(Arrays.asList(info.getGroups())));

            // The totals come from each page's response and overwrite the previous values instead
            // of being summed.
            totalCredit.setText(Util.formatRupee(TrialBalanceActivity.this, info.getCredit()));
            totalDebit.setText(Util.formatRupee(TrialBalanceActivity.this, info.getDebit()));
        }
    }

    /**
     * Handles the month-wise detail of one account, asked for when pk is set and type is not
     * "Account Group".
     */
    private class AccountDetailMonthWiseCallbackHandler extends CallbackHandlerImpl<AccountGroupInfo> {

        public AccountDetailMonthWiseCallbackHandler(Context context) {
            super(context, true, true, AccountGroupInfo.class);
        }

        @Override
        protected void failure(Throwable t) {
            TrialBalanceActivity.this.hideProgress();
        }

        @Override
        protected void failure(Response<ZResponse> response) {
            TrialBalanceActivity.this.hideProgress();
        }

        @Override
        protected void success(AccountGroupInfo info) {
            TrialBalanceActivity.this.hideProgress();
            fromDate = info.getFrom_date();
            toDate = info.getTo_date();
            Date fDate = Util.convertToDate(fromDate);
            Date tDate = Util.convertToDate(toDate);
            final Calendar fCal = Calendar.getInstance();
            final Calendar tCal = Calendar.getInstance();
            fCal.setTime(fDate);
            tCal.setTime(tDate);
            fromDateText.setText(Util.formatDate(fDate, "dd/MM/yyyy"));
            toDateText.setText(Util.formatDate(tDate, "dd/MM/yyyy"));
            fromDatePicker.updateDate(fCal.get(Calendar.YEAR), fCal.get(Calendar.MONTH), fCal.get(Calendar.DAY_OF_MONTH));
            toDatePicker.updateDate(tCal.get(Calendar.YEAR), tCal.get(Calendar.MONTH), tCal.get(Calendar.DAY_OF_MONTH));
            totalCredit.setText(Util.formatRupee(TrialBalanceActivity.this, info.getCredit()));
            totalDebit.setText(Util.formatRupee(TrialBalanceActivity.this, info.getDebit()));

            // Replaces the adapter with one built from the response's account_detail; this mode is
            // not paged, so page and hasMoreData are not used.
            recyclerView.setAdapter(new TrialBalanceMonthWiseAdapter(TrialBalanceActivity.this, info.getAccount_detail(), fromDate, toDate));
        }
    }
}
