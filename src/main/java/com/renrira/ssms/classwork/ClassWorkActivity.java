/*
 * Reuses the student homework screen for classwork by supplying its own title, type and
 * notification key.
 */
package com.renrira.ssms.classwork;

import com.renrira.ssms.homework.StudentHomeworkActivity;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.user.model.User;

public class ClassWorkActivity extends StudentHomeworkActivity {


    @Override
    public void updateNotificationOf(User user) {
        // Updates the "Classwork" notification status; the user argument is not used.
        NotificationHelper.updateNotificationStatus(this, "Classwork");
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
