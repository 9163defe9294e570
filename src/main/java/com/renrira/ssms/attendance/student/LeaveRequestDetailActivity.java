/*
 * Shows one leave request received through the intent and lets a permitted user approve or reject
 * it on the server. onCreate reads the parcelled leave, the editable flag and the source page
 * flag. It then fills the fields, colours a status icon and counts the leave days, and
 * onCreateOptionsMenu uses those same values to hide actions. Approve or reject first asks for
 * confirmation. A confirmed choice sends the new status with the user's token and the leave's key.
 * On success the screen sets RESULT_OK and closes; on either failure it only hides the progress
 * dialog.
 */
package com.renrira.ssms.attendance.student;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.LeaveRequest;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.DialogProgressBarUtils;
import com.renrira.ssms.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class LeaveRequestDetailActivity extends BaseActivity {

    /**
     * These strings are compared exactly with LeaveRequest.getStatus(); any other value leaves the
     * status text and icon as the layout has them.
     */
    public static final String STATUS_APPROVED = "Approved";
    public static final String STATUS_REJECTED = "Rejected";
    public static final String STATUS_PENDING = "Pending";
    public static final String STATUS_CANCELLED = "Cancelled";
    private LeaveRequest data;
    private boolean editable;
    private DialogProgressBarUtils dialogProgressBarUtils;
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request_detail);
        setupToolbar("Leave Detail", null, true);

        dialogProgressBarUtils = new DialogProgressBarUtils(this);

        TextView studentName = (TextView) findViewById(R.id.leave_detail_student_name);
        TextView fatherName = (TextView) findViewById(R.id.leave_detail_father_name);
        TextView className = (TextView) findViewById(R.id.leave_detail_class_name);
        TextView fromDate = (TextView) findViewById(R.id.leave_detail_from_date);
        TextView toDate = (TextView) findViewById(R.id.leave_detail_to_date);
        TextView requestedDate = (TextView) findViewById(R.id.leave_detail_requested_date);
        TextView gender = (TextView) findViewById(R.id.leave_detail_gender);
        TextView reason = (TextView) findViewById(R.id.leave_detail_reason);
        TextView leaveDays = (TextView) findViewById(R.id.leave_detail_leave_days);
        TextView status = (TextView) findViewById(R.id.leave_detail_status);
        ImageView statusIcon = (ImageView) findViewById(R.id.status_icon);

        // The leave extra has to be present because every later step reads it. A missing editable
        // extra defaults to true, and a missing flag defaults to the history page, which hides
        // approve and reject.
        data = getIntent().getParcelableExtra("LeaveData");
        editable = getIntent().getBooleanExtra("editable", true);
        flag = getIntent().getIntExtra("flag", LeaveRequestActivity.FLAG_HISTORY_TAB);

        studentName.setText(data.getStudent_name());
        fatherName.setText(data.getFather_name());
        className.setText(data.getClass_name());
        fromDate.setText(data.getFrom_date());
        toDate.setText(data.getTo_date());
        requestedDate.setText(data.getLeave_date());
        gender.setText(data.getGender());

        String statusValue = data.getStatus();
        // A String switch needs a non-null status. Each case shows the text and tints its icon
        // with a theme colour, falling back to the given constant when the theme does not resolve
        // the attribute.
        switch (statusValue) {
            case STATUS_APPROVED:
                status.setText(statusValue);
                Drawable okIcon = AppCompatResources.getDrawable(this, R.drawable.ic_ok);
                setDrawableTint(okIcon, MaterialColors.getColor(this, R.attr.colorSuccess, Color.BLACK));
                statusIcon.setImageDrawable(okIcon);
                break;
            case STATUS_REJECTED:
                status.setText(statusValue);
                Drawable closeIcon = AppCompatResources.getDrawable(this, R.drawable.ic_close_24dp);
                setDrawableTint(closeIcon, MaterialColors.getColor(this, R.attr.colorError, Color.RED));
                statusIcon.setImageDrawable(closeIcon);
                break;
            case STATUS_CANCELLED:
                status.setText(statusValue);
                Drawable cancelledIcon = AppCompatResources.getDrawable(this, R.drawable.ic_outline_remove_circle_outline_24);
                setDrawableTint(cancelledIcon, MaterialColors.getColor(this, R.attr.colorError, Color.RED));
                statusIcon.setImageDrawable(cancelledIcon);
                break;
            case STATUS_PENDING:
                status.setText(statusValue);
                Drawable infoIcon = AppCompatResources.getDrawable(this, R.drawable.ic_info);
                setDrawableTint(infoIcon, Util.getColor(this, R.color.list_yellow));
                statusIcon.setImageDrawable(infoIcon);
                break;
        }

        // A non-empty reason replaces the layout's text and styling with normal-weight on-surface
        // coloured text; an empty reason keeps what the layout shows.
        if (!data.getReason().isEmpty()) {
            reason.setText(data.getReason());
            reason.setTextColor(MaterialColors.getColor(this, R.attr.colorOnSurface, Color.LTGRAY));
            reason.setTypeface(reason.getTypeface(), Typeface.NORMAL);
        }
        // Both ends are counted: two dd-MMM-yyyy dates two days apart give 2 + 1 = 3. If either
        // date fails to parse, the helper returns 0 and 1 is shown.
        leaveDays.setText(String.valueOf(daysBetweenDates(data.getFrom_date(), data.getTo_date()) + 1));
        // Asks for the menu to be rebuilt so onCreateOptionsMenu runs with the leave and flags
        // already loaded.
        invalidateOptionsMenu();
    }

    private void setDrawableTint(Drawable drawable, int color) {
        Drawable mutatedIcon = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(mutatedIcon, color);
    }

    private long daysBetweenDates(String fromDate, String toDate) {
        long days = 0;
        // The dates are parsed in UTC with US month abbreviations, so two whole dates differ by an
        // exact multiple of 24 hours and no daylight-saving hour cuts a day off; TimeUnit.convert
        // drops any remainder.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date1 = format.parse(fromDate);
            Date date2 = format.parse(toDate);
            long difference = date2.getTime() - date1.getTime();
            days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_leave_request_detail, menu);
        MenuItem approve = menu.findItem(R.id.menu_approve);
        MenuItem reject = menu.findItem(R.id.menu_reject);
        MenuItem cancel = menu.findItem(R.id.menu_cancel);
        // Approve and reject stay visible only for an editable user coming from the leaves page.
        // There, an approved leave hides approve, a rejected one hides reject, a pending one keeps
        // both, and a cancelled one hides all three. Cancel is hidden only in the cancelled case.
        if (editable) {
            if (flag == LeaveRequestActivity.FLAG_LEAVES_TAB) {
                switch (data.getStatus()) {
                    case STATUS_APPROVED:
                        approve.setVisible(false);
                        break;
                    case STATUS_PENDING:
                        break;
                    case STATUS_REJECTED:
                        reject.setVisible(false);
                        break;
                    case STATUS_CANCELLED:
                        reject.setVisible(false);
                        approve.setVisible(false);
                        cancel.setVisible(false);
                        break;
                }
            } else {
                approve.setVisible(false);
                reject.setVisible(false);
            }
        } else {
            approve.setVisible(false);
            reject.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only approve and reject trigger an action here, and every item, these two included, is
        // still passed to the superclass.
        if (item.getItemId() == R.id.menu_approve)
            confirmStatusUpdate(STATUS_APPROVED);
        else if (item.getItemId() == R.id.menu_reject)
            confirmStatusUpdate(STATUS_REJECTED);
        return super.onOptionsItemSelected(item);
    }

    private void confirmStatusUpdate(String newStatus) {
        // Any status other than approved gets the rejection title, message and button text. The
        // server call happens only from the positive button; the negative button just dismisses
        // the dialog.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_MaterialComponents_Title_Icon);
        String buttonText;
        if (newStatus.equals(STATUS_APPROVED)) {
            builder.setTitle("Confirm Approval!");
            builder.setMessage("Are you sure you want to Approve this leave?");
            buttonText = "Approve";
        } else {
            builder.setTitle("Confirm Rejection!");
            builder.setMessage("Are you sure you want to reject this leave?");
            buttonText = "Reject";
        }
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(buttonText, (dialog, which) -> {
            updateStatus(newStatus);
            dialog.dismiss();
        });
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.show();
    }

    private void updateStatus(String newStatus) {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        // Sends the fixed client string "mobile", the stored user token, the new status and the
        // leave's key from getPk.
        Call<JsonObject> call = service.updateLeaveRequests("mobile", user.getToken(), newStatus, data.getPk());
        showProgress(true);

        // Every callback path hides the progress dialog. Only success shows a toast such as
        // "Approved Successfully", sets RESULT_OK and closes this screen, which brings the list
        // activity back through onRestart and its reload.
        call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                showProgress(false);
            }

            @Override
            protected void success(Response<JsonObject> response) {
                showProgress(false);
                Toast.makeText(getApplicationContext(), newStatus + " Successfully", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void showProgress(boolean status) {
        if (dialogProgressBarUtils != null) {
            if (status)
                dialogProgressBarUtils.show();
            else
                dialogProgressBarUtils.hide();
        }
    }

}
