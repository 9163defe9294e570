/*
 * Timetable screen for the signed-in user's own schedule, fetched in a single request in loadData.
 * The result is parsed into weekday tabs by the inherited populateWeekdays. The class-section
 * popup of the parent is switched off. An empty result shows a toast and leaves the tabs as they
 * were.
 */
package com.renrira.ssms.timetable;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.renrira.ssms.model.Period;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.timetable.fragments.MyTimeTableFragment;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class MyTimeTableActivity extends TimeTableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        loadPeriods();
    }

    /**
     * Progress is shown before the call and cleared in all three callbacks. Neither failure path
     * falls back to stored data.
     */
    private void loadPeriods() {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.myTimetable("mobile", user.getToken());
        call.enqueue(new CallbackHandler<JsonArray>(this, true, JsonArray.class) {

            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(JsonArray success) {
                showProgress(false);
                // An empty array skips populateWeekdays, so the tabs already on screen are left
                // untouched.
                if (success.size() > 0) {
                    populateWeekdays(success);
                } else {
                    Toast.makeText(getBaseContext(), "Your time table is not set", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    Fragment createFragment(int position) {
        // keyAt turns the tab position into the day's index in the response. Missing periods are
        // passed on as a null array.
        List<Period> periods = periodSparseArray.get(periodSparseArray.keyAt(position));
        return MyTimeTableFragment.newInstance(periods == null ? null : periods.toArray(new Period[]{}));
    }

    /**
     * Overrides the parent's true value. As a result the popup is never built, the toolbar arrow
     * gets no listener, and resetPopupItems returns immediately.
     */
    @Override
    protected boolean shouldEnablePopupWindow() {
        return false;
    }

}
