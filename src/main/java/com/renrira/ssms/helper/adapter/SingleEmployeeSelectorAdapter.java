package com.renrira.ssms.helper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one employee: the rows show no check box, and tapping a name returns that employee at
 * once, as a one-element list under "data" like the multiple selection does.
 */
public class SingleEmployeeSelectorAdapter extends EmployeeSelectionAdapter {

    public SingleEmployeeSelectorAdapter(Activity context, List<Employee> employeeList) {
        super(context, employeeList);
    }

    @Override
    protected void updateView(MyViewHolder holder, Employee employee, int position) {
        super.updateView(holder, employee, position);
        holder.staffCheckView.setVisibility(View.GONE);
    }

    @Override
    protected void onSelectEmployee(int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= employeeList.size()) {
            return;
        }
        ArrayList<Employee> selected = new ArrayList<>();
        selected.add(employeeList.get(adapterPosition));
        Intent data = new Intent();
        data.putExtra("data", selected);
        mContext.setResult(Activity.RESULT_OK, data);
        mContext.finish();
    }

    @Override
    protected void onEmployeeCheckedChange(int adapterPosition, boolean selected) {
    }

    @Override
    public int getItemLayout() {
        return R.layout.employee_selection_item;
    }
}
