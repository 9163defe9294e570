/*
 * Supplies the student role's configuration: it turns permission and setting JSON into
 * student-specific objects, keeps module settings in an in-memory cache keyed per institute, maps
 * menu names to AppMenu entries (two drawables plus the activity to open), and resolves a
 * push-notification key to a Menu. getNotificationMenu reads the user's permissions once, picks a
 * menu name for the key, and goes through getPreparedMenu, which fetches the Menu by name through
 * the inherited getMenu and can swap in a detail-screen AppMenu. The menu map is built on the
 * first getMenuMap call and reused after that.
 */
package com.renrira.ssms.app.actions;

import android.content.Context;

import com.google.gson.JsonObject;
import com.renrira.ssms.ClassmatesActivity;
import com.renrira.ssms.FacebookActivity;
import com.renrira.ssms.InstagramActivity;
import com.renrira.ssms.NewsActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.WeblinkActivity;
import com.renrira.ssms.WebsiteActivity;
import com.renrira.ssms.YouTubeActivity;
import com.renrira.ssms.app.helper.AbstractContextHelper;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.helper.InMemoryCacheHelper;
import com.renrira.ssms.app.model.AppMenu;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.app.model.Module;
import com.renrira.ssms.app.model.student.StudentAppSetting;
import com.renrira.ssms.assignments.StudentAssignmentDetailActivity;
import com.renrira.ssms.assignments.StudentAssignmentsActivity;
import com.renrira.ssms.attendance.staff.StaffOnLeaveActivity;
import com.renrira.ssms.attendance.student.StudentLeaveRequestActivity;
import com.renrira.ssms.class_test.ClassTestOverviewActivity;
import com.renrira.ssms.classwork.ClassWorkActivity;
import com.renrira.ssms.common.WebViewLinkActivity;
import com.renrira.ssms.communication.SMSInboxActivity;
import com.renrira.ssms.communication.SMSInboxDetailActivity;
import com.renrira.ssms.communication.StudentCommunicationActivity;
import com.renrira.ssms.competition.CompetitionTestActivity;
import com.renrira.ssms.dashboard.StudentDashboardActivity;
import com.renrira.ssms.downloads.AllDownloadsActivity;
import com.renrira.ssms.downloads.DownloadsActivity;
import com.renrira.ssms.enquiry.EnquiryActivity;
import com.renrira.ssms.exam.ReportCardActivity;
import com.renrira.ssms.fees.FeeReceiptsActivity;
import com.renrira.ssms.fees.OnlineCampusFeeActivity;
import com.renrira.ssms.fees.OnlineFeePaymentActivity;
import com.renrira.ssms.fees.PayFeeOnline;
import com.renrira.ssms.fees.StudentFeesDetailActivity;
import com.renrira.ssms.gallery.image.PhotoAlbumsActivity;
import com.renrira.ssms.gallery.image.ScrollableAlbumPhotosViewActivity;
import com.renrira.ssms.gallery.media.MediaActivity;
import com.renrira.ssms.gallery.video.GalleryVideoListActivity;
import com.renrira.ssms.homework.StudentHomeworkActivity;
import com.renrira.ssms.library.LibraryBooksActivity;
import com.renrira.ssms.onlinelecture.StudentLectureDetailActivity;
import com.renrira.ssms.onlinelecture.StudentLecturesActivity;
import com.renrira.ssms.onlinetest.OnlineTestDashboardActivity;
import com.renrira.ssms.onlinetest.dialog.DialogOnlineTestDetail;
import com.renrira.ssms.student.DownloadFeeChallanActivity;
import com.renrira.ssms.student.ExamResultActivity;
import com.renrira.ssms.student.GatePassActivity;
import com.renrira.ssms.student.HelpDeskActivity;
import com.renrira.ssms.student.MyProfileActivity;
import com.renrira.ssms.student.OnlineHeadWiseFeePaymentActivity;
import com.renrira.ssms.student.StudentAttendanceActivity;
import com.renrira.ssms.student.StudentAttendanceSummaryActivity;
import com.renrira.ssms.student.StudentLedgerFeeActivity;
import com.renrira.ssms.student.SyllabusActivity;
import com.renrira.ssms.student.enquiry.NewAdmissionEnquiryActivity;
import com.renrira.ssms.thought.ThoughtOfTheDayActivity;
import com.renrira.ssms.timetable.StudentTimeTableActivity;
import com.renrira.ssms.transport.AllVehicleTrackerActivity;
import com.renrira.ssms.transport.TransportActivity;
import com.renrira.ssms.transport.VehicleTrackerActivity;
import com.renrira.ssms.user.helper.AppSetting;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.model.UserPermissions;
import com.renrira.ssms.user.student.MyProfilePermission;
import com.renrira.ssms.user.student.StudentUserPermissions;
import com.renrira.ssms.util.Util;

