/*
 * Maps fixed string keys to single dashboard widget instances, so code holding a key can fetch the
 * SuperWidget registered for it. A static HashMap is filled once in the static initializer when
 * the class is first used, and get(key) only reads it afterwards. Each key maps to one object
 * created at that point, so every caller gets the same instance for a key and shares any state it
 * holds. The map is written only during class initialization, which the JVM completes before other
 * threads can use the class, so later reads see every entry.
 */
package com.renrira.ssms.util;

import com.renrira.ssms.dashboard.widgets.AbsentReportWidget;
import com.renrira.ssms.dashboard.widgets.AdmissionSummaryDashboardWidget;
import com.renrira.ssms.dashboard.widgets.ClassFeeSummaryDashboardWidget;
import com.renrira.ssms.dashboard.widgets.ExpensesDashboardWidget;
import com.renrira.ssms.dashboard.widgets.FeeSummaryWidget;
import com.renrira.ssms.dashboard.widgets.IncomeDashboardWidget;
import com.renrira.ssms.dashboard.widgets.InstituteInfoDashboardWidget;
import com.renrira.ssms.dashboard.widgets.LiquiditiesDashboardWidget;
import com.renrira.ssms.dashboard.widgets.MyAttendanceDashboardWidget;
import com.renrira.ssms.dashboard.widgets.PaymentsDashboardWidget;
import com.renrira.ssms.dashboard.widgets.PendingStaffLeaveRequestsDashboardWidget;
import com.renrira.ssms.dashboard.widgets.PendingStudentLeaveRequestsDashboardWidget;
import com.renrira.ssms.dashboard.widgets.ReceiptsDashboardWidget;
import com.renrira.ssms.dashboard.widgets.StaffAttendanceDashboardWidget;
import com.renrira.ssms.dashboard.widgets.StaffBirthdaysDashboardWidget;
import com.renrira.ssms.dashboard.widgets.StaffOnLeaveDashboardWidget;
import com.renrira.ssms.dashboard.widgets.StudentAttendanceDashboardWidget;
import com.renrira.ssms.dashboard.widgets.StudentBirthdaysDashboardWidget;
import com.renrira.ssms.dashboard.widgets.StudentStrengthDashboardWidget;
import com.renrira.ssms.dashboard.widgets.SuperWidget;
import com.renrira.ssms.dashboard.widgets.TodayFeeCollectionDashboardWidget;
import com.renrira.ssms.dashboard.widgets.TodayLecturesDashboardWidget;

import java.util.HashMap;
import java.util.Map;

public class DashboardWidgetRegistry {

    /**
     * This must stay above the static block: static initializers run in source order, so moving it
     * below would leave registry null during the puts and class initialization would fail.
     */
    private static final Map<String, SuperWidget> registry = new HashMap<>();

    /**
     * Returns null for a key that was never registered, as HashMap.get does, so callers must check
     * the result. The lookup is case-sensitive and uses the key's text, for example
     * "student_absent_report" rather than the constant name ABSENT_STUDENTS.
     */
    public static SuperWidget get(String key) {
        return registry.get(key);
    }

    /**
     * The keys are private, so outside code must pass the same literal text. All 21 declared keys
     * are registered below, each exactly once.
     */
    private static final String ABOUT_INSTITUTE = "about_institute";
    private static final String MY_ATTENDANCE = "my_attendance";
    private static final String STUDENT_STRENGTH = "student_strength";
    private static final String STAFF_BIRTHDAYS = "staff_birthdays";
    private static final String STUDENT_BIRTHDAYS = "student_birthdays";
    private static final String STAFF_ON_LEAVE = "staff_on_leave";
    private static final String PENDING_STAFF_LEAVE_REQUESTS = "pending_staff_leave_requests";
    private static final String PENDING_STUDENT_LEAVE_REQUESTS = "pending_student_leave_requests";

    private static final String STAFF_ATTENDANCE = "staff_attendance";
    private static final String STUDENT_ATTENDANCE = "student_attendance";
    private static final String TODAY_FEE_COLLECTION = "today_fee_collection";
    private static final String FEE_SUMMARY = "fee_summary";
    private static final String LIQUIDITY = "liquidity";
    private static final String INCOME = "income";

    private static final String ADMISSION_SUMMARY = "admission_summary";
    private static final String EXPENSES = "expenses";
    private static final String RECEIPTS = "receipts";
    private static final String ABSENT_STUDENTS = "student_absent_report";
    private static final String PAYMENTS = "payments";
    private static final String TODAY_LECTURES = "today_lectures";
    private static final String CLASS_FEE_SUMMARY = "class_fee_summary";
    static {
        registry.put(ABOUT_INSTITUTE, new InstituteInfoDashboardWidget());
        registry.put(MY_ATTENDANCE, new MyAttendanceDashboardWidget());
        registry.put(STUDENT_STRENGTH, new StudentStrengthDashboardWidget());
        registry.put(STAFF_BIRTHDAYS, new StaffBirthdaysDashboardWidget());
        registry.put(STUDENT_BIRTHDAYS, new StudentBirthdaysDashboardWidget());
        registry.put(STAFF_ON_LEAVE, new StaffOnLeaveDashboardWidget());
        registry.put(PENDING_STAFF_LEAVE_REQUESTS, new PendingStaffLeaveRequestsDashboardWidget());
        registry.put(PENDING_STUDENT_LEAVE_REQUESTS, new PendingStudentLeaveRequestsDashboardWidget());
        registry.put(STAFF_ATTENDANCE, new StaffAttendanceDashboardWidget());
        registry.put(STUDENT_ATTENDANCE, new StudentAttendanceDashboardWidget());

        registry.put(TODAY_FEE_COLLECTION, new TodayFeeCollectionDashboardWidget());
        registry.put(FEE_SUMMARY, new FeeSummaryWidget());

        registry.put(LIQUIDITY, new LiquiditiesDashboardWidget());
        registry.put(INCOME, new IncomeDashboardWidget());
        registry.put(EXPENSES, new ExpensesDashboardWidget());

        registry.put(RECEIPTS, new ReceiptsDashboardWidget());
        registry.put(PAYMENTS, new PaymentsDashboardWidget());
        registry.put(ABSENT_STUDENTS, new AbsentReportWidget());
        registry.put(TODAY_LECTURES, new TodayLecturesDashboardWidget());
        registry.put(CLASS_FEE_SUMMARY, new ClassFeeSummaryDashboardWidget());
        registry.put(ADMISSION_SUMMARY, new AdmissionSummaryDashboardWidget());
    }
}
