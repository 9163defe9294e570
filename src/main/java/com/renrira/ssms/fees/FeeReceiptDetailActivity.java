/*
 * Shows one fee receipt in detail: number as the collapsing title, amount, payer, mode, date and a
 * list of fee heads. The receipt arrives either as a parcelable in the intent, when opened from
 * the receipts list, or is fetched by its key through FeeReceipt.detail; both paths end in
 * updateView. A shared-element transition animates the row into this screen and back out on
 * return. Whether the download button shows depends on the paid-fee segment settings.
 */
package com.renrira.ssms.fees;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.ExceptionHandler.TryExpression;
import com.renrira.ssms.fees.adapters.FeeReceiptHeadsAdapter;
import com.renrira.ssms.fees.adapters.FeeReceiptListAdapter;
import com.renrira.ssms.fees.model.FeeReceipt;
import com.renrira.ssms.fees.model.FeeReceiptAdapter;
import com.renrira.ssms.fees.model.FeeReceiptDetail;
import com.renrira.ssms.model.FeeSegment;
import com.renrira.ssms.util.FeeOptionsFactory;
import com.renrira.ssms.util.Util;

import java.text.MessageFormat;

public class FeeReceiptDetailActivity extends BaseActivity {

    /**
     * Intent extra keys. getIntent below writes the receipt, download flag and token, and the
     * primary key extra is read for fetching when no receipt object is passed.
     */
    public static final String KEY_FEE_RECEIPT = "feeReceipt";
    public static final String KEY_FEE_RECEIPT_PK = "receipt_pk";
    public static final String KEY_DOWNLOAD_RECEIPT = "download_receipt";
    public static final String KEY_USER_TOKEN = "user_token";

    private View floatingActionButton;
    private TextView receiptBy;
    private TextView receiptMode;
    private TextView receiptAmount;
    private TextView receiptDate;
    private RecyclerView recyclerView;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Set from the paid-fee segment; it controls both the download button's visibility and its
     * click listener.
     */
    private boolean downloadReceiptEnabled;
    /**
     * Token used for the detail request and for the download listener.
     */
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window features must be requested before content is set, so this runs ahead of
            // super.onCreate and setContentView. ChangeBounds animates shared views between their
            // positions and sizes on enter and return.
            getWindow().requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS);
            setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
            getWindow().setSharedElementEnterTransition(new ChangeBounds());
            getWindow().setSharedElementReturnTransition(new ChangeBounds());
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt_detail);

        setupToolbar("", "", true);
        floatingActionButton = findViewById(R.id.fab_download);
        receiptBy = findViewById(R.id.receiptBy);
        receiptMode = findViewById(R.id.receiptMode);
        receiptAmount = findViewById(R.id.receiptAmount);
        receiptDate = findViewById(R.id.receiptDate);
        recyclerView = findViewById(R.id.receipts_rv);
        collapsingToolbarLayout = findViewById(R.id.collapse_toolbar);

        FeeReceipt feeReceipt = getIntent().getParcelableExtra(KEY_FEE_RECEIPT);
        String receiptPk = getIntent().getStringExtra(KEY_FEE_RECEIPT_PK);
        // A missing or non-numeric key becomes the -1 fallback given to TryExpression, and that
        // value is still passed on to the detail request.
        Long Receipt_pk = TryExpression.executeAndGet(() -> Long.parseLong(receiptPk), -1L);
        userToken = getIntent().getStringExtra(KEY_USER_TOKEN);
        // A token from the intent wins; otherwise the stored user's token is used.
        userToken = userToken != null ? userToken : Util.getUser(this).getToken();

        FeeSegment paidFeeSegment = FeeOptionsFactory.getFeeSegment(this, "paid_fee");
        this.downloadReceiptEnabled = paidFeeSegment != null && paidFeeSegment.isDownload_receipt();

        if (feeReceipt != null) {
            // FeeReceiptAdapter wraps the passed receipt so both sources reach updateView in the
            // same FeeReceiptDetail shape.
            updateView(new FeeReceiptAdapter(feeReceipt));
        } else {
            getFeeReceipt(Receipt_pk, this::updateView);
        }
    }

    /**
     * Shows progress while the request runs and reports through one listener: the detail on
     * success, null on failure.
     */
    private void getFeeReceipt(Long Receipt_pk, OnSuccessListener<FeeReceiptDetail> onReceiveData) {
        showProgress("");
        FeeReceipt.detail(this, userToken, Receipt_pk, new Callback<FeeReceiptDetail>() {
            @Override
            public void onSuccess(FeeReceiptDetail obj) {
                hideProgress();
                onReceiveData.onSuccess(obj);
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
                onReceiveData.onSuccess(null);
            }
        });
    }

    private void updateView(FeeReceiptDetail feeReceipt) {
        // a failed detail request delivers null
        if (feeReceipt == null) {
            return;
        }
        collapsingToolbarLayout.setTitle(feeReceipt.getReceipt_no());

        // With download disabled, the button is hidden and its listener is cleared as well.
        floatingActionButton.setVisibility(downloadReceiptEnabled ? View.VISIBLE : View.GONE);
        floatingActionButton.setOnClickListener(downloadReceiptEnabled ? new FeeReceiptListAdapter.FeeReceiptDownloadListener(feeReceipt.getPk(), userToken) : null);
        // The amount string goes through Double.valueOf and is shown both in the body and as the
        // toolbar subtitle.
        receiptAmount.setText(Util.formatCurrency(Double.valueOf(feeReceipt.getAmount()), true));
        setToolbarSubtitle(Util.formatCurrency(Double.valueOf(feeReceipt.getAmount()), true));
        receiptBy.setText(MessageFormat.format("By: {0}", feeReceipt.getReceipt_by()));
        receiptMode.setText(feeReceipt.getMode());
        receiptDate.setText(feeReceipt.getDate());

        // Fixed size lets the RecyclerView skip relayout when adapter content changes; each call
        // builds a new adapter for the heads.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        recyclerView.setHasFixedSize(true);
        FeeReceiptHeadsAdapter feeReceiptHeadsAdapter = new FeeReceiptHeadsAdapter(feeReceipt.getHeads());
        recyclerView.setAdapter(feeReceiptHeadsAdapter);
    }

    /**
     * A static overload taking arguments, so the no-argument getIntent() used in onCreate still
     * returns the launching intent.
     */
    public static Intent getIntent(Context context, FeeReceipt receipt, boolean downloadReceiptEnabled, String userToken) {
        Intent intent = new Intent(context, FeeReceiptDetailActivity.class);
        intent.putExtra(KEY_FEE_RECEIPT, receipt);
        intent.putExtra(KEY_DOWNLOAD_RECEIPT, downloadReceiptEnabled);
        intent.putExtra(KEY_USER_TOKEN, userToken);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Finishes after the shared-element return transition instead of closing at once.
        ActivityCompat.finishAfterTransition(this);
    }
}
