/*
 * Asks the user for a ledger number in a dialog, fetches that ledger's session-wise fee overview
 * and opens LedgerFeeActivity with the result. showDialog creates or reuses the Dialog, inflates
 * the layout and wires the buttons. The OK handler trims the input and passes it to
 * showLedgerTransactions, which shows the host activity's progress indicator and enqueues the
 * request. Every callback hides the progress, but only success starts the next screen and closes
 * the dialog, so after a failure the dialog stays open for another attempt.
 */
package com.renrira.ssms.fees.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.fees.LedgerFeeActivity;
import com.renrira.ssms.fees.SchoolFeeActivity;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DialogAskLedgerNo {

    private Dialog mDialog;
    private TextView mDialogOKButton;
    private TextView mDialogCancelButton;
    private EditText ledgerNoEditor;
    private final SchoolFeeActivity activity;

    public DialogAskLedgerNo(SchoolFeeActivity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        // The Dialog is built once and reused on later calls, while its content view is set again
        // each time.
        if (mDialog == null)
            mDialog = new Dialog(this.activity, R.style.ThemeOverlay_MyTheme_Dialog);

        mDialog.setContentView(R.layout.dialog_ask_ledger_no);
        mDialog.setCancelable(true);
        mDialog.show();
        // The editor and button references are looked up again on every show, because
        // setContentView inflates a new view tree and the old references would point at discarded
        // views.
        ledgerNoEditor = mDialog.findViewById(R.id.ledger_no_value);

        mDialogOKButton = (TextView) mDialog.findViewById(R.id.ok_button);
        mDialogCancelButton = (TextView) mDialog.findViewById(R.id.cancel_button);
        initDialogButtons();
    }

    private void initDialogButtons() {
        mDialogOKButton.setOnClickListener(view -> {
            String ledgerNo = ledgerNoEditor.getText().toString();
            // Blank or whitespace-only input is ignored: no request is made and the dialog stays
            // open. Input of "  42 " is sent as "42".
            if (ledgerNo.trim().length() <= 0) {
                return;
            }
            showLedgerTransactions(ledgerNo.trim());
        });
        mDialogCancelButton.setOnClickListener(view -> mDialog.dismiss());
    }

    private void showLedgerTransactions(String ledgerNo) {
        // The progress shown here has to be hidden on each callback path, which is why every
        // override below starts with hideProgress.
        activity.showProgress("Loading Ledger Transactions..");
        User user = Util.getUser(activity);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.ledgerFeeOverviewSessionWise("mobile",user.getToken(), ledgerNo);
        // On success the response body arrives already parsed as a JsonObject, the type given to
        // CallbackHandler here.
        call.enqueue(new CallbackHandler<JsonObject>(this.activity, true, JsonObject.class) {

            @Override
            protected void failure(Throwable t) {
                activity.hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                activity.hideProgress();
            }

            @Override
            protected void success(JsonObject jsonObject) {
                activity.hideProgress();
                Intent intent = new Intent(activity, LedgerFeeActivity.class);
                // The JSON is converted with Util.convertToObject before it is stored under
                // "ledger_transactions", the key the opened activity has to read.
                intent.putExtra("ledger_transactions", Util.convertToObject(jsonObject));
                activity.startActivity(intent);
                // The dialog is closed only after the next activity has been started.
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        mDialog.dismiss();
    }
}
