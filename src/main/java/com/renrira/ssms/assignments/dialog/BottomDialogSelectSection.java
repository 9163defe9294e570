/*
 * Shows a bottom sheet with one button per class section plus an "all sections" choice. The picked
 * section, or null for all sections, goes to the subclass's onSectionSelect, and then the sheet
 * closes. The dialog is created once and reused, and it is rebuilt from the given list on every
 * show.
 */
package com.renrira.ssms.assignments.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.R;
import com.renrira.ssms.model.ClassSection;

import java.util.List;

public abstract class BottomDialogSelectSection {

    private Dialog mDialog;

    public BottomDialogSelectSection() {

    }

    /**
     * classesSections must not be null. An empty list leaves only the all-sections choice. Only
     * the first call's context creates the dialog, but every call's context is used to inflate the
     * section buttons.
     */
    public void showDialog(Context context, List<ClassSection> classesSections) {
        if (mDialog == null) {
            mDialog = new BottomSheetDialog(context);
        }

        mDialog.setContentView(R.layout.bottom_dialog_select_section);
        mDialog.setCancelable(true);

        LinearLayout sectionsLayout = mDialog.findViewById(R.id.sections);
        // Clears the container before filling it, so it holds exactly one button per entry in
        // classesSections.
        sectionsLayout.removeAllViews();

        for (ClassSection section : classesSections) {
            View view = LayoutInflater.from(context).inflate(R.layout.assignment_class_section_list_item, sectionsLayout, false);
            MaterialButton sectionButton = view.findViewById(R.id.class_name);
            sectionButton.setText(section.getClassname());
            // Each lambda captures its own loop variable, so every button reports the section it
            // was built for.
            sectionButton.setOnClickListener(v -> {
                onSectionSelect(section);
                dismissDialog();
            });
            sectionsLayout.addView(view);
        }

        mDialog.findViewById(R.id.all_sections).setOnClickListener(v -> {
            onSectionSelect(null);
            dismissDialog();
        });

        mDialog.show();
    }

    /**
     * Must follow a showDialog call, since mDialog is only created there.
     */
    public void dismissDialog() {
        mDialog.dismiss();
    }

    public abstract void onSectionSelect(ClassSection classSection);

}
