/*
 * One admission enquiry. StudentAdmissionEnquiryListAdapter passes its "pk" and "editEnquiry" and
 * starts it for result (request 354). It shows the enquiry as the server holds it; where editing
 * is allowed, the edit item opens AddOrEditAdmissionEnquiryActivity with the enquiry's answers
 * ("enquiry_data") and its pk, and a saved edit closes this screen with RESULT_OK so the list
 * reloads.
 */
package com.renrira.ssms.enquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.model.StationDetail;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.enquiry.model.AdmissionEnquiry;
import com.renrira.ssms.enquiry.model.EnquiryAction;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.UniqueObject;
import com.renrira.ssms.util.Util;

import java.util.HashMap;

/**
 * The enquiry arrives as a raw JsonObject, so the labelled text and the edit form both read keys
 * straight from it.
 */
public class EnquiryDetailActivity extends BaseActivity {

    /**
     * Pairs of JSON key and label, shown in this order; a key that is missing or null is left out.
     */
    private static final String[][] FIELDS = {
            {"enquiry_no", "Enquiry No"}, {"enquiry_status", "Status"}, {"student_name", "Student"},
            {"class_name", "Class"}, {"father_name", "Father"}, {"mobile", "Mobile"}, {"address", "Address"}};

    /**
     * Parallel to PICKED_TYPES: the key at index i is decoded into the type at index i, so both
     * arrays must keep the same length and order.
     */
    private static final String[] PICKED = {"class", "source", "station", "next_action"};
    private static final Class<?>[] PICKED_TYPES = {ClassSection.class, UniqueObject.class, StationDetail.class, EnquiryAction.class};

    private long enquiryPk;
    private boolean editEnquiry;
    /**
     * Stays null until the detail arrives; the edit item appears only once it is set.
     */
    private JsonObject enquiry;

    /**
     * Registered as a field, because an activity result launcher has to be registered before the
     * activity is started.
     */
    private final ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Only a saved edit passes RESULT_OK back and closes this screen; a cancelled edit
                // leaves it open.
                if (result.getResultCode() == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_detail);
        setupGenericToolbar("Enquiry");
        // A missing "pk" extra gives 0, which is then requested as is.
        enquiryPk = getIntent().getLongExtra("pk", 0);
        editEnquiry = getIntent().getBooleanExtra("editEnquiry", false);
        showProgress(true);
        AdmissionEnquiry.enquiryDetail(this, Util.getUser(this).getToken(), enquiryPk, new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                showProgress(false);
                enquiry = result;
                StringBuilder text = new StringBuilder();
                for (String[] field : FIELDS) {
                    // A null result only yields an empty text, not a crash.
                    JsonElement value = result == null ? null : result.get(field[0]);
                    if (value != null && !value.isJsonNull()) {
                        // For example {"enquiry_no": "E12", "mobile": null} adds only the line
                        // "Enquiry No: E12".
                        text.append(field[1]).append(": ").append(value.getAsString()).append('\n');
                    }
                }
                ((TextView) findViewById(R.id.enquiry_detail)).setText(text.toString().trim());
                // Runs onCreateOptionsMenu again now that enquiry is set, so the edit item can
                // appear.
                invalidateOptionsMenu();
            }

            @Override
            public void onFailure(Throwable throwable) {
                showProgress(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (editEnquiry && enquiry != null) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.menu_edit) {
            // Gson turns nested objects into maps and numbers into doubles when the target is
            // Object, which is why the picked fields are rebuilt below.
            HashMap<String, Object> data = Util.convert(Util.json(enquiry), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // the form's steps read back the pickers' answers as the objects they put
            for (int i = 0; i < PICKED.length; i++) {
                // Only a JSON object is replaced with its typed model; a missing, null or plain
                // value keeps what the map conversion gave.
                if (enquiry.get(PICKED[i]) instanceof JsonObject) {
                    data.put(PICKED[i], Util.convert(enquiry.get(PICKED[i]).toString(), PICKED_TYPES[i]));
                }
            }
            Intent intent = new Intent(this, AddOrEditAdmissionEnquiryActivity.class);
            intent.putExtra("enquiry_data", data);
            // The pk goes with the answers, so the form can tell it is editing this enquiry.
            intent.putExtra("enquiry_pk", enquiryPk);
            editLauncher.launch(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
