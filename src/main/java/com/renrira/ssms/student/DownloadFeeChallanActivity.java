/*
 * Lets a student pick fee installments and download a fee challan PDF. When the menu parameters
 * list more than one fee head, a dialog must set the fee type before fetchData runs; otherwise the
 * default type is fetched at once. fetchData stores the reply in data and marks the leading run of
 * due installments as the minimum selection. Taps on the list move selectedMaxInstallmentIndex,
 * and each change goes through updateView, which recomputes the payable total before it enables
 * the download button. The button builds a query URL from the selection and hands it to
 * DownloadFileAsync.
 */
package com.renrira.ssms.student;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.PreviousYearFeeAdapter;
import com.renrira.ssms.student.adapter.StudentFeeInstallmentAdapter;
import com.renrira.ssms.student.model.FeeInstallment;
import com.renrira.ssms.student.model.PreviousFee;
import com.renrira.ssms.student.model.StudentFeeInstallmentDetail;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class DownloadFeeChallanActivity extends BaseActivity {
    /**
     * Minimum payable total: the download button stays disabled while the computed amount is below
     * this.
     */
    private final double amount = 100.0;
    private TextView payableAmountView;
    private ListView prevYearFeeViewGrid;
    private ListView currentYearFeeGridView;
    private PreviousYearFeeAdapter previousYearFeeAdapter;
    private StudentFeeInstallmentAdapter feeInstallmentAdapter;
    private StudentFeeInstallmentDetail data;
    /**
     * Zero-based index of the last installment chosen for payment; -1 means nothing is selected
     * yet.
     */
    private int selectedMaxInstallmentIndex = -1;
    /**
     * Index of the last installment in the leading run of due ones; taps cannot move the selection
     * below it, and it stays -1 when the first installment is not due.
     */
    private int minInstallmentNo = -1;
    /**
     * Maps fee head id to label, filled from the fee_heads array; a repeated id keeps its last
     * label.
     */
    private Map<String, String> feeTypechoices = new HashMap<>();
    /**
     * Fee type sent with the data request and in the download URL; it keeps this value when no
     * choice dialog is shown.
     */
    private String selectedFeeType = "general fee";
    private Button downloadButton;
    private int selectedFeeTypeIndex = -1;
    private Button dialogOkButton = null;
    private View feeLayout;
    private boolean isOpenOnFirstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_fee_challan);
        setupToolbar("Fee Challan", null, true);

        isOpenOnFirstTime = true;

        MaterialAlertDialogBuilder fee_type_builder = new MaterialAlertDialogBuilder(DownloadFeeChallanActivity.this);
        fee_type_builder.setTitle("Select which fee you want to pay");

        payableAmountView = findViewById(R.id.payable_amount);
        previousYearFeeAdapter = new PreviousYearFeeAdapter(this);
        feeInstallmentAdapter = new StudentFeeInstallmentAdapter(this);
        prevYearFeeViewGrid = findViewById(R.id.pre_year_fee_view);
        feeLayout = findViewById(R.id.fee_layout);
        downloadButton = findViewById(R.id.pay_now);
        feeLayout.setVisibility(View.INVISIBLE);
        prevYearFeeViewGrid.setAdapter(previousYearFeeAdapter);
        currentYearFeeGridView = findViewById(R.id.current_year_fee_view);
        currentYearFeeGridView.setAdapter(feeInstallmentAdapter);
        currentYearFeeGridView.setOnItemClickListener((parent, view, position, id) -> {
            // Worked example: installments 0 and 1 due gives a minimum of 1; tapping row 3 selects
            // up to 3, tapping 3 again steps back to 2, and tapping row 0 or 1 resets to 1.
            if (position > minInstallmentNo) {
                if (selectedMaxInstallmentIndex == position)
                    selectedMaxInstallmentIndex--;
                else
                    selectedMaxInstallmentIndex = position;
            } else
                selectedMaxInstallmentIndex = minInstallmentNo;
            // Before data has loaded this returns at once, so a tap changes only the index.
            updateView(data);

        });

        downloadButton.setOnClickListener((v) -> {
            String downloadUrl = Util.getBaseUrl();
            if (!downloadUrl.endsWith("/")) downloadUrl += "/";
            // The start date comes from the first installment, and the due date and installment_no
            // from the selected one; updatePayNowButtonState enables the button only when that
            // index is at least 0, and installment_no is sent zero-based.
            downloadUrl += "rest/finance/download_fee_chalan?__platform__=mobile&__token__="
                    + Util.getUser(this).getToken() + "&fee_type=" + this.selectedFeeType + "&start_date="
                    + data.getInstallments().get(0).getStart_date() + "&end_date="
                    + data.getEnd_date() + "&due_date="
                    + data.getInstallments().get(this.selectedMaxInstallmentIndex).getDue_date()
                    + "&installment_no=" + this.selectedMaxInstallmentIndex;
            // A name stamped to the second sets each download apart; its hash is passed as a
            // further argument.
            String fileName = "FEE_CHALLAN_" + Util.formatDate(new Date(), "yyyyMMdd_HHmmss");
            new DownloadFileAsync(this, fileName, "application/pdf", fileName.hashCode(), Constants.PK_NULL, "Fee Challan", fileName, true, true).execute(downloadUrl);
        });

        // menu_parameters is a JSON string from the launching intent; when it or its fee_heads
        // entry is absent the array stays empty.
        JsonObject parameters = Util.convert(getIntent().getStringExtra("menu_parameters"), JsonObject.class);

        JsonArray fee_heads_array = new JsonArray();

        if (parameters != null) {
            JsonElement fee_heads = parameters.get("fee_heads");

            if (fee_heads != null)
                fee_heads_array = fee_heads.getAsJsonArray();

        }

        // With zero or one fee head no dialog is shown and the default fee type is fetched
        // directly.
        if (fee_heads_array != null && fee_heads_array.size() > 1) {

            for (JsonElement fee_head : fee_heads_array) {
                String key = fee_head.getAsJsonObject().get("id").getAsString();
                String value = fee_head.getAsJsonObject().get("label").getAsString();
                feeTypechoices.put(key, value);
            }

            // Labels come in HashMap iteration order, not in the order of the JSON array.
            String[] keys_choices = feeTypechoices.values().toArray(new String[0]);
            fee_type_builder.setSingleChoiceItems(keys_choices, this.selectedFeeTypeIndex, (dialog, which) -> {
                this.selectedFeeTypeIndex = which;
                if (dialogOkButton != null) dialogOkButton.setEnabled(true);
                // Maps the chosen label back to its id; if two heads share a label, the last one
                // met in iteration wins.
                for (Map.Entry<String, String> feeType : feeTypechoices.entrySet()) {
                    if (feeType.getValue().equals(keys_choices[which]))
                        selectedFeeType = feeType.getKey();
                }
            });

            AlertDialog dialog = fee_type_builder.create();
            // OK resets both selection indexes and hides the fee layout, so nothing from an
            // earlier fee type shows while the new one loads.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog12, idx) -> {
                feeLayout.setVisibility(View.INVISIBLE);
                minInstallmentNo = -1;
                selectedMaxInstallmentIndex = -1;
                // OK stays disabled until a choice is made, so selectedFeeTypeIndex is at least 0
                // here.
                setTitle(keys_choices[selectedFeeTypeIndex]);
                dialog12.dismiss();
                isOpenOnFirstTime = false;
                fetchData();
            });
            dialog.setCancelable(false);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (d, i) -> {
                d.dismiss();
                // Cancel before any OK closes the screen, since no fee data has been loaded.
                if (isOpenOnFirstTime) {
                    finish();
                }
            });

            dialog.show();

            // The dialog button exists only after show(), so it is fetched and disabled here and
            // not before.
            dialogOkButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            dialogOkButton.setEnabled(false);
        } else {
            fetchData();
        }
    }

    /**
     * Loads the installment detail for the user and selectedFeeType; the reply, even a null one,
     * replaces data.
     */
    private void fetchData() {

        showProgress("Loading data..");
        User user = Util.getUser(this);

        Call<ZResponse> call = ServiceLoader.createService(AppService.class)
                .studentFeeChallan("mobile", user.getToken(), user.getPk(), selectedFeeType);

        call.enqueue(new CallbackHandlerImpl<StudentFeeInstallmentDetail>(this, true, true, StudentFeeInstallmentDetail.class) {
            @Override
            protected void failure(Throwable message) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(StudentFeeInstallmentDetail data) {
                hideProgress();
                DownloadFeeChallanActivity.this.data = data;

                // A null reply leaves the fee layout hidden and the download button off.
                if (data == null) {
                    downloadButton.setEnabled(false);
                    return;
                }

                List<FeeInstallment> installments = data.getInstallments();
                if (installments != null && installments.size() > 0) {
                    // Walks forward while installments are due and stops at the first one that is
                    // not; for example, due, due, not due gives a minimum and selection of 1. If
                    // the first one is not due, both keep their earlier values.
                    for (int i = 0; i < installments.size(); i++) {
                        if (installments.get(i).isDue()) {
                            minInstallmentNo = i;
                            selectedMaxInstallmentIndex = minInstallmentNo;
                        } else break;
                    }
                } else {
                    minInstallmentNo = -1;
                }
                updateView(data);
            }

        });
    }

    /**
     * Relies on calculatePayableAmount having run first, since it reads the total stored in data.
     */
    private void updatePayNowButtonState() {
        boolean flag = false;
        if (data != null) {
            flag = data.getPayableAmount() >= amount && selectedMaxInstallmentIndex >= 0;
        }
        downloadButton.setEnabled(flag);
    }

    private void updateView(StudentFeeInstallmentDetail data) {
        if (data == null) return;
        feeLayout.setVisibility(View.VISIBLE);

        // Must come before updatePayNowButtonState, which reads the total this stores on data.
        calculatePayableAmount(data);

        updatePayNowButtonState();

        // The previous-year section is hidden when the previous fee list is missing or empty.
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
            ((TextView) findViewById(R.id.late_fee_amount)).setText(Util.formatRupee(this, Util.formatNumber(data.getLate_fee())));
            findViewById(R.id.late_fee_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.late_fee_layout).setVisibility(View.GONE);
        }

        feeInstallmentAdapter.setInstallments(data.getInstallments());
        feeInstallmentAdapter.setSelectedMaxIndex(selectedMaxInstallmentIndex);
        feeInstallmentAdapter.notifyDataSetChanged();
        Util.updateListViewSize(currentYearFeeGridView);
    }

    /**
     * Sums the late fee, every previous-year fee, and each installment that is due or at an index
     * up to the selection; for example, late 50, previous 200 and four rows of 500 with two due
     * and selection 3 give 50 + 200 + 2000 = 2250.
     */
    private void calculatePayableAmount(StudentFeeInstallmentDetail data) {
        double payableFee = 0.0d;
        payableFee += data.getLate_fee();
        if (data.getPrevious_fee() != null) {
            for (PreviousFee fee : data.getPrevious_fee()) {
                payableFee += fee.getAmount();
            }
        }

        int i = 0;
        if (data.getInstallments() != null) {
            for (FeeInstallment installment : data.getInstallments()) {
                // A due installment counts wherever it sits, even past the selected index.
                if (installment.isDue() || selectedMaxInstallmentIndex >= i)
                    payableFee += installment.getAmount();
                i++;
            }
        }
        // Stored on data so that updatePayNowButtonState can compare it with the minimum.
        data.setPayableAmount(payableFee);
        payableAmountView.setText(Util.formatRupee(this, Util.formatNumber(payableFee)));
    }
}
