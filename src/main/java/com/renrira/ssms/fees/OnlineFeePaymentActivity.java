/*
 * Lets a student choose a fee head, loads their fee details from the server, works out the payable
 * total from the late fee, previous-year dues and selected installments, and passes that amount to
 * the chosen payment gateway. onCreate reads the pay-fee settings and shows only the configured
 * gateway views. It then either shows a fee-head dialog, whose OK button starts the fetch, or
 * fetches straight away. The fetch stores the response in data and starts the selection at the
 * last due installment. Installment taps and the change-amount dialog then adjust data's payable
 * amount, which Pay Now hands to the gateway. Gateway results return through onActivityResult or
 * the payment SDK listener methods, and each path that has a transaction id ends in
 * sendResponseToServer, which verifies with the server and opens a complete or failure screen.
 */
package com.renrira.ssms.fees;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.student.PayFeeSetting;
import com.renrira.ssms.app.model.student.StudentAppSetting;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.FeeSegment;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pg.PaymentGatewayRegistry;
import com.renrira.ssms.pg.PaymentHandler;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.TransactionCompleteActivity;
import com.renrira.ssms.student.TransactionFailureActivity;
import com.renrira.ssms.student.adapter.PreviousYearFeeAdapter;
import com.renrira.ssms.student.adapter.StudentFeeInstallmentAdapter;
import com.renrira.ssms.student.model.FeeInstallment;
import com.renrira.ssms.student.model.PreviousFee;
import com.renrira.ssms.student.model.StudentFeeInstallmentDetail;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.DialogAskAmount;
import com.renrira.ssms.util.FeeOptionsFactory;
import com.renrira.ssms.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements PaymentResultWithDataListener so the payment SDK's checkout result reaches
 * onPaymentSuccess or onPaymentError on this activity.
 */
public class OnlineFeePaymentActivity extends BaseActivity implements PaymentResultWithDataListener {

	/**
	 * The dialog in onCreate reads these fields directly: label is shown in the list, and id
	 * becomes selectedFeeType, which is sent with every server call.
	 */
	public static class FeeHead {
		private String id;
		private String label;
	}

	private TextView payableAmountView;

	private ListView prevYearFeeViewGrid;
	private PreviousYearFeeAdapter previousYearFeeAdapter;

	private View feeLayout;
	private MaterialButton payNowButton;
	/**
	 * Defaults to 100 and is replaced by the settings' minimum when settings exist; it is passed
	 * to DialogAskAmount when the user changes the amount.
	 */
	private double minFeeAmount = 100;
	/**
	 * calculatePayableAmount adds every installment whose index is at or below this value; -1
	 * means only the due-installment rule adds installments.
	 */
	private int selectedMaxInstallmentIndex = -1;
	/**
	 * Set after each fetch to the index of the last due installment. When unselecting due
	 * installments is not allowed, taps at or below it snap the selection back here.
	 */
	private int minInstallmentNo = -1;
	private TextView feeDueAmount;

	private MaterialButton feePaidDetailButton;
	private MaterialButton feeDueDetailButton;
	private TextView feePaidAmount;
	private View feePaidView;

	private ListView currentYearFeeGridView;
	private StudentFeeInstallmentAdapter feeInstallmentAdapter;
	private PaymentHandler selectedPaymentGateway;
	private long student_pk;
	private StudentFeeInstallmentDetail data;
	private boolean allowPartFeePayment;
	private FeeSegment feePaidOption;
	private FeeSegment feeDueOption;

	private View changeAmountView;

