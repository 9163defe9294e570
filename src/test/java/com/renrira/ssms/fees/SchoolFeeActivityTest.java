/*
 * Exercises the fee screens against a fresh server per test, signed in as a teacher unless a test
 * switches users. One test follows the fee overview to the collection screen, the due sessions and
 * the student dues of a session. Another test restarts the server with an extra fee added to the
 * seed. The rest cover the receipt register for a date, the principal-only ledger lookup and
 * receipt downloads, the class and active-student summaries, concessions and discounts, and
 * student search. Most checks wait for the server's answer and then compare displayed totals.
 */
package com.renrira.ssms.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SchoolFeeActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void feeOverviewLeadsToTheStudentWiseDuesOfASession() throws Exception {
        SchoolFeeActivity overview = Robolectric.buildActivity(SchoolFeeActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> text(overview, R.id.fee_due_amount).contains("62700")));
        // the students' fee_overview summed, as the dashboard's fee widget has it: 46500 received of 109200
        assertEquals("\u20B9 109200", text(overview, R.id.fee_receivable_amount));
        // The chart's centre shows the received share: 46500 / 109200 ≈ 0.426, shown rounded as
        // 43%; the due amount is 109200 − 46500 = 62700.
        assertEquals("43%", overview.mChart.getCenterText().toString());

        overview.findViewById(R.id.fee_received_amount).performClick();
        FeeCollectionActivity collection = Robolectric.buildActivity(FeeCollectionActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup().get();
        assertTrue(StandInServer.await(() -> text(collection, R.id.total_collection_amount).equals("\u20B9 46500")));

        overview.findViewById(R.id.fee_due_view).performClick();
        Intent dueIntent = shadowOf(overview).getNextStartedActivity();
        FeeDueActivity sessions = Robolectric.buildActivity(FeeDueActivity.class, dueIntent).setup().get();
        ListView sessionList = sessions.findViewById(R.id.due_list);
        assertTrue(StandInServer.await(() -> sessionList.getAdapter() != null && sessionList.getAdapter().getCount() == 2));

        // Row 1 is the second session, which the started intent carries as session_pk 2.
        sessionList.getAdapter().getView(1, null, sessionList).performClick();
        Intent studentsIntent = shadowOf(sessions).getNextStartedActivity();
        assertEquals(2L, studentsIntent.getLongExtra("session_pk", -1));
        SchoolFeeDueActivity students = Robolectric.buildActivity(SchoolFeeDueActivity.class, studentsIntent).setup().get();
        ListView studentList = students.findViewById(R.id.due_list);
        assertTrue(StandInServer.await(() -> studentList.getAdapter() != null));
        assertEquals(2, studentList.getAdapter().getCount());
        // That session's dues total 40,200 across its two students.
        assertEquals("Fee Due: \u20B9 40,200 (2 Students)", text(students, R.id.total_due_fee));
    }

    @Test
    public void feeDueFromTheMenuHasOneRowPerStudentWhateverTheSessionsTheyOwe() throws Exception {
        server.stop(); // Kabir is charged 24000 of this session too
        // The lambda edits the seed JSON before the new server serves it; the test signs in again,
        // since the new server has no session from setUp.
        server = StandInServer.start(seed -> {
            // Copies fee record 7 deeply, so that the edits go only to the new record, pk 9 in
            // session 2, whose first head becomes 24000.
            com.google.gson.JsonObject fee = seed.getAsJsonArray("student_fees").get(7).getAsJsonObject().deepCopy();
            fee.addProperty("pk", 9);
            fee.addProperty("session_pk", 2);
            fee.getAsJsonArray("heads").get(0).getAsJsonObject().addProperty("amount", 24000);
            seed.getAsJsonArray("student_fees").add(fee);
        });
        StandInServer.signIn("teacher", "teacher123");
        SchoolFeeDueActivity dues = Robolectric.buildActivity(SchoolFeeDueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SchoolFeeDueActivity.class)).setup().get();
        ListView list = dues.findViewById(R.id.due_list);
        assertTrue(StandInServer.await(() -> list.getAdapter() != null));
        // The menu screen lists one row per student across sessions: 86,700 is 40,200 plus 46,500,
        // and 46,500 is 22,500 plus the added 24,000, summed into a single row.
        assertEquals("Fee Due: \u20B9 86,700 (3 Students)", text(dues, R.id.total_due_fee));
        assertEquals("\u20B9 46,500", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.due_amount)).getText().toString());
    }

    @Test
    public void receiptRegisterListsTheReceiptsOfTheChosenDay() throws Exception {
        SchoolFeeReceiptActivity register = Robolectric.buildActivity(SchoolFeeReceiptActivity.class).setup().get();
        ExpandableListView list = register.findViewById(R.id.fee_receipt_list);
        assertTrue(StandInServer.await(() -> list.getExpandableListAdapter() != null));

        register.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so this is 5 October 2026.
        picker.updateDate(2026, 9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(StandInServer.await(() -> list.getExpandableListAdapter().getGroupCount() == 2));
        // Two receipts on that day, totalling 35,500.
        assertEquals("2 Receipts: \u20B9 35,500", text(register, R.id.total_collection_amount));
    }

    @Test
    public void thePrincipalHasTheLedgerLookupAndReceiptDownloadsThatTheTeacherLacks() throws Exception {
        // The teacher's overview hides the ledger action.
        assertEquals(View.GONE, Robolectric.buildActivity(SchoolFeeActivity.class).setup().get().findViewById(R.id.ledger_fee_action).getVisibility());
        // Signing in again makes the principal the current user for the screens built after it.
        StandInServer.signIn("principal", "principal123"); // fee_ledger_transaction, fee_receipt_register with print_fee_receipt_register
        assertEquals(View.VISIBLE, Robolectric.buildActivity(SchoolFeeActivity.class).setup().get().findViewById(R.id.ledger_fee_action).getVisibility());

        SchoolFeeReceiptActivity register = Robolectric.buildActivity(SchoolFeeReceiptActivity.class).setup().get();
        register.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ExpandableListView list = register.findViewById(R.id.fee_receipt_list);
        assertTrue(StandInServer.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2));
        android.widget.ExpandableListAdapter receipts = list.getExpandableListAdapter();
        // The last child of the first receipt group is taken as its footer, which holds the
        // download button.
        View footer = receipts.getChildView(0, receipts.getChildrenCount(0) - 1, true, null, list);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.receipt_download).getVisibility());
    }

    @Test
    public void classFeeSummaryOpensTheStudentsOfASection() throws Exception {
        ClassFeeSummaryActivity classes = Robolectric.buildActivity(ClassFeeSummaryActivity.class).setup().get();
        android.widget.LinearLayout list = classes.findViewById(R.id.list);
        // Two sections are listed, with three students and 94200 in all.
        assertTrue(StandInServer.await(() -> list.getChildCount() == 2));
        assertEquals("(3 Students)", text(classes, R.id.student_total));
        assertEquals("\u20B9 94200", text(classes, R.id.total_fee));

        list.getChildAt(0).performClick();
        Intent sectionIntent = shadowOf(classes).getNextStartedActivity();
        // The first section row opens section 11.
        assertEquals(11L, sectionIntent.getLongExtra("section_pk", 0));
        StudentFeeSummaryActivity students = Robolectric.buildActivity(StudentFeeSummaryActivity.class, sectionIntent).setup().get();
        android.widget.LinearLayout studentList = students.findViewById(R.id.list);
        assertTrue(StandInServer.await(() -> studentList.getChildCount() == 2));
        // The section's students owe 40200 in total.
        assertEquals("\u20B9 40200", text(students, R.id.fee_balance));
    }

    @Test
    public void activeStudentsFeeSummaryShowsTheirFees() throws Exception {
        ActiveStudentsFeeSummaryActivity summary = Robolectric.buildActivity(ActiveStudentsFeeSummaryActivity.class).setup().get();
        // Two students are active, with 86700 receivable.
        assertTrue(StandInServer.await(() -> text(summary, R.id.active_count).equals("Active students: 2")));
        assertEquals("Fee receivable: \u20B9 86700", text(summary, R.id.active_fee_receivable));
        assertEquals("Their previous fee: \u20B9 22500", text(summary, R.id.absent_pre_fee)); // Kabir, who left
    }

    @Test
    public void ledgerNumberLookupRefusesAnUnknownNumberAndOpensAKnownOne() throws Exception {
        SchoolFeeActivity overview = Robolectric.buildActivity(SchoolFeeActivity.class).setup().get();
        overview.findViewById(R.id.ledger_fee_action).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.EditText ledgerNo = dialog.findViewById(R.id.ledger_no_value);

        ledgerNo.setText("L-999");
        dialog.findViewById(R.id.ok_button).performClick();
        // An unknown number gives a toast and leaves the dialog open for another try.
        assertTrue(StandInServer.await(() -> "No fee ledger found for ledger no. L-999".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());

        ledgerNo.setText("L-101");
        dialog.findViewById(R.id.ok_button).performClick();
        // A known number starts the ledger screen once the lookup has answered.
        assertTrue(StandInServer.await(() -> shadowOf(overview).peekNextStartedActivity() != null));
        Intent ledgerIntent = shadowOf(overview).getNextStartedActivity();
        LedgerFeeActivity ledger = Robolectric.buildActivity(LedgerFeeActivity.class, ledgerIntent).setup().get();
        assertEquals("Ledger No : L-101", text(ledger, R.id.ledger_no));
        // Ledger L-101 has four transaction rows.
        assertEquals(4, ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) ledger.findViewById(R.id.ledger_transaction_list)).getAdapter().getCount());
    }

    @Test
    public void concessionsOfTheChosenHeadAndDiscountsAreListedWithTheirTotal() throws Exception {
        SchoolFeeConcessionActivity concessions = Robolectric.buildActivity(SchoolFeeConcessionActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> text(concessions, R.id.fee_concession).equals("Concession : \u20B9 7000")));
        // the heads come in their own answer: the subtitle names the first once they are there
        assertTrue(StandInServer.await(() -> text(concessions, R.id.app_subtitle).equals("ALL HEADS")));
        concessions.onItemClick(null, null, 2, 2); // "Staff Ward" after "ALL HEADS" and "Sibling"
        assertTrue(StandInServer.await(() -> text(concessions, R.id.fee_concession).equals("Concession : \u20B9 5000")));

        SchoolFeeDiscountActivity discounts = Robolectric.buildActivity(SchoolFeeDiscountActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> text(discounts, R.id.fee_discount).equals("Discount : \u20B9 500")));
        // A single discount row, matching the 500 total.
        assertEquals(1, ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) discounts.findViewById(R.id.fee_discount_list)).getAdapter().getCount());
    }

    @Test
    public void studentFeeSearchOpensTheFoundStudentsFeeAccount() throws Exception {
        SearchStudentFeesActivity search = Robolectric.buildActivity(SearchStudentFeesActivity.class).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.search_field)).setText("Diya");
        // Setting the text starts the search; the wait below allows for the answer.
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = search.findViewById(R.id.student_list);
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        // getWrappedList is the plain ListView inside the sticky-header list, where item clicks
        // are handled.
        list.getWrappedList().performItemClick(null, 0, 0);
        Intent feesIntent = shadowOf(search).getNextStartedActivity();
        // The one match, Diya, is student pk 2.
        assertEquals(2L, feesIntent.getLongExtra("student_pk", -1));
        StudentFeesDetailActivity fees = Robolectric.buildActivity(StudentFeesDetailActivity.class, feesIntent).setup().get();
        android.widget.TableLayout table = fees.findViewById(R.id.table_layout);
        assertTrue(StandInServer.await(() -> table.getChildCount() == 3));
        android.view.View paidTile = ((android.widget.TableRow) table.getChildAt(0)).getChildAt(1);
        // Stripping every non-digit drops the currency sign and separators, leaving 23000 paid.
        assertEquals("23000", ((TextView) paidTile.findViewById(R.id.fee_amount)).getText().toString().replaceAll("[^0-9]", ""));
    }
}
