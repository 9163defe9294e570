/*
 * Sets up the staff side of the app. It fixes the staff dashboard, turns permission and setting
 * JSON into staff-typed objects, and caches module settings per institute. It also builds a lazily
 * filled table from menu titles to AppMenu entries. getNotificationMenu turns a push notification
 * type into a Menu: it finds the Menu by title through the inherited getMenu, then attaches a
 * screen through getAppMenu or through a detail AppMenu picked from the notification data. The
 * menu table lives in the inherited menuMap field and is built on first use, then reused. Branch
 * and session changes are both reported as enabled.
 */
package com.renrira.ssms.app.actions;

import android.content.Context;

import com.google.gson.JsonObject;
import com.renrira.ssms.AboutActivity;
import com.renrira.ssms.AboutSchoolActivity;
import com.renrira.ssms.FacebookActivity;
import com.renrira.ssms.InstagramActivity;
import com.renrira.ssms.MyPaySlipActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.StaffBirthdayActivity;
import com.renrira.ssms.StudentSummaryActivity;
import com.renrira.ssms.StudentsSyllabusActivity;
import com.renrira.ssms.WeblinkActivity;
import com.renrira.ssms.WebsiteActivity;
import com.renrira.ssms.YouTubeActivity;
import com.renrira.ssms.accounts.BankBookActivity;
import com.renrira.ssms.accounts.CashBookActivity;
import com.renrira.ssms.accounts.DayBookActivity;
import com.renrira.ssms.accounts.DaySummaryActivity;
import com.renrira.ssms.accounts.ExpenseBookActivity;
import com.renrira.ssms.accounts.IncomeBookActivity;
import com.renrira.ssms.accounts.PaymentRegisterActivity;
import com.renrira.ssms.accounts.ReceiptRegisterActivity;
import com.renrira.ssms.accounts.SearchAccountLedgerActivity;
import com.renrira.ssms.accounts.TrialBalanceActivity;
import com.renrira.ssms.app.helper.AbstractContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.helper.InMemoryCacheHelper;
import com.renrira.ssms.app.model.AppMenu;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.app.model.staff.StaffAppSetting;
import com.renrira.ssms.assignments.AssignmentsActivity;
import com.renrira.ssms.attendance.AttendanceActivity;
import com.renrira.ssms.attendance.staff.LeavesActivity;
import com.renrira.ssms.attendance.staff.SearchStaffForAttendanceActivity;
import com.renrira.ssms.attendance.staff.StaffDailyAttendanceActivity;
import com.renrira.ssms.attendance.staff.StaffLeaveRequestActivity;
import com.renrira.ssms.attendance.staff.StaffOnLeaveActivity;
import com.renrira.ssms.attendance.student.AbsentReportActivity;
import com.renrira.ssms.attendance.student.ClassAttendanceActivity;
import com.renrira.ssms.attendance.student.LeaveRequestActivity;
import com.renrira.ssms.attendance.student.StudentListForAttendanceActivity;
import com.renrira.ssms.circulars.StaffCircularActivity;
import com.renrira.ssms.class_test.ClassTestActivity;
import com.renrira.ssms.classwork.UploadClassworkActivity;
import com.renrira.ssms.common.WebViewLinkActivity;
import com.renrira.ssms.communication.AllCommunicationActivity;
import com.renrira.ssms.communication.SMSInboxActivity;
import com.renrira.ssms.communication.SMSInboxDetailActivity;
import com.renrira.ssms.communication.SmsActivity;
import com.renrira.ssms.communication.StaffCommunicationActivity;
import com.renrira.ssms.dashboard.StaffDashboardActivity;
import com.renrira.ssms.downloads.AllDownloadsActivity;
import com.renrira.ssms.downloads.DownloadsActivity;
import com.renrira.ssms.enquiry.StaffEnquiryListActivity;
import com.renrira.ssms.events.EventCalendarActivity;
import com.renrira.ssms.exam.ExamMarksActivity;
import com.renrira.ssms.fees.ActiveStudentsFeeSummaryActivity;
import com.renrira.ssms.fees.ClassFeeSummaryActivity;
import com.renrira.ssms.fees.FeeReceiptDetailActivity;
import com.renrira.ssms.fees.SchoolFeeActivity;
import com.renrira.ssms.fees.SchoolFeeConcessionActivity;
import com.renrira.ssms.fees.SchoolFeeDiscountActivity;
import com.renrira.ssms.fees.SchoolFeeDueActivity;
import com.renrira.ssms.fees.SchoolFeeReceiptActivity;
import com.renrira.ssms.fees.SearchStudentFeesActivity;
import com.renrira.ssms.gallery.image.PhotoGalleryForStaffAlbumsActivity;
import com.renrira.ssms.gallery.image.ScrollableAlbumPhotosViewActivity;
import com.renrira.ssms.gallery.media.StaffMediaActivity;
import com.renrira.ssms.gallery.video.GalleryVideoListActivity;
import com.renrira.ssms.gallery.video.StaffVideoGalleryActivity;
import com.renrira.ssms.homework.UploadHomeworkActivity;
import com.renrira.ssms.letter.LetterDiaryActivity;
import com.renrira.ssms.letter.LetterDispatchDiaryActivity;
import com.renrira.ssms.library.LibraryBooksActivity;
import com.renrira.ssms.onlinelecture.OnlineLectureActivity;
import com.renrira.ssms.security.VisitorsActivity;
import com.renrira.ssms.staff.MyProfileActivity;
import com.renrira.ssms.staff.StaffListActivity;
import com.renrira.ssms.student.StudentBirthdayActivity;
import com.renrira.ssms.student.StudentListActivity;
import com.renrira.ssms.student.StudentListFor360ViewActivity;
import com.renrira.ssms.thought.ThoughtsListActivity;
import com.renrira.ssms.timetable.MyTimeTableActivity;
import com.renrira.ssms.timetable.StaffTimeTableActivity;
import com.renrira.ssms.timetable.TimeTableActivity;
import com.renrira.ssms.transport.AllVehicleTrackerActivity;
import com.renrira.ssms.transport.TransportAttendanceActivity;
import com.renrira.ssms.user.helper.AppSetting;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.model.UserPermissions;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Staff-specific subclass of AbstractContextHelper. Its constructor fills inherited registry
 * state, and its other methods override base-class hooks with staff types, staff menus and staff
 * notification routing.
 */
