package com.renrira.ssms.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.attendance.AttendanceActivity;
import com.renrira.ssms.attendance.staff.StaffDailyAttendanceActivity;
import com.renrira.ssms.accounts.CashBookActivity;
import com.renrira.ssms.accounts.IncomeBookActivity;
import com.renrira.ssms.fees.SchoolFeeReceiptActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class StaffDashboardActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private StaffDashboardActivity open() throws InterruptedException {
        StaffDashboardActivity activity = Robolectric.buildActivity(StaffDashboardActivity.class).setup().get();
        LinearLayout widgets = activity.findViewById(R.id.widget_container);
        assertTrue(StandInServer.await(() -> widgets.getChildCount() > 0));
        return activity;
    }

    @Test
    public void showsWidgetsMenusAndAlertsAndAsksBeforeExit() throws Exception {
        StaffDashboardActivity activity = open();
        LinearLayout widgets = activity.findViewById(R.id.widget_container);
        assertEquals(16, widgets.getChildCount());
        assertEquals("3", ((TextView) widgets.findViewById(R.id.total_students)).getText().toString());
        // the alerts for everyone and for staff
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.quick_menus)).getChildCount());
        GridView groups = activity.findViewById(R.id.menu_group_view);
        assertEquals(7, groups.getAdapter().getCount()); // the seed's staff menu groups, Accounts and Links among them
        shadowOf(groups).performItemClick(0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("My Account", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        assertEquals(4, ((GridView) sheet.findViewById(R.id.menu_grid_view)).getAdapter().getCount());
        sheet.dismiss();

        activity.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing() && confirm != sheet);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void widgetsOpenTheirScreens() throws Exception {
        StaffDashboardActivity activity = open();
        LinearLayout widgets = activity.findViewById(R.id.widget_container);
        widgets.getChildAt(1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), next.getComponent().getClassName());
        widgets.findViewById(R.id.present_view).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StaffDailyAttendanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Present", next.getStringExtra("status"));
        widgets.getChildAt(10).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SchoolFeeReceiptActivity.class.getName(), next.getComponent().getClassName());
        TextView cash = widgets.getChildAt(11).findViewById(R.id.cash_total);
        assertTrue(cash.getText().toString().contains("14500"));
        cash.performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CashBookActivity.class.getName(), next.getComponent().getClassName());
        widgets.getChildAt(12).findViewById(R.id.today_income).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IncomeBookActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("from_date") && next.hasExtra("to_date"));
    }

    @Test
    public void warnsOfANewerVersion() throws Exception {
        User user = Util.getUser(RuntimeEnvironment.getApplication());
        user.setLatest_app_version(3200);
        CacheHelper.cacheUser(RuntimeEnvironment.getApplication(), user, false, true);
        StaffDashboardActivity activity = Robolectric.buildActivity(StaffDashboardActivity.class).setup().get();
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_universal_warning_text);
        assertTrue(warning.getText().toString().contains("Latest version is (3200)"));
    }
}
