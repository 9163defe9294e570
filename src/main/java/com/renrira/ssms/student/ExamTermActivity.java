/*
 * Builds a score table for one exam term from a JSON reply, fetched with the term pk passed in the
 * "term_pk" extra. onCreate keeps the table and the inflater, onPostCreate sends the request, and
 * handleResult turns the reply into views. The reply's "assessments" array fixes the columns: a
 * subject column, one column per assessment name, then an overall column. Each entry of "marks"
 * becomes one row whose cells are looked up by those same assessment names. Header and rows stay
 * aligned because both loops walk "assessments" in the same order.
 */
package com.renrira.ssms.student;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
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

public class ExamTermActivity extends BaseActivity {

    private TableLayout examTableLayout;
    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_term);
        examTableLayout = findViewById(R.id.table);
        layoutInflater = getLayoutInflater();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A missing extra yields -1, and that value is still sent to the server as the term pk.
        long termPk = getIntent().getLongExtra("term_pk", -1);
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.termWiseResult("mobile", user.getToken(), termPk);

        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                int code = response.code();
                // Only a server response with a status code shows a toast; a thrown failure just
                // hides the progress indicator.
                Toast.makeText(getBaseContext(), "Error Code:" + code, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void success(JsonObject result) {
                showProgress(false);
                handleResult(result);
            }
        });
    }

    private void handleResult(JsonObject result) {

        // The keys "assessments", "marks" and "name" must all be present with these types, because
        // Gson's get returns null for a missing key and the chained call would then throw.
        JsonArray assessments = result.get("assessments").getAsJsonArray();
        JsonArray marks = result.get("marks").getAsJsonArray();
        String name = result.get("name").getAsString();

        /**
         name of term
         */
        TextView tname = findViewById(R.id.term_name);
        tname.setText(name);

        /**
         header row
         */
        TableRow header = (TableRow) layoutInflater.inflate(R.layout.layout_term_table_row, null);
        // The header uses the same shaded background as odd data rows, so the table reads header
        // shaded, row 0 plain, row 1 shaded, and so on.
        header.setBackgroundColor(Util.getAttributeColor(this, R.attr.colorControlNormal));

        TextView hSubject = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_header_cell, null);
        hSubject.setText("Subject");
        // Every cell has width 0 and a weight, so columns split the row by weight alone. With two
        // assessments the weights are 1.2 + 0.5 + 0.5 + 0.8 = 3.0, giving the subject 40%, each
        // assessment about 17% and Overall about 27%.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.2f);
        header.addView(hSubject, lp);

        for (int i = 0; i < assessments.size(); i++) {
            String name1 = assessments.get(i).getAsJsonObject().get("name").getAsString();
            TextView textView = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_header_cell, null);
            textView.setText(name1);
            TableRow.LayoutParams lp1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
            header.addView(textView, lp1);
        }

        TextView total = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_header_cell, null);
        total.setText("Overall");
        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
        header.addView(total, lp2);
        // The header is added before any data row so it sits at the top of the table.
        examTableLayout.addView(header);

        for (int i = 0; i < marks.size(); i++) {
            TableRow row = (TableRow) layoutInflater.inflate(R.layout.layout_term_table_row, null);
            // Shading alternates by data-row index, so rows 1, 3, 5 and so on get the header
            // colour.
            if (i % 2 == 1)
                row.setBackgroundColor(Util.getAttributeColor(this, R.attr.colorControlNormal));

            JsonObject asJsonObject = marks.get(i).getAsJsonObject();
            String subjectName = asJsonObject.get("name").getAsString();

            TextView sName = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_cell, null);
            sName.setTypeface(null, Typeface.BOLD_ITALIC);
            sName.setText(subjectName);

            TableRow.LayoutParams lp3 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.2f);
            row.addView(sName, lp3);

            for (int j = 0; j < assessments.size(); j++) {
                String asname = assessments.get(j).getAsJsonObject().get("name").getAsString();
                // Each marks entry is keyed by assessment name, so a score is found only when the
                // name matches exactly. A missing key or a JSON null shows "-" in that cell.
                JsonElement jsonElement = asJsonObject.get(asname);
                String score = "-";
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    score = jsonElement.getAsString();
                }
                TextView obscore = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_cell, null);
                obscore.setText(score);

                TableRow.LayoutParams lp4 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
                row.addView(obscore, lp4);
            }

            String totalScore = "-";
            // The overall cell follows the same rule and shows "-" when "total" is absent or null.
            JsonElement jsonElement = asJsonObject.get("total");
            if (jsonElement != null && !jsonElement.isJsonNull()) {
                totalScore = jsonElement.getAsString();
            }
            TextView obscore = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_cell, null);
            obscore.setText(totalScore);

            TableRow.LayoutParams lp5 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
            row.addView(obscore, lp5);

            // Rows are appended after the table's existing children, and nothing here clears the
            // table first.
            examTableLayout.addView(row);
        }
    }
}
