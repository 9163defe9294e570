package com.renrira.ssms.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class AccountBooksTest {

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
     * Dates are yyyy-MM-dd strings put in the extras the account screens read for their period.
     */
    private static Intent period(Class<?> screen, String from, String to) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("from_date", from).putExtra("to_date", to);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void receiptRegisterListsThePeriodsReceiptsAndRefetchesForTheFilteredDates() throws Exception {
        ReceiptRegisterActivity register = Robolectric.buildActivity(ReceiptRegisterActivity.class,
                period(ReceiptRegisterActivity.class, "2026-10-01", "2026-11-30")).setup().get();
        StickyListHeadersListView list = register.findViewById(R.id.list);
        // Waiting on the row count as well, so the total is read only once both receipts are
        // shown.
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("Total: \u20B9 35500", text(register, R.id.total));

        // Choosing the filter item starts AccountFiltersActivity; its result is then fed back with
        // receiveResult instead of running that screen.
        register.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter));
        Intent filter = shadowOf(register).getNextStartedActivity();
        assertEquals(AccountFiltersActivity.class.getName(), filter.getComponent().getClassName());
        shadowOf(register).receiveResult(filter, Activity.RESULT_OK,
                new Intent().putExtra("from_date", "2026-10-05").putExtra("to_date", "2026-10-05"));
        // Narrowed to the single day 2026-10-05, one receipt of 12500 remains, so the screen has
        // to fetch again and recompute: the total drops from 35500 to 12500.
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() == 1));
        assertEquals("Total: \u20B9 12500", text(register, R.id.total));
    }

    @Test
    public void cashBookRunsTheBalanceFromTheOpeningBalance() throws Exception {
        CashBookActivity book = Robolectric.buildActivity(CashBookActivity.class,
                period(CashBookActivity.class, "2026-10-10", "2026-11-30")).setup().get();
        RecyclerView list = book.findViewById(R.id.list);
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 2));
        // The period starts on 2026-10-10, so the opening balance is 12500, and the two entries
        // inside it move the balance by 18500 to close at 31000.
        assertEquals("Opening: \u20B9 12500   Closing: \u20B9 31000", text(book, R.id.total));
    }

    @Test
    public void dayBookListsEachVoucherWithItsLines() throws Exception {
        DayBookActivity book = Robolectric.buildActivity(DayBookActivity.class,
                period(DayBookActivity.class, "2026-10-01", "2026-11-30")).setup().get();
        RecyclerView list = book.findViewById(R.id.list);
        // Four rows for the period; the day book's debit and credit totals both come to 41200.
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 4));
        assertEquals("Debit: \u20B9 41200   Credit: \u20B9 41200", text(book, R.id.total));
    }

    @Test
    public void daySummaryShowsEachCashAndBankAccountOfThePickedDay() throws Exception {
        DaySummaryActivity summary = Robolectric.buildActivity(DaySummaryActivity.class).setup().get();
        android.widget.LinearLayout list = summary.findViewById(R.id.list);
        // The summary fills a plain LinearLayout, one child per cash or bank account, two in the
        // seed.
        assertTrue(StandInServer.await(() -> list.getChildCount() == 2));

        summary.findViewById(R.id.date).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so month 10 is November and the picked day is 2
        // Nov 2026.
        picker.updateDate(2026, 10, 2);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The first account reads opening 8000 plus receipts 23000 minus payments 0, which gives
        // the amount 31000 checked next.
        assertTrue(StandInServer.await(() -> "Opening \u20B9 8000   Receipts \u20B9 23000   Payments \u20B9 0".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.account_group_name)).getText().toString())));
        assertEquals("\u20B9 31000", ((TextView) list.getChildAt(0).findViewById(R.id.amount)).getText().toString());
    }
}