import java.util.HashMap;
import java.util.Map;

public class StudentContextHelper extends AbstractContextHelper
{
    /**
     * Fallback used by getNotificationMenu when no permissions are stored for the user, so the
     * permission checks below run against a default object instead of an empty Optional. It is one
     * static instance shared by every call, so changing it would affect all callers.
     */
    private static final StudentUserPermissions EMPTY_PERMISSION = new StudentUserPermissions();

    static
    {
        // Runs once when the class loads, before any helper exists, so code that reads the profile
        // part of the fallback gets an object rather than null.
        EMPTY_PERMISSION.setMyProfile(new MyProfilePermission());
    }

    public StudentContextHelper()
    {
        // The student dashboard is both the entry registered as "dashboard1" in the inherited
        // registry and the inherited default dashboard.
        registry.put("dashboard1", StudentDashboardActivity.class);
        defaultDashboard = StudentDashboardActivity.class;
    }

    @Override
    public UserPermissions loadPermissions(JsonObject userPermission)
    {
        // Turns the JsonObject back into its string form so Util.convert can build a
        // StudentUserPermissions from that text.
        return Util.convert(userPermission.toString(), StudentUserPermissions.class);
    }

    @Override
    public AppSetting loadSettings(JsonObject settingObj)
    {
        // Same string round-trip as loadPermissions, producing a StudentAppSetting.
        return Util.convert(settingObj.toString(), StudentAppSetting.class);
    }

    @Override
    public AppMenu getMyProfile()
    {
        // Uses the same icons and activity as the "Profile" entry in getMenuMap, but builds a new
        // AppMenu on each call.
        return new AppMenu(R.drawable.ic_user, R.drawable.student_profile, MyProfileActivity.class);
    }

    @Override
    public AppSetting getModuleSettings(Context context, String instituteId)
    {
        // The key combines the institute id with the student module name, so settings for
        // different institutes or modules get separate cache entries. The context argument is not
        // used. cacheModuleSettings builds the key the same way, and the two must stay in step or
        // reads will miss what was written.
        String cacheKey = CacheHelper.getModuleSettingCacheKey(instituteId, Module.STUDENT.getName());
        return InMemoryCacheHelper.get().getSetting(cacheKey);
    }

    @Override
    public void cacheModuleSettings(Context context, String instituteId, AppSetting result)
    {
        // Stores under the same key getModuleSettings reads. The context is ignored here as well.
        InMemoryCacheHelper.get().cacheAppSetting(CacheHelper.getModuleSettingCacheKey(instituteId, Module.STUDENT.getName()), result);
    }

