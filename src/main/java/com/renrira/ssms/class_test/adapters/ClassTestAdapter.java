/*
 * Staff list of the class tests of one subject and section, grouped under month headers. Each row
 * shows the test's name, date, maximum marks, description and status, and the actions that fit the
 * status and that ClassTestActivity's permissions allow: a scheduled test can be edited, cancelled
 * or given its result; a test whose result is declared can have its marks uploaded again, be
 * published to students and parents (when SMS or notifications are enabled), and show its
 * performance. The actions themselves are ClassTestActivity's.
 */
package com.renrira.ssms.class_test.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.R;
import com.renrira.ssms.class_test.ClassTestActivity;
import com.renrira.ssms.class_test.model.WeeklyTest;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ClassTestAdapter extends ArrayAdapter<WeeklyTest> implements StickyListHeadersAdapter {

    /**
     * Statuses are compared ignoring case; any other status, such as a cancelled test, matches
     * neither constant and gets no actions.
     */
    private static final String SCHEDULED = "Scheduled";
    private static final String RESULT_DECLARED = "Result Declared";

    /**
     * The context must be a ClassTestActivity, since getView casts it to one to read permission
     * flags and call the actions; any other context throws ClassCastException there.
     */
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * The SMS and notification settings matter only for the publish action, which needs at least
     * one of them.
     */
    private final boolean sendSms;
    private final boolean sendNotification;

    public ClassTestAdapter(Context context, List<WeeklyTest> tests, boolean sendSms, boolean sendNotification) {
        super(context, R.layout.class_test_list_item, tests);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.sendSms = sendSms;
        this.sendNotification = sendNotification;
    }

    @Override
    public long getItemId(int position) {
        // The test's pk serves as the row id, and hasStableIds declares it stable across data
        // changes.
        return getItem(position).getPk();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views and the five action views are looked up once and kept in the tag for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.class_test_list_item, parent, false);
            holder = new ViewHolder();
            holder.testName = convertView.findViewById(R.id.test_name);
            holder.dateView = convertView.findViewById(R.id.date_view);
            holder.maxMarks = convertView.findViewById(R.id.max_marks);
            holder.description = convertView.findViewById(R.id.description);
            holder.status = convertView.findViewById(R.id.status);
            holder.editAction = convertView.findViewById(R.id.edit_test);
            holder.cancelAction = convertView.findViewById(R.id.cancel_test);
            holder.uploadAction = convertView.findViewById(R.id.upload_result);
            holder.publishAction = convertView.findViewById(R.id.publish_result);
            holder.performanceAction = convertView.findViewById(R.id.test_performance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WeeklyTest test = getItem(position);
        // The permission fields are read from the activity at each bind, so a rebind shows their
        // values at that moment.
        ClassTestActivity activity = (ClassTestActivity) mContext;

        holder.testName.setText(test.getName());
        // Unlike the student's list, the staff row shows the year as well as day and month.
        holder.dateView.setText(String.format("%s %s %s", test.getDay(), test.getMonth(), test.getYear()));
        holder.maxMarks.setText(String.format("Max. Marks: %s", test.getMax_marks()));
        if (!TextUtils.isEmpty(test.getDescription())) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(test.getDescription());
        } else {
            holder.description.setVisibility(View.GONE);
        }
        holder.status.setText(test.getStatus());

        // With status "result declared", sendSms false, sendNotification true and every permission
        // on, upload, publish and performance show while edit and cancel are hidden.
        boolean scheduled = SCHEDULED.equalsIgnoreCase(test.getStatus());
        boolean resultDeclared = RESULT_DECLARED.equalsIgnoreCase(test.getStatus());

        // Editing is offered only for a scheduled test and only when the activity allows it.
        setAction(holder.editAction, scheduled && activity.editClassTest, v -> activity.editTest(test));
        // Cancelling asks for confirmation first; "Yes" calls the activity's cancelTest, and "No"
        // has no listener, so the button only closes the dialog.
        setAction(holder.cancelAction, scheduled && activity.cancelClassTest, v ->
                new MaterialAlertDialogBuilder(mContext)
                        .setTitle(test.getName())
                        .setMessage("Cancel this test?")
                        .setPositiveButton("Yes", (dialog, which) -> activity.cancelTest(test))
                        .setNegativeButton("No", null)
                        .show());
        // Upload is offered both before and after the result is declared, so marks can be uploaded
        // again.
        setAction(holder.uploadAction, (scheduled || resultDeclared) && activity.uploadClassTestResult,
                v -> activity.uploadTest(test));
        // Publishing needs a declared result, the publish permission and at least one channel (SMS
        // or notification) switched on; it passes the test's section pk and pk.
        setAction(holder.publishAction, resultDeclared && activity.publishClassTest && (sendSms || sendNotification),
                v -> activity.publishAndSendNotification(test.getSection_pk(), test.getPk()));
        // Performance is shown only once the result is declared, and the activity handles it in
        // performaOfTest.
        setAction(holder.performanceAction, resultDeclared && activity.classTestPerformance,
                v -> activity.performaOfTest(test));

        return convertView;
    }

    /**
     * Visibility and listener are both set on every bind because rows are recycled, so a reused
     * row cannot keep the previous test's buttons or click handlers; a hidden action also drops
     * its listener.
     */
    private void setAction(View actionView, boolean available, View.OnClickListener listener) {
        actionView.setVisibility(available ? View.VISIBLE : View.GONE);
        actionView.setOnClickListener(available ? listener : null);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.class_test_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.title = convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.title.setText(getHeaderTitle(getItem(position)));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return getHeaderTitle(getItem(position)).hashCode();
    }

    /**
     * The title is month and year joined by a space; its hash in getHeaderId groups neighbouring
     * tests of the same month under one header.
     */
    private String getHeaderTitle(WeeklyTest test) {
        return String.format("%s %s", test.getMonth(), test.getYear());
    }

    private static class ViewHolder {
        TextView testName;
        TextView dateView;
        TextView maxMarks;
        TextView description;
        TextView status;
        View editAction;
        View cancelAction;
        View uploadAction;
        View publishAction;
        View performanceAction;
    }

    private static class HeaderViewHolder {
        TextView title;
    }
}