	/**
	 * Keys must match both the payment_gateways resource array and the settings' gateway list, or
	 * setUpGatewayView finds no view to show.
	 */
	private final Map<String, View> gatewayViewMap = new HashMap<>();
	private boolean showPaidAmount;
	private boolean showZeroPaidFee;
	private boolean isDueInstallmentSelectionAllowed;
	private boolean hideInstallments;
	/**
	 * Used as-is when no fee heads are configured; otherwise replaced by the chosen head's id
	 * before the first fetch.
	 */
	private String selectedFeeType = "general fee";
	/**
	 * -1 opens the dialog with nothing checked. OK stays disabled until a choice sets this, so the
	 * OK handler's feeLabels[selectedFeeTypeIndex] is always in range.
	 */
	private int selectedFeeTypeIndex = -1;
	private Button dialogOkButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_fee_payment);

		User user = Util.getUser(this);
		setupToolbar("Pay Fee", String.format("%s (%s)", user.getName(), user.getTitle()), true);

		payableAmountView = findViewById(R.id.payable_amount);
		changeAmountView = findViewById(R.id.change_amount);
		prevYearFeeViewGrid = findViewById(R.id.pre_year_fee_view);
		feeLayout = findViewById(R.id.fee_layout);
		payNowButton = findViewById(R.id.pay_now);

		feeDueAmount  = findViewById(R.id.fee_due_amount);
		feePaidView = findViewById(R.id.fee_paid_view);
		feePaidDetailButton = findViewById(R.id.paid_fee_detail_button);
		feeDueDetailButton = findViewById(R.id.fee_due_detail_button);
		feePaidAmount = findViewById(R.id.fee_paid_amount);

		currentYearFeeGridView = findViewById(R.id.current_year_fee_view);

		View payUBizView = findViewById(R.id.pay_u_biz_view);
		View atomView = findViewById(R.id.atom_view);
		View juspayView = findViewById(R.id.juspay_view);
		View razorpayView = findViewById(R.id.razorpay_view);
		View noGatewayView = findViewById(R.id.no_payment_gateway);

		// The cast assumes the module settings for the user's role are a StudentAppSetting.
		StudentAppSetting moduleSettings = (StudentAppSetting) AppContextHelper.getModuleSettings(this, user.getRole());
		PayFeeSetting payFeeSetting = moduleSettings.getPayFeeSetting();
		// Without settings, every flag stays false, minFeeAmount stays 100, both fee options stay
		// null, and the gateway list below is empty.
		if (payFeeSetting != null) {
			showPaidAmount = payFeeSetting.isShow_paid_amount();
			showZeroPaidFee = payFeeSetting.isShow_zero_paid_fee();
			isDueInstallmentSelectionAllowed = payFeeSetting.isUnselect_due_installments();
			minFeeAmount = payFeeSetting.getMin_fee_payment();
			allowPartFeePayment = payFeeSetting.isAllow_part_fee_payment();
			payFeeSetting.isHide_due_detail();
			hideInstallments = payFeeSetting.isHide_installments();
			feePaidOption = FeeOptionsFactory.getFeeSegment(this, "paid_fee");
			feeDueOption = FeeOptionsFactory.getFeeSegment(this, "next_installment");
		}

		student_pk = user.getPk();

		// INVISIBLE hides the fee section while keeping its space; updateView makes it visible
		// once data arrives.
		feeLayout.setVisibility(View.INVISIBLE);

		previousYearFeeAdapter = new PreviousYearFeeAdapter(this);
		prevYearFeeViewGrid.setAdapter(previousYearFeeAdapter);

		feeInstallmentAdapter = new StudentFeeInstallmentAdapter(this);
		feeInstallmentAdapter.setDueInstallmentSelectionAllowed(isDueInstallmentSelectionAllowed);
		currentYearFeeGridView.setAdapter(feeInstallmentAdapter);

		currentYearFeeGridView.setOnItemClickListener((parent, view, position, id) -> {
			updatePayableAmount(position);
		});

		gatewayViewMap.put("payu",payUBizView);
		gatewayViewMap.put("atom",atomView);
		gatewayViewMap.put("juspay", juspayView);
		gatewayViewMap.put("razorpay", razorpayView);

		final String[] paymentGatewayValues = getResources().getStringArray(R.array.payment_gateways);

		// An empty list hides every gateway view and shows the no-gateway message.
		List<String> activeGateways = payFeeSetting == null ? Collections.emptyList() : payFeeSetting.getPayment_gateways();

		if (activeGateways.isEmpty()) {
			gatewayViewMap.values().forEach(v -> v.setVisibility(View.GONE));
			noGatewayView.setVisibility(View.VISIBLE);
		} else {
			boolean found = false;
			// Walks the resource array rather than the settings list, so a gateway is shown only
			// if both list it. Views appear in any case in their layout positions.
			for (String paymentGatewayValue : paymentGatewayValues) {
				if (activeGateways.contains(paymentGatewayValue)) {
					found = true;
					setUpGatewayView(paymentGatewayValue);
				}
			}
			// With exactly one configured gateway, for example a settings list holding just
			// "razorpay" that also appears in the array, it is preselected. With two or more, the
			// user must tap one before Pay Now can enable.
			if (found && activeGateways.size() == 1) {
				// Only one payment gateway configured, so set as default
				setDefaultPaymentGateway(activeGateways.get(0));
				updatePayNowButtonState();
			}

			noGatewayView.setVisibility(found ? View.GONE : View.VISIBLE);
		}

		// checkError guards against missing data or gateway. The amount passed may be a custom
		// part payment. The due date comes from the installment at the selected index, or is null
		// when the index is -1.
		payNowButton.setOnClickListener(view -> {
			if (checkError()) {
				selectedPaymentGateway.setActivity(this);
				selectedPaymentGateway.setFeeType(selectedFeeType);
				selectedPaymentGateway.makePayment(data.getPayableAmount(), selectedMaxInstallmentIndex,
						selectedMaxInstallmentIndex >= 0 ? data.getInstallments().get(selectedMaxInstallmentIndex).getDue_date() : null,
						null);
			}
		});

		changeAmountView.setOnClickListener(v -> {
			askForChangedAmount();
		});

		MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
		dialogBuilder.setTitle("Select which fee you want to pay");

		if (payFeeSetting != null && !CollectionsUtil.isEmpty(payFeeSetting.getFee_heads())) {
			String[] feeLabels = payFeeSetting.getFee_heads().stream()
					.map(feeHead -> feeHead.label).toArray(String[]::new);

			dialogBuilder.setSingleChoiceItems(feeLabels,
					selectedFeeTypeIndex, (dialog, index) -> {
						selectedFeeTypeIndex = index;
						if (dialogOkButton != null) dialogOkButton.setEnabled(true);
						// Finds the head by label, so duplicate labels resolve to the first
						// matching head's id.
						payFeeSetting.getFee_heads().stream()
								.filter(feeHead -> feeHead.label.equals(feeLabels[index]))
								.findFirst()
								.ifPresent(feeHead -> {
									selectedFeeType = feeHead.id;
								});
			});

			// Create and show the dialog
			AlertDialog dialog = dialogBuilder.create();
			// Add the positive button (OK button)
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (d, which) -> {
				// Clears the installment selection before fetching so indices from earlier data do
				// not carry into the new fee type's installments.
				setTitle(feeLabels[selectedFeeTypeIndex]);
				feeLayout.setVisibility(View.INVISIBLE);
				selectedMaxInstallmentIndex = -1;
				minInstallmentNo = -1;
				d.dismiss();
				// Proceed with the fee details fetching
				fetchStudentFeeDetails(user);
			});
			// Not cancelable, so the only ways out are OK, which fetches, or Cancel, which closes
			// the activity.
			dialog.setCancelable(false);
			// Add the negative button (Cancel button)
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (d, which) -> {
				d.dismiss();
				finish(); // Exit the activity if cancel is pressed
			});

			dialog.show();
			// The positive button can only be fetched after show(). Disabling it here means OK
			// cannot run until a fee head has been picked.
			runOnUiThread(() -> {
				dialogOkButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				dialogOkButton.setEnabled(false); // Initially disabled button until something is selected
			});
		} else {
			fetchStudentFeeDetails(user);
		}
	}

	/**
	 * Worked case with unselecting not allowed and minInstallmentNo 1: tapping 3 selects up to 3,
	 * tapping 3 again steps back to 2, and tapping 0 snaps to 1. With unselecting allowed, tapping
	 * the selected index steps down by one, so tapping 0 while 0 is selected gives -1. Each tap
	 * recomputes the total through updateView, discarding any custom amount.
	 */
	private void updatePayableAmount(int position) {
		if (position > minInstallmentNo || isDueInstallmentSelectionAllowed) {
			if (selectedMaxInstallmentIndex == position) {
				selectedMaxInstallmentIndex -= 1;
			} else {
				selectedMaxInstallmentIndex = position;
			}
		} else {
			selectedMaxInstallmentIndex = minInstallmentNo;
		}
		updateView(data);
	}

	private void askForChangedAmount() {
		// A chosen amount overrides the payable amount and marks it as a part payment. The dialog
		// opens with the computed total, not an earlier custom amount. The next installment tap
		// recomputes and clears it.
		new DialogAskAmount(minFeeAmount, this, amt -> {
			data.setPayableAmount(amt);
			data.setPart_payment(true);
			payableAmountView.setText(Util.formatRupee(this, amt));
		}).showDialog(data.getSelectedPayableAmount());
	}

	/**
	 * Returns false without a message when nothing is payable; only a missing gateway shows a
	 * toast.
	 */
	private boolean checkError() {
		if (data == null || data.getPayableAmount() <= 0) {
			return false;
		}

		if (selectedPaymentGateway == null){
			Toast.makeText(this, "Please select payment method before continue.", Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	/**
	 * Keys with no view in the map are ignored. Tapping a shown view selects that gateway and
	 * rechecks Pay Now.
	 */
	private void setUpGatewayView(String paymentGatewayValue) {
		View gatewayView = gatewayViewMap.get(paymentGatewayValue);
		if (gatewayView == null) return;

		gatewayView.setVisibility(View.VISIBLE);
		gatewayView.setOnClickListener(v -> {
			setDefaultPaymentGateway(paymentGatewayValue);
			updatePayNowButtonState();
		});

	}

	/**
	 * Gets the handler from the registry and gives only the matching view the green border. Every
	 * other view in the map, shown or hidden, is reset to the plain border.
	 */
	private void setDefaultPaymentGateway(String defaultGateway) {
		this.selectedPaymentGateway = PaymentGatewayRegistry.get(defaultGateway);

		for (Map.Entry<String, View> gatewayViewEntry : gatewayViewMap.entrySet()) {
			if (gatewayViewEntry.getKey().equals(defaultGateway)) {
				gatewayViewEntry.getValue().setBackground(AppCompatResources.getDrawable(this, R.drawable.border_1dp_rounded_green));
			} else {
				gatewayViewEntry.getValue().setBackground(AppCompatResources.getDrawable(this, R.drawable.border_1dp_rounded));
			}
		}

	}

	/**
	 * Every outcome hides the progress. Failures leave data and the screen unchanged, so Pay Now
	 * stays in its previous state.
	 */
	private void fetchStudentFeeDetails(User user) {
		showProgress("Loading data..");
		AppService appService = ServiceLoader.createService(AppService.class);
		Call<ZResponse> call = appService.studentFeeDetail("mobile", user.getToken(), user.getPk(), selectedFeeType);
		call.enqueue(new CallbackHandlerImpl<StudentFeeInstallmentDetail>(this, true, true, StudentFeeInstallmentDetail.class) {
			@Override
			protected void failure(Throwable t) {
				OnlineFeePaymentActivity.this.hideProgress();
			}

			@Override
			protected void failure(Response<ZResponse> response) {
				OnlineFeePaymentActivity.this.hideProgress();
			}

			@Override
			protected void success(StudentFeeInstallmentDetail data) {
				OnlineFeePaymentActivity.this.hideProgress();
				OnlineFeePaymentActivity.this.data = data;
				updatePayNowButtonState();

				List<FeeInstallment> installments = data == null ? null : data.getInstallments();

				if (installments != null) {
					// reduce((a, b) -> b) keeps the last due installment. With none due, a fresh
					// FeeInstallment is looked up instead, which gives -1 unless its equals
					// matches a list element.
					FeeInstallment lastInstallmentDue = installments.stream()
							.filter(FeeInstallment::isDue)
							.reduce((a, b) -> b)
							.orElse(new FeeInstallment()); // last due installment

					// Example: installments due, due, not due give index 1 for both, so the first
					// two are preselected and the minimum is 1.
					minInstallmentNo = selectedMaxInstallmentIndex = installments.indexOf(lastInstallmentDue);
				}

				updateView(data);
			}
		});
	}

	private void updatePayNowButtonState() {
		boolean validPaymentGatewaySelected = selectedPaymentGateway != null;

		boolean validFeeDataSelected =  data != null && data.getPayableAmount() > 0;

		payNowButton.setEnabled(validFeeDataSelected && validPaymentGatewaySelected);
	}

	/**
	 * Recomputes the total on every call, then toggles the sections. hideInstallments hides the
	 * previous-fee, late-fee and installment sections, but their amounts still count in the total.
	 */
	private void updateView(StudentFeeInstallmentDetail data) {

		if (data == null) {
			return;
		}

		feeLayout.setVisibility(View.VISIBLE);

		calculatePayableAmount(data);

		updatePayNowButtonState();
		changeAmountView.setVisibility(allowPartFeePayment ? View.VISIBLE : View.GONE);

		if (hideInstallments || CollectionsUtil.isEmpty(data.getPrevious_fee())) {
			findViewById(R.id.prev_fee_title).setVisibility(View.GONE);
			findViewById(R.id.prev_fee_view).setVisibility(View.GONE);
		} else {
			findViewById(R.id.prev_fee_title).setVisibility(View.VISIBLE);
			findViewById(R.id.prev_fee_view).setVisibility(View.VISIBLE);

			previousYearFeeAdapter.setPreviousFees(data.getPrevious_fee());
			previousYearFeeAdapter.notifyDataSetChanged();
			Util.updateListViewSize(prevYearFeeViewGrid);
		}

		if (hideInstallments || data.getLate_fee() <= 0) {
			findViewById(R.id.late_fee_layout).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.late_fee_amount)).setText(Util.formatCurrency(data.getLate_fee(), true));
			findViewById(R.id.late_fee_layout).setVisibility(View.VISIBLE);
		}

		if (hideInstallments || CollectionsUtil.isEmpty(data.getInstallments())) {
			findViewById(R.id.current_year_fee_layout).setVisibility(View.GONE);
			findViewById(R.id.current_year_fee).setVisibility(View.GONE);
		} else {
			feeInstallmentAdapter.setInstallments(data.getInstallments());
			// The adapter gets the same max index that calculatePayableAmount used, so the
			// highlighted rows match the total.
			feeInstallmentAdapter.setSelectedMaxIndex(selectedMaxInstallmentIndex);
			feeInstallmentAdapter.notifyDataSetChanged();
			Util.updateListViewSize(currentYearFeeGridView);
		}
	}

	/**
	 * Worked case: late fee 50, previous fees 200, installments 1000 due, 1000 due and 1500 not
	 * due. With unselecting not allowed and index 2 selected, payable = 50+200+1000+1000+1500 =
	 * 3750 and due = 50+200+2000 = 2250. With unselecting allowed and index 0, payable =
	 * 50+200+1000 = 1250.
	 */
	private void calculatePayableAmount(StudentFeeInstallmentDetail data) {
		double payableAmount = data.getLate_fee();
		double feeDueAmt = data.getLate_fee();

		for(PreviousFee prevFee: data.getPrevious_fee()) {
			payableAmount += prevFee.getAmount();
			feeDueAmt += prevFee.getAmount();
		}

		int index = 0;
		for (FeeInstallment installment : data.getInstallments()) {
			// When unselecting is not allowed, due installments always count, whatever the
			// selected index is.
			if ((!isDueInstallmentSelectionAllowed && installment.isDue())
					|| selectedMaxInstallmentIndex >= index) {
				payableAmount += installment.getAmount();
			}

			if (installment.isDue()) {
				feeDueAmt += installment.getAmount();
			}

			index++;
		}

		payableAmountView.setText(Util.formatCurrency(payableAmount, true));

		// Both amounts get the same value and part_payment is reset, so any earlier custom amount
		// is dropped.
		data.setPayableAmount(payableAmount);
		data.setSelectedPayableAmount(payableAmount);
		data.setPart_payment(false);

		double fee_paid = data.getFee_paid();
		boolean pdfLink = false;

		// Shows paid fees when they are positive and showPaidAmount is set, or when they are zero
		// or less and showZeroPaidFee is set.
		if ((showPaidAmount && fee_paid > 0) || (fee_paid <= 0 && showZeroPaidFee)) {
			feePaidView.setVisibility(View.VISIBLE);
			feePaidAmount.setText(Util.formatCurrency(fee_paid, true));
			boolean hide_detail = false;
			if(feePaidOption != null) {
				hide_detail = feePaidOption.isHide_detail();
				pdfLink = feePaidOption.isDownload_receipt();
			}

			final boolean hide_heads_final = feePaidOption != null && feePaidOption.isHide_heads();
			final boolean pdfLink_final = pdfLink;

			// With no paid-fee option, the detail button is shown. The due detail button below is
			// hidden by default.
			feePaidDetailButton.setVisibility(!hide_detail ? View.VISIBLE : View.GONE);
			// The listener is replaced on every recompute, so it always sends the latest fee_paid.
			feePaidDetailButton.setOnClickListener(v -> {
				Intent feeReceiptintent = new Intent(this, FeeReceiptsActivity.class);
				feeReceiptintent.putExtra("student_pk", student_pk);
				feeReceiptintent.putExtra("paid_fee",fee_paid);
				feeReceiptintent.putExtra("hide_heads", hide_heads_final);
				feeReceiptintent.putExtra("is_download_receipt", pdfLink_final);
				startActivity(feeReceiptintent);
			});
		}
		else {
			feePaidView.setVisibility(View.GONE);
		}

		feeDueAmount.setText(Util.formatCurrency(feeDueAmt, true));

		boolean hide_detail = true;
		if(feeDueOption != null) {
			hide_detail = feeDueOption.isHide_detail();
		}

		feeDueDetailButton.setVisibility(hide_detail ? View.GONE : View.VISIBLE);
		// Opens the fee structure for the next installment, filtered by the current fee type.
		feeDueDetailButton.setOnClickListener(v -> {
			Intent feeReceiptintent = new Intent(this, FeeStructureActivity.class);
			feeReceiptintent.putExtra("fee_type", "next_installment");
			feeReceiptintent.putExtra("student_pk", student_pk);
			feeReceiptintent.putExtra("category",selectedFeeType);
			feeReceiptintent.putExtra("hide_heads", feeDueOption.isHide_heads());
			startActivity(feeReceiptintent);
		});

	}

	/**
	 * Verifies the transaction with the server under the given gateway key and the current fee
	 * type. On a response, the status field, compared without case, picks the complete or failure
	 * screen. Network or HTTP failure only shows a toast and keeps this screen open.
	 */
	public void sendResponseToServer(String gateway, String mer_txn) {
		showProgress("Verifying...");
		User user = Util.getUser(this);
		AppService appService = ServiceLoader.createService(AppService.class);
		Call<ZResponse> call = appService.verifyTransaction("mobile",user.getToken(), gateway, mer_txn, selectedFeeType);
		call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
			@Override
			protected void failure(Throwable t) {
				OnlineFeePaymentActivity.this.hideProgress();
				Toast.makeText(OnlineFeePaymentActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
			}

			@Override
			protected void failure(Response<ZResponse> response) {
				OnlineFeePaymentActivity.this.hideProgress();
				Toast.makeText(OnlineFeePaymentActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
			}

			@Override
			protected void success(JsonObject jsonObject) {
				OnlineFeePaymentActivity.this.hideProgress();
				Intent i;
				if (jsonObject.get("status").getAsString().equalsIgnoreCase("success")) {
					// Success Transaction
					i = new Intent(OnlineFeePaymentActivity.this, TransactionCompleteActivity.class);
				} else {
					// Failure Transaction
					i = new Intent(OnlineFeePaymentActivity.this, TransactionFailureActivity.class);
				}
				// The id comes from MerchantTxnID, then txnid, and is empty when neither key is
				// present.
				String id = "";
				if(jsonObject.has("MerchantTxnID")) id = jsonObject.get("MerchantTxnID").getAsString();
				else if(jsonObject.has("txnid")) id =  jsonObject.get("txnid").getAsString();
				i.putExtra("txn_id", id);
				i.putExtra("amount", jsonObject.get("amount").getAsString());
				startActivity(i);
				// Finishing means Back from the result screen does not return to a payment already
				// made.
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 100, the selected handler turns the returned intent into JSON, and its txnid
		// is verified under that handler's gateway id.
		if (requestCode == 100 && data != null && this.selectedPaymentGateway != null) {
			sendResponseToServer(this.selectedPaymentGateway.getGatewayID(), this.selectedPaymentGateway.getFormattedData(data).get("txnid").getAsString());
		} else if (requestCode == 102 && data != null) {
			String response = data.getStringExtra("status");
			String resKeyArray[] = data.getStringArrayExtra("responseKeyArray");
			String resDataArray[] = data.getStringArrayExtra("responseValueArray");

			if (resKeyArray != null && resDataArray != null) {
				JsonObject jsonObject = new JsonObject();
				// Pairs keys and values by index, so the value array must be at least as long as
				// the key array.
				for(int i=0;i<resKeyArray.length;i++) {
					jsonObject.addProperty(resKeyArray[i], resDataArray[i]);
				}
				Log.e("jsonObject", jsonObject.toString());
				sendResponseToServer("atom",jsonObject.get("mer_txn").getAsString());
			}
			Toast.makeText(this, response, Toast.LENGTH_LONG).show();
			System.err.println("RECEIVED BACK--->" + response);
		}
	}

	@Override
	public void onPaymentSuccess(String s, PaymentData paymentData) {
		// Verification needs the order id; without it nothing is sent to the server.
		if (paymentData.getOrderId() != null) {
			sendResponseToServer("razorpay", paymentData.getOrderId());
		}
	}

	@Override
	public void onPaymentError(int i, String s, PaymentData paymentData) {
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
		// Errors are also verified when an order id exists, so the server's status decides which
		// result screen opens.
		if (paymentData.getOrderId() != null) {
			sendResponseToServer("razorpay", paymentData.getOrderId());
		}
	}

	public interface ChangePayableAmount {
		void onAmountChange(double amount);
	}
}
