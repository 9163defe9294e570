/*
 * Student's own timetable with an offline fallback. A successful response is written to
 * preferences under a fixed key and then shown. On either kind of failure, the last stored copy is
 * read and shown if one exists. The popup is off, and each day is rendered with
 * StudentTimeTableFragment.
 */
package com.renrira.ssms.timetable;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Period;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.timetable.fragments.StudentTimeTableFragment;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StudentTimeTableActivity extends TimeTableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        getMyTimeTable();
    }

    @Override
    Fragment createFragment(int position) {
        List<Period> periods = periodSparseArray.get(periodSparseArray.keyAt(position));
        // Same position-to-key mapping as the parent, but with the student fragment type.
        return StudentTimeTableFragment.newInstance(periods == null ? null : periods.toArray(new Period[]{}));
    }

    private void getMyTimeTable() {
        showProgress(true);
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.timetable("mobile", user.getToken());
        call.enqueue(new CallbackHandlerImpl<JsonArray>(this, true, true, JsonArray.class) {

            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
                // The null default means that with nothing stored, the tabs are simply left as
                // they are.
                JsonArray storedTimeTable = PreferencesUtil.readObject(JsonArray.class, getBaseContext(), "time_table_data", null);
                if (storedTimeTable != null) {
                    populateWeekdays(storedTimeTable);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                JsonArray storedTimeTable = PreferencesUtil.readObject(JsonArray.class, getBaseContext(), "time_table_data", null);
                if (storedTimeTable != null) {
                    populateWeekdays(storedTimeTable);
                }
            }

            @Override
            protected void success(JsonArray success) {
                showProgress(false);
                // Stored before display, even when the array is empty, so an empty success
                // replaces the last good copy.
                PreferencesUtil.writeObject(getBaseContext(), "time_table_data", success);
                populateWeekdays(success);
            }
        });
    }

    @Override
    protected boolean shouldEnablePopupWindow() {
        return false;
    }
}
