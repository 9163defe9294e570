/*
 * Shows a student's head-wise fee breakdown, lets the student choose installments per fee head,
 * and starts an online payment through a chosen gateway. onCreate reads the pay-fee settings,
 * shows the enabled gateway options and wires the pay-now button, then fetchData loads the fee
 * detail, preselects each head's leading due installments and hands off to updateView, which
 * renders the screen and recomputes the payable amount. Tapping an installment changes that head's
 * selection and re-renders. Pay now runs checkError, builds a JSON fee breakdown and passes it to
 * the selected PaymentHandler. Gateway results come back through onActivityResult or the Razorpay
 * callbacks, and sendResponseToServer verifies them and opens a completion or failure screen; data
 * and selectedPaymentGateway are the shared state that must both be set before a payment can
 * start.
 */
package com.renrira.ssms.student;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.gson.JsonObject;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.student.PayFeeSetting;
import com.renrira.ssms.app.model.student.StudentAppSetting;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.fees.FeeStructureActivity;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pg.PaymentGatewayRegistry;
import com.renrira.ssms.pg.PaymentHandler;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.PreviousYearFeeAdapter;
import com.renrira.ssms.student.model.FeeInstallment;
import com.renrira.ssms.student.model.PreviousFee;
import com.renrira.ssms.student.model.StudentFeeHeadwiseDetail;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class OnlineHeadWiseFeePaymentActivity extends BaseActivity implements PaymentResultWithDataListener {

    /**
     * Fee category sent with the fee-detail request, to each payment handler, with transaction
     * verification and to the fee structure screen, so all of them refer to head-wise fees.
     */
    private final String selectedFeeType = "head_wise_fee";
    private TextView feeDueView;
    private EditText payNowEditView;
    private View feeLayout;
    private View payNowButton;
    /**
     * showDueDetails, allowPartFeePayment and minFeeAmount come from PayFeeSetting and keep their
     * defaults (false, false, 0.0) when no setting exists.
     */
    private boolean showDueDetails;
    private boolean allowPartFeePayment;
    /**
     * Lower bound for the pay-now amount; with no setting it stays 0.0, so any non-negative amount
     * passes the minimum check.
     */
    private double minFeeAmount;
    /**
     * Null until the fee detail loads; after that it also carries each head's selected installment
     * index, which installment taps change in place.
     */
    private StudentFeeHeadwiseDetail data;
    private TextView payableAmountView;
    /**
     * Null until a gateway view is tapped or the only enabled gateway is preselected; checkError
     * blocks payment while it is null.
     */
    private PaymentHandler selectedPaymentGateway;
    private PreviousYearFeeAdapter previousYearFeeAdapter;
    private ListView prevYearFeeViewGrid;

    /**
     * Gateway key to its selectable view; the same key is later looked up in
     * PaymentGatewayRegistry when the view is chosen.
     */
    private final Map<String, View> gatewayViewMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_headwise_fee_payment);

        User user = Util.getUser(this);
        setupToolbar("Pay Fee", String.format("%s (%s)", user.getName(), user.getTitle()), true);

        // The cast expects the module settings for the user's role to be a StudentAppSetting and
        // would throw otherwise.
        StudentAppSetting moduleSettings = (StudentAppSetting) AppContextHelper.getModuleSettings(this, user.getRole());
        PayFeeSetting payFeeSetting = moduleSettings.getPayFeeSetting();
        if (payFeeSetting != null) {
            minFeeAmount = payFeeSetting.getMin_fee_payment();
            showDueDetails = !payFeeSetting.isHide_due_detail();
            allowPartFeePayment = payFeeSetting.isAllow_part_fee_payment();
        }

        payableAmountView = findViewById(R.id.selected_amount);
        payNowEditView = findViewById(R.id.pay_now_amount);
        previousYearFeeAdapter = new PreviousYearFeeAdapter(this);
        feeLayout = findViewById(R.id.fee_layout);
        payNowButton = findViewById(R.id.pay_now);
        feeDueView = findViewById(R.id.fee_due_view);
        // Kept invisible, not gone, so the layout keeps its space until updateView shows it after
        // the data loads.
        feeLayout.setVisibility(View.INVISIBLE);

        prevYearFeeViewGrid = findViewById(R.id.pre_year_fee_view);
        prevYearFeeViewGrid.setAdapter(previousYearFeeAdapter);
        View paymentGatewayLayout = findViewById(R.id.payment_method_layout);

        View payUBizView = findViewById(R.id.pay_u_biz_view);
        View atomView = findViewById(R.id.atom_view);
        View juspayView = findViewById(R.id.juspay_view);
        View razorpayView = findViewById(R.id.razorpay_view);
        View noPaymentGateway = findViewById(R.id.no_payment_gateway);

        gatewayViewMap.put("payu", payUBizView);
        gatewayViewMap.put("atom", atomView);
        gatewayViewMap.put("juspay", juspayView);
        gatewayViewMap.put("razorpay", razorpayView);

        // Gateways are set up in the order of this resource array, and only names that are both in
        // the array and enabled in the settings get a visible option.
        String[] paymentGateways = getResources().getStringArray(R.array.payment_gateways);
        List<String> enabledPaymentGateways = payFeeSetting != null ? payFeeSetting.getPayment_gateways() : new ArrayList<>();
        // With no enabled gateway every option is hidden and the message shown;
        // selectedPaymentGateway stays null, so the pay button stays disabled.
        if (enabledPaymentGateways.isEmpty()) {
            for (View view : gatewayViewMap.values()) {
                view.setVisibility(View.GONE);
            }
            noPaymentGateway.setVisibility(View.VISIBLE);
        } else {
            boolean availableOne = false;
            for (String paymentGateway : paymentGateways) {
                if (enabledPaymentGateways.contains(paymentGateway)) {
                    setUpGatewayView(paymentGateway);
                    availableOne = true;
                }
            }
            // When exactly one gateway is enabled it is selected automatically and the picker is
            // hidden, e.g. enabled ["razorpay"] preselects razorpay with nothing to tap.
            if (availableOne && enabledPaymentGateways.size() == 1) {
                setDefaultPaymentGateway(enabledPaymentGateways.get(0));
                // Data is still null at this point, so this disables the button; it is evaluated
                // again after the fee detail loads.
                updatePayNowButtonState();
                paymentGatewayLayout.setVisibility(View.GONE);
            }
            // The message also appears when enabled names exist but none of them matched the
            // resource array.
            noPaymentGateway.setVisibility(availableOne ? View.GONE : View.VISIBLE);
        }

        payNowButton.setOnClickListener(v -> {
            // checkError guarantees that data and the gateway are set and that the typed amount
            // lies between minFeeAmount and the payable amount.
            if (checkError()) {
                selectedPaymentGateway.setActivity(OnlineHeadWiseFeePaymentActivity.this);
                selectedPaymentGateway.setFeeType(selectedFeeType);
                double payAmount = Double.parseDouble(payNowEditView.getText().toString());
                JSONObject fee_detail = new JSONObject();
                try {
                    // The breakdown includes late_fee only when positive and previous_fee only
                    // when the list is non-empty.
                    if (data.getLate_fee() > 0) {
                        fee_detail.put("late_fee", data.getLate_fee());
                    }
                    if (data.getPrevious_fee() != null && data.getPrevious_fee().size() > 0) {
                        JSONArray previousFeeArray = new JSONArray();
                        for (PreviousFee previousFee : data.getPrevious_fee()) {
                            JSONObject previous_fee_obj = new JSONObject();
                            previous_fee_obj.put("amount", previousFee.getAmount());
                            previous_fee_obj.put("session", previousFee.getSession());
                            previousFeeArray.put(previous_fee_obj);
                        }
                        fee_detail.put("previous_fee", previousFeeArray);
                    }

                    List<StudentFeeHeadwiseDetail.FeeHeadDetail> feeHeads = data.getFee_heads();
                    JSONArray feeHeadsArray = new JSONArray();
                    for (StudentFeeHeadwiseDetail.FeeHeadDetail feeHeadDetail : feeHeads) {
                        // Heads with index -1 have nothing selected and are left out of the
                        // breakdown.
                        if (feeHeadDetail.getSelectedMaxInstallmentIndex() < 0) continue;
                        JSONObject feeHeadDetailObject = new JSONObject();
                        feeHeadDetailObject.put("pk", feeHeadDetail.getPk());
                        feeHeadDetailObject.put("name", feeHeadDetail.getName());
                        // installment_no of the head's last selected installment, i.e. how far
                        // this head is being paid.
                        feeHeadDetailObject.put("installment_no", feeHeadDetail.getInstallments().get(feeHeadDetail.getSelectedMaxInstallmentIndex()).getInstallment_no());

                        JSONArray installments = new JSONArray();
                        // Sends the selected prefix, installments 0 through the selected index
                        // inclusive, because a selection is always a prefix.
                        for (int i = 0; i <= feeHeadDetail.getSelectedMaxInstallmentIndex(); i++) {
                            FeeInstallment installment = feeHeadDetail.getInstallments().get(i);
                            JSONObject installmentJson = new JSONObject();
                            installmentJson.put("amount", installment.getAmount());
                            installmentJson.put("due_date", installment.getDue_date());
                            installmentJson.put("installment_no", installment.getInstallment_no());
                            installmentJson.put("name", installment.getName());
                            installmentJson.put("due", installment.isDue());
                            installments.put(installmentJson);
                        }
                        feeHeadDetailObject.put("installments", installments);
                        feeHeadsArray.put(feeHeadDetailObject);
                    }
                    fee_detail.put("fee_heads", feeHeadsArray);

                    // Finds the highest installment_no among each head's last selected
                    // installment, with its due date; stays -1 and null when nothing is selected.
                    // Example: head A up to installment 2 (date d2), head B up to 3 (date d3)
                    // gives 3 and d3; a tie keeps the earlier head's date because the comparison
                    // is strict.
                    Integer installmentNo = -1;
                    String nextDueDate = null;
                    for (StudentFeeHeadwiseDetail.FeeHeadDetail feeHead : feeHeads) {
                        if (feeHead.getSelectedMaxInstallmentIndex() < 0) continue;
                        FeeInstallment feeInstallment = feeHead.getInstallments().get(feeHead.getSelectedMaxInstallmentIndex());
                        if (feeInstallment.getInstallment_no() > installmentNo) {
                            installmentNo = feeInstallment.getInstallment_no();
                            nextDueDate = feeInstallment.getDue_date();
                        }
                    }

                    // The amount is the typed value, which can be below the payable amount when
                    // part payment is allowed.
                    selectedPaymentGateway.makePayment(payAmount, installmentNo, nextDueDate, fee_detail.toString());
                } catch (JSONException e) {
                    Toast.makeText(this, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        fetchData();
    }

    /**
     * Returns false silently when the data has not loaded, otherwise with a message. Example with
     * minimum 500 and payable 2000: 300 is too low, 2500 is too high, "abc" is invalid, and 500 or
     * 2000 pass because both bounds are inclusive.
     */
    private boolean checkError() {
        if (data == null) {
            return false;
        }
        if (selectedPaymentGateway == null) {
            Toast.makeText(this, "Please select payment method before continue.", Toast.LENGTH_LONG).show();
            return false;
        } else {
            String amount = payNowEditView.getText().toString();
            try {
                double value = Double.parseDouble(amount);
                if (value < minFeeAmount) {
                    Toast.makeText(this, "You cannot make payment less than Rs. " + minFeeAmount, Toast.LENGTH_LONG).show();
                    return false;
                }
                if (value > data.getPayableAmount()) {
                    Toast.makeText(this, "Pay Now amount cannot be greater than Payable Amount.", Toast.LENGTH_LONG).show();
                    return false;
                }
            } catch (Exception e) {
                Toast.makeText(this, "Invalid amount in Pay Now Field.", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Keys without a mapped view are ignored; a tap selects the gateway and re-evaluates the pay
     * button.
     */
    private void setUpGatewayView(final String key) {
        View view = gatewayViewMap.get(key);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> {
                setDefaultPaymentGateway(key);
                updatePayNowButtonState();
            });
        }
    }

    /**
     * Looks up the handler for the key, gives the chosen view a rounded border and makes every
     * other option's background transparent, so only one looks selected.
     */
    private void setDefaultPaymentGateway(String view) {
        View paymentView = gatewayViewMap.get(view);
        selectedPaymentGateway = PaymentGatewayRegistry.get(view);

        if (paymentView != null) {
            paymentView.setBackground(AppCompatResources.getDrawable(this, R.drawable.border_1dp_rounded));
        }
        for (Map.Entry<String, View> entry : gatewayViewMap.entrySet()) {
            if (!entry.getKey().equals(view)) {
                entry.getValue().setBackgroundResource(R.color.colorTransparent);
            }
        }
    }

    /**
     * Asynchronous load; every callback hides the progress. On failure data stays null and the fee
     * layout stays invisible.
     */
    private void fetchData() {
        showProgress("Loading data..");
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.studentFeeDetail("mobile", user.getToken(), user.getPk(), selectedFeeType)
                .enqueue(new CallbackHandlerImpl<StudentFeeHeadwiseDetail>(this, true, true, StudentFeeHeadwiseDetail.class) {
                    @Override
                    protected void failure(Throwable error) {
                        OnlineHeadWiseFeePaymentActivity.this.hideProgress();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        OnlineHeadWiseFeePaymentActivity.this.hideProgress();
                    }

                    @Override
                    protected void success(StudentFeeHeadwiseDetail data) {
                        OnlineHeadWiseFeePaymentActivity.this.hideProgress();
                        // Stored before the null check so a null result leaves data null and the
                        // button disabled.
                        OnlineHeadWiseFeePaymentActivity.this.data = data;
                        if (data == null) {
                            payNowButton.setEnabled(false);
                            return;
                        }
                        List<StudentFeeHeadwiseDetail.FeeHeadDetail> feeHeads = data.getFee_heads();
                        // Preselects each head's leading run of due installments. Example: due
                        // flags [true, true, false, true] give index 1, so the first two are
                        // selected and the fourth is not because the loop stops at the first
                        // installment that is not due; [false, ...] gives -1.
                        for (StudentFeeHeadwiseDetail.FeeHeadDetail feeHead : feeHeads) {
                            List<FeeInstallment> installments = feeHead.getInstallments();
                            int index = -1;
                            for (int i = 0; i < installments.size(); i++) {
                                FeeInstallment feeInstallment = installments.get(i);
                                if (feeInstallment.isDue()) {
                                    index++;
                                } else {
                                    break;
                                }
                            }
                            feeHead.setSelectedMaxInstallmentIndex(index);
                            feeHead.setMinInstallmentNo(-1);
                        }
                        updateView(data);
                    }
                });
    }


    /**
     * Enabled only when data is loaded, the payable amount reaches the minimum and a gateway is
     * chosen.
     */
    private void updatePayNowButtonState() {
        boolean enabled = data != null && data.getPayableAmount() >= minFeeAmount && selectedPaymentGateway != null;
        payNowButton.setEnabled(enabled);
    }

    /**
     * Runs again after every selection change; it recomputes the amount, which also rewrites the
     * pay-now field and replaces any amount typed there.
     */
    private void updateView(StudentFeeHeadwiseDetail data) {
        if (data == null) return;

        feeLayout.setVisibility(View.VISIBLE);
        calculatePayableAmount(data);
        updatePayNowButtonState();

        // The pay-now field is editable only when part payments are allowed; otherwise the full
        // payable amount is paid.
        payNowEditView.setEnabled(allowPartFeePayment);

        if (data.getPrevious_fee() == null || data.getPrevious_fee().size() == 0) {
            findViewById(R.id.prev_fee_title).setVisibility(View.GONE);
            findViewById(R.id.prev_fee_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.prev_fee_title).setVisibility(View.VISIBLE);
            findViewById(R.id.prev_fee_view).setVisibility(View.VISIBLE);
            previousYearFeeAdapter.setPreviousFees(data.getPrevious_fee());
            previousYearFeeAdapter.notifyDataSetChanged();

            Util.updateListViewSize(prevYearFeeViewGrid);
        }

        if (data.getLate_fee() > 0) {
            TextView lateFeeAmountView = findViewById(R.id.late_fee_amount);
            lateFeeAmountView.setText(Util.formatRupee(this, Util.formatNumber(data.getLate_fee())));
            findViewById(R.id.late_fee_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.late_fee_layout).setVisibility(View.GONE);
        }
        updateFeeHeadLayout(data.getFee_heads());
    }

    /**
     * Rebuilds the list from scratch each time: a header per head, then one row per installment,
     * with rows at or below the selected index highlighted and checked.
     */
    private void updateFeeHeadLayout(List<StudentFeeHeadwiseDetail.FeeHeadDetail> feeHeads) {
        LinearLayout feeHeadsLayout = findViewById(R.id.fee_heads_layout);
        feeHeadsLayout.removeAllViews();

        for (StudentFeeHeadwiseDetail.FeeHeadDetail feeHeadDetail : feeHeads) {
            addFeeHeadNameView(feeHeadsLayout, feeHeadDetail);

            List<FeeInstallment> installments = feeHeadDetail.getInstallments();
            for (int i = 0; i < installments.size(); i++) {
                final int finalI = i;
                FeeInstallment installment = installments.get(i);
                View installmentLayout = LayoutInflater.from(this).inflate(R.layout.fee_installment_item, feeHeadsLayout, false);

                TextView nameView = installmentLayout.findViewById(R.id.name);
                TextView amountView = installmentLayout.findViewById(R.id.amount);
                View uncheckedView = installmentLayout.findViewById(R.id.unchecked);
                View checkedView = installmentLayout.findViewById(R.id.checked);
                nameView.setText(installment.getName());
                amountView.setText(Util.formatRupee(OnlineHeadWiseFeePaymentActivity.this, Util.formatNumber(installment.getAmount())));

                View installmentBackground = installmentLayout.findViewById(R.id.fee_installment_view);
                if (feeHeadDetail.getSelectedMaxInstallmentIndex() >= finalI) {
                    installmentBackground.setBackgroundColor(Util.getAttributeColor(OnlineHeadWiseFeePaymentActivity.this, R.attr.colorControlHighlight));
                    uncheckedView.setVisibility(View.GONE);
                    checkedView.setVisibility(View.VISIBLE);
                } else {
                    installmentBackground.setBackgroundColor(Util.getAttributeColor(OnlineHeadWiseFeePaymentActivity.this, R.attr.colorSurface));
                    uncheckedView.setVisibility(View.VISIBLE);
                    checkedView.setVisibility(View.GONE);
                }

                feeHeadsLayout.addView(installmentLayout);
                // The row index is captured in finalI so each listener toggles its own
                // installment.
                installmentLayout.setOnClickListener(v -> updatePayableAmount(feeHeadDetail, finalI));
            }
        }
    }

    private void addFeeHeadNameView(LinearLayout layout, StudentFeeHeadwiseDetail.FeeHeadDetail feeHeadDetail) {
        TextView textView = new TextView(this);
        layout.addView(textView);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Util.getColor(this, R.color.material_on_surface_emphasis_high_type));
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        // setPadding takes pixels, not density-independent units.
        textView.setPadding(16, 8, 16, 4);
        textView.setText(feeHeadDetail.getName());
    }

    /**
     * Tapping the last selected row deselects it; tapping any other row makes the selection end
     * there. Example: selected up to 2, tap 2 gives 1, tap 4 gives 0–4 (not-due installments
     * included), tap 0 gives 0, so installments are always paid in order.
     */
    private void updatePayableAmount(StudentFeeHeadwiseDetail.FeeHeadDetail feeHeadDetail, int installmentIndex) {
        if (feeHeadDetail.getSelectedMaxInstallmentIndex() == installmentIndex) {
            feeHeadDetail.setSelectedMaxInstallmentIndex(installmentIndex - 1);
        } else {
            feeHeadDetail.setSelectedMaxInstallmentIndex(installmentIndex);
        }

        updateView(data);
    }

    /**
     * Payable is the late fee plus all previous fees plus the selected installments; due is the
     * late fee plus previous fees plus every due installment, selected or not. Example: late 100,
     * previous 500, installments 1000 (due), 1000 (due), 1000 (not due), selected up to 0 gives
     * payable 1600 and due 2600.
     */
    private void calculatePayableAmount(StudentFeeHeadwiseDetail data) {
        double payableAmount = 0.0;
        double due = 0.0;

        payableAmount += data.getLate_fee();
        due += data.getLate_fee();
        if (data.getPrevious_fee() != null) {
            for (PreviousFee previousFee : data.getPrevious_fee()) {
                payableAmount += previousFee.getAmount();
                due += previousFee.getAmount();
            }
        }

        List<StudentFeeHeadwiseDetail.FeeHeadDetail> feeHeadDetailList = data.getFee_heads();
        for (int j = 0; j < feeHeadDetailList.size(); j++) {
            StudentFeeHeadwiseDetail.FeeHeadDetail feeHeadDetail = feeHeadDetailList.get(j);
            List<FeeInstallment> installments = feeHeadDetail.getInstallments();
            for (int i = 0; i < installments.size(); i++) {
                FeeInstallment installment = installments.get(i);
                if (feeHeadDetail.getSelectedMaxInstallmentIndex() >= i) {
                    payableAmount += installment.getAmount();
                }
                if (installment.isDue()) {
                    due += installment.getAmount();
                }
            }
        }


        // This stored total is the upper bound that checkError enforces; part_payment is reset to
        // false on each recompute.
        data.setPayableAmount(payableAmount);
        data.setSelectedPayableAmount(payableAmount);
        data.setPart_payment(false);

        payNowEditView.setText(Util.formatNumber(payableAmount));
        payableAmountView.setText(Util.formatRupee(OnlineHeadWiseFeePaymentActivity.this, Util.formatNumber(payableAmount)));
        feeDueView.setText(String.format("Fee Due: %s", Util.formatRupee(OnlineHeadWiseFeePaymentActivity.this, due)));
        // The listener is attached again on each recompute and opens the fee structure only when
        // the settings do not hide due details.
        feeDueView.setOnClickListener(v -> {
            if (showDueDetails) {
                long studentPk = Util.getUser(OnlineHeadWiseFeePaymentActivity.this).getPk();
                Intent intent = new Intent(OnlineHeadWiseFeePaymentActivity.this, FeeStructureActivity.class);
                intent.putExtra("fee_type", "next_installment");
                intent.putExtra("student_pk", studentPk);
                intent.putExtra("category", selectedFeeType);
                startActivity(intent);
            }
        });
    }

    /**
     * Public method; handlers get this activity through setActivity. The server decides the
     * outcome: status "success" (any case) opens the completion screen and anything else opens the
     * failure screen, with the transaction id taken from MerchantTxnID, else txnid, else empty.
     */
    public void sendResponseToServer(String gateway, String txnId) {
        showProgress("Verifying...");
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.verifyTransaction("mobile", user.getToken(), gateway, txnId, selectedFeeType)
                .enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
                    @Override
                    protected void failure(Throwable error) {
                        OnlineHeadWiseFeePaymentActivity.this.hideProgress();
                        Toast.makeText(OnlineHeadWiseFeePaymentActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        OnlineHeadWiseFeePaymentActivity.this.hideProgress();
                        Toast.makeText(OnlineHeadWiseFeePaymentActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void success(JsonObject jsonObject) {
                        OnlineHeadWiseFeePaymentActivity.this.hideProgress();
                        Intent intent;
                        if (jsonObject.get("status").getAsString().equalsIgnoreCase("success")) {
                            intent = new Intent(OnlineHeadWiseFeePaymentActivity.this, TransactionCompleteActivity.class);
                        } else {
                            intent = new Intent(OnlineHeadWiseFeePaymentActivity.this, TransactionFailureActivity.class);
                        }
                        String txnId;
                        if (jsonObject.has("MerchantTxnID")) {
                            txnId = jsonObject.get("MerchantTxnID").getAsString();
                        } else if (jsonObject.has("txnid")) {
                            txnId = jsonObject.get("txnid").getAsString();
                        } else txnId = "";
                        intent.putExtra("txn_id", txnId);
                        intent.putExtra("amount", jsonObject.get("amount").getAsString());
                        startActivity(intent);
                        // finish() removes the payment screen, so going back from the result
                        // screen does not return to it.
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100: the selected handler converts the result and its txnid is verified
        // under the handler's gateway id. Request code 102: parallel key and value arrays are
        // merged into JSON, and its mer_txn is verified as "atom".
        if (requestCode == 100 && data != null && selectedPaymentGateway != null) {
            sendResponseToServer(selectedPaymentGateway.getGatewayID(), selectedPaymentGateway.getFormattedData(data).get("txnid").getAsString());
        } else if (requestCode == 102 && data != null) {
            String value = data.getStringExtra("status");
            String[] key = data.getStringArrayExtra("responseKeyArray");
            String[] value2 = data.getStringArrayExtra("responseValueArray");

            if (key != null && value2 != null) {
                JsonObject jsonObject = new JsonObject();
                for (int i = 0; i < key.length; i++) {
                    jsonObject.addProperty(key[i], value2[i]);
                }
                Log.e("jsonObject", jsonObject.toString());
                sendResponseToServer("atom", jsonObject.get("mer_txn").getAsString());
            }
            // The returned status text is shown even when the arrays are missing and nothing is
            // verified.
            Toast.makeText(this, value, Toast.LENGTH_LONG).show();
            System.err.println("RECEIVED BACK--->" + value);

        }
    }

    /**
     * Razorpay success callback; verification runs only when an order id is present.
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
}
