/*
 * Reuses the homework upload screen for classwork, swapping in the classwork classes request and
 * the "Classwork" title and type.
 */
package com.renrira.ssms.classwork;

import com.renrira.ssms.homework.UploadHomeworkActivity;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.user.model.User;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UploadClassworkActivity extends UploadHomeworkActivity {

    @Override
    public Call<ResponseBody> getServiceCall(AppService appService, User user, String classCode) {
        // Loads the class list for the given class code from the classwork endpoint instead of the
        // homework one.
        return appService.classworkClasses("mobile", user.getToken(), classCode);
    }

    @Override
    public String getTitleForToolbar() {
        return "Classwork";
    }

    @Override
    public String getType() {
        return "Classwork";
    }
}
