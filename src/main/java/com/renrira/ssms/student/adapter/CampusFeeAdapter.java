/*
 * Shows a campus fee list as rows of a name and a currency-formatted amount. The list is supplied
 * later through setFees, and until then the adapter reports zero rows.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.student.model.StudentCampusFeeDetail.Fee;
import com.renrira.ssms.util.Util;

import java.util.List;

public class CampusFeeAdapter extends BaseAdapter {
    private Context context;
    private List<Fee> feeList;

    public CampusFeeAdapter(Context context) {
        this.context = context;

    }

    /**
     * Only swaps the reference; nothing here tells an attached list view to refresh.
     */
    public void setFees(List<Fee> feeList) {
        this.feeList = feeList;
    }

    @Override
    public int getCount() {
        if (feeList == null) {
            return 0;
        }
        return feeList.size();
    }

    @Override
    public Fee getItem(int i) {
        return feeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.campus_fee_item, viewGroup, false);

        TextView name = rowView.findViewById(R.id.name);
        TextView cost = rowView.findViewById(R.id.amount);


        Fee fee = feeList.get(i);

        name.setText(fee.getName());

        cost.setText(Util.formatCurrency(fee.getAmount()));

        // Clearing clickable and focusable leaves the row as a plain display line that takes
        // neither taps nor focus.
        rowView.setClickable(false);
        rowView.setFocusable(false);
        return rowView;
    }
}
