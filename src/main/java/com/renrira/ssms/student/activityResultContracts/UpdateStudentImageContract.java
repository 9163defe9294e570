/*
 * Builds the launch intent for the student image update screen from a Student, and reads back the
 * chosen file when that screen returns. createIntent copies the student's image and keys into
 * extras, and parseResult takes the EXTRA_FILE string from the returned intent.
 */
package com.renrira.ssms.student.activityResultContracts;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrira.ssms.student.model.Student;
import com.renrira.ssms.ucrop.UpdateStudentImageActivity;

public class UpdateStudentImageContract extends ActivityResultContract<Student, String> {
    /**
     * Key under which the image screen is expected to return the file; parseResult reads only this
     * extra.
     */
    public static final String EXTRA_FILE = "file";

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Student student) {
        Intent intent = new Intent(context, UpdateStudentImageActivity.class);
        intent.putExtra("image", student.getImage());
        intent.putExtra("student_profile_pk", student.getStudent_profile_pk());
        intent.putExtra("student_user_pk", student.getUser_pk());
        intent.putExtra("student_pk", student.getPk());
        intent.putExtra("student_name", student.getName());
        intent.putExtra("title", "Update Image");
        intent.putExtra("editable", true);
        return intent;
    }

    /**
     * The result code is not consulted, so the outcome depends only on whether an intent came back
     * and what it carries.
     */
    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {
        return parseResult(intent);
    }

    /**
     * With no intent this returns an empty string. An intent that lacks the extra makes
     * getStringExtra return null instead, so callers can see two different "no file" values.
     */
    private String parseResult(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra(EXTRA_FILE);
    }
}
