/*
 * Fills a sticky-header list with fee ledger rows: each LedgerFeeTransaction becomes either a
 * totals footer or a collapsible transaction row, and consecutive rows grouped by session sit
 * under a header showing that session and its opening balance. getView reuses row views through a
 * ViewHolder kept in the view tag, so every bind must reset each visibility an earlier bind may
 * have changed. Expanded state lives on the item rather than the view, so a recycled view is
 * restored from item.isExpanded() each time it is bound. getHeaderId decides which rows share a
 * header, and getHeaderView renders it.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.renrira.ssms.R;
import com.renrira.ssms.model.LedgerFeeTransaction;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudentLedgerFeeTransactionAdapter extends ArrayAdapter<LedgerFeeTransaction> implements StickyListHeadersAdapter {
    private final LayoutInflater mInflater;
    private final Context mContext;


    public StudentLedgerFeeTransactionAdapter(Context context, List<LedgerFeeTransaction> ledgerFeeTransactions) {
        // The layout id given to super only drives ArrayAdapter's default getView; since getView
        // is overridden, the same layout is inflated directly below.
        super(context, R.layout.student_fee_ledger_item_layout, ledgerFeeTransactions);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each item's pk, and hasStableIds reports them as stable, so the list
        // assumes a given pk keeps naming the same item across data changes.
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View vView, ViewGroup parent) {
        LedgerFeeTransaction item = getItem(position);
        ViewHolder viewHolder;
        // A null vView means there is no recycled row, so one is inflated with attachToRoot false:
        // the parent's layout params apply, but the list attaches the view itself.
        if (vView == null) {
            vView = mInflater.inflate(R.layout.student_fee_ledger_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.receiptNoView = vView.findViewById(R.id.receipt_no);
            viewHolder.classNameView = vView.findViewById(R.id.class_name);
            viewHolder.fatherNameView = vView.findViewById(R.id.father_name);
            viewHolder.mobileView = vView.findViewById(R.id.mobile);
            viewHolder.receiptNoView = vView.findViewById(R.id.receipt_no);
            viewHolder.receiptNoLabelView = vView.findViewById(R.id.receipt_no_label);
            viewHolder.discountView = vView.findViewById(R.id.discount);
            viewHolder.discountLabelView = vView.findViewById(R.id.discount_label);
            viewHolder.paidAmountLabelView = vView.findViewById(R.id.paid_amount_label);
            viewHolder.paidAmountView = vView.findViewById(R.id.paid_amount);

            viewHolder.nameView = vView.findViewById(R.id.name);
            viewHolder.creditView = vView.findViewById(R.id.credit);
            viewHolder.debitView = vView.findViewById(R.id.debit);
            viewHolder.dateView = vView.findViewById(R.id.date);
            viewHolder.balanceView = vView.findViewById(R.id.balance);
            viewHolder.dropDownIconView = vView.findViewById(R.id.drop_down_icon);

            viewHolder.debitTotalView = vView.findViewById(R.id.debit_total);
            viewHolder.creditTotalView = vView.findViewById(R.id.credit_total);
            viewHolder.closingBalanceView = vView.findViewById(R.id.closing_balance);

            viewHolder.headerView = vView.findViewById(R.id.header);
            viewHolder.transactionDetailView = vView.findViewById(R.id.transaction_detail_view);
            viewHolder.footerView = vView.findViewById(R.id.footer);

            // Caching the holder in the tag lets later binds of this view skip every findViewById
            // lookup.
            vView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vView.getTag();
        }
        // A footer row shows only the three totals, so detail and header are hidden. The else
        // branch must undo this, because a recycled footer view may next be bound to an ordinary
        // row.
        if (item.isFooter()) {
            viewHolder.creditTotalView.setText(Util.formatRupee(mContext, item.getCredit_total()));
            viewHolder.debitTotalView.setText(Util.formatRupee(mContext, item.getDebit_total()));
            viewHolder.closingBalanceView.setText(Util.formatRupee(mContext, item.getClosing_balance()));
            viewHolder.transactionDetailView.setVisibility(View.GONE);
            viewHolder.headerView.setVisibility(View.GONE);
            viewHolder.footerView.setVisibility(View.VISIBLE);
        } else {
            // The listener is replaced on every bind and captures this item. A click updates the
            // views directly and then flips the item's flag so later rebinds match. For example, a
            // collapsed item clicked once shows the detail, switches to the up arrow and ends with
            // isExpanded() true.
            viewHolder.headerView.setOnClickListener((v) -> {
                Drawable drawable;
                if (item.isExpanded()) {
                    viewHolder.transactionDetailView.setVisibility(View.GONE);
                    drawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_keyboard_arrow_down);
                    viewHolder.dropDownIconView.setImageDrawable(drawable);
                } else {
                    viewHolder.transactionDetailView.setVisibility(View.VISIBLE);
                    drawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_baseline_keyboard_arrow_up_24);
                    viewHolder.dropDownIconView.setImageDrawable(drawable);
                }
                item.setExpanded(!item.isExpanded());
            });

            Drawable drawable;
            // Restores the detail panel and arrow from the item's own flag, since a recycled view
            // may still show another row's expanded state.
            if (item.isExpanded()) {
                viewHolder.transactionDetailView.setVisibility(View.VISIBLE);
                drawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_baseline_keyboard_arrow_up_24);
                viewHolder.dropDownIconView.setImageDrawable(drawable);
            } else {
                viewHolder.transactionDetailView.setVisibility(View.GONE);
                drawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_keyboard_arrow_down);
                viewHolder.dropDownIconView.setImageDrawable(drawable);
            }
            viewHolder.footerView.setVisibility(View.GONE);
            viewHolder.headerView.setVisibility(View.VISIBLE);

            viewHolder.creditView.setText(Util.formatRupee(mContext, item.getCredit()));
            viewHolder.debitView.setText(Util.formatRupee(mContext, item.getDebit()));
            // The voucher date string is parsed and then formatted as a two-digit day, abbreviated
            // month and four-digit year, joined by hyphens.
            viewHolder.dateView.setText(Util.formatDate(Util.convertToDate(item.getVoucher_date()), "dd-MMM-yyyy"));
            viewHolder.nameView.setText(item.getName());
            viewHolder.balanceView.setText(Util.formatRupee(mContext, item.getBalance()));

            viewHolder.classNameView.setText(item.getClass_name());
            viewHolder.fatherNameView.setText(item.getFather_name());
            viewHolder.mobileView.setText(item.getMobile());

            // A null or empty receipt number hides both the value and its label, so no empty label
            // is left behind; the same rule applies to discount and paid amount below.
            if (item.getReceipt_no() != null && item.getReceipt_no().length() > 0) {
                viewHolder.receiptNoView.setText(item.getReceipt_no());
                viewHolder.receiptNoView.setVisibility(View.VISIBLE);
                viewHolder.receiptNoLabelView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.receiptNoView.setVisibility(View.GONE);
                viewHolder.receiptNoLabelView.setVisibility(View.GONE);
            }
            if (item.getDiscount() != null && item.getDiscount().length() > 0) {
                // Discount and paid amount are strings, and they reach formatRupee only after the
                // non-empty check.
                viewHolder.discountView.setText(Util.formatRupee(mContext, item.getDiscount()));
                viewHolder.discountView.setVisibility(View.VISIBLE);
                viewHolder.discountLabelView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.discountView.setVisibility(View.GONE);
                viewHolder.discountLabelView.setVisibility(View.GONE);
            }
            if (item.getPaid_amount() != null && item.getPaid_amount().length() > 0) {
                viewHolder.paidAmountView.setText(Util.formatRupee(mContext, item.getPaid_amount()));
                viewHolder.paidAmountView.setVisibility(View.VISIBLE);
                viewHolder.paidAmountLabelView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.paidAmountView.setVisibility(View.GONE);
                viewHolder.paidAmountLabelView.setVisibility(View.GONE);
            }
        }
        viewHolder.nameView.setTag(position);
        return vView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fee_ledger_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.session = convertView.findViewById(R.id.session);
            holder.openingBalance = convertView.findViewById(R.id.opening_balance_value);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header text comes from the row at this position, so rows meant to share a header
        // should carry the same session and opening balance.
        LedgerFeeTransaction item = getItem(position);

        holder.session.setTag(position);
        holder.session.setText(item.getSession());

        holder.openingBalance.setText(Util.formatRupee(mContext, item.getOpening_balance_value()));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent rows whose session strings have equal hash codes get the same header id and are
        // drawn under a single header.
        return getItem(position).getSession().hashCode();
    }

    private static class HeaderViewHolder {
        public TextView session;
        public TextView openingBalance;
    }

    private static class ViewHolder {
        TextView classNameView;
        TextView fatherNameView;
        TextView mobileView;
        TextView receiptNoView;
        TextView receiptNoLabelView;
        TextView discountView;
        TextView discountLabelView;
        TextView paidAmountLabelView;
        TextView paidAmountView;
        TextView nameView;
        TextView creditView;
        TextView debitView;
        TextView dateView;
        TextView balanceView;
        ImageView dropDownIconView;

        TextView debitTotalView;
        TextView creditTotalView;
        TextView closingBalanceView;

        View headerView;
        View transactionDetailView;

        View footerView;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that the pk-based ids from getItemId identify items, so it can match rows
        // to items across data changes.
        return true;
    }
}
