package com.renrira.ssms.student;

import android.content.Intent;

import com.renrira.ssms.SearchStudentActivity;
import com.renrira.ssms.Student360ViewActivity;
import com.renrira.ssms.helper.adapters.StudentListAdapter;
import com.renrira.ssms.model.Student;

import java.util.ArrayList;

/**
 * Staff screen to pick the student whose 360 view opens (menu "Student 360 View"): the student list, class by class,
 * opening the 360 view instead of the profile.
 */
public class StudentListFor360ViewActivity extends StudentListActivity {

    @Override
    protected String title() {
        return "Student 360 View";
    }

    @Override
    protected StudentListAdapter newAdapter() {
        return new StudentListAdapter(this, new ArrayList<>(), false, false);
    }

    @Override
    protected void openStudent(Student student) {
        Intent intent = new Intent(this, Student360ViewActivity.class);
        intent.putExtra("student_pk", student.getPk());
        startActivity(intent);
    }

    @Override
    protected void openSearch() {
        Intent intent = new Intent(getBaseContext(), SearchStudentActivity.class);
        intent.putExtra("show_contact", false);
        intent.putExtra("show_credential", false);
        intent.putExtra("student_360_view", true);
        startActivity(intent);
    }
}
