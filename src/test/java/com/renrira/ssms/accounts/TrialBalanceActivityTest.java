package com.renrira.ssms.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class TrialBalanceActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("principal", "principal123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A RecyclerView creates child views only when laid out; measuring and laying it out at
     * 1000x2000 gives getChildAt rows to click, indexed in layout order.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void trialBalanceDrillsDownFromGroupToAccountMonths() throws Exception {
        TrialBalanceActivity top = Robolectric.buildActivity(TrialBalanceActivity.class).setup().get();
        RecyclerView groups = top.findViewById(R.id.trail_bal_list_rv);
        assertTrue(StandInServer.await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 3));
        // Debit and credit totals match, 75200 each, over all three groups.
        assertEquals("\u20B9 75200", ((TextView) top.findViewById(R.id.total_debit)).getText().toString());
        assertEquals("\u20B9 75200", ((TextView) top.findViewById(R.id.total_credit)).getText().toString());

        // Clicking the Income group row starts a TrialBalanceActivity for that group.
        laidOut(groups).getChildAt(1).performClick(); // Income
        Intent groupIntent = shadowOf(top).getNextStartedActivity();
        TrialBalanceActivity income = Robolectric.buildActivity(TrialBalanceActivity.class, groupIntent).setup().get();
        RecyclerView accounts = income.findViewById(R.id.trail_bal_list_rv);
        // At least two rather than an exact count, since only the first account row is used below.
        assertTrue(StandInServer.await(() -> accounts.getAdapter().getItemCount() >= 2));
        // The Income screen shows that group's credit of 69500 out of the 75200 over all groups.
        assertEquals("\u20B9 69500", ((TextView) income.findViewById(R.id.total_credit)).getText().toString());

        laidOut(accounts).getChildAt(0).performClick(); // Fee Income
        Intent accountIntent = shadowOf(income).getNextStartedActivity();
        TrialBalanceActivity months = Robolectric.buildActivity(TrialBalanceActivity.class, accountIntent).setup().get();
        RecyclerView monthList = months.findViewById(R.id.trail_bal_list_rv);
        // Two month rows for Fee Income; the second, Oct 2026, is clicked next.
        assertTrue(StandInServer.await(() -> monthList.getAdapter() != null && monthList.getAdapter().getItemCount() == 2));

        laidOut(monthList).getChildAt(1).performClick(); // Oct 2026
        Intent ledgerIntent = shadowOf(months).getNextStartedActivity();
        assertEquals(AccountLedgerDetailActivity.class.getName(), ledgerIntent.getComponent().getClassName());
        // The month's first day becomes the ledger's from_date, and the account key 3 is Fee
        // Income's.
        assertEquals("2026-10-01", ledgerIntent.getStringExtra("from_date"));
        assertEquals(3L, ledgerIntent.getLongExtra("account_pk", -1));
    }

    @Test
    public void accountLedgerSearchOpensTheLedgerOfTheAccountFoundAndADateRangeFiltersIt() throws Exception {
        SearchAccountLedgerActivity search = Robolectric.buildActivity(SearchAccountLedgerActivity.class).setup().get();
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = search.findViewById(R.id.list);
        // Six accounts are listed before any search.
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));

        android.widget.EditText searchField = search.findViewById(R.id.search_field);
        // The field must be on screen for a user to type in it.
        assertTrue(searchField.isShown());
        // Setting the text filters the list, and the await waits until only one account matches.
        searchField.setText("State Bank");
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() == 1));
        // The click goes through the wrapped ListView, the plain list inside the sticky-headers
        // view.
        list.getWrappedList().performItemClick(null, 0, 0);
        Intent ledgerIntent = shadowOf(search).getNextStartedActivity();
        // State Bank's account key is 2 in the seed.
        assertEquals(2L, ledgerIntent.getLongExtra("account_pk", -1));

        AccountLedgerDetailActivity ledger = Robolectric.buildActivity(AccountLedgerDetailActivity.class, ledgerIntent).setup().get();
        TextView closing = ledger.findViewById(R.id.closing_balance_amount);
        // The ledger loads on another thread; the closing balance text marks the load as done
        // before the credit is read.
        assertTrue(StandInServer.await(() -> closing.getText().toString().equals("\u20B9 32800")));
        assertEquals("\u20B9 1200", ((TextView) ledger.findViewById(R.id.credit_amount)).getText().toString());

        // a date range from the filter screen reloads the ledger for it
        shadowOf(ledger).clickMenuItem(R.id.menu_filter);
        // The filter screen is started for result; building it from that intent and passing its
        // result and code back with receiveResult completes the round trip.
        ShadowActivity.IntentForResult forFilter = shadowOf(ledger).getNextStartedActivityForResult();
        AccountLedgerFilterActivity filter = Robolectric.buildActivity(AccountLedgerFilterActivity.class, forFilter.intent).setup().get();
        filter.findViewById(R.id.from_date_icon).performClick();
        // Month 9 is October, because DatePickerDialog months count from 0, so the range is 1 Oct
        // to 31 Oct 2026.
        pickDate(2026, 9, 1);
        filter.findViewById(R.id.to_date_icon).performClick();
        pickDate(2026, 9, 31);
        shadowOf(filter).clickMenuItem(R.id.menu_apply);
        shadowOf(ledger).receiveResult(forFilter.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        TextView range = ledger.findViewById(R.id.date_range);
        // The range label shows both dates as dd MMM yyyy joined by a dash.
        assertTrue(StandInServer.await(() -> range.getText().toString().equals("01 Oct 2026 - 31 Oct 2026")));
    }

    @Test
    public void accountLedgerSearchShowsEachAccountsBalanceFromItsLedgerLines() throws Exception {
        // The setUp server is stopped so a server on a changed seed can take its place; tearDown
        // then stops the new one.
        server.stop(); // a voucher of its own: 300 more of stationery, paid from the bank
        server = StandInServer.start(seed -> {
            com.google.gson.JsonArray lines = seed.getAsJsonArray("ledger_transactions");
            for (int i : new int[]{8, 9}) { // PV-2's lines: stationery debited, the bank credited
                com.google.gson.JsonObject line = lines.get(i).getAsJsonObject().deepCopy();
                line.addProperty("pk", i + 3);
                line.addProperty("voucher_pk", "6");
                line.addProperty("amount", 300);
                line.addProperty(i == 8 ? "debit" : "credit", 300);
                lines.add(line);
            }
        });
        // The new server means a new session, so the principal signs in again.
        StandInServer.signIn("principal", "principal123");
        SearchAccountLedgerActivity search = Robolectric.buildActivity(SearchAccountLedgerActivity.class).setup().get();
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = search.findViewById(R.id.list);
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
        ((android.widget.EditText) search.findViewById(R.id.search_field)).setText("Stationery");
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() == 1));
        // Stationery's balance of 1500 is summed from its ledger lines, the added 300 included.
        assertEquals("1500", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.amount)).getText().toString());
    }

    /**
     * Picks a date in the latest dialog and confirms it; month is 0-based. Idling the main looper
     * lets the confirm's handling run before the next step.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
