/*
 * Multi-select employee adapter in which only the checkbox sets each Employee's checked flag;
 * tapping the name does nothing.
 */
package com.renrira.ssms.helper.adapter;

import android.app.Activity;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Employee;

import java.util.List;

public class MultipleEmployeeSelectorAdapter extends EmployeeSelectionAdapter {

    public MultipleEmployeeSelectorAdapter(Activity context, List<Employee> employeeList) {
        super(context, employeeList);
    }

    @Override
    protected void updateView(MyViewHolder holder, Employee employee, int position) {
        super.updateView(holder, employee, position);
        holder.staffCheckView.setChecked(employee.isChecked());
    }

    @Override
    protected void onSelectEmployee(int adapterPosition) {

    }

    @Override
    protected void onEmployeeCheckedChange(int adapterPosition, boolean selected) {
        employeeList.get(adapterPosition).setChecked(selected);
    }

    @Override
    public int getItemLayout() {
        return R.layout.employee_selection_item;
    }
}
