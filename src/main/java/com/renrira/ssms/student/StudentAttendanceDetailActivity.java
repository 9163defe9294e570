/*
 * Lists attendance for one subject, identified by the subject_pk intent extra, one adapter row per
 * Lecture, followed by a bold TOTAL footer that sums every row's attended and delivered counts.
 * onCreate binds an empty adapter and onPostCreate starts the first fetch. onRestart clears the
 * adapter and removes the old footer before fetching again, so returning to the screen does not
 * stack duplicate rows or totals. The request runs asynchronously through a callback handler that
 * turns the response into a Lecture array. On success the rows go to the adapter, and getView
 * builds the footer and keeps it in footerView for that later removal.
 */
package com.renrira.ssms.student;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinelecture.model.Lecture;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.StudentAttendanceSummaryAdapter;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class StudentAttendanceDetailActivity extends BaseActivity {
    private Toast mToast;
    private ListView listView;
    private View footerView;
    private StudentAttendanceSummaryAdapter mAdapter;
    /**
     * Subject key sent with the attendance request; it is 0 when the intent carries no subject_pk
     * extra.
     */
    private long pk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance_detail);
        TextView toolBarHeader = findViewById(R.id.header);
        String subjectName = getIntent().getStringExtra("subject_name");
        // Without a subject_name extra the header keeps whatever text the layout gives it.
        if (subjectName != null) {
            toolBarHeader.setText(subjectName);
        }
        pk = getIntent().getLongExtra("subject_pk", 0);
        listView = findViewById(R.id.list_view_detail_list);
        mAdapter = new StudentAttendanceSummaryAdapter(this, new ArrayList<Lecture>());
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(final boolean showProgress) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.attendanceSubjectWise("mobile", user.getToken(), this.pk);
        // Both failure paths and success check the same showProgress flag, so a spinner shown here
        // is hidden whichever way the request ends.
        if (showProgress) {
            this.showProgress(true);
        }

        call.enqueue(new CallbackHandlerImpl<Lecture[]>(this, true, true, Lecture[].class) {
            @Override
            protected void failure(Throwable throwable) {
                if (showProgress) {
                    StudentAttendanceDetailActivity.this.showProgress(false);
                }

            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    StudentAttendanceDetailActivity.this.showProgress(false);
                }

            }

            @Override
            protected void success(Lecture[] subjects) {
                if (showProgress) {
                    StudentAttendanceDetailActivity.this.showProgress(false);
                }
                // A null or empty array adds no rows and no footer and shows a long toast instead.
                if (subjects != null && subjects.length > 0) {
                    mAdapter.addAll(new ArrayList<Lecture>(Arrays.asList(subjects)));
                    // Each successful fetch adds one footer, which is why onRestart removes the
                    // stored footerView before refetching.
                    listView.addFooterView(getView(subjects));
                } else {
                    // Kept in a field so onPause can cancel it when the screen loses focus.
                    mToast = Toast.makeText(getBaseContext(), "Data Not Found", Toast.LENGTH_LONG);
                    mToast.show();
                }


            }
        });
    }


    @Override
    protected void onPause() {
        if (mToast != null) {
            mToast.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing rows and dropping the footer first keeps the list from holding two copies after
        // the new fetch succeeds.
        mAdapter.clear();
        listView.removeFooterView(footerView);
        fetchData(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button acts as back and then finishes this screen.
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private View getView(Lecture[] lectures) {
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated against the list so its layout params resolve, but not attached; addFooterView
        // attaches it later.
        View convertView = inflater.inflate(R.layout.student_attendence_summary_item, listView, false);
        footerView = convertView;
        convertView.findViewById(R.id.lecture_background).setBackgroundColor(Util.getAttributeColor(this, R.attr.colorPrimary));
        TextView subjectName = convertView.findViewById(R.id.lecture_name);
        TextView attendedLecture = convertView.findViewById(R.id.lecture_attended);
        subjectName.setText("TOTAL");
        subjectName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subjectName.setTypeface(subjectName.getTypeface(), Typeface.BOLD);
        attendedLecture.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        attendedLecture.setTypeface(attendedLecture.getTypeface(), Typeface.NORMAL);
        attendedLecture.setTextColor(ContextCompat.getColor(this, R.color.material_blue_800));
        int deliveredTotal = 0;
        int attendedTotal = 0;
        for (Lecture lecture : lectures) {
            deliveredTotal = deliveredTotal + Integer.valueOf(lecture.getLecture_delivered());
            attendedTotal = attendedTotal + Integer.valueOf(lecture.getLecture_attended());
        }
        // no lectures delivered yet counts as 0%
        double percentage = deliveredTotal == 0 ? 0 : attendedTotal * 100.0 / deliveredTotal;
        // The pattern keeps at most two decimals and drops trailing zeros and the leading zero: 45
        // of 60 gives 75.0, shown as 45/60 (75%); 1 of 3 gives 33.333..., shown as 33.33; 1 of 200
        // gives 0.5, shown as .5.
        DecimalFormat format = new DecimalFormat(".##");
        attendedLecture.setText(
                attendedTotal + "/" + deliveredTotal + " (" + format.format(percentage) + "%)"
        );
        return convertView;
    }
}
