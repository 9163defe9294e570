/*
 * Birthday screen for staff on top of `UsersBirthdayActivity`. `initialize` reads an optional
 * `date` extra to set the title and remember the date. `fetchServerData` sends that date, or none,
 * to the server and turns the returned JSON array into a grid of `StaffBirthday` entries.
 * `fetchServerData` reads the field set by `initialize`, so a chosen date is sent only if
 * `initialize` has run first.
 */
package com.renrira.ssms;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.renrira.ssms.base.UsersBirthdayActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StaffBirthday;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.adapters.StaffBirthdayAdapter;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StaffBirthdayActivity extends UsersBirthdayActivity {
    private Date date;

    @Override
    public void initialize() {
        String birthdayTitle = "Today Staff Birthday";
        // The extra may be a `Date` or a string of epoch milliseconds. If it is missing or of any
        // other type, the title stays as today's and `date` stays null.
        Serializable obj = getIntent().getSerializableExtra("date");

        if (obj instanceof Date) {
            date = (Date) obj;
            birthdayTitle = "On " + Util.formatDate(date, "d MMM yyyy");
        } else if (obj instanceof String) {
            try {
                // For example, "86400000" gives a date one day after the epoch. A non-numeric
                // string throws, the exception is swallowed, and the defaults remain.
                long time = Long.parseLong((String) obj);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(time);
                date = cal.getTime();
                birthdayTitle = "On " + Util.formatDate(date, "d MMM yyyy");
            } catch (Exception ignore) {
            }
        }
        TextView textView = findViewById(R.id.birthday_title);
        textView.setText(birthdayTitle);
    }

    @Override
    public void fetchServerData() {
        // With no date, null is sent, so the date is left to the server.
        String selectedDate = date != null ? Util.formatDate(date, "yyyy-MM-dd") : null;

        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.staffBirthdays("mobile", user.getToken(), selectedDate);
        showProgress("Fetching Data");
        // Progress is hidden on every outcome, and only a successful reply updates the grid.
        call.enqueue(new CallbackHandlerImpl<JsonArray>(this, true, true, JsonArray.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(JsonArray jsonArray) {
                hideProgress();
                updateBirthdays(jsonArray);
            }
        });
    }

    private void updateBirthdays(JsonArray jsonArray) {
        // `TypeToken` keeps the generic type `List<StaffBirthday>` at runtime, which type erasure
        // would otherwise lose.
        Type type = new TypeToken<List<StaffBirthday>>(){}.getType();
        List<StaffBirthday> birthdays = Util.convert(Util.json(jsonArray), type);
        // Each fetch installs a new adapter instead of updating the existing one.
        registerGridViewAdapter(new StaffBirthdayAdapter(getBaseContext(), birthdays));
    }

    @Override
    public String activityTitle() {
        return "Staff Birthdays";
    }
}
