/*
 * Shows the events of one date in a dialog built once per calendar activity. The constructor
 * creates a themed Dialog with the events layout. Each showDialog call then sets the title to the
 * formatted date, rebinds the list to the given events and shows the same dialog again.
 */
package com.renrira.ssms.student.utils;

import android.app.Dialog;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.events.model.Event;
import com.renrira.ssms.student.StudentEventCalendarActivity;
import com.renrira.ssms.student.adapter.EventListDialogAdapter;
import com.renrira.ssms.util.Util;

import java.util.Date;
import java.util.List;

/**
 * Lists the events of the date tapped in the student's event calendar.
 */
public class DialogEventUtils {
    /**
     * Used for the theme, layout manager and divider contexts; the dialog lives as long as this
     * helper.
     */
    private StudentEventCalendarActivity activity;
    private Dialog mDialog;

    /**
     * Builds the dialog once so repeated taps reuse it instead of inflating a new one each time.
     */
    public DialogEventUtils(StudentEventCalendarActivity activity) {
        this.activity = activity;

        TypedValue typedValue = new TypedValue();
        // Resolves materialAlertDialogTheme from the activity's theme. If the attribute is
        // missing, resourceId stays 0 and Dialog falls back to its default theme.
        activity.getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, typedValue, true);

        mDialog = new Dialog(activity, typedValue.resourceId);
        mDialog.setContentView(R.layout.dialog_events);
        // Tapping outside the dialog closes it.
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Each call reuses the same RecyclerView, giving it a fresh layout manager and adapter.
     */
    public void showDialog(Date date, List<Event> events) {
        TextView titleView = mDialog.findViewById(R.id.title);
        // Formatted with the pattern dd-MMM-yyyy, for example 07-Mar-2021.
        titleView.setText(Util.formatDate(date, "dd-MMM-yyyy"));

        RecyclerView recyclerView = mDialog.findViewById(R.id.event_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The divider is added only on the first call. Because the RecyclerView is reused, adding
        // it every time would stack dividers.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        }
        // A new adapter replaces the previous date's events, so no stale rows remain.
        recyclerView.setAdapter(new EventListDialogAdapter(events));

        mDialog.show();
    }
}