    @Override
    protected Map<String, AppMenu> getMenuMap()
    {

        // Builds the map lazily, only when the inherited menuMap field is still null, so every
        // entry is created once and the same instance is returned afterwards. Names passed to
        // getPreparedMenu in getNotificationMenu, such as "Today's Thoughts", "Online Test" and
        // "Lectures", also appear as keys here.
        if (menuMap == null)
        {
            menuMap = new HashMap<>();
            menuMap.put("Profile", new AppMenu(R.drawable.ic_user, R.drawable.student_profile, MyProfileActivity.class));
            menuMap.put("Attendance", new AppMenu(R.drawable.ic_attendance, R.drawable.attendance, StudentAttendanceActivity.class));
            menuMap.put("Leaves", new AppMenu(R.drawable.ic_baseline_near_me_24, R.drawable.leave_req, StudentLeaveRequestActivity.class));
            menuMap.put("Fees", new AppMenu(R.drawable.ic_fee, R.drawable.fee, StudentFeesDetailActivity.class));
            menuMap.put("Homework", new AppMenu(R.drawable.ic_homework, R.drawable.homework, StudentHomeworkActivity.class));
            menuMap.put("Weekly Tests", new AppMenu(R.drawable.ic_class_test, R.drawable.class_test, ClassTestOverviewActivity.class));
            menuMap.put("Exam Result", new AppMenu(R.drawable.ic_exam_result, R.drawable.exam_result, ExamResultActivity.class));
            menuMap.put("Time Table", new AppMenu(R.drawable.ic_time_table, R.drawable.time_table, StudentTimeTableActivity.class));
            menuMap.put("Gallery", new AppMenu(R.drawable.ic_image_gallery, R.drawable.image_gallery, PhotoAlbumsActivity.class));
            menuMap.put("Bus Location", new AppMenu(R.drawable.ic_bus_location, R.drawable.bus_location, VehicleTrackerActivity.class));
            // "Bus Location" and "Bus Tracking" share icons but open different activities: one
            // tracks a single vehicle, the other all vehicles.
            menuMap.put("Bus Tracking", new AppMenu(R.drawable.ic_bus_location, R.drawable.bus_location, AllVehicleTrackerActivity.class));
            // Some entries take shared constants from AppMenu instead of new instances.
            menuMap.put("Event Calendar", AppMenu.STUDENT_EVENT_CALENDAR);
            menuMap.put("Circulars", AppMenu.STUDENT_CIRCULAR);
            menuMap.put("News", new AppMenu(R.drawable.ic_news, R.drawable.news, NewsActivity.class));
            menuMap.put("Today's Thoughts", new AppMenu(R.drawable.ic_idea, R.drawable.today_thought, ThoughtOfTheDayActivity.class));
            menuMap.put("Communication", new AppMenu(R.drawable.ic_communication, R.drawable.communication, StudentCommunicationActivity.class));
            menuMap.put("SMS Inbox", new AppMenu(R.drawable.ic_sms_inbox, R.drawable.sms_inbox, SMSInboxActivity.class));
            menuMap.put("Video Gallery", AppMenu.STUDENT_VIDEO_GALLERY);
            // Two keys point at the same STUDENT_VIDEO_GALLERY constant, so both names open the
            // same screen.
            menuMap.put("Video Gallery Category", AppMenu.STUDENT_VIDEO_GALLERY);
            menuMap.put("Achievements", AppMenu.STUDENT_ACHIEVEMENT);
            menuMap.put("Ledger", new AppMenu(R.drawable.ic_ledger, R.drawable.ledger, StudentLedgerFeeActivity.class));
            menuMap.put("Downloads", new AppMenu(R.drawable.ic_download, R.drawable.downloads, DownloadsActivity.class));
            menuMap.put("Transport", new AppMenu(R.drawable.ic_bus, R.drawable.bus, TransportActivity.class));
            menuMap.put("Competition Test", new AppMenu(R.drawable.ic_quiz, R.drawable.quiz, CompetitionTestActivity.class));
            // The fee payment entries here and below ("Pay Fee Online", "PayCampusFee", "Online
            // Fee Pay", "PayHeadWiseFee") share the pay icons but each opens a different activity.
            menuMap.put("Pay Fee Online", new AppMenu(R.drawable.ic_pay, R.drawable.pay, PayFeeOnline.class));
            menuMap.put("PayCampusFee", new AppMenu(R.drawable.ic_pay, R.drawable.pay, OnlineCampusFeeActivity.class));
            menuMap.put("Fee Challan", new AppMenu(R.drawable.ic_download, R.drawable.downloads, DownloadFeeChallanActivity.class));
            menuMap.put("Syllabus", new AppMenu(R.drawable.ic_syllabus, R.drawable.syllabus, SyllabusActivity.class));
            menuMap.put("Classwork", new AppMenu(R.drawable.ic_presentation, R.drawable.presentation, ClassWorkActivity.class));
            menuMap.put("Media Gallery", new AppMenu(R.drawable.ic_newspaper, R.drawable.newspaper, MediaActivity.class));
            menuMap.put("All Downloads", new AppMenu(R.drawable.ic_download, R.drawable.downloads, AllDownloadsActivity.class));
            menuMap.put("Student Attendance", new AppMenu(R.drawable.ic_calendar, R.drawable.calendar, StudentAttendanceSummaryActivity.class));
            menuMap.put("Help Desk", new AppMenu(R.drawable.ic_info, R.drawable.info, HelpDeskActivity.class));
            menuMap.put("Gate Pass", new AppMenu(R.drawable.ic_gatepass, R.drawable.gate_pass, GatePassActivity.class));
            menuMap.put("Online Fee Pay", new AppMenu(R.drawable.ic_pay, R.drawable.pay, OnlineFeePaymentActivity.class));
            menuMap.put("PayHeadWiseFee", new AppMenu(R.drawable.ic_pay, R.drawable.pay, OnlineHeadWiseFeePaymentActivity.class));
            menuMap.put("Report Card", new AppMenu(R.drawable.ic_report_card, R.drawable.report_card, ReportCardActivity.class));
            menuMap.put("Staff On Leave", new AppMenu(R.drawable.ic_outline_event_note, R.drawable.staff_on_leave, StaffOnLeaveActivity.class));
            menuMap.put("Facebook", new AppMenu(R.drawable.ic_facebook, R.drawable.ic_f_logo_color, FacebookActivity.class));
            menuMap.put("YouTube", new AppMenu(R.drawable.ic_youtube, R.drawable.youtube_social_circle_red, YouTubeActivity.class));
            menuMap.put("Website", new AppMenu(R.drawable.ic_web, R.drawable.web, WebsiteActivity.class));
            menuMap.put("Instagram", new AppMenu(R.drawable.ic_instagram, R.drawable.ic_ig_gradiant, InstagramActivity.class));
            menuMap.put("Enquiry", new AppMenu(R.drawable.ic_question, R.drawable.question, EnquiryActivity.class));
            menuMap.put("Classmates", new AppMenu(R.drawable.ic_baseline_group_24, R.drawable.classmates, ClassmatesActivity.class));
            menuMap.put("Library", new AppMenu(R.drawable.ic_shelf, R.drawable.ic_book_shelf, LibraryBooksActivity.class));
            // "WebLink" and "WebViewLink" use the same drawable for both icons and differ only in
            // the activity they open.
            menuMap.put("WebLink", new AppMenu(R.drawable.ic_open_in_new_black_24dp, R.drawable.ic_open_in_new_black_24dp, WeblinkActivity.class));
            menuMap.put("WebViewLink", new AppMenu(R.drawable.ic_open_in_new_black_24dp, R.drawable.ic_open_in_new_black_24dp, WebViewLinkActivity.class));
            menuMap.put("Admission Enquiry", new AppMenu(R.drawable.ic_enquiry, R.drawable.ic_enquiry_colored, NewAdmissionEnquiryActivity.class));
            menuMap.put("Online Test", new AppMenu(R.drawable.ic_online_test, R.drawable.online_test, OnlineTestDashboardActivity.class));
            menuMap.put("Lectures", new AppMenu(R.drawable.ic_lectures, R.drawable.online_lecture, StudentLecturesActivity.class));
            menuMap.put("Assignments", new AppMenu(R.drawable.ic_study, R.drawable.study_icon, StudentAssignmentsActivity.class));
            menuMap.put("Fee Receipts", new AppMenu(R.drawable.ic_invoice, R.drawable.ic_invoice_colored, FeeReceiptsActivity.class));
        }
        return menuMap;
    }

