/*
 * Shows one staff leave request passed in the intent under "LeaveData", and lets the user approve,
 * reject or cancel it. onCreate reads the leave and the intent flags into fields, fills the
 * leave-balance and approval-status tables, and shows the inclusive day count. It then calls
 * invalidateOptionsMenu, so onCreateOptionsMenu can use those same fields to decide which actions
 * to show. Choosing an action opens a confirmation dialog. "Yes" sends either a status update or a
 * cancellation request, and a successful reply finishes the activity with RESULT_OK.
 */
package com.renrira.ssms.attendance.staff;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.model.Status;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.DialogProgressBarUtils;
import com.renrira.ssms.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every field is set once in onCreate from the intent and then read by the menu and dialog code.
 * Nothing resets them afterwards.
 */
public class LeavesDetailActivity extends BaseActivity {
    private Leaves data;
    private DialogProgressBarUtils dialogProgressBarUtils;
    /**
     * Defaults to true when the extra is absent. When false, onCreateOptionsMenu hides approve,
     * reject and cancel whatever the other flags say.
     */
    private boolean editable;
    private boolean isCancellable;
    /**
     * Selects the menu mode and the dialog action. 0 hides actions according to the leave status,
     * and 1 hides every action. 3 makes the dialog's "Yes" call cancelLeave no matter which action
     * was picked. Any other value leaves only the hide_* extras in effect.
     */
    private int flag;