public class StaffContextHelper extends AbstractContextHelper {

    /**
     * Puts StaffDashboardActivity in the inherited registry under the key dashboard1 and also
     * makes it the default dashboard, so the keyed entry and the default open the same screen.
     */
    public StaffContextHelper() {
        registry.put("dashboard1", StaffDashboardActivity.class);
        defaultDashboard = StaffDashboardActivity.class;
    }

    /**
     * Serialises the JSON tree back to text and passes it to Util.convert with
     * StaffUserPermissions as the target class, so callers that hold the UserPermissions type get
     * a staff-specific object. A null argument fails at toString with a NullPointerException
     * before any conversion starts.
     */
    @Override
    public UserPermissions loadPermissions(JsonObject permissionsAsJson) {
        return Util.convert(permissionsAsJson.toString(), StaffUserPermissions.class);
    }

    /**
     * Takes the same route as loadPermissions but asks Util.convert for a StaffAppSetting. A null
     * argument fails at toString in the same way.
     */
    @Override
    public AppSetting loadSettings(JsonObject appSettingAsJson) {
        return Util.convert(appSettingAsJson.toString(), StaffAppSetting.class);
    }

    /**
     * Reads module settings from the cache object returned by InMemoryCacheHelper.get(), under a
     * key built from the institute id and the staff module name. The key is built exactly as in
     * cacheModuleSettings, so a value stored there for the same institute is what comes back here.
     * A different institute id gives a separate key.
     */
    @Override
    public AppSetting getModuleSettings(Context context, String instituteId) {
        String key = CacheHelper.getModuleSettingCacheKey(instituteId, com.renrira.ssms.app.model.Module.STAFF.getName());
        return InMemoryCacheHelper.get().getSetting(key);
    }