    @Override
    public Menu getNotificationMenu(Context context, User user, String notificationKey, Map<String, String> extraData)
    {
        // The early return is needed because a switch on a null String throws
        // NullPointerException.
        if (notificationKey == null) return null;
        // Permissions are read before the switch, even for keys that never check them. An empty
        // Optional falls back to EMPTY_PERMISSION. The cast assumes any stored permissions for
        // this role are StudentUserPermissions.
        StudentUserPermissions permissions = (StudentUserPermissions) AppContextHelper.getUserPermissions(context, user).orElse(EMPTY_PERMISSION);
        // Stays null for a key the switch does not list and for a feature the user's permissions
        // disable, so callers must handle a null result.
        Menu menu = null;
        switch (notificationKey)
        {
            case "Communication":
                // Communication, Circular, All Downloads and Downloads go to inherited helpers
                // that get the extra data but not the permissions read here.
                menu = getCommunicationMenu(extraData);
                break;
            case "Thought":
                // In this ternary and the ones like it, a disabled feature keeps menu at its
                // initial null.
                menu = permissions.isTodayThoughtEnable() ? getPreparedMenu("Today's Thoughts") : menu;
                break;
            case "Circular":
                menu = getCircularMenu(extraData);
                break;
            case "All Downloads":
                menu = getAllDownloadMenu(extraData);
                break;
            case "TestResultPublished":
                menu = permissions.isOnlineTestEnable() ? getPreparedMenu("Online Test") : menu;
                break;
            case "NewTestUploaded":
                // Unlike the lecture and gallery cases, this key always replaces the Online Test
                // target with the test detail dialog, because the two-argument getPreparedMenu
                // passes override as true.
                AppMenu testOverview = new AppMenu(R.drawable.ic_online_test, R.drawable.online_test, DialogOnlineTestDetail.class);
                menu = permissions.isOnlineTestEnable() ? getPreparedMenu("Online Test", testOverview) : menu;
                break;
            case "Lecture Started":
            case "Lecture Updated":
            case "Lecture Published":
                AppMenu appMenu = new AppMenu(R.drawable.ic_lectures, R.drawable.online_lecture, StudentLectureDetailActivity.class);
                // The override depends on a lecture key in the payload. For example, extraData
                // {"param_lecture_pk": "5"} gives true and opens StudentLectureDetailActivity. A
                // missing key, or null extraData, gives false, and the plain Lectures menu opens.
                boolean applyLectureMenu = extraData != null && extraData.get("param_lecture_pk") != null;
                menu = permissions.isLectureEnabled() ? getPreparedMenu("Lectures", appMenu, applyLectureMenu) : menu;
                break;
            case "Assignment Checked":
            case "Assignment Published":
            case "Assignment Updated":
                // Assignments have no permission check. The detail screen is used only when the
                // payload carries "param_assignment_pk"; otherwise the Assignments menu keeps its
                // own AppMenu.
                menu = getPreparedMenu("Assignments", new AppMenu(R.drawable.ic_attendance, R.drawable.ic_attendance, StudentAssignmentDetailActivity.class), extraData != null && extraData.get("param_assignment_pk") != null);
                break;
            case "Downloads":
                menu = getDownloadsMenu(extraData);
                break;
            case "News":
                menu = permissions.isNewsEnable() ? getPreparedMenu("News") : menu;
                break;
            case "NewVideoGallery":
                // appMenu was declared in the lecture case, and a switch block shares one scope,
                // so it is visible here. It has to be assigned again, because Java treats it as
                // unassigned when control jumps straight to this case.
                appMenu = new AppMenu(R.drawable.ic_video_gallery, R.drawable.video_gallery, GalleryVideoListActivity.class);
                boolean applyMenu = extraData != null && extraData.get("gallery_pk") != null;
                // The menu is prepared first and then dropped if video gallery is disabled. The
                // result is the same as the ternary form used in the other cases.
                menu = getPreparedMenu("Video Gallery", appMenu, applyMenu);
                menu = permissions.isVideoGalleryEnable() ? menu : null;
                break;
            case "NewMediaGallery":
                menu = permissions.isMediaGalleryEnable() ? getPreparedMenu("Media Gallery") : menu;
                break;
            case "NewGallery":
                appMenu = new AppMenu(R.drawable.ic_image_gallery, R.drawable.image_gallery, ScrollableAlbumPhotosViewActivity.class);
                // applyMenu is reused from the video gallery case and, like appMenu, must be
                // reassigned because this case can be entered directly. It checks the same
                // "gallery_pk" payload key.
                applyMenu = extraData != null && extraData.get("gallery_pk") != null;
                menu = permissions.isGalleryEnable() ? getPreparedMenu("Gallery", appMenu, applyMenu) : menu;
                break;
            case "ExamResult":
                menu = permissions.isExamResultEnable() ? getPreparedMenu("Exam Result") : menu;
                break;
            case "Attendance":
                menu = permissions.isAttendanceEnable() ? getPreparedMenu("Attendance") : menu;
                break;
            case "LeaveRequest":
                menu = permissions.isLeaveRequestsEnable() ? getPreparedMenu("Leaves") : menu;
                break;
            case "WeeklyTestResult":
            case "WeeklyUpcomingTest":
                // Both weekly test keys lead to the same menu under the class-test permission.
                menu = permissions.isClassTestEnable() ? getPreparedMenu("Weekly Tests") : menu;
                break;
            case "Homework":
                menu = permissions.isHomeworkEnable() ? getPreparedMenu("Homework") : menu;
                break;
            case "SMS":
                appMenu = new AppMenu(R.drawable.ic_sms_inbox, R.drawable.sms_inbox, SMSInboxDetailActivity.class);
                // The SMS detail screen needs "sms_pk" in the payload. There is no permission
                // check for SMS.
                applyMenu = extraData != null && extraData.get("sms_pk") != null;
                menu = getPreparedMenu("SMS Inbox", appMenu, applyMenu);
                break;
            case "Fee Reminder":
            case "FeeCollected":
                // From here to the end of the switch, keys use the one-argument overload with no
                // permission check. Several keys can share one menu, as both fee keys do here.
                menu = getPreparedMenu("Fees");
                break;
            case "CompetitionTest":
                menu = getPreparedMenu("Competition Test");
                break;
            case "NewEvent":
                menu = getPreparedMenu("Event Calendar");
                break;
            case "NewGatePass":
                menu = getPreparedMenu("Gate Pass");
                break;
            case "Library Book Issue":
            case "Library Books History":
                menu = getPreparedMenu("Library");
                break;
            case "ReportCard":
                menu = getPreparedMenu("Report Card");
                break;
            case "ClassSyllabus":
                menu = getPreparedMenu("Syllabus");
                break;
            case "New Achievement":
                menu = getPreparedMenu("Achievements");
                break;
        }
        return menu;
    }

