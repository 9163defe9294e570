/*
 * Shows fee receipts as an expandable list: each group is one receipt, with its date parts, amount
 * and receipt number, and its children are the receipt's fee heads followed, when one is
 * available, by a footer row. The footer holds the receiver, the payment mode and, when
 * downloading is enabled, a button that downloads the receipt PDF from a URL built with the user
 * token. getChildrenCount decides whether that extra footer slot exists, and getChildView treats
 * the last child as the footer under the same test, so the two must stay in step. Every group and
 * its children share a sidebar colour picked by group position.
 */
package com.renrira.ssms.fees.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.renrira.ssms.R;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.fees.model.FeeReceipt;
import com.renrira.ssms.fees.model.FeeReceiptLineItem;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.Date;

public class FeeReceiptExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Sidebar colours are cycled by group position; for example, group 7 takes index 7 % 6 = 1,
     * the red entry.
     */
    private final int[] backgrounds =
            {
                    R.color.material_green_500,
                    R.color.material_red_500,
                    R.color.material_indigo_500,
                    R.color.material_deep_purple_500,
                    R.color.material_brown_500,
                    R.color.material_cyan_500
            };
    private final Activity activity;
    private final LayoutInflater inflater;
    private final boolean isDownloadReceipt;
    private final FeeReceipt[] parentItems;
    private final boolean hideHeads;
    /**
     * Read only when a footer with a download button is built, so setUserToken must be called
     * before those rows are shown.
     */
    private String userToken;

    public FeeReceiptExpandableListAdapter(Activity activity, LayoutInflater inflater, FeeReceipt[] receipts,
                                           boolean hideHeads, boolean isDownloadReceipt) {
        this.activity = activity;
        this.inflater = inflater;
        parentItems = receipts;
        this.hideHeads = hideHeads;
        this.isDownloadReceipt = isDownloadReceipt;
    }

    /**
     * A footer row exists when downloading is enabled, even if the receipt has no footer data, or
     * when the receipt has footer data.
     */
    private boolean isFooterAvailable(FeeReceipt fee) {
        return isDownloadReceipt || !fee.isFooterDataEmpty();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup
            parent) {
        View view;
        final FeeReceipt fee = parentItems[groupPosition];

        // With 3 heads and a footer, getChildrenCount returns 4, and child 3 is both the last
        // child and the footer; without a footer, the last child is an ordinary head row at index
        // 2.
        if (isLastChild && isFooterAvailable(fee)) {
            // The child is inflated fresh each time rather than reusing convertView, so a footer
            // layout is never handed a head row to bind, or the reverse.
            view = inflater.inflate(R.layout.fee_receipt_footer, null);
            View sidebarView = view.findViewById(R.id.sidebar);
            View paymentModeContainer = view.findViewById(R.id.payment_mode_view);
            View downloadView = view.findViewById(R.id.receipt_download);
            TextView receivedByView = view.findViewById(R.id.received_by);
            TextView paymentModeView = view.findViewById(R.id.payment_mode);

            sidebarView.setBackgroundResource(backgrounds[(groupPosition) % backgrounds.length]);

            if (isDownloadReceipt) {
                downloadView.setVisibility(View.VISIBLE);
                // The file name is stamped with the time the row is bound, not the time of the
                // click.
                String fileName = "RECEIPT_" + Util.formatDate(new Date(), "yyyyMMdd_HHmmss");
                // request() on the service call returns the request it would send without
                // executing it; only its URL is kept and handed to the click listener.
                String downloadUrl = ServiceLoader.createService(AppService.class).downloadFeeReceipts("mobile",
                        userToken, fee.getPk()).request().url().toString();
                downloadView.setOnClickListener(
                        new DownloadClickListener(activity, fileName, "application/pdf", fee.getPk(),
                                "Fee Receipt", downloadUrl, true)
                );
            } else {
                // Clearing the listener and hiding the button keeps the footer non-interactive
                // when downloads are off.
                downloadView.setOnClickListener(null);
                downloadView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(fee.getReceipt_by())) {
                receivedByView.setVisibility(View.VISIBLE);
                receivedByView.setText(String.format("By: %s", fee.getReceipt_by()));
            } else {
                receivedByView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(fee.getMode())) {
                paymentModeContainer.setVisibility(View.VISIBLE);
                paymentModeView.setText(fee.getMode());
            } else {
                paymentModeContainer.setVisibility(View.GONE);
            }
        } else {
            view = inflater.inflate(R.layout.fee_receipt_list_item, null);
            View sidebarView = view.findViewById(R.id.sidebar);
            sidebarView.setBackgroundResource(backgrounds[(groupPosition) % backgrounds.length]);

            TextView finHeadAmountView = view.findViewById(R.id.fee_head_amount);
            TextView finHeadView = view.findViewById(R.id.fee_head);
            TextView finHeadPeriodView = view.findViewById(R.id.fee_head_period);

            // Heads are indexed from 0, so this branch covers child positions 0 to heads.size() -
            // 1.
            final FeeReceiptLineItem item = fee.getHeads().get(childPosition);
            finHeadView.setText(item.getHead());
            // Extra line items show no period; all others show "Due: " followed by their period.
            if(item.isExtra()) {
                finHeadPeriodView.setText("");
            } else {
                finHeadPeriodView.setText(String.format("Due: %s", item.getPeriod()));
            }
            finHeadAmountView.setText(Util.formatRupee(activity, item.getAmount()));
        }
        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        // Group rows all share one layout, so a recycled convertView is reused here, unlike in
        // getChildView.
        if (view == null) {
            view = inflater.inflate(R.layout.fee_receipt_list_group, null);
        }

        final FeeReceipt fee = parentItems[groupPosition];

        TextView dayView = view.findViewById(R.id.fee_receipt_day);
        TextView monthView = view.findViewById(R.id.fee_receipt_month);
        TextView yearView = view.findViewById(R.id.fee_receipt_year);
        ImageView upDown = view.findViewById(R.id.drop_down_icon);
        TextView amountView = view.findViewById(R.id.fee_amount);
        TextView titleView = view.findViewById(R.id.fee_title);
        View sidebarView = view.findViewById(R.id.sidebar);

        sidebarView.setBackgroundResource(backgrounds[(groupPosition) % backgrounds.length]);

        dayView.setText(fee.getDay());
        monthView.setText(fee.getMonth());
        yearView.setText(fee.getYear());

        amountView.setText(Util.formatRupee(activity, fee.getAmount()));
        titleView.setText(fee.getReceipt_no());

        // The arrow points up for an expanded group and down for a collapsed one.
        if (isExpanded) {
            upDown.setImageDrawable(
                    AppCompatResources.getDrawable(activity, R.drawable.ic_baseline_keyboard_arrow_up_24));
        } else {
            upDown.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_keyboard_arrow_down));
        }
        // With hideHeads set, groups have no children, so the arrow is hidden.
        if(hideHeads) {
            upDown.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return parentItems[groupPosition].getHeads().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        FeeReceipt fee = parentItems[groupPosition];
        // hideHeads makes every group childless, which also removes the footer.
        if (hideHeads) {
            return 0;
        }
        int count = fee.getHeads().size();
        if (isFooterAvailable(fee)) {
            count += 1;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentItems[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return parentItems.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children, the footer included, cannot be selected, so the download button's own listener
        // is the footer's only action.
        return false;
    }

    /**
     * The token is embedded in download URLs that are built later in getChildView.
     */
    public void setUserToken(String token) {
        userToken = token;
    }
}
