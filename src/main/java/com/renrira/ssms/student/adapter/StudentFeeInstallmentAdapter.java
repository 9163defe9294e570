/*
 * Lists fee installments with a name, an amount formatted as rupees, and a checked or unchecked
 * look. The installment list, the highest selected index and the due-selection flag are all set
 * through setters, and getView reads them when it builds each row. A row looks checked when its
 * position is at or below selectedMaxIndex, or when it is due and due installments may not be
 * chosen.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.student.model.FeeInstallment;
import com.renrira.ssms.util.Util;

import java.util.List;

public class StudentFeeInstallmentAdapter extends BaseAdapter {

    private List<FeeInstallment> installments;
    private Context context;
    /**
     * Defaults to 0, so the first row shows as checked until a different index is set; -1 leaves
     * every row unchecked unless it is forced by the due rule.
     */
    private int selectedMaxIndex;
    private boolean isDueInstallmentSelectionAllowed;

    public StudentFeeInstallmentAdapter(Context context) {
        this.context = context;
    }

    public void setInstallments(List<FeeInstallment> installments) {
        this.installments = installments;
    }

    public void setSelectedMaxIndex(int selectedMaxIndex) {
        this.selectedMaxIndex = selectedMaxIndex;
    }

    @Override
    public int getCount() {
        // A null list, before setInstallments is called, gives an empty list rather than an error.
        return installments == null ? 0 : installments.size();
    }

    @Override
    public FeeInstallment getItem(int position) {
        return installments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is ignored, so a new row is inflated on every call.
        View itemView = inflater.inflate(R.layout.fee_installment_item, parent, false);

        TextView nameView   = itemView.findViewById(R.id.name);
        TextView amountView = itemView.findViewById(R.id.amount);

        View unchecked      = itemView.findViewById(R.id.unchecked);
        View checked        = itemView.findViewById(R.id.checked);

        FeeInstallment installment = installments.get(position);

        nameView.setText(installment.getName());
        amountView.setText(Util.formatRupee(context, Util.formatNumber(installment.getAmount())));

        View itemDiv = itemView.findViewById(R.id.fee_installment_view);
        // && binds tighter than ||, so this reads (due selection not allowed and installment due)
        // or position <= selectedMaxIndex. With selectedMaxIndex 2, rows 0 to 2 are checked, and a
        // due row 4 is also checked when due selection is not allowed.
        if (!isDueInstallmentSelectionAllowed && installment.isDue() || selectedMaxIndex >= position) {
            itemDiv.setBackgroundColor(Util.getAttributeColor(context, R.attr.colorControlHighlight));
            unchecked.setVisibility(View.GONE);
            checked.setVisibility(View.VISIBLE);
        }
        else {
            itemDiv.setBackgroundColor(Util.getAttributeColor(context, R.attr.colorSurface));

            unchecked.setVisibility(View.VISIBLE);
            checked.setVisibility(View.GONE);
        }

        return itemView;
    }

    public void setDueInstallmentSelectionAllowed(boolean isDueInstallmentSelectionAllowed) {
        this.isDueInstallmentSelectionAllowed = isDueInstallmentSelectionAllowed;
    }
}