    /**
     * Returns null whenever getMenu finds nothing for the name, whatever the other arguments are.
     * With override set, the Menu's AppMenu is replaced: by overridableAppMenu when one is given,
     * otherwise by the inherited getAppMenu result for the same name. With override false, the
     * Menu is returned as getMenu gave it.
     */
    private Menu getPreparedMenu(String menuName, AppMenu overridableAppMenu, boolean override)
    {
        Menu menu = getMenu(menuName);
        if (menu != null && override)
        {
            AppMenu appMenu = overridableAppMenu == null ? getAppMenu(menuName) : overridableAppMenu;
            menu.setAppMenu(appMenu);
        }
        return menu;
    }

    private Menu getPreparedMenu(String menuName, AppMenu appMenu)
    {
        // Always overrides, so the given AppMenu is applied whenever the menu exists.
        return getPreparedMenu(menuName, appMenu, true);
    }

    private Menu getPreparedMenu(String menuName)
    {
        // Passes a null AppMenu with override true, so the menu gets the AppMenu that getAppMenu
        // returns for its own name.
        return getPreparedMenu(menuName, null, true);
    }

    @Override
    public boolean enableBranchChange()
    {
        // Reports false for the student role, telling callers not to offer branch switching.
        return false;
    }

    @Override
    public boolean enableSessionChange()
    {
        // Also false, so session switching is not offered to students either.
        return false;
    }
}
