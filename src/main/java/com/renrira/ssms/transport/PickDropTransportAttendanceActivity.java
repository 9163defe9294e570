/*
 * Lets staff mark pick-up or drop attendance for the students of one transport route on one date.
 * Intent extras supply the route pk, the date and the pick-up flag. fetchData loads the students,
 * and populateRecyclerView groups consecutive students by pick point, inserting a header row
 * whenever the pick point changes. The grid gives headers the full width. Saving sends only the
 * student rows as JSON and closes the screen when the server reports success.
 */
package com.renrira.ssms.transport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.transport.adapters.PickDropTransportAttendanceAdapter;
import com.renrira.ssms.transport.model.PickDropAttendanceData;
import com.renrira.ssms.transport.model.StudentTransportAttendance;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PickDropTransportAttendanceActivity extends BaseActivity {

    /**
     * Mixes header rows and student rows; header rows are the ones whose name is null, a rule used
     * by both the span lookup and the save.
     */
    private final List<StudentTransportAttendance> studentTransportAttendances = new ArrayList<>();
    private PickDropTransportAttendanceAdapter adapter;
    private long pk;
    private String date;
    private boolean isPickUp;

    private final int SPAN_COUNT = 3;
    /**
     * Header rows span all three columns, while students take one column each, giving three
     * students per grid row.
     */
    private final GridLayoutManager.SpanSizeLookup sizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return studentTransportAttendances.get(position).getName() == null ? SPAN_COUNT : 1;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_drop_transport_attendance);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "Route Attendance";
        }
        setupToolbar(title, null, true);

        date = getIntent().getStringExtra("date");
        // The route pk defaults to 0 when the extra is missing.
        pk = getIntent().getLongExtra("pk", 0);
        isPickUp = getIntent().getBooleanExtra("isPickUp", false);
        RecyclerView recyclerView = findViewById(R.id.student_recycler_view);
        recyclerView.setAdapter(adapter = new PickDropTransportAttendanceAdapter(this, studentTransportAttendances));
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(sizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        fetchData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home goes back without saving; the save item posts the current marks.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;

            case R.id.save:
                saveAttendance();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filters out the header rows, by their null name, before serializing the list for the server.
     */
    private void saveAttendance() {
        showProgress(true);
        List<StudentTransportAttendance> studentTransportAttendances = new ArrayList<>();
        for (StudentTransportAttendance attendance : this.studentTransportAttendances) {
            if (attendance.getName() != null) {
                studentTransportAttendances.add(attendance);
            }
        }

        Gson gson = new Gson();
        JsonElement students = gson.toJsonTree(studentTransportAttendances);
        JsonArray array = students.getAsJsonArray();

        JsonObject o = new JsonObject();

        o.add("students", array);
        // The body looks like {"students":[...],"route_pk":12,"date":"...","pickup":true}.
        o.addProperty("route_pk", pk);
        o.addProperty("date", date);
        o.addProperty("pickup", isPickUp);

        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.updateStudentRouteAttendance("mobile", user != null ? user.getToken() : null, o.toString());
        showProgress(true);

        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(JsonObject object) {
                showProgress(false);
                // The screen closes only on an explicit success of true; otherwise it stays open
                // with the marks intact.
                if (object != null
                        && object.has("success")
                        && object.get("success").getAsBoolean()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void fetchData() {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The date, route pk and pick-up flag select which list the server returns.
        Call<ZResponse> call = appService.studentRouteAttendance("mobile", user != null ? user.getToken() : null, date, pk, isPickUp);
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<PickDropAttendanceData>(this, true, true, PickDropAttendanceData.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(PickDropAttendanceData data) {
                showProgress(false);
                // Rows are appended to the existing list without clearing it first.
                populateRecyclerView(data.getStudentAttendances());
            }
        });
    }

    /**
     * For pick points A, A, B, the list becomes header A (id 0), student 1, student 2, header B
     * (id 1), student 3. It relies on the server sending each pick point's students together; a
     * pick point that reappears later gets a second header.
     */
    private void populateRecyclerView(StudentTransportAttendance[] attendances) {
        int pickPointId = 0;
        int start;
        for (StudentTransportAttendance attendance : attendances) {
            if (studentTransportAttendances.isEmpty()) {
                studentTransportAttendances.add(new StudentTransportAttendance(attendance.getPickPoint(), pickPointId));
                studentTransportAttendances.add(attendance);
                adapter.notifyItemRangeInserted(0, 2);
                continue;
            }
            start = studentTransportAttendances.size();
            int count = 1;
            // Compares with the last row, student or header, since both carry the pick point.
            if (!studentTransportAttendances.get(studentTransportAttendances.size() - 1).getPickPoint().equals(attendance.getPickPoint())) {
                ++pickPointId;
                studentTransportAttendances.add(new StudentTransportAttendance(attendance.getPickPoint(), pickPointId));
                ++count;
            }
            studentTransportAttendances.add(attendance);
            adapter.notifyItemRangeInserted(start, count);
        }
    }
}
