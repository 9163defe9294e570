/*
 * Shows one section's student attendance for a chosen date as a grid, and lets an editable user
 * change each student's mark before handing the result to SectionAttendanceSubmitActivity.
 * onCreate reads its options from the intent, sets the calendar from the "date" extra and calls
 * fetchData. The success callback of fetchData builds the adapter, stores the SectionAttendance
 * and calls updateCounts. Every change to a mark, whether by tap or by markAll, goes through
 * updated_status on each StudentAttendance and then through updateCounts. updateCounts keeps the
 * three count views, the absent and leave name lists and the counts inside sectionAttendance in
 * step. A RESULT_OK from the submit screen closes this screen too.
 */
package com.renrira.ssms.attendance.student;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.attendance.student.adapters.StudentAttendanceAdapter;
import com.renrira.ssms.attendance.student.model.StudentAttendance;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.SectionAttendance;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.DialogStudentAttendanceDefaultOptions;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SectionAttendanceActivity extends BaseActivity {

    /**
     * Read from the "editable" extra, with a default of true; when false, no tap, update or
     * default-options handler is wired and the update bar is hidden.
     */
    private boolean editable;

    private StudentAttendanceAdapter adapter;

    private SectionAttendance sectionAttendance;

    private TextView presentCount, absentCount, leaveCount;

    /**
     * Both are rebuilt from scratch on every updateCounts and hold entries of the form " Name,"
     * with the last comma removed; both are passed to the submit screen as strings.
     */
    private StringBuilder absentCountNames = new StringBuilder(), leaveCountNames = new StringBuilder();

    private GridView gridView;

    /**
     * Only passed through to the submit screen, which shows its SMS and notification settings only
     * when these are true and the day is not a holiday.
     */
    private boolean sendSMS, sendNotification;

    /**
     * Passed to each new StudentAttendanceAdapter built in fetchData.
     */
    private boolean showRegFirst;

    /**
     * Holds the selected date; the date label and every fetch are formatted from it, and the
     * picker opens on its current day.
     */
    private Calendar calendar;

    /**
     * Set by markAll and cleared when a fetch loads new data; true just when the last bulk mark on
     * the loaded date was "Holiday"; single taps leave it as it is, and it is sent to the submit
     * screen as "isHoliday".
     */
    private boolean isHoliday;

    private DialogStudentAttendanceDefaultOptions attendanceDefaultOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_attendance);
        setupToolbar("Attendance", null, true);

        editable = getIntent().getBooleanExtra("editable", true);

        sendSMS = getIntent().getBooleanExtra("send_sms", false);
        sendNotification = getIntent().getBooleanExtra("send_notification", false);

        showRegFirst = getIntent().getBooleanExtra("show_reg_no_first", false);

        presentCount = findViewById(R.id.present_count);
        absentCount = findViewById(R.id.absent_count);
        leaveCount = findViewById(R.id.leave_count);

        View update = findViewById(R.id.update_attendance_btn);
        View defaultOptions = findViewById(R.id.default_attendance_btn);


        gridView = findViewById(R.id.student_grid_view);
        View dateView = findViewById(R.id.date_view);

        TextView date =  findViewById(R.id.date);

        // Defaults to -1 when the extra is absent; the same value is reused by every later fetch
        // from the date picker.
        int section_pk = getIntent().getIntExtra("section_pk", -1);

        String initialDate = getIntent().getStringExtra("date");

        calendar = Calendar.getInstance();

        // Starts from the "date" extra as parsed by Util.convertToDate; the picker listener only
        // overwrites year, month and day, so the time of day from this value is kept.
        calendar.setTimeInMillis(Util.convertToDate(initialDate).getTime());

        dateView.setOnClickListener(v -> {
            DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);

                Date date1 = calendar.getTime();

                date.setText(Util.formatDate(date1, "EEE, dd MMM yyyy"));
                // Reloading replaces the adapter, which drops all unsent taps made for the
                // previous date.
                fetchData(Util.formatDate(date1, "yyyy-MM-dd"), section_pk);
            };

            new DatePickerDialog(this, dateSetListener,
                    // open the picker on the currently selected date
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            ).show();

        });

        date.setText(Util.formatDate(calendar.getTime(), "EEE, dd MMM yyyy"));

        fetchData(Util.formatDate(calendar.getTime(), "yyyy-MM-dd"), section_pk);

        if (editable) {

            // Each tap moves the student's updated_status one step: null to Present, Present to
            // Absent, Absent to Leave, and Leave back to null. Any other value, such as "Holiday"
            // from markAll, matches none of the branches and is left unchanged.
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                if (adapter != null) {

                    StudentAttendance attendance = adapter.getItem(position);
                    String updated_status = attendance.getUpdated_status();

                    if (updated_status == null) {
                        attendance.setUpdated_status("Present");
                    } else {
                        if (updated_status.equalsIgnoreCase("Present")) {
                            attendance.setUpdated_status("Absent");
                        } else if (updated_status.equalsIgnoreCase("Absent")) {
                            attendance.setUpdated_status("Leave");
                        } else if (updated_status.equalsIgnoreCase("Leave")) {
                            attendance.setUpdated_status(null);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    updateCounts();
                }
            });

                // Recounts first so that sectionAttendance and the name lists match the grid
                // before they go into the intent; onActivityResult reacts to any RESULT_OK
                // whatever the request code.
                update.setOnClickListener(v -> {
                updateCounts();
                Intent intent = new Intent(SectionAttendanceActivity.this, SectionAttendanceSubmitActivity.class);
                intent.putExtra("section_attendance", sectionAttendance);
                intent.putExtra("date", Util.formatDate(calendar.getTime(), "yyyy-MM-dd"));
                intent.putExtra("send_sms", sendSMS);
                intent.putExtra("isHoliday", isHoliday);
                intent.putExtra("absent_count_names", absentCountNames.toString());
                intent.putExtra("leave_count_names", leaveCountNames.toString());
                intent.putExtra("send_notification", sendNotification);
                startActivityForResult(intent, Constants.Requests.SUBMIT_ATTENDANCE);
            });

            defaultOptions.setOnClickListener(view -> {
                getAttendanceDefaultOptions().showDialog();
            });
        } else {
            //no update option
            findViewById(R.id.update_attendance_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Loads attendance for one section and date through AppService and shows a progress indicator
     * until any callback runs. The date must be in yyyy-MM-dd form, which is how both callers
     * format it.
     */
    private void fetchData(String date, int sectionPk) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = appService.sectionAttendance("mobile", user.getToken(), sectionPk, date);
        showProgress("Fetching Data");
        call.enqueue(new CallbackHandler<SectionAttendance>(this, true, SectionAttendance.class) {


            @Override
            protected void failure(Throwable throwable) {
                SectionAttendanceActivity.this.hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                SectionAttendanceActivity.this.hideProgress();
            }

            @Override
            protected void success(SectionAttendance sectionAttendance) {
                SectionAttendanceActivity.this.hideProgress();
                // A null body leaves the previous adapter and counts in place.
                if (sectionAttendance != null) {
                    StudentAttendance[] attendances = sectionAttendance.getAttendance();
                    // Seeds each editable mark from the saved status, so unchanged students keep
                    // their saved value and the counts start from it.
                    for (StudentAttendance attendance : attendances) {
                        attendance.setUpdated_status(attendance.getStatus());
                    }
                    adapter = new StudentAttendanceAdapter(SectionAttendanceActivity.this, sectionAttendance.getAttendance(), showRegFirst);
                    isHoliday = false;

                    gridView.setAdapter(adapter);
                    // Must be set before updateCounts below, which writes the recomputed totals
                    // into this object.
                    SectionAttendanceActivity.this.sectionAttendance = sectionAttendance;

                    // These server counts are shown first and then overwritten by updateCounts
                    // from the seeded marks.
                    presentCount.setText(sectionAttendance.getPresent_count());
                    absentCount.setText(sectionAttendance.getAbsent_count());
                    leaveCount.setText(sectionAttendance.getLeave_count());

                    updateCounts();
                    // Because updateCounts has already run, these getters return the tallies just
                    // computed, not the server's values; a null count is taken as 0. For example,
                    // a date with no saved marks gives 0, 0 and 0.
                    int presCount = sectionAttendance.getPresent_count() == null ? 0 : Integer.valueOf(sectionAttendance.getPresent_count());
                    int absCount = sectionAttendance.getAbsent_count() == null ? 0 : Integer.valueOf(sectionAttendance.getAbsent_count());
                    int leaCount = sectionAttendance.getLeave_count() == null ? 0 : Integer.valueOf(sectionAttendance.getLeave_count());

                    // On an editable, non-holiday day where no student is Present, Absent or
                    // Leave, the default-options dialog opens at once so that a bulk mark can be
                    // chosen.
                    if (editable && !sectionAttendance.isHoliday() && presCount == 0 && absCount == 0 && leaCount == 0) {

                        getAttendanceDefaultOptions().showDialog();
                    }
                }
            }
        });
    }

    /**
     * Tallies updated_status across all adapter items and writes the totals to the three count
     * views and into sectionAttendance; it does nothing before the first successful fetch.
     * Statuses are matched ignoring case; null counts as unmarked, and any other value such as
     * "Holiday" is counted nowhere. For example, the statuses Present, Absent (student A), null
     * and Holiday give present 1, absent 1, leave 0 and unmarked 1, with absent names " A".
     */
    private void updateCounts() {
        if (adapter != null) {
            int count = adapter.getCount();
            int presentCount = 0, absentCount = 0, leaveCount = 0, unmarkedCount = 0;

            absentCountNames = new StringBuilder();
            leaveCountNames = new StringBuilder();

            for (int i = 0; i < count; i++) {
                StudentAttendance attendance = adapter.getItem(i);
                String updated_status = attendance.getUpdated_status();

                if (updated_status != null) {
                    if (updated_status.equalsIgnoreCase("Present")) {
                        presentCount++;
                    } else if (updated_status.equalsIgnoreCase("Absent")) {
                        // An absent student without a name is still counted but is left out of the
                        // name list; leave entries are appended without this check.
                        if(!TextUtils.isEmpty(attendance.getName())) {
                            absentCountNames = absentCountNames.append(" ").append(attendance.getName()).append(",");
                        }
                        absentCount++;
                    } else if (updated_status.equalsIgnoreCase("Leave")) {
                        leaveCountNames = leaveCountNames.append(" ").append(attendance.getName()).append(",");
                        leaveCount++;
                    }
                } else {
                    unmarkedCount++;
                }

            }

            // drop the trailing comma
            if (absentCountNames.length() > 0) {
                // Each entry ends in a comma, so removing the last character drops only the final
                // one; for example, " A, B," becomes " A, B".
                absentCountNames.deleteCharAt(absentCountNames.length() - 1);
            }
            if (leaveCountNames.length() > 0) {
                leaveCountNames.deleteCharAt(leaveCountNames.length() - 1);
            }

            this.presentCount.setText(String.valueOf(presentCount));
            this.absentCount.setText(String.valueOf(absentCount));
            this.leaveCount.setText(String.valueOf(leaveCount));

            sectionAttendance.setPresent_count(String.valueOf(presentCount));
            sectionAttendance.setAbsent_count(String.valueOf(absentCount));
            sectionAttendance.setLeave_count(String.valueOf(leaveCount));
            // The unmarked total is kept only in the model, where the submit screen uses it to
            // warn about students without a mark.
            sectionAttendance.setUnmarked_count(unmarkedCount);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any RESULT_OK from a started activity, such as the submit screen after a successful upload,
     * is passed on to this screen's caller, and this screen then closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Public bulk-mark entry points: each sets the same status on every student through markAll,
     * and markAllUnmarked clears every mark to null.
     */
    public void markAllPresent() {
        markAll("Present");
    }

    public void markAllAbsent() {
        markAll("Absent");
    }

    public void markAllLeave() {
        markAll("Leave");
    }

    public void markAllHoliday(){
        markAll("Holiday");
    }

    public void markAllUnmarked() {
        markAll(null);
    }

    /**
     * Records the holiday flag before the adapter check, so the flag changes even when no data has
     * loaded yet. Counts are refreshed before the grid is redrawn, and a status other than the
     * three cycled ones is left out of every count.
     */
    private void markAll(String status) {
        isHoliday = status != null && status.equals("Holiday");
        if (adapter != null) {
            int count = adapter.getCount();

            for (int i = 0; i < count; i++) {

                StudentAttendance attendance = adapter.getItem(i);
                attendance.setUpdated_status(status);
            }
            updateCounts();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the dialog once and reuses it for both the button and the automatic prompt after a
     * fetch.
     */
    private DialogStudentAttendanceDefaultOptions getAttendanceDefaultOptions(){
        if(attendanceDefaultOptions == null) {
            attendanceDefaultOptions = new DialogStudentAttendanceDefaultOptions(this);
        }
        return attendanceDefaultOptions;
    }
}
