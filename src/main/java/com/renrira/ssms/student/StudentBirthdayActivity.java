/*
 * Fills the shared birthday screen with student birthdays, either for today or for a date passed
 * in the intent. Its overrides act as hooks of the base birthday activity. initialize resolves the
 * date and the title. fetchServerData sends that date as yyyy-MM-dd, and on success
 * updateBirthdays converts the JSON array into StudentBirthday objects and hands a new adapter to
 * the base class grid.
 */
package com.renrira.ssms.student;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.renrira.ssms.R;
import com.renrira.ssms.base.UsersBirthdayActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StudentBirthday;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapters.StudentBirthdayAdapter;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StudentBirthdayActivity extends UsersBirthdayActivity {

    /**
     * Requested day; it stays null when the intent has no usable date extra, which also leaves the
     * default title.
     */
    private Date date;

    @Override
    public void initialize() {
        String title = "Today Student Birthday";
        Serializable serializableDate = getIntent().getSerializableExtra("date");
        if (serializableDate instanceof Date) {
            date = (Date) serializableDate;
            title = "On " + Util.formatDate(date, "d MMM yyyy");
        } else if (serializableDate instanceof String) {
            try {
                // A string extra is read as epoch milliseconds; parseLong throws on non-numeric
                // text, and the catch then leaves date null and the default title in place.
                Long milli = Long.parseLong((String) serializableDate);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(milli);
                date = cal.getTime();
                title = "On " + Util.formatDate(date, "d MMM yyyy");
            } catch (Exception e) {
                // unparsable value keeps the default title
            }
        }
        ((TextView) this.findViewById(R.id.birthday_title)).setText(title);
    }

    @Override
    public void fetchServerData() {
        // Null when no date was resolved, and passed to the request as is.
        String date = null;
        if (this.date != null) {
            date = Util.formatDate(this.date, "yyyy-MM-dd");
        }
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.studentBirthdays("mobile", user.getToken(), date);
        // The progress shown here is hidden in both failure paths and in success.
        this.showProgress("Fetching Data");
        call.enqueue(new CallbackHandlerImpl<JsonArray>(this, true, true, JsonArray.class) {

            @Override
            protected void failure(Throwable throwable) {
                StudentBirthdayActivity.this.hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                StudentBirthdayActivity.this.hideProgress();
            }

            @Override
            protected void success(JsonArray jsonArray) {
                StudentBirthdayActivity.this.hideProgress();
                updateBirthdays(jsonArray);
            }
        });
    }

    private void updateBirthdays(JsonArray jsonArray) {
        // The anonymous TypeToken subclass captures the generic List<StudentBirthday> type, which
        // a plain class literal cannot express.
        Type type = new TypeToken<List<StudentBirthday>>() {
        }.getType();
        List<StudentBirthday> usersBirthdays = Util.convert(Util.json(jsonArray), type);

        // A new adapter is built and registered on every successful load.
        StudentBirthdayAdapter userBirthdayAdapter = new StudentBirthdayAdapter(getBaseContext(), usersBirthdays);
        this.registerGridViewAdapter(userBirthdayAdapter);
    }

    @Override
    public String activityTitle() {
        return "Student Birthdays";
    }
}
