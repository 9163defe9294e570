/*
 * Shows a student's pending campus fees, lets the student pick one of the configured payment
 * gateways and an amount, starts the payment, then has the server verify it and opens a success or
 * failure screen. onCreate reads the pay-fee settings (minimum amount, part-payment flag, allowed
 * gateways), wires the views and calls fetchData. fetchData's success callback passes the fee
 * detail to updateView, which stores it in the shared field data. The amount box writes into
 * data's total pending amount, and that same value is what checkError tests and what the pay
 * button sends to the selected PaymentHandler. Gateway results come back through onActivityResult
 * or the Razorpay listener methods, and each path ends in sendResponseToServer.
 */
package com.renrira.ssms.fees;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonObject;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.student.PayFeeSetting;
import com.renrira.ssms.app.model.student.StudentAppSetting;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pg.PaymentGatewayRegistry;
import com.renrira.ssms.pg.PaymentHandler;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.TransactionCompleteActivity;
import com.renrira.ssms.student.TransactionFailureActivity;
import com.renrira.ssms.student.adapter.CampusFeeAdapter;
import com.renrira.ssms.student.model.StudentCampusFeeDetail;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Implements PaymentResultWithDataListener so the Razorpay checkout reports its outcome straight
 * to onPaymentSuccess and onPaymentError.
 */
public class OnlineCampusFeeActivity extends BaseActivity implements PaymentResultWithDataListener {

    /**
     * Null until a gateway view is tapped, or until onCreate picks the only configured gateway;
     * the pay button state and checkError both require it.
     */
    private PaymentHandler selectedPaymentGateway;
    private final int selectedMaxInstallmentIndex = -1;
    private final int minInstallmentNo = -1;
    private boolean isAllowPartFee;
    /**
     * Stays 0 when there is no pay-fee setting, so then any positive amount passes the minimum
     * check.
     */
    private double minFeeAmount;

    /**
     * Keys are gateway names as they appear in the settings and in R.array.payment_gateways; a
     * name with no entry here gets no selectable view.
     */
    private final Map<String, View> gatewayViewMap = new HashMap<>();
    private final Map<String, String> feeTypechoices = new HashMap<>();
    private final int selectedFeeTypeIndex = -1;

    /**
     * Null until the first successful fetch. The amount field overwrites its total pending amount,
     * so after any edit it holds the amount to pay rather than the server's total.
     */
    private StudentCampusFeeDetail data;

