package com.renrira.ssms.assignments.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrira.ssms.R;
import com.renrira.ssms.assignments.model.Assignment;

/**
 * Bottom sheet of the actions on one assignment of the staff list (opened by a long press). It
 * names the assignment and offers to delete it; the list screen does the deleting.
 */
public abstract class BottomDialogAssignmentActionPanel {

    private Dialog mDialog;

    public BottomDialogAssignmentActionPanel() {

    }

    public void showDialog(Context context, Assignment assignment) {
        if (mDialog == null) {
            mDialog = new BottomSheetDialog(context);
        }

        mDialog.setContentView(R.layout.bottom_dialog_assignment_action_panel);
        mDialog.setCancelable(true);

        TextView titleView = mDialog.findViewById(R.id.title);
        titleView.setText(assignment.getName());

        mDialog.findViewById(R.id.delete).setOnClickListener(v -> {
            dismissDialog();
            deleteAssignment(assignment);
        });

        mDialog.show();
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }

    protected abstract void deleteAssignment(Assignment assignment);

}
