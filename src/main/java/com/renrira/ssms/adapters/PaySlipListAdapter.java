/*
 * Lists pay slips with total earning, total deduction and total payable, plus a month label above
 * each group of slips from the same month. Each row's download button stores its position in a
 * tag. One shared onClick uses that tag to build the payslip download URL from the user's token
 * and pk and the slip's month, then starts DownloadFileAsync to fetch it as a PDF.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.PaySlip;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import java.util.Date;
import java.util.List;

public class PaySlipListAdapter extends AbstractRecyclerViewFooterAdapter<PaySlip> implements View.OnClickListener {

    private final User user;
    /**
     * Set during binding to the month of the most recently bound row whose label is visible.
     */
    private String month;

    public PaySlipListAdapter(Context context, RecyclerView recyclerView, List<PaySlip> items, User user, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, items, onLoadMoreListener);
        this.user = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pay_slip_list_item, viewGroup, false);
        return new PaySlipVH(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        PaySlip paySlip = getItem(position);
        PaySlipVH viewHolder = (PaySlipVH) holder;
        viewHolder.totalEarning.setText(Util.formatCurrency(paySlip.getTotalEarning()));
        viewHolder.totalDeduction.setText(Util.formatCurrency(paySlip.getTotalDeduction()));
        viewHolder.totalPayable.setText(Util.formatCurrency(paySlip.getTotalPayable()));

        // The position tag lets the shared onClick find the item. The listener is cleared here and
        // set again only after binding finishes.
        viewHolder.download.setTag(position);
        viewHolder.download.setOnClickListener(null);

        String month = Util.formatDate(paySlip.getDate(), "MMM");
        // Row 0 has no previous row, so previousMonth is null and its label always shows. Only the
        // month abbreviation is compared: rows 3 and 4 both in "Jan" hide row 4's label, and
        // INVISIBLE keeps its space.
        String previousMonth = position > 0 ? Util.formatDate(getItem(position - 1).getDate(), "MMM") : null;
        if (month.equals(previousMonth)) {
            viewHolder.dateView.setVisibility(View.INVISIBLE);
        } else {
            this.month = month;
            viewHolder.dateView.setVisibility(View.VISIBLE);
        }

        String dateLabel = Util.formatDate(paySlip.getDate(), "MMM\nyyyy");
        SpannableString spannableString = new SpannableString(dateLabel);
        // The span starts at index 3, after a three-letter month, and covers the newline and year
        // at 12dp. For example, in "Jan\n2024" (length 8) chars 3 to 8 are smaller.
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 3, dateLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.date.setText(spannableString);

        viewHolder.download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view with no position tag is ignored.
        if (v.getTag() != null) {
            PaySlip paySlip = getItem((Integer) v.getTag());
            String date = Util.formatDate(paySlip.getDate(), "yyyy-MM-dd");
            // The name comes from the current time to the second. Its hashCode is also passed to
            // DownloadFileAsync as an int argument.
            String fileName = "PAYSLIP_" + Util.formatDate(new Date(), "yyyyMMdd_HHmmss");
            String url = Util.getBaseUrl();
            // A trailing slash is added if missing, so the REST path joins the base URL with
            // exactly one slash.
            if (!url.endsWith("/")) url = url + "/";
            // The month parameter is the slip's own date as yyyy-MM-dd. The staff pk and token
            // come from the user given to the constructor.
            url += "rest/payroll/download_payslip?__platform__=mobile&__token__="
                    + user.getToken() + "&staff_pk=" + user.getPk() + "&month=" + date;
            new DownloadFileAsync(context, fileName, "application/pdf", fileName.hashCode(), -4, "Pay Slip", fileName).execute(url);
        }
    }

    static class PaySlipVH extends RecyclerView.ViewHolder {
        TextView totalEarning;
        TextView totalDeduction;
        TextView totalPayable;
        TextView date;
        ImageButton download;
        View dateView;

        public PaySlipVH(View itemView) {
            super(itemView);
            totalEarning = itemView.findViewById(R.id.total_earning);
            totalDeduction = itemView.findViewById(R.id.total_deduction);
            totalPayable = itemView.findViewById(R.id.total_payable);
            date = itemView.findViewById(R.id.date);
            download = itemView.findViewById(R.id.download);
            dateView = itemView.findViewById(R.id.date_view);
        }
    }
}