    private TextView advanceAmount;
    private View advanceAmountLayout;
    private TextView totalFeeAmount;
    private View totalFeeLayout;
    private TextView laterAmount;
    private View laterAmountLayout;
    private TextView paidAmount;
    private View paidAmountLayout;
    private EditText totalPaidAmountEditText;
    private View totalPaidAmountLayout;
    private CampusFeeAdapter campusFeeAdapter;
    private ListView campusFeeListView;
    private View feeLayout;
    private MaterialButton payNowButton;
    private View messageLayout;
    private TextView message;
    private TextView payableAmountView;
    private TextView changeAmountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_campus_fee);
        setupToolbar("Pay Fee", null, true);

        User user = Util.getUser(this);
        // The cast throws a ClassCastException if the settings for this role are not a
        // StudentAppSetting.
        StudentAppSetting moduleSettings = (StudentAppSetting) AppContextHelper.getModuleSettings(this, user.getRole());
        PayFeeSetting payFeeSetting = moduleSettings.getPayFeeSetting();
        // Without a pay-fee setting, isAllowPartFee stays false, which later disables the amount
        // field.
        if (payFeeSetting != null) {
            minFeeAmount = payFeeSetting.getMin_fee_payment();
            isAllowPartFee = payFeeSetting.isAllow_part_fee_payment();
        }
        messageLayout = findViewById(R.id.message_layout);
        totalFeeLayout = findViewById(R.id.total_fee_layout);
        totalFeeAmount = findViewById(R.id.total_fee_amount);
        advanceAmountLayout = findViewById(R.id.advance_amount_layout);
        laterAmountLayout = findViewById(R.id.later_amount_layout);
        laterAmount = findViewById(R.id.later_amount);
        advanceAmount = findViewById(R.id.advance_amount);
        paidAmountLayout = findViewById(R.id.paid_amount_layout);
        paidAmount = findViewById(R.id.paid_amount);
        totalPaidAmountLayout = findViewById(R.id.total_paid_amount_layout);
        totalPaidAmountEditText = findViewById(R.id.total_paid_amount);
        message = findViewById(R.id.message);
        payableAmountView = findViewById(R.id.payable_amount);
        campusFeeAdapter = new CampusFeeAdapter(this);
        changeAmountView = findViewById(R.id.change_amount);
        campusFeeListView = findViewById(R.id.campus_fee_list_view);
        feeLayout = findViewById(R.id.fee_layout);
        payNowButton = findViewById(R.id.pay_now);

        // INVISIBLE rather than GONE keeps the layout's space while the data loads; updateView
        // makes it visible.
        feeLayout.setVisibility(View.INVISIBLE);
        campusFeeListView.setAdapter(campusFeeAdapter);

        View payUBizView = findViewById(R.id.pay_u_biz_view);
        View atomView = findViewById(R.id.atom_view);
        View juspayView = findViewById(R.id.juspay_view);
        View razorPayView = findViewById(R.id.razorpay_view);
        View noPaymentGateWay = findViewById(R.id.no_payment_gateway);

        TextView studentName = findViewById(R.id.student_name);
        studentName.setText(String.format("%s (%s)", user.getName(), user.getTitle()));

        gatewayViewMap.put("payu", payUBizView);
        gatewayViewMap.put("atom", atomView);
        gatewayViewMap.put("juspay", juspayView);
        gatewayViewMap.put("razorpay", razorPayView);
        String[] allPaymentGateways = getResources().getStringArray(R.array.payment_gateways);

        List<String> paymentGateways;
        if (payFeeSetting != null) {
            paymentGateways = payFeeSetting.getPayment_gateways();
        } else {
            paymentGateways = new ArrayList<>();
        }
        boolean isPaymentGatewayFound = false;

        // An empty allowed list hides every gateway view and shows only the no-gateway notice.
        if (paymentGateways.isEmpty()) {
            for (View v : gatewayViewMap.values()) {
                v.setVisibility(View.GONE);
            }
            noPaymentGateWay.setVisibility(View.VISIBLE);
        } else {
            // Walks the resource array, not the settings list, so a configured name missing from
            // the array is ignored. A name in both lists counts as found even if gatewayViewMap
            // has no view for it.
            for (String allPaymentGateway : allPaymentGateways) {
                if (paymentGateways.contains(allPaymentGateway)) {
                    setUpGatewayView(allPaymentGateway);
                    isPaymentGatewayFound = true;
                }
            }
            // Auto-selection happens only when the settings list has exactly one entry; for
            // example ["razorpay"] selects that handler without a tap, while two entries require
            // the user to choose.
            if (isPaymentGatewayFound && paymentGateways.size() == 1) {
                setDefaultPaymentGateway(paymentGateways.get(0));
                updatePayNowButtonState();
            }
            noPaymentGateWay.setVisibility(isPaymentGatewayFound ? View.GONE : View.VISIBLE);
        }

        // checkError gates the click. The amount sent is data's total pending amount, which by now
        // holds the value in the amount field; the fee type is cleared and the campus flag is set
        // before makePayment.
        payNowButton.setOnClickListener(view -> {
            if (checkError()) {
                selectedPaymentGateway.setActivity(this);
                selectedPaymentGateway.setFeeType(null);
                selectedPaymentGateway.setCampus(true);
                selectedPaymentGateway.makePayment(data.getTotal_pending_amount(), -1, null, null);
            }
        });

        // When part payment is off, the field cannot be edited and keeps the amount that
        // updateView writes.
        totalPaidAmountEditText.setEnabled(isAllowPartFee);
        totalPaidAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before data arrives are ignored. updateView's own setText also lands
                // here, which copies the computed net amount into data.
                if (data != null) {
                    try {
                        double value = Double.parseDouble(s.toString());
                        totalPaidAmountEditText.setError(null);
                        data.setTotal_pending_amount(value);
                    } catch (NumberFormatException e) {
                        // Text that cannot be parsed, such as an empty field, sets the amount to
                        // 0. checkError then rejects a tap without showing a message.
                        totalPaidAmountEditText.setError("Error: incorrect amount");
                        data.setTotal_pending_amount(0);
                    }
                    updatePayNowButtonState();
                }
            }
        });

        fetchData();
    }

    /**
     * Returns true only when data is loaded, the amount is positive, a gateway is chosen and the
     * amount is at least minFeeAmount. The first failure returns silently, and the other two show
     * a toast. In the toast intValue truncates the minimum, so 500.75 is shown as "Rs. 500".
     */
    private boolean checkError() {
        if (data == null || data.getTotal_pending_amount() <= 0) {
            return false;
        }

        if (selectedPaymentGateway == null) {
            Toast.makeText(this, "Please select payment method before continue.", Toast.LENGTH_LONG).show();
            return false;
        }
        if (data.getTotal_pending_amount() < minFeeAmount) {
            Toast.makeText(this, "You cannot make payment less than Rs. " + Double.valueOf(minFeeAmount).intValue(), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Shows the gateway's view and makes a tap select it; a name with no mapped view is skipped.
     */
    private void setUpGatewayView(final String gatewayName) {
        View view = gatewayViewMap.get(gatewayName);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> {
                setDefaultPaymentGateway(gatewayName);
                updatePayNowButtonState();
            });
        }
    }

    /**
     * Sets the handler from the registry even when the name has no view. It then outlines the
     * chosen view and clears the background of every other one, so only one gateway looks
     * selected.
     */
    private void setDefaultPaymentGateway(String gatewayName) {
        View view = gatewayViewMap.get(gatewayName);
        selectedPaymentGateway = PaymentGatewayRegistry.get(gatewayName);
        if (view != null) {
            view.setBackground(AppCompatResources.getDrawable(this, R.drawable.border_1dp_rounded));
        }

        for (Map.Entry<String, View> entry : gatewayViewMap.entrySet()) {
            if (entry.getKey().equals(gatewayName)) {
                continue;
            }
            entry.getValue().setBackgroundResource(R.color.colorTransparent);
        }
    }

    /**
     * Runs asynchronously. Both failure paths only hide the progress, so data stays null, the fee
     * layout stays invisible and checkError rejects any tap.
     */
    private void fetchData() {
        showProgress("Loading data..");
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        service.studentCampusFeeDetail("mobile", user.getToken(), user.getPk(), null)
                .enqueue(new CallbackHandlerImpl<StudentCampusFeeDetail>(this, true, true, StudentCampusFeeDetail.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(StudentCampusFeeDetail data) {
                hideProgress();
                // A successful call with an empty body disables the pay button, because there is
                // nothing to pay against.
                if (data == null) {
                    payNowButton.setEnabled(false);
                    return;
                }
                updateView(data);
            }
        });
    }

    /**
     * Called after a gateway is chosen, after the amount changes and after data loads, since each
     * of these can change the outcome; all three conditions must hold to enable the button.
     */
    private void updatePayNowButtonState() {
        boolean enablePayNowButton = false;
        if (data != null && data.getTotal_pending_amount() >= minFeeAmount && selectedPaymentGateway != null) {
            enablePayNowButton = true;
        }
        payNowButton.setEnabled(enablePayNowButton);
    }

    /**
     * Stores the detail before any setText below, so the amount field's watcher finds data
     * non-null and writes into this object.
     */
    private void updateView(StudentCampusFeeDetail data) {
        if (data == null) {
            return;
        }
        feeLayout.setVisibility(View.VISIBLE);
        this.data = data;

        // Numbers the server messages and joins them without a trailing newline; ["Due soon",
        // "Late fine applies"] becomes "1. Due soon\n2. Late fine applies".
        if (!data.getMessage().isEmpty()) {
            messageLayout.setVisibility(View.VISIBLE);

            // Numbered message lines, one per line
            List<String> messageLines = new ArrayList<>();

            for (int i = 0; i < data.getMessage().size(); i++) {
                String s = data.getMessage().get(i);
                s = String.valueOf(i + 1) + ". " + s;
                if (i != data.getMessage().size() - 1) {
                    s = s + "\n";
                }
                messageLines.add(s);
            }

            message.setText(TextUtils.concat(messageLines.toArray(new String[0])));
        }

        // This check uses the server's total; the setText further down triggers the watcher, which
        // checks again with the net amount.
        updatePayNowButtonState();

        campusFeeAdapter.setFees(data.getFees());
        campusFeeAdapter.notifyDataSetChanged();
        // The total row shows the server's full pending amount, captured before the watcher
        // replaces it in data.
        setTotalFeeAmountToView(data.getTotal_pending_amount());
        setAdvanceAmountToView(data.getAdvanceAmount());
        setLaterAmountToView(data.getPay_fee_later_amount());

        // The net amount subtracts only positive deductions; a total of 5000 with advance 1000 and
        // pay-later 500 gives 3500.
        double paidAmount = data.getTotal_pending_amount();
        if (data.getAdvanceAmount() > 0) {
            paidAmount = paidAmount - data.getAdvanceAmount();
        }
        if (data.getPay_fee_later_amount() > 0) {
            paidAmount = paidAmount - data.getPay_fee_later_amount();
        }

        this.paidAmount.setText(Util.formatCurrency(paidAmount));
        // Grouping is turned off so the watcher's Double.parseDouble can read the text back;
        // "3,500" would fail to parse, while "3500" parses. Zero minimum fraction digits makes
        // 3500.0 appear as "3500".
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(0);
        df.setGroupingUsed(false);
        totalPaidAmountEditText.setText(df.format(paidAmount));

        // With no deductions the net amount equals the total, so its row is hidden.
        if (data.getAdvanceAmount() <= 0 && data.getPay_fee_later_amount() <= 0) {
            paidAmountLayout.setVisibility(View.GONE);
        }

        Util.updateListViewSize(campusFeeListView);
    }

    /**
     * The pay-later amount is shown with a leading "- " as a deduction; zero or negative values
     * hide the row.
     */
    private void setLaterAmountToView(double pay_fee_later_amount) {
        if (pay_fee_later_amount <= 0) {
            laterAmountLayout.setVisibility(View.GONE);
        } else {
            laterAmountLayout.setVisibility(View.VISIBLE);
            laterAmount.setText(String.format("- %s", Util.formatCurrency(pay_fee_later_amount)));
        }
    }

    /**
     * Advance is shown the same way as the pay-later amount: hidden when not positive, otherwise
     * prefixed with "- ".
     */
    private void setAdvanceAmountToView(double advanceAmount) {
        if (advanceAmount <= 0) {
            advanceAmountLayout.setVisibility(View.GONE);
        } else {
            advanceAmountLayout.setVisibility(View.VISIBLE);
            this.advanceAmount.setText(String.format("- %s", Util.formatCurrency(advanceAmount)));
        }
    }

    /**
     * Unlike the deduction rows, the total row is always shown once data arrives.
     */
    private void setTotalFeeAmountToView(double totalFeeAmount) {
        totalFeeLayout.setVisibility(View.VISIBLE);
        this.totalFeeAmount.setText(Util.formatCurrency(totalFeeAmount));
    }

    /**
     * Asks the server to verify a transaction by gateway ID and merchant transaction ID. On
     * success the result screen is chosen by comparing "status" to "success" ignoring case, and
     * this activity finishes so Back does not return to the payment form. Either failure path only
     * shows a toast and leaves the form open.
     */
    public void sendResponseToServer(String gatewayID, String merchantTxnId) {
        showProgress("Verifying...");

        User user = Util.getUser(this);

        AppService service = ServiceLoader.createService(AppService.class);
        service.verifyCampusFeeTransaction("mobile", user.getToken(), gatewayID, merchantTxnId)
                .enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
                Toast.makeText(OnlineCampusFeeActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
                Toast.makeText(OnlineCampusFeeActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void success(JsonObject res) {
                hideProgress();

                Intent intent;
                String txnStatus = res.get("status").getAsString();
                if (txnStatus.equalsIgnoreCase("success")) {
                    intent = new Intent(OnlineCampusFeeActivity.this, TransactionCompleteActivity.class);
                } else {
                    intent = new Intent(OnlineCampusFeeActivity.this, TransactionFailureActivity.class);
                }
                // The transaction ID is taken from "MerchantTxnID" if present, otherwise from
                // "txnid", otherwise it is an empty string.
                intent.putExtra("txn_id", res.has("MerchantTxnID") ? res.get("MerchantTxnID").getAsString() : res.has("txnid") ? res.get("txnid").getAsString() : "");
                intent.putExtra("amount", res.get("amount").getAsString());
                startActivity(intent);

                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 100, the selected handler turns the returned intent into JSON, and its
        // "txnid" is verified under the handler's own gateway ID; nothing happens if no handler is
        // selected.
        if (requestCode == 100 && data != null) {
            if (this.selectedPaymentGateway != null) {
                JsonObject formattedData = this.selectedPaymentGateway.getFormattedData(data);
                String merchantTxnId = formattedData.get("txnid").getAsString();
                String gatewayID = this.selectedPaymentGateway.getGatewayID();
                sendResponseToServer(gatewayID, merchantTxnId);
            }

        } else if (requestCode == 102 && data != null) {
            // For request code 102, the response arrives as parallel key and value arrays. They
            // are paired by index into a JSON object, and "mer_txn" is verified under the gateway
            // ID "atom".
            String status = data.getStringExtra("status");
            String[] responseKeyArray = data.getStringArrayExtra("responseKeyArray");
            String[] responseValueArray = data.getStringArrayExtra("responseValueArray");
            if (responseKeyArray != null && responseValueArray != null) {
                JsonObject jsonObject = new JsonObject();
                for (int i = 0; i < responseKeyArray.length; i++) {
                    jsonObject.addProperty(responseKeyArray[i], responseValueArray[i]);
                }
                Log.e("jsonObject", jsonObject.toString());
                String txnID = jsonObject.get("mer_txn").getAsString();
                String gatewayID = "atom";
                sendResponseToServer(gatewayID, txnID);
            }

            // The status toast is shown for request code 102 whether or not the arrays were
            // present and verification started.
            Toast.makeText(this, status, Toast.LENGTH_LONG).show();
            System.err.println("RECEIVED BACK--->" + status);
        }
    }

    /**
     * Razorpay's order ID is used as the merchant transaction ID; if there is no order ID, no
     * verification is sent.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        if (paymentData.getOrderId() != null) {
            sendResponseToServer("razorpay", paymentData.getOrderId());
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        if (paymentData.getOrderId() != null) {
            sendResponseToServer("razorpay", paymentData.getOrderId());
        }
    }

    /**
     * Callback contract that receives a new payable amount.
     */
    public interface ChangePayableAmount {
        void onAmountChange(double amount);
    }
}
