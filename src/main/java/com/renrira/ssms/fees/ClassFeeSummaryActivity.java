/*
 * Loads the class fee summary once, when the screen is created, and builds the page from the JSON
 * object that comes back. onCreate sets the layout and toolbar and then calls fetchData. fetchData
 * sends the request with the signed-in user's token and shows a progress dialog. The callback
 * hides the dialog on either failure path and on success, where updateView fills the school totals
 * and adds one inflated row for each entry of the "classes" array. Each row keeps its own JSON
 * section, so its click can pass that section on to the student summary.
 */
package com.renrira.ssms.fees;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fee summary per class (menu "Class Fee Summary" and the class_fee_summary dashboard
 * widget, which passes its "options" as a JSON string): the school's total, paid and pending fee
 * and, per class section (rest/fees/class_fee_summary), the same with its count of students. A
 * section opens StudentFeeSummaryActivity with its "class_name" and "section_pk".
 */
public class ClassFeeSummaryActivity extends BaseActivity {

    public static final String KEY_OPTIONS = "options";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before fetchData, because its success callback looks up the total
        // and list views by id.
        setContentView(R.layout.activity_class_fee_summary);
        setupToolbar("Class Fee Summary", null, true);
        fetchData();
    }

    private void fetchData() {
        User user = Util.getUser(this);
        // The call is only built here, with "mobile" and the user's token as arguments; enqueue
        // below sends it.
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).classFeeSummary("mobile", user.getToken());
        showProgress("Loading..");
        // Because CallbackHandlerImpl is given JsonObject.class, success receives the body already
        // parsed as a JsonObject. Both failure overloads only hide the progress, so after a
        // network error or an error response the page keeps its empty layout.
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable e) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(JsonObject summary) {
                hideProgress();
                updateView(summary);
            }
        });
    }

    /**
     * Amounts are read as strings and handed to Util.formatRupee, while "count" is read as an int.
     * The response is expected to hold "total", "paid", "balance", "count" and a "classes" array,
     * since get returns null for a missing key before the chained conversion runs.
     */
    private void updateView(JsonObject summary) {
        ((TextView) findViewById(R.id.total_fee)).setText(Util.formatRupee(this, summary.get("total").getAsString()));
        ((TextView) findViewById(R.id.fee_paid)).setText(Util.formatRupee(this, summary.get("paid").getAsString()));
        ((TextView) findViewById(R.id.fee_balance)).setText(Util.formatRupee(this, summary.get("balance").getAsString()));
        ((TextView) findViewById(R.id.student_total)).setText(String.format("(%s Students)", summary.get("count").getAsInt()));

        // Rows are appended in the order of the "classes" array, added to whatever the container
        // already holds. The method therefore runs once per screen, from the single fetch in
        // onCreate.
        LinearLayout containerList = findViewById(R.id.list);
        for (JsonElement element : summary.getAsJsonArray("classes")) {
            JsonObject section = element.getAsJsonObject();
            // Reuses the student fee summary row, so its student_name and father_name views here
            // show the class name and the section's student count. attachToRoot is false because
            // the row is added explicitly at the end of the loop.
            View view = LayoutInflater.from(this).inflate(R.layout.student_fee_summary_list_item, containerList, false);
            ((TextView) view.findViewById(R.id.student_name)).setText(section.get("class_name").getAsString());
            ((TextView) view.findViewById(R.id.father_name)).setText(String.format("(%s Students)", section.get("count").getAsInt()));
            ((TextView) view.findViewById(R.id.total_fee)).setText(Util.formatRupee(this, section.get("total").getAsString()));
            ((TextView) view.findViewById(R.id.fee_paid)).setText(Util.formatRupee(this, section.get("paid").getAsString()));
            ((TextView) view.findViewById(R.id.fee_balance)).setText(Util.formatRupee(this, section.get("balance").getAsString()));
            // The lambda captures this row's own section object, and "section_pk" is read as a
            // long when the row is clicked. For example, a section with class_name "VI A" and
            // section_pk 12 opens StudentFeeSummaryActivity with those two extras.
            view.setOnClickListener(v -> {
                Intent intent = new Intent(this, StudentFeeSummaryActivity.class);
                intent.putExtra("class_name", section.get("class_name").getAsString());
                intent.putExtra("section_pk", section.get("section_pk").getAsLong());
                startActivity(intent);
            });
            containerList.addView(view);
        }
    }
}
