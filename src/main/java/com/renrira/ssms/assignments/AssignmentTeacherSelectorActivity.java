/*
 * Supplies the employee selector with a teachers request for the current user's token. It is
 * filtered by the section IDs passed in the intent, sent as a JSON array string, and by an
 * optional subject id.
 */
package com.renrira.ssms.assignments;

import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.helper.EmployeeSelectorActivity;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;

import java.util.ArrayList;

import org.json.JSONArray;

import retrofit2.Call;

public class AssignmentTeacherSelectorActivity extends EmployeeSelectorActivity {

    @Override
    protected Call<ZResponse> getResponseCall(User user) {

        ArrayList<Integer> sectionFilters = getIntent().getIntegerArrayListExtra("section_filters");

        JSONArray jsonArray = new JSONArray(sectionFilters);
        int subject_filters = getIntent().getIntExtra("subject_filters", -1);

        AssignmentService service = ServiceLoader.createService(AssignmentService.class);
        // A subject id is sent only when it is positive; a missing extra (-1) or zero sends null.
        return service.teachers("mobile", user.getToken(), jsonArray.toString(), subject_filters > 0 ? String.valueOf(subject_filters) : null);
    }
}
