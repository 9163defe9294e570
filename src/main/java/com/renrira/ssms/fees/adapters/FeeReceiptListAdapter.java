/*
 * Renders FeeReceipt rows for a ListView with a cached holder, and wires each row's download
 * button to a FeeReceiptDownloadListener built from the receipt key and the stored token. The
 * three setters are read on every getView, so they take effect for rows drawn after they are
 * called. The token must be set before rows are drawn for the listeners to carry it. The nested
 * listener finds the hosting Activity from the clicked view, builds the download address from the
 * Retrofit call without sending it, and hands it to DownloadClickListener.
 */
package com.renrira.ssms.fees.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrira.ssms.R;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.fees.model.FeeReceipt;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.Date;
import java.util.List;

/**
 * The fee receipts of a student (FeeReceiptsActivity): number, date, amount and payment mode of
 * each receipt, with a download button when receipts may be downloaded. Unless the heads are
 * hidden a row leads to the receipt's detail, which the arrow on the row tells.
 */
public class FeeReceiptListAdapter extends ArrayAdapter<FeeReceipt> {

    private final LayoutInflater mInflater;
    /**
     * Both flags default to false, so a new adapter shows the detail arrow and hides the download
     * button until the setters say otherwise.
     */
    private boolean hideHeads;
    private boolean downloadReceiptEnabled;
    private String userToken;

    public FeeReceiptListAdapter(Context context, List<FeeReceipt> receipts) {
        super(context, R.layout.fee_receipt_item, receipts);
        mInflater = LayoutInflater.from(context);
    }

    public void setHideHeads(boolean hideHeads) {
        this.hideHeads = hideHeads;
    }

    public void setDownloadReceiptEnabled(boolean downloadReceiptEnabled) {
        this.downloadReceiptEnabled = downloadReceiptEnabled;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and cached only for a fresh row; a recycled row brings its holder
        // back in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fee_receipt_item, parent, false);
            holder = new ViewHolder();
            holder.receiptNoView = convertView.findViewById(R.id.receiptNo);
            holder.receiptDateView = convertView.findViewById(R.id.receiptDate);
            holder.receiptAmountView = convertView.findViewById(R.id.receiptAmount);
            holder.receiptModeView = convertView.findViewById(R.id.receiptMode);
            holder.downloadView = convertView.findViewById(R.id.receipt_download);
            holder.detailIconView = convertView.findViewById(R.id.detail_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FeeReceipt receipt = getItem(position);
        holder.receiptNoView.setText(receipt.getReceipt_no());
        holder.receiptDateView.setText(receipt.getDate());
        holder.receiptAmountView.setText(Util.formatRupee(getContext(), receipt.getAmount()));
        holder.receiptModeView.setText(receipt.getMode());
        holder.detailIconView.setVisibility(hideHeads ? View.GONE : View.VISIBLE);

        // Both branches set the visibility and the listener, so a recycled row that showed the
        // button for an earlier receipt keeps neither the button nor that receipt's listener.
        if (downloadReceiptEnabled) {
            holder.downloadView.setVisibility(View.VISIBLE);
            holder.downloadView.setOnClickListener(new FeeReceiptDownloadListener(receipt.getPk(), userToken));
        } else {
            holder.downloadView.setVisibility(View.GONE);
            holder.downloadView.setOnClickListener(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView receiptNoView;
        TextView receiptDateView;
        TextView receiptAmountView;
        TextView receiptModeView;
        View downloadView;
        View detailIconView;
    }

    /**
     * Downloads the PDF of a fee receipt, as the receipt lists do (FeeReceiptExpandableListAdapter),
     * for the activity that holds the clicked view.
     */
    public static class FeeReceiptDownloadListener implements View.OnClickListener {

        private final String receiptPk;
        private final String userToken;

        /**
         * The numeric key becomes its decimal string, so 4521 becomes "4521".
         */
        public FeeReceiptDownloadListener(long receiptPk, String userToken) {
            this(String.valueOf(receiptPk), userToken);
        }

        public FeeReceiptDownloadListener(String receiptPk, String userToken) {
            this.receiptPk = receiptPk;
            this.userToken = userToken;
        }

        @Override
        public void onClick(View view) {
            Activity activity = findActivity(view.getContext());
            if (activity == null) {
                return;
            }
            // The name is stamped with the local time to the second, in yyyyMMdd_HHmmss form.
            String fileName = "RECEIPT_" + Util.formatDate(new Date(), "yyyyMMdd_HHmmss");
            AppService appService = ServiceLoader.createService(AppService.class);
            // On a Retrofit Call, request() builds the HTTP request without executing it. Only its
            // full URL, with the mode, token and receipt key, is kept; the transfer itself is left
            // to DownloadClickListener.
            String downloadUrl = appService.downloadFeeReceipts("mobile", userToken, receiptPk)
                    .request().url().toString();
            // The receipt key is passed again alongside the file name, PDF type and title. The
            // click is then delegated with the same view.
            new DownloadClickListener(activity, fileName, "application/pdf", receiptPk,
                    "Fee Receipt", downloadUrl, true).onClick(view);
        }

        /**
         * Walks down the chain of ContextWrapper base contexts and returns the first Activity, so
         * a view inflated with a themed wrapper still reaches its Activity. If the chain ends at a
         * context that is not a wrapper, it returns null and onClick does nothing.
         */
        private static Activity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