    /**
     * Stores settings under the same institute-plus-staff-module key that getModuleSettings reads.
     * The two methods must keep building the key the same way; if the module name changed in only
     * one of them, reads would miss what was cached.
     */
    @Override
    public void cacheModuleSettings(Context context, String instituteId, AppSetting appSetting) {
        String key = CacheHelper.getModuleSettingCacheKey(instituteId, com.renrira.ssms.app.model.Module.STAFF.getName());
        InMemoryCacheHelper.get().cacheAppSetting(key, appSetting);
    }

    /**
     * Builds a fresh AppMenu on each call with the same drawables and MyProfileActivity as the
     * Profile entry of the menu table, so a profile shortcut and the Profile menu item open the
     * same screen.
     */
    @Override
    public AppMenu getMyProfile() {
        return new AppMenu(R.drawable.ic_user, R.drawable.user, MyProfileActivity.class);
    }

    /**
     * Returns the table from menu titles to AppMenu entries. The inherited menuMap field is filled
     * on the first call and the same map is returned on later calls. Each entry pairs two drawable
     * resources with the activity class it opens, and several titles share one activity, so the
     * map is keyed by title rather than by screen.
     */
    @Override
    protected Map<String, AppMenu> getMenuMap() {
        // The null check means the table is built once per helper instance. A map that is later
        // emptied is not null, so it is not rebuilt.
        if (menuMap == null) {
            menuMap = new HashMap<>();
            menuMap.put("Profile", new AppMenu(R.drawable.ic_user, R.drawable.user, MyProfileActivity.class));
            menuMap.put("My Attendance", new AppMenu(R.drawable.ic_attendance, R.drawable.attendance, AttendanceActivity.class));
            menuMap.put("My Leave Requests", new AppMenu(R.drawable.ic_baseline_near_me_24, R.drawable.leave_req, StaffLeaveRequestActivity.class));
            menuMap.put("Communication", new AppMenu(R.drawable.ic_communication, R.drawable.communication, StaffCommunicationActivity.class));
            menuMap.put("My Time Table", new AppMenu(R.drawable.ic_time_table, R.drawable.time_table, MyTimeTableActivity.class));
            // Reuses the THOUGHT constant from AppMenu instead of building an entry here. News and
            // Achievements further down do the same with NEWS and STAFF_ACHIEVEMENT, so those
            // three entries are whatever AppMenu defines.
            menuMap.put("Today's Thoughts", AppMenu.THOUGHT);
            menuMap.put("Letter Diary", new AppMenu(R.drawable.ic_letter, R.drawable.letter, LetterDiaryActivity.class));
            menuMap.put("Dispatch Register", new AppMenu(R.drawable.ic_delivery_note, R.drawable.delivery_note, LetterDispatchDiaryActivity.class));
            menuMap.put("My Payslip", new AppMenu(R.drawable.ic_payslip, R.drawable.payslip, MyPaySlipActivity.class));

            menuMap.put("Students", new AppMenu(R.drawable.ic_users, R.drawable.users, StudentListActivity.class));
            menuMap.put("Student Attendance", new AppMenu(R.drawable.ic_calendar, R.drawable.calendar, StudentListForAttendanceActivity.class));
            menuMap.put("Absent Report", new AppMenu(R.drawable.ic_calendar, R.drawable.calendar, AbsentReportActivity.class));
            menuMap.put("Class Attendance", new AppMenu(R.drawable.ic_calendar, R.drawable.calendar, ClassAttendanceActivity.class));
            menuMap.put("Leave Requests", new AppMenu(R.drawable.ic_baseline_near_me_24, R.drawable.leave_req, LeaveRequestActivity.class));
            menuMap.put("Student Birthdays", new AppMenu(R.drawable.ic_cake, R.drawable.cake, StudentBirthdayActivity.class));
            menuMap.put("Class Time Table", new AppMenu(R.drawable.ic_time_table, R.drawable.time_table, TimeTableActivity.class));
            menuMap.put("Student Summary", new AppMenu(R.drawable.ic_outline_check_circle_24, R.drawable.ic_outline_check_circle_24, StudentSummaryActivity.class));
            menuMap.put("Student 360 View", new AppMenu(R.drawable.ic_360_degree, R.drawable.degree_360, StudentListFor360ViewActivity.class));

            menuMap.put("Admission Enquiries", new AppMenu(R.drawable.ic_enquiry, R.drawable.ic_enquiry_colored, StaffEnquiryListActivity.class));

            // Staff List and Staffs are two titles for the same StaffListActivity, so either title
            // resolves to that screen.
            menuMap.put("Staff List", new AppMenu(R.drawable.ic_users, R.drawable.users, StaffListActivity.class));
            menuMap.put("Staffs", new AppMenu(R.drawable.ic_users, R.drawable.users, StaffListActivity.class));
            menuMap.put("Staff Leave Requests", new AppMenu(R.drawable.ic_baseline_near_me_24, R.drawable.leave_req, LeavesActivity.class));
            menuMap.put("Staff Attendance", new AppMenu(R.drawable.ic_calendar, R.drawable.calendar, SearchStaffForAttendanceActivity.class));
            menuMap.put("Staff Daily Attendance", new AppMenu(R.drawable.ic_calendar, R.drawable.calendar, StaffDailyAttendanceActivity.class));
            menuMap.put("Staff On Leave", new AppMenu(R.drawable.ic_outline_event_note, R.drawable.staff_on_leave, StaffOnLeaveActivity.class));
            menuMap.put("Teacher Time Table", new AppMenu(R.drawable.ic_time_table, R.drawable.time_table, StaffTimeTableActivity.class));
            menuMap.put("Staff Birthdays", new AppMenu(R.drawable.ic_confetti, R.drawable.confetti, StaffBirthdayActivity.class));



            menuMap.put("Homework", new AppMenu(R.drawable.ic_homework, R.drawable.homework, UploadHomeworkActivity.class));
            menuMap.put("Classwork", new AppMenu(R.drawable.ic_presentation, R.drawable.presentation, UploadClassworkActivity.class));
            menuMap.put("Class Test", new AppMenu(R.drawable.ic_class_test, R.drawable.class_test, ClassTestActivity.class));


            // Downloads and All Downloads map to different activities. The notification switch
            // below also keeps them apart, sending each type to its own inherited helper.
            menuMap.put("Downloads", new AppMenu(R.drawable.ic_download, R.drawable.downloads, DownloadsActivity.class));
            menuMap.put("All Downloads", new AppMenu(R.drawable.ic_download, R.drawable.downloads, AllDownloadsActivity.class));
            menuMap.put("Syllabus", new AppMenu(R.drawable.ic_syllabus, R.drawable.syllabus, StudentsSyllabusActivity.class));
            menuMap.put("Exam Result", new AppMenu(R.drawable.ic_exam_result, R.drawable.exam_result, ExamMarksActivity.class));
            menuMap.put("Lectures", new AppMenu(R.drawable.ic_lectures, R.drawable.online_lecture, OnlineLectureActivity.class));



            // All eight fee entries share the same fee drawables and differ only in the activity
            // they open, so the icon alone does not tell them apart.
            menuMap.put("School Fee", new AppMenu(R.drawable.ic_fee, R.drawable.fee, SchoolFeeActivity.class));
            menuMap.put("Student Fee", new AppMenu(R.drawable.ic_fee, R.drawable.fee, SearchStudentFeesActivity.class));
            menuMap.put("Fee Due", new AppMenu(R.drawable.ic_fee, R.drawable.fee, SchoolFeeDueActivity.class));
            menuMap.put("Fee Collection", new AppMenu(R.drawable.ic_fee, R.drawable.fee, SchoolFeeReceiptActivity.class));
            menuMap.put("Fee Concession", new AppMenu(R.drawable.ic_fee, R.drawable.fee, SchoolFeeConcessionActivity.class));
            menuMap.put("Fee Discount", new AppMenu(R.drawable.ic_fee, R.drawable.fee, SchoolFeeDiscountActivity.class));
            menuMap.put("Active Fee Summary", new AppMenu(R.drawable.ic_fee, R.drawable.fee, ActiveStudentsFeeSummaryActivity.class));
            menuMap.put("Class Fee Summary", new AppMenu(R.drawable.ic_fee, R.drawable.fee, ClassFeeSummaryActivity.class));



            // Each accounting title opens its own activity. Day Book and Day Summary share the
            // ledger drawables, while Account Ledger uses the ledger1 pair.
            menuMap.put("Receipt Register", new AppMenu(R.drawable.ic_invoice, R.drawable.invoice, ReceiptRegisterActivity.class));
            menuMap.put("Payment Register", new AppMenu(R.drawable.ic_pay, R.drawable.pay, PaymentRegisterActivity.class));
            menuMap.put("Income Book", new AppMenu(R.drawable.ic_money, R.drawable.money, IncomeBookActivity.class));
            menuMap.put("Expense Book", new AppMenu(R.drawable.ic_baseline_adjust_24, R.drawable.expense, ExpenseBookActivity.class));
            menuMap.put("Cash Book", new AppMenu(R.drawable.ic_rupee, R.drawable.rupee, CashBookActivity.class));
            menuMap.put("Bank Book", new AppMenu(R.drawable.ic_bank, R.drawable.bank, BankBookActivity.class));
            menuMap.put("Day Book", new AppMenu(R.drawable.ic_ledger, R.drawable.ledger, DayBookActivity.class));
            menuMap.put("Day Summary", new AppMenu(R.drawable.ic_ledger, R.drawable.ledger, DaySummaryActivity.class));
            menuMap.put("Account Ledger", new AppMenu(R.drawable.ic_ledger1, R.drawable.ledger1, SearchAccountLedgerActivity.class));
            menuMap.put("Trial Balance", new AppMenu(R.drawable.ic_law, R.drawable.law, TrialBalanceActivity.class));

            menuMap.put("Event Calendar", new AppMenu(R.drawable.ic_event_calendar, R.drawable.event_calendar, EventCalendarActivity.class));

            menuMap.put("SMS Inbox", new AppMenu(R.drawable.ic_sms_inbox, R.drawable.sms_inbox, SMSInboxActivity.class));

            menuMap.put("Bus Tracking", new AppMenu(R.drawable.ic_bus_location, R.drawable.bus_location, AllVehicleTrackerActivity.class));

            menuMap.put("Thoughts", new AppMenu(R.drawable.ic_thinking, R.drawable.ic_thinking, ThoughtsListActivity.class));
            menuMap.put("School Communication", new AppMenu(R.drawable.ic_communication, R.drawable.communication, AllCommunicationActivity.class));

            // Gallery and Video Gallery are also the titles that the NewGallery and
            // NewVideoGallery notifications look up. There, a gallery_pk in the data swaps in an
            // album or video list screen in place of these.
            menuMap.put("Gallery", new AppMenu(R.drawable.ic_image_gallery, R.drawable.image_gallery, PhotoGalleryForStaffAlbumsActivity.class));
            menuMap.put("Video Gallery", new AppMenu(R.drawable.ic_video_gallery, R.drawable.video_gallery, StaffVideoGalleryActivity.class));
            // Video Gallery Category opens the same StaffVideoGalleryActivity as Video Gallery,
            // only under a second title.
            menuMap.put("Video Gallery Category", new AppMenu(R.drawable.ic_video_gallery, R.drawable.video_gallery, StaffVideoGalleryActivity.class));
            menuMap.put("Media Gallery", new AppMenu(R.drawable.ic_newspaper, R.drawable.newspaper, StaffMediaActivity.class));

            menuMap.put("News", AppMenu.NEWS);
            menuMap.put("Achievements", AppMenu.STAFF_ACHIEVEMENT);
            menuMap.put("SMS", new AppMenu(R.drawable.ic_communication, R.drawable.communication, SmsActivity.class));

            menuMap.put("Circulars", new AppMenu(R.drawable.ic_notice, R.drawable.notice, StaffCircularActivity.class));

            menuMap.put("Facebook", new AppMenu(R.drawable.ic_facebook, R.drawable.ic_f_logo_color, FacebookActivity.class));
            menuMap.put("YouTube", new AppMenu(R.drawable.ic_youtube, R.drawable.youtube_social_circle_red, YouTubeActivity.class));
            menuMap.put("Website", new AppMenu(R.drawable.ic_web, R.drawable.web, WebsiteActivity.class));

            menuMap.put("About", new AppMenu(R.drawable.ic_user, R.drawable.user, AboutActivity.class));
            menuMap.put("About Institute", new AppMenu(R.drawable.ic_institute, R.drawable.institute, AboutSchoolActivity.class));
            menuMap.put("Student Transport Attendance", new AppMenu(R.drawable.ic_bus, R.drawable.bus, TransportAttendanceActivity.class));


            menuMap.put("Library", new AppMenu(R.drawable.ic_shelf, R.drawable.ic_book_shelf, LibraryBooksActivity.class));
            menuMap.put("Visitor", new AppMenu(R.drawable.ic_padlock, R.drawable.padlock, VisitorsActivity.class));

            // WebLink and WebViewLink use one drawable for both icon slots and differ only in
            // their activity: WeblinkActivity versus WebViewLinkActivity.
            menuMap.put("WebLink", new AppMenu(R.drawable.ic_open_in_new_black_24dp, R.drawable.ic_open_in_new_black_24dp, WeblinkActivity.class));
            menuMap.put("WebViewLink", new AppMenu(R.drawable.ic_open_in_new_black_24dp, R.drawable.ic_open_in_new_black_24dp, WebViewLinkActivity.class));


            menuMap.put("Assignments", new AppMenu(R.drawable.ic_study, R.drawable.study_icon, AssignmentsActivity.class));
            menuMap.put("Instagram", new AppMenu(R.drawable.ic_instagram, R.drawable.ic_ig_gradiant, InstagramActivity.class));

        }

        // Every call after the first returns the map built earlier. The caller gets the map
        // reference itself, so changes a caller makes to it are seen by later callers.
        return menuMap;
    }

