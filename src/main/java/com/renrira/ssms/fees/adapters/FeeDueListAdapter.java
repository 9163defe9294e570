/*
 * Lists fee dues per session, showing the due amount, session name and student count. Tapping a
 * row opens SchoolFeeDueActivity, restricted to that session.
 */
package com.renrira.ssms.fees.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.fees.SchoolFeeDueActivity;
import com.renrira.ssms.model.FeeDue;
import com.renrira.ssms.util.Util;

import java.util.List;

public class FeeDueListAdapter extends ArrayAdapter<FeeDue.DueSessionFee> {
    /**
     * Kept as an Activity so the click handler can call startActivity without needing a new-task
     * flag.
     */
    private Activity context;

    public FeeDueListAdapter(Activity context, int layoutResourceId, List<FeeDue.DueSessionFee> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh fee_due_item row without reusing convertView, so every row
        // gets its own click listener for its own item.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final FeeDue.DueSessionFee item = getItem(position);
        final View view = inflater.inflate(R.layout.fee_due_item, parent, false);
        TextView dueFee = view.findViewById(R.id.due_amount);
        TextView session = view.findViewById(R.id.session);
        TextView studentCount = view.findViewById(R.id.student_count);
        dueFee.setText(Util.formatRupee(getContext(), item.getDue_fee()));
        session.setText(item.getSession_name());
        // The count is inserted through %s, so a count of 12 shows as "12 Students".
        studentCount.setText(String.format("%s Students", item.getCount()));

        // The extras pass the session's pk and name, and only_selected_session set to true, to the
        // due screen.
        view.setOnClickListener(
            (View v) -> {
                Intent intent = new Intent(getContext(), SchoolFeeDueActivity.class);
                intent.putExtra("session_pk", item.getSession_pk());
                intent.putExtra("session_name", item.getSession_name());
                intent.putExtra("only_selected_session", true);
                context.startActivity(intent);
            }
        );

        return view;
    }
}
