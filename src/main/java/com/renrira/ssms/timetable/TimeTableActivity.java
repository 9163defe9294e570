/*
 * Class-section timetable screen, and the shared base of the other timetable screens. Parsed data
 * is held in two parallel structures: weekDays gives tab titles by position, and periodSparseArray
 * gives period lists keyed by each day's index in the response. These back the abstract pager
 * methods. The flow is loadData, then loadSections, which fills the popup and auto-selects the
 * first section; the listener then calls loadPeriodsOf, which calls populateWeekdays, which calls
 * resetPagerAdapter. A non-empty result for each section is cached in preferences under that
 * section's pk and replayed when the request fails.
 */
package com.renrira.ssms.timetable;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Period;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.timetable.fragments.TimeTableFragment;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class TimeTableActivity extends FragmentTabLayoutActivity {

    protected User user;
    /**
     * Keys are indices into the server array and are not always 0..n-1; tab positions reach them
     * through keyAt.
     */
    protected SparseArray<List<Period>> periodSparseArray = new SparseArray<>();
    protected List<String> weekDays = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Time Table");
        // Registered after super.onCreate has already started loadData; the section list arrives
        // asynchronously, and this listener must be in place by then.
        setOnPopupSelectionListener(new OnPopupSelectionListener() {
            @Override
            public void onSelection(Object source) {
                if (source instanceof ClassSection) {
                    loadPeriodsOf((ClassSection) source);
                }
            }
        });
    }

    @Override
    public void loadData() {
        user = Util.getUser(this);
        loadSections();
    }

    @Override
    protected boolean shouldEnablePopupWindow() {
        return true;
    }

    @Override
    String getTitleForFragment(int position) {
        // Positions line up with periodSparseArray because both are filled in the same loop
        // iteration and in the same order.
        return weekDays.get(position);
    }

    @Override
    Fragment createFragment(int position) {
        // The empty-list default is returned when the key is absent, so the fragment receives an
        // empty array rather than null.
        List<Period> periods = periodSparseArray.get(periodSparseArray.keyAt(position), new ArrayList<>());
        return TimeTableFragment.newInstance(periods == null ? null : periods.toArray(new Period[]{}));
    }

    @Override
    boolean containFragment(long itemId) {
        boolean result = false;
        try {
            // Math.toIntExact throws ArithmeticException for ids outside the int range; that is
            // caught and reported as not contained. For example, itemId 2 is contained only if the
            // day at response index 2 parsed.
            result = periodSparseArray.indexOfKey(Math.toIntExact(itemId)) >= 0;
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    long getItemId(int position) {
        // The id is the day's response index, so the same day keeps the same id across reloads of
        // a response with the same shape.
        return periodSparseArray.keyAt(position);
    }

    @Override
    int getFragmentCount() {
        return periodSparseArray.size();
    }

    private void loadPeriodsOf(ClassSection selectedClassSection) {
        showProgress(true);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.timetable("mobile", user.getToken(), selectedClassSection.getPk());
        call.enqueue(new CallbackHandler<JsonArray>(this, true, JsonArray.class) {

            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
                setEmptyViewVisible(true);
                // The default is an empty JsonArray, so with nothing cached populateWeekdays
                // clears the tabs while the empty view stays visible.
                JsonArray tableData = PreferencesUtil.readObject(JsonArray.class, getBaseContext(), "time_table_data_" + selectedClassSection.getPk(), new JsonArray());
                if (tableData != null) {
                    populateWeekdays(tableData);
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
                setEmptyViewVisible(true);
                JsonArray tableData = PreferencesUtil.readObject(JsonArray.class, getBaseContext(), "time_table_data_" + selectedClassSection.getPk(), new JsonArray());
                if (tableData != null) {
                    populateWeekdays(tableData);
                }
            }

            @Override
            protected void success(JsonArray success) {
                showProgress(false);
                NotificationHelper.updateNotificationStatus(TimeTableActivity.this, "Timetable");
                // The empty view is shown exactly when the response has no days.
                setEmptyViewVisible(success.size() <= 0);
                if (success.size() > 0) {
                    // Only non-empty results are cached, so a later empty response does not
                    // overwrite this section's stored copy.
                    PreferencesUtil.writeObject(getBaseContext(), "time_table_data_" + selectedClassSection.getPk(), success);
                }
                populateWeekdays(success);
            }
        });
    }

    private void setEmptyViewVisible(boolean yes) {
        findViewById(R.id.empty_view).setVisibility(yes ? View.VISIBLE : View.GONE);
    }

    private void loadSections() {
        showProgress(true);
        // loadData normally sets user already; it is fetched again only if it is still null.
        if (user == null) user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.classSectionsOnly("mobile", user.getToken());
        call.enqueue(new CallbackHandler<ClassSection[]>(this, true, ClassSection[].class) {

            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
                setEmptyViewVisible(true);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
                setEmptyViewVisible(true);
            }

            @Override
            protected void success(ClassSection[] success) {
                showProgress(false);
                // The empty view is hidden on any successful section response, even when the list
                // is empty.
                setEmptyViewVisible(false);
                if (success != null && success.length > 0) {
                    resetPopupItems(success);
                } else {
                    setToolbarSubtitle("No class found");
                }
            }

        });
    }

    /**
     * Both structures are replaced rather than cleared, so the adapter methods always read one
     * consistent snapshot. A day is skipped when Util.convert returns null for its periods.
     */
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
            // append needs increasing keys, which the ascending loop index guarantees.
            periodSparseArray.append(index, Arrays.asList(periodsArray));
        }
        // The adapter is never null here, because onCreate installed it before any load could
        // complete.
        viewPager2.getAdapter().notifyDataSetChanged();
        resetPagerAdapter();
    }

}
