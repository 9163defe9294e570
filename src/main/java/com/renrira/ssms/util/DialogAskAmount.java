/*
 * Prompts for a part-payment amount in a dialog and passes an accepted value to the
 * ChangePayableAmount listener. The Dialog object is created once and reused. showDialog sets the
 * layout again on each call, so the editor, the button fields and their click handlers are rebound
 * every time with the new upper bound. The lower bound is fixed at construction.
 */
package com.renrira.ssms.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renrira.ssms.R;
import com.renrira.ssms.fees.OnlineFeePaymentActivity;

public class DialogAskAmount {
	private final double minAmount;
	private Dialog mDialog;
	private EditText amountEditor;
	private View mDialogOKButton;
	private View mDialogCancelButton;
	private final Activity activity;

	private final OnlineFeePaymentActivity.ChangePayableAmount listener;

	public DialogAskAmount(double minAmount, Activity activity, OnlineFeePaymentActivity.ChangePayableAmount listener) {
		this.minAmount = minAmount;
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * The maxAmount given here is captured by the OK handler for this show only, and a later call
	 * replaces it.
	 */
	public void showDialog(double maxAmount) {

		if (mDialog == null) {
			mDialog = new Dialog(activity, R.style.ThemeOverlay_MyTheme_Dialog);
		}
		mDialog.setContentView(R.layout.dialog_ask_amount);
		mDialog.setCancelable(true);
		mDialog.show();
		this.amountEditor = mDialog.findViewById(R.id.amount);

		this.mDialogOKButton = mDialog.findViewById(R.id.ok_button);
		this.mDialogCancelButton = mDialog.findViewById(R.id.cancel_button);

		initDialogButtons(maxAmount);
	}

	private void initDialogButtons(double maxAmount) {
		// With minAmount 500 and maxAmount 2000, entering 300 shows the minimum toast and 2500 the
		// long maximum toast, while 1500 reaches the listener. Only that last case sets accepted,
		// so the finally block closes the dialog just then. Blank input returns quietly, and text
		// that Double.parseDouble rejects shows "Invalid Amount." with the dialog left open.
		mDialogOKButton.setOnClickListener(view -> {
			boolean accepted = false;
			try {
				String amount = amountEditor.getText().toString();

				if (amount.trim().length() <= 0) {
					return;
				}

				try {
					double amountDouble = Double.parseDouble(amount);
					if(minAmount > amountDouble) {
						Util.showToast(activity, String.format("You cannot pay less than %s", Util.formatRupee(activity, minAmount)));
						return;
					}
					else if(amountDouble > maxAmount) {
						Util.showToast(activity,"Part Payment cannot be greater than selected installment's amount [ Rs."+maxAmount+"]", Toast.LENGTH_LONG);
						return;
					}
					accepted = true;
					this.listener.onAmountChange(amountDouble);
				} catch (Exception e) {
					Util.showToast(activity, "Invalid Amount.");
				}
			}
			finally {
				if (accepted) {
					mDialog.dismiss();
				}
			}
		});

		mDialogCancelButton.setOnClickListener(view ->
			mDialog.dismiss()
		);
	}

	public void dismiss() {
		this.mDialog.dismiss();
	}
}
