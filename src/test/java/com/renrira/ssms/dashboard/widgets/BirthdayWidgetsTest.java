package com.renrira.ssms.dashboard.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.ViewText;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BirthdayWidgetsTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    @Test
    public void theDashboardsBirthdayWidgetsShowTodaysBirthdaysAndOpenTheirScreens() throws Exception {
        com.renrira.ssms.user.model.User user = StandInServer.signIn("teacher", "teacher123");
        // the dashboard's own call and rendering (StaffDashboardActivity.getDashboardData / populateDashboard)
        com.renrira.ssms.model.ZResponse reply = com.renrira.ssms.service.ServiceLoader.createService(com.renrira.ssms.staff.service.StaffService.class)
                .dashboard("mobile", user.getToken()).execute().body();
        com.renrira.ssms.staff.model.StaffDashboard dashboard = com.renrira.ssms.util.Util.convert(
                com.renrira.ssms.util.Util.json(reply.getData()), com.renrira.ssms.staff.model.StaffDashboard.class);
        com.google.gson.JsonObject data = dashboard.getWidgets().getAsJsonObject("data");
        android.app.Activity screen = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        android.widget.LinearLayout container = new android.widget.LinearLayout(screen);
        String today = java.time.LocalDate.now().toString();
        String[][] widgets = {{"student_birthdays", com.renrira.ssms.student.StudentBirthdayActivity.class.getName()},
                {"staff_birthdays", com.renrira.ssms.StaffBirthdayActivity.class.getName()}};
        for (String[] widget : widgets) {
            SuperWidget birthdays = com.renrira.ssms.util.DashboardWidgetRegistry.get(widget[0]);
            birthdays.setData(data);
            View view = birthdays.getView(container, screen, new com.google.gson.JsonObject(), data);
            long count = server.records(widget[0]).stream().filter(r -> today.equals(r.get("date").getAsString())).count();
            android.view.ViewGroup faces = view.findViewById(R.id.image_container);
            assertEquals(Math.min(count, 4) + 1, faces.getChildCount()); // the faces and the "+n" count
            assertEquals(count > 0 ? View.GONE : View.VISIBLE, view.findViewById(R.id.no_birthday_today).getVisibility());
            faces.performClick();
            assertEquals(widget[1], shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
