/*
 * Base RecyclerView adapter for picking employees. It keeps a shown list and a full list copied by
 * setOriginalList, filters by name, and stores each selection as the checked flag on the Employee.
 * Hosts pass a mutable list to the constructor or setData, since filter clears and refills it in
 * place. Subclasses give the row layout and decide what tapping the name or toggling the checkbox
 * does. getSelected then reads the flags from the full list.
 */
package com.renrira.ssms.helper.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Employee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class EmployeeSelectionAdapter extends RecyclerView.Adapter<EmployeeSelectionAdapter.MyViewHolder> {
    /**
     * Rows currently shown; this list is emptied and refilled in place by filter.
     */
    protected List<Employee> employeeList;
    protected final Activity mContext;
    private ArrayList<Employee> originalList;

    public EmployeeSelectionAdapter(Activity context, List<Employee> employeeList) {
        this.mContext = context;
        this.employeeList = employeeList;
    }

    /**
     * Copies into a new list, kept apart from the shown list that filter clears.
     */
    public void setOriginalList(Employee[] employees) {
        this.originalList = new ArrayList<>();
        Collections.addAll(originalList, employees);
    }

    /**
     * Both sides are lowercased, so with items "Alpha" and "Beta" the query "AL" keeps only Alpha.
     * An empty query restores the full list. If setOriginalList was never called, the shown list
     * is just emptied.
     */
    public void filter(String other) {
        String text = other.toLowerCase(Locale.getDefault());
        employeeList.clear();
        if (text.length() == 0) {
            if (originalList != null)
                employeeList.addAll(originalList);
        } else {
            if (originalList != null)
                for (Employee employee : originalList) {
                    String name = employee.getName();
                    if (name != null) {
                        if (name.toLowerCase(Locale.getDefault())
                                .contains(text)) {
                            employeeList.add(employee);
                        }
                    }
                }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(getItemLayout(), viewGroup, false);
        return new MyViewHolder(view);
    }

    public abstract int getItemLayout();

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        Employee employee = employeeList.get(position);
        updateView(holder, employee, position);
    }

    /**
     * The base class sets only the name; the position is passed on for subclasses.
     */
    protected void updateView(MyViewHolder holder, Employee employee, int position) {
        holder.employeeName.setText(employee.getName());
    }

    @Override
    public int getItemCount() {
        return employeeList == null ? 0 : employeeList.size();
    }

    public void setData(List<Employee> data) {
        this.employeeList = data;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView employeeName;
        CheckBox staffCheckView;

        /**
         * Tapping the name and toggling the checkbox are separate events, sent to two hooks with
         * the position at event time.
         */
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            employeeName = itemView.findViewById(R.id.name);
            employeeName.setOnClickListener(v -> onSelectEmployee(getAdapterPosition()));
            staffCheckView = itemView.findViewById(R.id.check_staff);
            staffCheckView.setOnCheckedChangeListener((buttonView, isChecked) ->
                    onEmployeeCheckedChange(getAdapterPosition(), isChecked));
        }
    }

    protected abstract void onSelectEmployee(int adapterPosition);

    protected abstract void onEmployeeCheckedChange(int adapterPosition, boolean selected);

    /**
     * Reads the full list, so checked employees hidden by the current filter are included.
     */
    public ArrayList<Employee> getSelected() {

        ArrayList<Employee> list = new ArrayList<>();
        for (Employee employee : originalList) {
            if (employee.isChecked()) {
                list.add(employee);
            }
        }
        return list;
    }

    /**
     * Checks only the rows currently shown; deselectAll likewise clears only those.
     */
    public void selectAll() {
        for (Employee employee : employeeList) {
            employee.setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (Employee employee : employeeList) {
            employee.setChecked(false);
        }
        notifyDataSetChanged();
    }
}
