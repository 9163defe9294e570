/*
 * Shows fees from earlier sessions as rows of a session name and a rupee-formatted amount, using a
 * list given once at construction. A null list yields zero rows.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.student.model.PreviousFee;
import com.renrira.ssms.util.Util;

import java.util.List;

public class PreviousFeeAdapter extends BaseAdapter {

    private Context context;
    private List<PreviousFee> previousFees;

    public PreviousFeeAdapter(Context context, List<PreviousFee> previousFees) {
        this.context = context;
        this.previousFees = previousFees;
    }

    @Override
    public int getCount() {
        if (previousFees == null) {
            return 0;
        }
        return previousFees.size();
    }

    @Override
    public PreviousFee getItem(int position) {
        return previousFees.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not identify rows.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each call inflates a new row rather than reusing the view passed in.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.previous_year_fee_item, parent, false);
        TextView name = rowView.findViewById(R.id.name);
        TextView amount = rowView.findViewById(R.id.amount);
        PreviousFee previousFee = previousFees.get(position);
        name.setText(previousFee.getSession());
        // The amount goes through Double.valueOf, is then formatted as a number by
        // Util.formatNumber, and is finally wrapped as rupees by Util.formatRupee using the
        // context.
        amount.setText(Util.formatRupee(context, Util.formatNumber(Double.valueOf(previousFee.getAmount()))));
        return rowView;
    }

}
