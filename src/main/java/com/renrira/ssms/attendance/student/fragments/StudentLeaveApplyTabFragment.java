/*
 * Lets a student apply for leave. It shows any instructions from the role's leave settings, picks
 * a from-date and a to-date with two linked date pickers, and sends the range with a reason and
 * the configured default leave status. Picked dates are kept in a Leave holder that the pickers
 * write and the apply button reads. The apply handler checks, in this order, that both dates are
 * set, that they are in order, that the reason is not blank and that the from-date is not in the
 * past, and only then calls applyLeave. On success it clears the form, selects the first tab and
 * asks the linked requests fragment to reload.
 */
package com.renrira.ssms.attendance.student.fragments;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.student.LeaveSetting;
import com.renrira.ssms.app.model.student.StudentAppSetting;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class StudentLeaveApplyTabFragment extends BaseFragment {

    TextView fromDateText;
    TextInputEditText toDateText;
    TextInputEditText reasonTextView;
    private DatePickerDialog fromDatePicker, toDatePicker;
    /**
     * Set through setLeaveRequestFragment. A successful apply calls resetLeaves on it, so it must
     * be set before then.
     */
    StudentLeaveRequestsTabFragment leaveRequestFragment;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.student_leave_apply_fragment, container, false);
        init(rootView);

        reasonTextView = (TextInputEditText) rootView.findViewById(R.id.reason);
        LinearLayout instructionsBox = (LinearLayout) rootView.findViewById(R.id.instruction_box);
        fromDateText = (TextView) rootView.findViewById(R.id.from_date_text);
        toDateText = (TextInputEditText) rootView.findViewById(R.id.to_date_text);

        // Shared by the picker callbacks and the apply button. Both dates stay null until they are
        // picked.
        final Leave l = new Leave();

        final User user = Util.getUser(getValidContext());
        String defaultLeaveStatus = null;
        // Settings are looked up by the user's role and cast to the student type. When they are
        // null, no default status is sent and the instruction box keeps the visibility its layout
        // gives it.
        StudentAppSetting settings = (StudentAppSetting) AppContextHelper.getModuleSettings(getValidContext(), user.getRole());
        if (settings != null) {
            LeaveSetting leaveSetting = settings.getLeaveSetting();
            defaultLeaveStatus = leaveSetting != null ? leaveSetting.getDefault_leave_status() : null;
            String[] instructions = null;
            if (leaveSetting != null) {
                instructions = leaveSetting.getLeave_application_instruction();
            }
            if (instructions != null && instructions.length > 0) {
                instructionsBox.setVisibility(View.VISIBLE);
                for (String ins : instructions) {
                    // Each instruction string gets its own inflated TextView, added in array
                    // order.
                    TextView text = (TextView) inflater.inflate(R.layout.leave_apply_instruction_text, instructionsBox, false);
                    text.setText(ins);
                    instructionsBox.addView(text);
                }
            } else {
                instructionsBox.setVisibility(View.GONE);
            }
        }
        // newCalendar is taken first, so its time is the earliest of the three calendars. It
        // serves as the pickers' initial date, as their minimum, and as the lower bound checked on
        // apply.
        final Calendar newCalendar = Calendar.getInstance();
        // fromCal and toCal start at now and only have their year, month and day replaced, so a
        // picked date keeps the current time of day. Picking today therefore gives a from-date a
        // moment after newCalendar, which passes the past-date check.
        final Calendar fromCal = Calendar.getInstance();
        final Calendar toCal = Calendar.getInstance();

        fromDatePicker = new DatePickerDialog(getContext(), (view, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored as given.
            fromCal.set(Calendar.YEAR, year);
            fromCal.set(Calendar.MONTH, monthOfYear);
            fromCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                toDatePicker.setTitle(null);

            Date d = fromCal.getTime();
            l.setFromDate(d);
            fromDateText.setText(Util.formatDate(d, "dd MMM yyyy"));
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        toDatePicker = new DatePickerDialog(getContext(), (view, year, monthOfYear, dayOfMonth) -> {
            toCal.set(Calendar.YEAR, year);
            toCal.set(Calendar.MONTH, monthOfYear);
            toCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Calendar c = Calendar.getInstance();
                // Marks the end of the chosen to-day: picking the 15th caps the from picker at the
                // 15th 23:59:59, so the from-date may equal the to-date but not fall after it.
                // This runs only on API 21 and later.
                c.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                fromDatePicker.getDatePicker().setMaxDate(c.getTimeInMillis());
                Calendar fromDateCalendar = Calendar.getInstance();

                // Keep the from-date picker on the currently chosen from-date
                fromDateCalendar.setTimeInMillis(fromCal.getTimeInMillis());
                fromDatePicker.updateDate(fromDateCalendar.get(Calendar.YEAR), fromDateCalendar.get(Calendar.MONTH), fromDateCalendar.get(Calendar.DAY_OF_MONTH));
                fromDatePicker.setTitle(null);
            }

            Date d = toCal.getTime();
            l.setToDate(d);
            toDateText.setText(Util.formatDate(d, "dd MMM yyyy"));
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Both pickers disallow days before the moment this view was created.
        fromDatePicker.getDatePicker().setMinDate(newCalendar.getTimeInMillis());
        toDatePicker.getDatePicker().setMinDate(newCalendar.getTimeInMillis());

        fromDateText.setOnClickListener(v -> fromDatePicker.show());
        toDateText.setOnClickListener(v -> toDatePicker.show());
        final String finalDefaultLeaveStatus = defaultLeaveStatus;
        Button applyLeaveBtn = (Button) rootView.findViewById(R.id.apply_leave_btn);
        applyLeaveBtn.setOnClickListener(v -> {
            if (l.getFromDate() == null) {
                Toast.makeText(getActivity(), "Select From Date", Toast.LENGTH_LONG).show();
                return;
            }
            if (l.getToDate() == null) {
                Toast.makeText(getActivity(), "Select To Date", Toast.LENGTH_LONG).show();
                return;
            }
            // Rejects a to-date earlier than the from-date. Equal dates pass.
            if (l.getToDate().before(l.getFromDate())) {
                Toast.makeText(getActivity(), "From-date must be greater than or equal to to-Date", Toast.LENGTH_LONG).show();
                return;
            }
            String reason = reasonTextView.getText().toString();
            if (reason.trim().length() == 0) {
                reasonTextView.setError(getString(R.string.error_field_required));
                reasonTextView.requestFocus();
                return;
            }

            // Compares against the moment the view was created, not against the start of today.
            if (l.getFromDate().before(newCalendar.getTime())) {
                Toast.makeText(getActivity(), "From-Date Must Be Greater Than Or Equal To Current Date", Toast.LENGTH_LONG).show();
                return;
            }
            AppService ms = ServiceLoader.createService(AppService.class);
            // Dates are sent as yyyy-MM-dd, which drops the time. The status is null when no leave
            // settings were found.
            Call<ZResponse> call = ms.applyLeave("mobile",
                    user.getToken(),
                    Util.formatDate(l.getFromDate(), "yyyy-MM-dd"),
                    Util.formatDate(l.getToDate(), "yyyy-MM-dd"), reason, finalDefaultLeaveStatus);
            showProgress(true);
            call.enqueue(new CallbackHandlerImpl<JsonObject>(getContext(), false, true, JsonObject.class) {
                @Override
                protected void failure(Throwable t) {
                    StudentLeaveApplyTabFragment.this.showProgress(false);
                }

                @Override
                protected void failure(Response<ZResponse> response) {
                    StudentLeaveApplyTabFragment.this.showProgress(false);
                    ZResponse zResponse = response.body();
                    // Shows the message from the response body when there is one, and a fixed
                    // fallback text otherwise.
                    runOnParentContext(context -> Util.showToast(context, zResponse != null ? zResponse.getMessage() : "Server Error: Response Body is Null.", Toast.LENGTH_LONG));
                }

                @Override
                protected void success(JsonObject jsonObject) {
                    StudentLeaveApplyTabFragment.this.showProgress(false);
                    Toast.makeText(StudentLeaveApplyTabFragment.this.getContext(),"Leave Applied Successfully",Toast.LENGTH_LONG).show();
                    // Only the visible text is cleared. l still holds the previous dates, so
                    // applying again without picking reuses them.
                    fromDateText.setText("");
                    toDateText.setText("");
                    reasonTextView.setText("");
                    TabLayout tabLayout = (TabLayout) StudentLeaveApplyTabFragment.this.getActivity().findViewById(R.id.tab_layout);
                    // Switches to the first tab and reloads the requests fragment. Both steps are
                    // skipped when the activity has no such tab layout or no first tab.
                    if(tabLayout != null && tabLayout.getTabAt(0) != null) {
                        tabLayout.getTabAt(0).select();
                        leaveRequestFragment.resetLeaves();
                    }
                }
            });
        });
        return rootView;
    }

    public void setLeaveRequestFragment(StudentLeaveRequestsTabFragment leaveRequestFragment) {
        this.leaveRequestFragment = leaveRequestFragment;
    }

    /**
     * A plain holder for the picked range. The private constructor limits creation to the
     * enclosing class.
     */
    static class Leave{
        Date fromDate;
        Date toDate;

        private Leave() {}

        public Date getFromDate() {
            return fromDate;
        }

        public void setFromDate(Date fromDate) {
            this.fromDate = fromDate;
        }

        public Date getToDate() {
            return toDate;
        }

        public void setToDate(Date toDate) {
            this.toDate = toDate;
        }
    }
}