    /**
     * These three extras default to false. The menu code only ever hides items, so an item hidden
     * here can never be shown again by a later rule.
     */
    private boolean hideApprove;
    private boolean hideReject;
    private boolean hideCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaves_detail);
        setupToolbar("Leave Detail", null, true);
        dialogProgressBarUtils = new DialogProgressBarUtils(this);

        LinearLayout tableLayout = findViewById(R.id.leave_detail_table_layout);
        TextView staffName = findViewById(R.id.leave_detail_staff_name);
        TextView fatherName = findViewById(R.id.leave_detail_father_name);
        TextView departmentName = findViewById(R.id.leave_detail_class_name);
        TextView leaveFrom = findViewById(R.id.leave_detail_from_date);
        TextView leaveTo = findViewById(R.id.leave_detail_to_date);
        TextView requestedDate = findViewById(R.id.leave_detail_requested_date);
        TextView gender = findViewById(R.id.leave_detail_gender);
        TextView reason = findViewById(R.id.leave_detail_reason);
        TextView noOfDays = findViewById(R.id.leave_detail_leave_days);
        LinearLayout statusTableLayout = findViewById(R.id.leave_status_table_layout);

        // The leave must be present: its status is read two lines below and again in
        // onCreateOptionsMenu, so a missing extra fails at once.
        data = getIntent().getParcelableExtra("LeaveData");
        editable = getIntent().getBooleanExtra("editable", true);
        flag = getIntent().getIntExtra("flag", 0);
        hideApprove = getIntent().getBooleanExtra("hide_approve", false);
        hideReject = getIntent().getBooleanExtra("hide_reject", false);
        hideCancel = getIntent().getBooleanExtra("hide_cancel", false);
        isCancellable = getIntent().getBooleanExtra("is_cancellable", false);
        // A leave whose status is "cancelled", in any letter case, loses the cancel action unless
        // the caller passes is_cancellable=true.
        if (!isCancellable && data.getStatus().equalsIgnoreCase("cancelled")) hideCancel = true;

        // Leave balance
        if (data.getLeave_bal() != null && data.getLeave_bal().length > 0) {
            for (LeaveType type : data.getLeave_bal()) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.leave_request_detail_table_row, tableLayout, false);
                TextView label = view.findViewById(R.id.label);
                TextView value = view.findViewById(R.id.value);

                label.setText(type.getLeave_type_name() + ":");
                value.setText(String.valueOf(type.getLeave_balance()));

                tableLayout.addView(view);
            }
        }

        // leave approval status
        if (data.getLeave_approval() != null && data.getLeave_approval().length > 0) {
            for (Status status : data.getLeave_approval()) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.leave_request_detail_table_row_with_icon, statusTableLayout, false);
                TextView label = view.findViewById(R.id.label);
                TextView value = view.findViewById(R.id.value);
                ImageView icon = view.findViewById(R.id.value_icon);
                TextView updatedOn = view.findViewById(R.id.updated_on);

                // The label is the staff name followed by the designation in parentheses and a
                // colon.
                label.setText(String.format("%s (%s):", status.getStaff(), status.getStaff_des()));

                String stat_name = status.getStatus_name();
                // "Approved" and "Rejected" are matched ignoring case, but "Cancelled" and
                // "Pending" need an exact match. Any other status leaves the value text and icon
                // as the row layout defines them. Each icon is tinted with MULTIPLY, so the theme
                // colour or the yellow shows on the drawable's opaque pixels.
                if (stat_name.equalsIgnoreCase("Approved")) {
                    value.setText(stat_name);
                    Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_check);
                    drawable.setColorFilter(Util.getAttributeColor(this, R.attr.colorSuccess), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(drawable);
                } else if (stat_name.equalsIgnoreCase("Rejected")) {
                    value.setText(stat_name);
                    Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_close_24dp);
                    drawable.setColorFilter(Util.getAttributeColor(this, R.attr.colorError), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(drawable);
                } else if (stat_name.equals("Cancelled")) {
                    value.setText(stat_name);
                    Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_outline_remove_circle_outline_24);
                    drawable.setColorFilter(Util.getAttributeColor(this, R.attr.colorError), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(drawable);
                } else if (stat_name.equals("Pending")) {
                    value.setText(stat_name);
                    Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_info);
                    drawable.setColorFilter(ContextCompat.getColor(this, R.color.list_yellow), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(drawable);
                }

                // The update time shows only when it is non-blank. Otherwise the view is emptied
                // and set to GONE, so the row takes no extra space.
                if (status.getUpdated_on() != null && status.getUpdated_on().trim().length() > 0) {
                    updatedOn.setText(status.getUpdated_on());
                    updatedOn.setVisibility(View.VISIBLE);
                } else {
                    updatedOn.setText("");
                    updatedOn.setVisibility(View.GONE);
                }

                statusTableLayout.addView(view);
            }

            // Overall Status
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.leave_request_detail_table_row_with_icon, statusTableLayout, false);
            TextView label = view.findViewById(R.id.label);
            TextView value = view.findViewById(R.id.value);
            ImageView icon = view.findViewById(R.id.value_icon);
            TextView updatedOn = view.findViewById(R.id.updated_on);
            updatedOn.setVisibility(View.GONE);

            label.setText("Overall Status:");
            label.setGravity(Gravity.END);
            label.setTypeface(label.getTypeface(), Typeface.BOLD);

            String stat_name = data.getStatus();
            // A switch on a String throws NullPointerException if the status is null, and it
            // matches case exactly. A status outside these four cases adds the row with no status
            // text set.
            switch (stat_name) {
                case "Approved":
                    value.setText(stat_name);
                    Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_check_in_circle);
                    drawable.setColorFilter(Util.getAttributeColor(this, R.attr.colorSuccess), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(drawable);
                    break;
                case "Rejected":
                    value.setText(stat_name);
                    Drawable drawable1 = AppCompatResources.getDrawable(this, R.drawable.ic_close_24dp);
                    drawable1.setColorFilter(Util.getAttributeColor(this, R.attr.colorError), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(drawable1);
                    break;
                case "Cancelled":
                    value.setText(stat_name);
                    Drawable drawable2 = AppCompatResources.getDrawable(this, R.drawable.ic_outline_remove_circle_outline_24);
                    drawable2.setColorFilter(Util.getAttributeColor(this, R.attr.colorError), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(drawable2);
                    break;
                case "Pending":
                    value.setText(stat_name);
                    Drawable drawable3 = AppCompatResources.getDrawable(this, R.drawable.ic_info);
                    drawable3.setColorFilter(ContextCompat.getColor(this, R.color.list_yellow), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(drawable3);
                    break;
            }

            statusTableLayout.addView(view);
        } else {
            // With no approval entries there is a single "Status:" row instead. Its updated_on
            // view is left as the layout defines it.
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.leave_request_detail_table_row_with_icon, statusTableLayout, false);
            TextView label = view.findViewById(R.id.label);
            TextView value = view.findViewById(R.id.value);
            ImageView icon = view.findViewById(R.id.value_icon);

            label.setText("Status:");
            String name = data.getStatus();
            switch (name) {
                case "Approved":
                    value.setText(name);
                    Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_check_in_circle);
                    drawable.setColorFilter(Util.getAttributeColor(this, R.attr.colorSuccess), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(drawable);
                    break;
                case "Rejected":
                    value.setText(name);
                    Drawable drawable1 = AppCompatResources.getDrawable(this, R.drawable.ic_close_24dp);
                    drawable1.setColorFilter(Util.getAttributeColor(this, R.attr.colorError), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(drawable1);
                    break;
                case "Cancelled":
                    value.setText(name);
                    Drawable drawable2 = AppCompatResources.getDrawable(this, R.drawable.ic_outline_remove_circle_outline_24);
                    drawable2.setColorFilter(Util.getAttributeColor(this, R.attr.colorError), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(drawable2);
                    break;
                case "Pending":
                    value.setText(name);
                    Drawable drawable3 = AppCompatResources.getDrawable(this, R.drawable.ic_info);
                    drawable3.setColorFilter(ContextCompat.getColor(this, R.color.list_yellow), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(drawable3);
                    break;
            }

            statusTableLayout.addView(view);
        }

        staffName.setText(data.getStaff_name());
        fatherName.setText(data.getFather_name());
        departmentName.setText(data.getDepartment_name());
        // Each date is followed by its matching from/to status value in parentheses.
        leaveFrom.setText(data.getFrom_date() + " (" + data.getFrom_status() + ")");
        leaveTo.setText(data.getTo_date() + " (" + data.getTo_status() + ")");
        requestedDate.setText(data.getLeave_date());
        gender.setText(data.getGender());

        // The layout's placeholder styling is replaced only when a reason exists. getReason() must
        // not return null, or isEmpty() throws.
        if (!data.getReason().isEmpty()) {
            reason.setText(data.getReason());
            reason.setTextColor(ContextCompat.getColor(this, R.color.material_on_surface_emphasis_high_type));
            reason.setTypeface(reason.getTypeface(), Typeface.NORMAL);
        }

        // The count includes both ends. From the 5th to the 7th of a month gives a difference of
        // 2, shown as 3, and a single-day leave shows 1. If either date fails to parse, the
        // difference is 0, so 1 is shown.
        long totalDays = daysBetweenDates(data.getFrom_date(), data.getTo_date());
        noOfDays.setText(String.valueOf(totalDays + 1));

        // Rebuilds the menu now that data and the flags are set, because onCreateOptionsMenu reads
        // data.getStatus().
        invalidateOptionsMenu();
    }

    /**
     * Both dates must be in the form dd-MMM-yyyy with English month abbreviations, hence
     * Locale.US. Both are parsed in UTC, so the difference is a whole number of days. If
     * to_date comes before from_date, the result is negative. A parse failure is logged and 0 is
     * returned.
     */
    private long daysBetweenDates(String from_date, String to_date) {
        long difference = 0;
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        dfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date d1 = dfDate.parse(from_date);
            Date d2 = dfDate.parse(to_date);
            difference = (d2.getTime() - d1.getTime());
            difference = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return difference;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_leave_request_detail, menu);

        MenuItem approve = menu.findItem(R.id.menu_approve);
        MenuItem reject = menu.findItem(R.id.menu_reject);
        MenuItem cancel = menu.findItem(R.id.menu_cancel);

        // The hide_* extras are applied first. The rules below can hide more items but never make
        // one visible again.
        if (hideCancel) cancel.setVisible(false);

        if (hideApprove)
            approve.setVisible(false);

        if (hideReject)
            reject.setVisible(false);

        // With editable and flag 0, an approved leave keeps reject and cancel, a rejected leave
        // keeps approve and cancel, and a cancelled leave loses all three. A "Pending" leave or
        // any other status keeps whatever the hide_* extras left. Flag 1, or a false editable,
        // hides all three.
        if (editable) {
            if (flag == 0) {
                switch (data.getStatus()) {
                    case "Approved":
                        approve.setVisible(false);
                        break;
                    case "Rejected":
                        reject.setVisible(false);
                        break;
                    case "Cancelled":
                        reject.setVisible(false);
                        approve.setVisible(false);
                        cancel.setVisible(false);
                }
            } else if (flag == 1) {
                approve.setVisible(false);
                reject.setVisible(false);
                cancel.setVisible(false);
            }
        } else {
            approve.setVisible(false);
            reject.setVisible(false);
            cancel.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button both calls onBackPressed and finishes, so the screen closes even if
            // back handling is overridden.
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;

            case R.id.menu_approve:
                // These exact strings set the dialog wording and become the new status sent by
                // updateLeave.
                showMyDialog("Approved");
                return true;

            case R.id.menu_reject:
                showMyDialog("Rejected");
                return true;

            case R.id.menu_cancel:
                showMyDialog("Cancelled");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showMyDialog(String status) {
        // Any status other than "Approved" or "Cancelled" gets the rejection wording.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_MaterialComponents_Title_Icon);
        if (status.equals("Approved")) {
            builder.setTitle("Confirm Approval!");
            builder.setMessage("Are you sure you want to Approve this leave?");
        } else if (status.equals("Cancelled")) {
            builder.setTitle("Confirm Cancellation!");
            builder.setMessage("Are you sure you want to cancel this leave?");
        } else {
            builder.setTitle("Confirm Rejection!");
            builder.setMessage("Are you sure you want to reject this leave?");
        }
        builder.setNegativeButton("No", (di, i) -> di.dismiss());
        builder.setPositiveButton("Yes", (dialog, which) -> {
            // In mode 3 every confirmation cancels the leave through cancelLeave and ignores the
            // chosen status. In every other mode the chosen string is sent as the new status.
            if (flag == 3) {
                cancelLeave(data);
            } else {
                this.updateLeave(status);
            }
            dialog.dismiss();
        });
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.show();
    }

    /**
     * Sends the new status with the logged-in user's token and the leave's pk. On success it shows
     * "<status> Successfully", sets RESULT_OK so the caller can refresh, and finishes. Either kind
     * of failure only hides the progress dialog and leaves the screen open.
     */
    private void updateLeave(String newStatus) {
        showProgress(true);

        // Get Copy of User who is logged in
        User user = Util.getUser(getBaseContext());
        Call<JsonObject> c = ServiceLoader.createService(AppService.class)
                .updateAllStaffLeaveRequests("mobile", user.getToken(), newStatus, data.getPk());

        showProgress(true);
        c.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
            @Override
            protected void success(Response<JsonObject> response) {
                LeavesDetailActivity.this.showProgress(false);
                Toast.makeText(LeavesDetailActivity.this, newStatus + " Successfully", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                LeavesDetailActivity.this.showProgress(false);
            }

            @Override
            protected void failure(Throwable t) {
                LeavesDetailActivity.this.showProgress(false);
            }
        });
    }

    @Override
    public void showProgress(boolean show) {
        if (dialogProgressBarUtils != null)
            if (show) {
                dialogProgressBarUtils.show();
            } else {
                dialogProgressBarUtils.hide();
            }
    }

    /**
     * Asks the server to cancel the given leave by its pk, using the logged-in user's token.
     * Success and failure are handled as in updateLeave, but the toast always says "Cancelled
     * Successfully".
     */
    public void cancelLeave(Leaves request) {
        // Get Copy of User who is logged in
        User user = Util.getUser(getBaseContext());
        Call<ResponseBody> call = ServiceLoader.createService(AppService.class)
                .cancelStaffLeave("mobile", user.getToken(), request.getPk());
        showProgress(true);
        // The call returns a raw ResponseBody. JsonObject.class is the type this handler's success
        // method receives, while its failure method still gets the raw ResponseBody response.
        call.enqueue(new CallbackHandler<JsonObject>(getBaseContext(), true, JsonObject.class) {
            @Override
            protected void success(JsonObject result) {
                LeavesDetailActivity.this.showProgress(false);
                Toast.makeText(getBaseContext(), "Cancelled Successfully", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            protected void failure(Response<ResponseBody> errorResponse) {
                LeavesDetailActivity.this.showProgress(false);
            }

            @Override
            protected void failure(Throwable throwable) {
                LeavesDetailActivity.this.showProgress(false);
            }
        });
    }

}
