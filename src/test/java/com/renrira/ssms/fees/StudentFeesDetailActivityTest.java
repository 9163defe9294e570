/*
 * Drives the student fee and payment screens end to end under Robolectric, against a local school
 * server that setUp starts and signs a student into and tearDown stops. Each test builds an
 * activity and waits with StandInServer.await for its loaded views. It then builds the next screen
 * from the intent the previous one started, and checks the amounts shown or the fee_transactions
 * and fee_receipts records the server holds. Tests that need other seed data stop the server,
 * start a new one and sign in again. Several asserted sums follow from one seeded ledger: 48000 of
 * fees, less 2500 of concession and discount, less 23500 paid, leaves 22000.
 */
package com.renrira.ssms.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.payu.checkout.PayUCheckoutActivity;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.student.TransactionFailureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

@RunWith(AppTestRunner.class)
public class StudentFeesDetailActivityTest {

    /**
     * Reassigned by the tests that restart with other seed data, so tearDown stops whichever
     * server is running last.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts before signIn because signing in goes to this server and stores the
        // token the screens later send.
        server = StandInServer.start();
        StandInServer.signIn("aarav", "student123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myFeePositionOpensMyReceipts() throws Exception {
        // setup() runs the create, start and resume steps, but the fee tiles fill in afterwards,
        // so the table is read only through await.
        StudentFeesDetailActivity detail = Robolectric.buildActivity(StudentFeesDetailActivity.class).setup().get();
        TableLayout table = detail.findViewById(R.id.table_layout);
        // Three rows: row 0 holds Total Fee and Fee Paid, and row 2 holds Fee Due and Balance Fee,
        // as the tile lookups below use them.
        assertTrue(StandInServer.await(() -> table.getChildCount() == 3));
        // The Fee Paid tile is kept and clicked last, after the loop has taken the intents its own
        // two clicks started.
        View paidTile = ((TableRow) table.getChildAt(0)).getChildAt(1);
        assertTrue(((TextView) paidTile.findViewById(R.id.fee_amount)).getText().toString().contains("23500"));
        // Total Fee and Balance Fee as the fee structures they open sum them (the balance as the ledger closes and Fee Due has it)
        for (int[] at : new int[][]{{0, 0, 48000}, {2, 1, 22000}}) {
            // Each entry is row, column and expected sum: {0,0,48000} is Total Fee, and
            // {2,1,22000} is Balance Fee, 48000 - 2500 - 23500.
            assertEquals(String.valueOf(at[2]), tile(table, at[0], at[1]));
            ((TableRow) table.getChildAt(at[0])).getChildAt(at[1]).findViewById(R.id.FeeStructureBox).performClick();
            // getNextStartedActivity removes the intent from the queue, so each loop pass builds
            // the fee-structure screen from the intent of its own click.
            TextView sum = Robolectric.buildActivity(FeeStructureActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get().findViewById(R.id.fee_total);
            // Removing every non-digit lets a total written with separators or a currency sign
            // compare equal to the bare number.
            assertTrue(StandInServer.await(() -> sum.getText().toString().replaceAll("[^0-9]", "").equals(String.valueOf(at[2]))));
        }

        paidTile.findViewById(R.id.FeeStructureBox).performClick();
        Intent receiptsIntent = shadowOf(detail).getNextStartedActivity();
        FeeReceiptsActivity receipts = Robolectric.buildActivity(FeeReceiptsActivity.class, receiptsIntent).setup().get();
        ListView list = receipts.findViewById(R.id.fee_receipt_list);
        // The adapter is null until the list loads, so it is checked before counting; two receipts
        // make up the 23500 paid.
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertTrue(((TextView) receipts.findViewById(R.id.fee_receipt_amount)).getText().toString().contains("23,500"));

        // performItemClick with a freshly built row view fires the list's item listener, which
        // starts the receipt-detail screen taken next.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detailIntent = shadowOf(receipts).getNextStartedActivity();
        FeeReceiptDetailActivity receipt = Robolectric.buildActivity(FeeReceiptDetailActivity.class, detailIntent).setup().get();
        // The first receipt is 12,500 of the 23,500 paid.
        assertTrue(((TextView) receipt.findViewById(R.id.receiptAmount)).getText().toString().contains("12,500"));
        // the window as laid out shows the receipt's heads
        RecyclerView heads = receipt.findViewById(R.id.receipts_rv);
        // The RecyclerView gains children only after a layout pass with its adapter's data, so a
        // positive count shows the heads were drawn.
        assertTrue(StandInServer.await(() -> heads.getChildCount() > 0));
        receipt.findViewById(R.id.fab_download).performClick();
        // ShadowToast keeps the latest toast, so waiting for its text shows the download step has
        // run.
        assertTrue(StandInServer.await(() -> "File Downloaded".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void oneMoreReceiptMovesMyTilesChallanAndLedgerAlike() throws Exception {
        server.stop(); // a receipt of 1500 more for Aarav, whose fees are 48000 less 2500 of concession and discount, 23500 paid
        // The hook edits the seed JSON before the server loads it. The first receipt is
        // deep-copied, so the new pk, number, amount and discount leave the original intact, and
        // the copy is appended.
        server = StandInServer.start(seed -> {
            JsonObject receipt = seed.getAsJsonArray("fee_receipts").get(0).getAsJsonObject().deepCopy();
            receipt.addProperty("pk", 4);
            receipt.addProperty("receipt_no", "R-1004");
            receipt.addProperty("amount", 1500);
            receipt.addProperty("discount", 0);
            seed.getAsJsonArray("fee_receipts").add(receipt);
        });
        StandInServer.signIn("aarav", "student123");
        StudentFeesDetailActivity detail = Robolectric.buildActivity(StudentFeesDetailActivity.class).setup().get();
        TableLayout table = detail.findViewById(R.id.table_layout);
        assertTrue(StandInServer.await(() -> table.getChildCount() == 3));
        // With 1500 more paid, Fee Paid is 23500 + 1500 = 25000 and Balance Fee is 22000 - 1500 =
        // 20500. The 11000 Oct-Dec installment falls to 9500 due.
        assertEquals("25000 9500 20500", tile(table, 0, 1) + " " + tile(table, 2, 0) + " " + tile(table, 2, 1)); // Fee Paid, Fee Due, Balance Fee
        // the Oct-Dec installment is what is left of it, on the challan as on the fee due's structure
        ((TableRow) table.getChildAt(2)).getChildAt(0).findViewById(R.id.FeeStructureBox).performClick();
        TextView due = Robolectric.buildActivity(FeeStructureActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get().findViewById(R.id.fee_total);
        assertTrue(StandInServer.await(() -> due.getText().toString().replaceAll("[^0-9]", "").startsWith("9500")));
        // The challan and ledger screens are built with no intent, so they depend on the signed-in
        // session alone.
        com.renrira.ssms.student.DownloadFeeChallanActivity challan =
                Robolectric.buildActivity(com.renrira.ssms.student.DownloadFeeChallanActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> ((TextView) challan.findViewById(R.id.payable_amount)).getText().toString().replaceAll("[^0-9]", "").startsWith("9500")));
        com.renrira.ssms.student.StudentLedgerFeeActivity ledger =
                Robolectric.buildActivity(com.renrira.ssms.student.StudentLedgerFeeActivity.class).setup().get();
        // The closing balance moves from the base seed's 22000 to 20500, shown after the rupee
        // sign and a space.
        assertTrue(StandInServer.await(() -> "\u20B9 20500".equals(((TextView) ledger.findViewById(R.id.final_balance)).getText().toString())));
    }

    /**
     * Reads one tile's fee_amount text with every non-digit removed. A row or column past the
     * table's end makes getChildAt return null, and the cast chain then throws.
     */
    private static String tile(TableLayout table, int row, int col) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(col).findViewById(R.id.fee_amount)).getText().toString().replaceAll("[^0-9]", "");
    }

    @Test
    public void onlinePaymentThatTheGatewayCancelsEndsInTheFailureScreen() throws Exception {
        // The base seed offers one gateway, razorpay, which the recorded transaction below names.
        OnlineFeePaymentActivity pay = Robolectric.buildActivity(OnlineFeePaymentActivity.class).setup().get();
        // Waiting for pay_now to become enabled orders the click after the screen has loaded the
        // payable amount.
        assertTrue(StandInServer.await(() -> pay.findViewById(R.id.pay_now).isEnabled()));
        assertTrue(((TextView) pay.findViewById(R.id.payable_amount)).getText().toString().contains("11,000"));

        pay.findViewById(R.id.pay_now).performClick();
        // peek leaves the intent queued so the next line can take it.
        assertTrue(StandInServer.await(() -> shadowOf(pay).peekNextStartedActivity() != null));
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(TransactionFailureActivity.class.getName(), result.getComponent().getClassName());
        // The amount extra is the 11000 payable, written with two decimals.
        assertEquals("11000.00", result.getStringExtra("amount"));
        List<JsonObject> transactions = server.records("fee_transactions");
        assertEquals(1, transactions.size());
        assertEquals("razorpay", transactions.get(0).get("gateway").getAsString());
        // The cancelled attempt leaves exactly one transaction, whose status is still Started.
        assertEquals("Started", transactions.get(0).get("status").getAsString());
    }

    @Test
    public void paymentThroughPayUThatTheCheckoutLeavesUnpaidEndsInTheFailureScreen() throws Exception {
        server.stop(); // a school whose only gateway is PayU
        // The token from the setUp sign-in is kept so the test can tell when the new sign-in has
        // replaced it.
        String earlierToken = com.renrira.ssms.util.Util.getUser(RuntimeEnvironment.getApplication()).getToken();
        Path seed = Files.createTempFile("seed", ".json");
        // The seed is copied with its gateway list rewritten. replace needs the exact text, so
        // different spacing in the seed would leave razorpay and make the final gateway assertion
        // fail.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)
                .replace("\"payment_gateways\": [\"razorpay\"]", "\"payment_gateways\": [\"payu\"]").getBytes(StandardCharsets.UTF_8));
        // The property points only this start at the copy. The finally block clears it and deletes
        // the file even if start throws, so later tests load the default seed.
        System.setProperty("ssms.server.seed", seed.toString());
        try {
            server = StandInServer.start();
        } finally {
            System.clearProperty("ssms.server.seed");
            Files.delete(seed);
        }
        StandInServer.signIn("aarav", "student123");
        // The screen is built only once the stored token differs from the earlier one, which shows
        // the sign-in against the new server has landed.
        assertTrue(StandInServer.await(() -> !earlierToken.equals(com.renrira.ssms.util.Util.getUser(RuntimeEnvironment.getApplication()).getToken())));
        OnlineFeePaymentActivity pay = Robolectric.buildActivity(OnlineFeePaymentActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> pay.findViewById(R.id.pay_now).isEnabled()));

        pay.findViewById(R.id.pay_now).performClick();
        assertTrue(StandInServer.await(() -> shadowOf(pay).peekNextStartedActivityForResult() != null));
        // The checkout is started for a result with request code 100.
        ShadowActivity.IntentForResult checkout = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(100, checkout.requestCode);
        // The same intent also sits in the plain started-activity queue. Taking it here empties
        // that queue, so the later getNextStartedActivity returns the failure screen.
        assertEquals(checkout.intent, shadowOf(pay).getNextStartedActivity());
        // The checkout activity is really built, and its result code and intent are handed back to
        // the payment screen, which then picks the failure screen.
        Activity payu = Robolectric.buildActivity(PayUCheckoutActivity.class, checkout.intent).setup().get();
        shadowOf(pay).receiveResult(checkout.intent, shadowOf(payu).getResultCode(), shadowOf(payu).getResultIntent());
        assertTrue(StandInServer.await(() -> shadowOf(pay).peekNextStartedActivity() != null));
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(TransactionFailureActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("11000.00", result.getStringExtra("amount"));
        // The recorded transaction names the gateway that the rewritten seed offered.
        assertEquals("payu", server.records("fee_transactions").get(0).get("gateway").getAsString());
    }

    @Test
    public void myLedgerShowsMyLedgerNumberAndTransactions() throws Exception {
        com.renrira.ssms.student.StudentLedgerFeeActivity ledger =
                Robolectric.buildActivity(com.renrira.ssms.student.StudentLedgerFeeActivity.class).setup().get();
        TextView ledgerNo = ledger.findViewById(R.id.ledger_no);
        // The ledger number and the 22000 closing balance come from the base seed: 48000 - 2500 -
        // 23500.
        assertTrue(StandInServer.await(() -> ledgerNo.getText().toString().equals("Ledger No : L-101")));
        assertEquals("\u20B9 22000", ((TextView) ledger.findViewById(R.id.final_balance)).getText().toString());
    }

    @Test
    public void feeChallanOfTheDueInstallmentsDownloads() throws Exception {
        com.renrira.ssms.student.DownloadFeeChallanActivity challan =
                Robolectric.buildActivity(com.renrira.ssms.student.DownloadFeeChallanActivity.class).setup().get();
        // contains("11") accepts the 11000 due whatever its formatting.
        assertTrue(StandInServer.await(() -> ((TextView) challan.findViewById(R.id.payable_amount)).getText().toString().contains("11")));
        // On the challan screen pay_now downloads the challan rather than starting a payment.
        challan.findViewById(R.id.pay_now).performClick();
        assertTrue(StandInServer.await(() -> "File Downloaded".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void paymentTheGatewayReportsPaidShowsTheCompletedTransactionNotAnEarlierAttempt() throws Exception {
        // The first attempt is never reported paid, so it ends on the failure screen and leaves
        // the first transaction behind.
        OnlineFeePaymentActivity cancelled = Robolectric.buildActivity(OnlineFeePaymentActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> cancelled.findViewById(R.id.pay_now).isEnabled()));
        cancelled.findViewById(R.id.pay_now).performClick();
        assertTrue(StandInServer.await(() -> shadowOf(cancelled).peekNextStartedActivity() != null));
        assertEquals(TransactionFailureActivity.class.getName(), shadowOf(cancelled).getNextStartedActivity().getComponent().getClassName());

        server.gatewayReportsPaid("order_2"); // the next attempt's order
        OnlineFeePaymentActivity pay = Robolectric.buildActivity(OnlineFeePaymentActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> pay.findViewById(R.id.pay_now).isEnabled()));
        pay.findViewById(R.id.pay_now).performClick();
        assertTrue(StandInServer.await(() -> shadowOf(pay).peekNextStartedActivity() != null));
        android.content.Intent complete = shadowOf(pay).getNextStartedActivity();
        assertEquals(com.renrira.ssms.student.TransactionCompleteActivity.class.getName(), complete.getComponent().getClassName());
        // txn_id carries the paid attempt's order id, not the cancelled one's.
        assertEquals("order_2", complete.getStringExtra("txn_id"));
        List<JsonObject> transactions = server.records("fee_transactions");
        // Transactions keep their order: the cancelled attempt at index 0 stays Started, and only
        // the paid one at index 1 is success.
        assertEquals("Started", transactions.get(0).get("status").getAsString());
        assertEquals("success", transactions.get(1).get("status").getAsString());
        // the paid order is Aarav's receipt of this session, paying his Oct-Dec installment; the cancelled one is none
        JsonObject receipt = server.records("fee_receipts").get(3);
        // student_pk and session_pk are joined as raw JSON numbers, while mode and amount are read
        // as strings.
        assertEquals("1 2 Online 11000", receipt.get("student_pk") + " " + receipt.get("session_pk") + " " + receipt.get("mode").getAsString() + " " + receipt.get("amount").getAsString());
        // The new receipt has two heads, both for the Oct-Dec period.
        assertEquals("[Oct-Dec, Oct-Dec]", receipt.getAsJsonArray("heads").asList().stream().map(h -> h.getAsJsonObject().get("period").getAsString()).collect(java.util.stream.Collectors.toList()).toString());
        // student_pk 1 matches the student_pk on the receipt just checked.
        FeeReceiptsActivity receipts = Robolectric.buildActivity(FeeReceiptsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeeReceiptsActivity.class).putExtra("student_pk", 1L)).setup().get();
        // Receipts now total 23,500 + 11,000 = 34,500.
        assertTrue(StandInServer.await(() -> ((TextView) receipts.findViewById(R.id.fee_receipt_amount)).getText().toString().contains("34,500")));
    }

    @Test
    public void aStudentWithNoFeesThisSessionHasNothingToPay() throws Exception {
        StandInServer.signIn("kabir", "student123"); // who left last session
        // The same empty-fee check runs on each of the three payment screens.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(OnlineFeePaymentActivity.class,
                com.renrira.ssms.student.OnlineHeadWiseFeePaymentActivity.class, OnlineCampusFeeActivity.class)) {
            Activity pay = Robolectric.buildActivity(screen).setup().get();
            // Waiting for the latest dialog to close orders the check after the screen has handled
            // its response.
            assertTrue(StandInServer.await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
            // With nothing due, pay_now stays disabled and the fee layout is not shown.
            assertTrue(!pay.findViewById(R.id.pay_now).isEnabled() && !pay.findViewById(R.id.fee_layout).isShown());
        }
    }

    @Test
    public void campusFeePaymentIsStartedForThePendingAmount() throws Exception {
        OnlineCampusFeeActivity pay = Robolectric.buildActivity(OnlineCampusFeeActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> pay.findViewById(R.id.pay_now).isEnabled()));

        pay.findViewById(R.id.pay_now).performClick();
        assertTrue(StandInServer.await(() -> shadowOf(pay).peekNextStartedActivity() != null));
        assertEquals(TransactionFailureActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // The campus fee payable is 24000, sent with two decimals.
        assertEquals("24000.00", server.records("fee_transactions").get(0).get("amount").getAsString());
    }

    @Test
    public void payFeeOnlineOpensTheSchoolsPaymentPage() {
        // The page is opened from the application context, so the application's shadow records the
        // started intent and its data URI.
        PayFeeOnline.makePayment(RuntimeEnvironment.getApplication());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://greenvalley.example/pay-fee", page.getDataString());
    }

    @Test
    public void headWisePaymentIsStartedForTheDueHeads() throws Exception {
        com.renrira.ssms.student.OnlineHeadWiseFeePaymentActivity pay =
                Robolectric.buildActivity(com.renrira.ssms.student.OnlineHeadWiseFeePaymentActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> pay.findViewById(R.id.pay_now).isEnabled()));

        pay.findViewById(R.id.pay_now).performClick();
        assertTrue(StandInServer.await(() -> shadowOf(pay).peekNextStartedActivity() != null));
        assertEquals(TransactionFailureActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // The head-wise payment sends 11000 for the due heads, the same as the Oct-Dec
        // installment.
        assertEquals("11000.00", server.records("fee_transactions").get(0).get("amount").getAsString());
    }
}