    /**
     * Chooses the Menu a notification should open, from its type string and an optional data map.
     * Most cases follow one pattern: look up a Menu by title with the inherited getMenu, return
     * null if none is found, otherwise attach an AppMenu with setAppMenu and return the Menu. Some
     * types hand the data map to inherited helpers instead, and some check data keys to choose a
     * detail screen. A null result means there is no menu to open, so callers must check for it.
     */
    @Override
    public Menu getNotificationMenu(Context context, User user, String type, Map<String, String> data) {

        // Switching on a null String throws a NullPointerException in Java, so a missing type is
        // turned into a null result here first.
        if (type == null) {
            return null;
        }

        Menu menu;
        // Types are matched as exact, case-sensitive strings. Both spaced forms such as Library
        // Book Issue and joined forms such as NewGallery occur. Any type not listed falls to
        // default.
        switch (type) {
            // A Thought notification finds its Menu under Today's Thoughts but attaches the
            // AppMenu returned for Communication Detail, so the lookup title and the attached
            // screen come from different names here.
            case "Thought":
                menu = getMenu("Today's Thoughts");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Communication Detail"));
                return menu;
            // The Circular, All Downloads, Downloads and Communication types skip the lookup
            // pattern. Each is passed to an inherited helper with only the data map.
            case "Circular":
                return getCircularMenu(data);
            case "News":
                menu = getMenu("News");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("News"));
                return menu;

            case "NewMediaGallery":
                menu = getMenu("Media Gallery");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Media Gallery"));
                return menu;

            // If gallery_pk is present in data, a new GalleryVideoListActivity entry replaces the
            // Video Gallery screen. Presence is tested with containsKey, so a gallery_pk key
            // mapped to null still picks the list. NewGallery below tests get(...) != null
            // instead, so the same data there falls back to the Gallery screen.
            case "NewVideoGallery":
                menu = getMenu("Video Gallery");
                if (menu == null) {
                    return null;
                }
                if (data != null && data.containsKey("gallery_pk")) {
                    menu.setAppMenu(new AppMenu(R.drawable.ic_video_gallery, R.drawable.video_gallery, GalleryVideoListActivity.class));
                } else {
                    menu.setAppMenu(getAppMenu("Video Gallery"));
                }
                return menu;
            case "New Achievement":
                menu = getMenu("Achievements");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Achievements"));
                return menu;

            // Both library notification types fall through to this one branch and open the Library
            // entry.
            case "Library Book Issue":
            case "Library Books History":
                menu = getMenu("Library");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Library"));
                return menu;

            case "LeaveRequest":
                menu = getMenu("Leaves");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Leaves"));
                return menu;

            case "StaffAttendanceUpdate":
                menu = getMenu("Staff Attendance");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Staff Attendance"));
                return menu;


            // Student leave requests use the Leave Requests title, not the My Leave Requests or
            // Staff Leave Requests titles in the table.
            case "StudentLeaveRequest":
                menu = getMenu("Leave Requests");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Leave Requests"));
                return menu;
            case "NewLetterReceived":
                menu = getMenu("Letter Diary");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Letter Diary"));
                return menu;

            // A non-null gallery_pk value picks ScrollableAlbumPhotosViewActivity. A missing key,
            // a key mapped to null, or a null map keeps the Gallery screen. For example, data
            // {gallery_pk=12} opens the album view, while {} or null opens Gallery.
            case "NewGallery":
                menu = getMenu("Gallery");
                if(menu == null) {
                    return null;
                }
                if(data != null && data.get("gallery_pk") != null) {
                    menu.setAppMenu(new AppMenu(R.drawable.ic_image_gallery, R.drawable.image_gallery, ScrollableAlbumPhotosViewActivity.class));
                } else {
                    menu.setAppMenu(getAppMenu("Gallery"));
                }
                return menu;
            case "NewEvent":
                menu = getMenu("Event Calendar");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Event Calendar"));
                return menu;
            case "All Downloads":
                return getAllDownloadMenu(data);
            case "Downloads":
                return getDownloadsMenu(data);
            // A reminder that today's homework is not uploaded opens Homework, and the attendance
            // reminder below opens Class Attendance. Both use the same title for lookup and
            // screen.
            case "TodayHomeworkNotUploaded":
                menu = getMenu("Homework");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Homework"));
                return menu;
            case "TodayAttendanceNotUploaded":
                menu = getMenu("Class Attendance");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Class Attendance"));
                return menu;
            // Once the Student Fee title is found, a fee collection always attaches a fresh
            // FeeReceiptDetailActivity entry, whatever the data holds.
            case "FeeCollected":
                menu = getMenu("Student Fee");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(new AppMenu(R.drawable.ic_fee, R.drawable.fee, FeeReceiptDetailActivity.class));
                return menu;
            case "ReportCard":
                menu = getMenu("Report Card");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Report Card"));
                // Report card notifications open no screen
                return null;
            // A non-null sms_pk value opens SMSInboxDetailActivity; otherwise the SMS Inbox screen
            // is used. As with NewGallery, a key mapped to null counts as absent, and a null data
            // map is checked before any key is read.
            case "SMS":
                menu = getMenu("SMS Inbox");
                if(menu == null) {
                    return null;
                }
                if(data != null && data.get("sms_pk") != null) {
                    menu.setAppMenu(new AppMenu(R.drawable.ic_sms_inbox, R.drawable.sms_inbox, SMSInboxDetailActivity.class));
                } else {
                    menu.setAppMenu(getAppMenu("SMS Inbox"));
                }
                return menu;
            // Student and staff birthday reminders each use their own birthdays title both for the
            // lookup and for the attached screen.
            case "TodayStudentBirthday":
                menu = getMenu("Student Birthdays");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Student Birthdays"));
                return menu;
            case "TodayStaffBirthday":
                menu = getMenu("Staff Birthdays");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Staff Birthdays"));
                return menu;
            // Syllabus notifications follow the plain pattern with the Syllabus title.
            case "ClassSyllabus":
                menu = getMenu("Syllabus");
                if (menu == null) {
                    return null;
                }
                menu.setAppMenu(getAppMenu("Syllabus"));
                return menu;
            case "Communication":
                return getCommunicationMenu(data);
            // Unknown types end here with no menu, including case variants of listed ones, such as
            // thought.
            default:
                return null;
        }

    }

    /**
     * Returns a constant true, so branch change is enabled for every staff helper, with no check
     * on the user or the settings.
     */
    @Override
    public boolean enableBranchChange() {
        return true;
    }

    /**
     * Like enableBranchChange, returns a constant true, so session change is enabled for every
     * staff helper, with no check on the user or the settings.
     */
    @Override
    public boolean enableSessionChange() {
        return true;
    }
}
