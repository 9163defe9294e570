/*
 * Timetable screen where the user picks a teacher from the toolbar popup and sees that teacher's
 * week. loadData stores the user and fetches the teaching staff list. resetPopupItems fills the
 * popup and auto-selects the first entry, which fires the listener registered here. That listener
 * requests the chosen staff member's timetable and rebuilds the tabs through populateWeekdays.
 * This listener replaces the parent's ClassSection listener, because only the last one set is
 * kept.
 */
package com.renrira.ssms.timetable;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.model.Period;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.timetable.fragments.MyTimeTableFragment;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StaffTimeTableActivity extends TimeTableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This placeholder subtitle is later replaced by the selected staff member's toString
        // value, or by "No staff found".
        setToolbarSubtitle("Teacher Time Table");
        setOnPopupSelectionListener(new OnPopupSelectionListener() {
            @Override
            public void onSelection(Object source) {
                // Any other type, including a null selection, is ignored.
                if (source instanceof User) {
                    loadPeriodsOf((User) source);
                }
            }
        });
    }

    @Override
    public void loadData() {
        // The user must be set here, because loadPeriodsOf later reads user.getToken(). loadData
        // itself runs from inside super.onCreate.
        user = Util.getUser(this);
        loadStaffs();
    }

    @Override
    Fragment createFragment(int position) {
        List<Period> periods = periodSparseArray.get(periodSparseArray.keyAt(position));
        return MyTimeTableFragment.newInstance(periods == null ? null : periods.toArray(new Period[]{}));
    }

    private void loadPeriodsOf(User selectedSchoolUser) {
        showProgress(true);
        AppService service = ServiceLoader.createService(AppService.class);
        // The selected staff member's pk picks whose timetable is returned; the token comes from
        // the signed-in user.
        Call<ResponseBody> call = service.staffTimetable("mobile", user.getToken(), selectedSchoolUser.getPk());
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
                if (success.size() > 0) {
                    populateWeekdays(success);
                } else {
                    // Both branches populate, so an empty response still clears the previous
                    // teacher's tabs before the toast is shown.
                    populateWeekdays(success);
                    Toast.makeText(getApplicationContext(), "Time table is not set for this class", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadStaffs() {
        showProgress(true);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.teachingStaffs("mobile", user.getToken());
        call.enqueue(new CallbackHandler<User[]>(this, true, User[].class) {

            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(User[] success) {
                showProgress(false);
                // A null or empty list leaves the popup empty, so no selection happens and no
                // timetable is requested.
                if (success != null && success.length > 0) {
                    resetPopupItems(success);
                } else {
                    setToolbarSubtitle("No staff found");
                }
            }
        });
    }

    /**
     * Each element must carry a "day" string and a "periods" array. A missing field throws
     * NullPointerException from get(...). The response index is used as the key, so a skipped day
     * leaves a gap: if days 0 and 2 parse and day 1 is skipped, the keys are [0, 2], while
     * weekDays holds two names at positions 0 and 1.
     */
    @Override
    protected void populateWeekdays(JsonArray success) {
        weekDays = new ArrayList<>();
        periodSparseArray = new SparseArray<>();
        for (int index = 0; index < success.size(); index++) {
            JsonObject weekDay = success.get(index).getAsJsonObject();
            if (weekDay == null) continue;
            JsonArray periods = weekDay.get("periods").getAsJsonArray();
            Period[] periodsArray = Util.convert(periods.toString(), Period[].class);
            if (periodsArray == null) continue;
            String dayName = weekDay.get("day").getAsString();
            weekDays.add(dayName);
            periodSparseArray.append(index, Arrays.asList(periodsArray));
        }
        // resetPagerAdapter then installs a new adapter anyway, which is what recreates the
        // fragments and tabs from the new data.
        viewPager2.getAdapter().notifyDataSetChanged();
        resetPagerAdapter();
    }

}
