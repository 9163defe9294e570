/*
 * Holds the app's shared constants: string keys, date patterns, request codes, menu identifiers
 * and labels, notification type strings, and four parallel arrays of color resource IDs. Every
 * member of an interface is implicitly public, static and final, so the nested interfaces act only
 * as namespaces and callers read values as, say, Constants.Requests.EDIT_ADDRESS without creating
 * anything. None of this runs logic. The int and String constants are compile-time constants
 * inlined where they are used, while the color arrays are built from R.color IDs when the
 * interface is initialized.
 */
package com.renrira.ssms.util;

import com.renrira.ssms.R;

public interface Constants {

    int PK_NULL = -4;
    /**
     * A value, not a key: it is the text "mobile" itself, unlike PLATFORM below, which is the key
     * string under which a platform value is kept.
     */
    String DEFAULT_PLATFORM = "mobile";
    String STUDENT_360_VIEW = "student_360_view";
    /**
     * Each key is matched by its exact text, so renaming one makes lookups by the new string miss
     * anything stored under the old one; the double-underscore keys (URL, PLATFORM,
     * SELECTED_DAY_NIGHT_MODE, UNIQUE_CUSTOM_DEVICE_ID) differ from the others only in spelling.
     */
    String URL = "__base_url__";

    String PLATFORM = "__platform__";

    String INSTITUTE = "institute";

    String USER_PK_BY_NOT = "user_pk_by_notification";

    String NOTIFICATION_USER_PK = "notification_user_pk";

    String NEWS_DATA = "news_data";

    String TIME_TABLE = "time_table_data";

    String LETTER_CACHE = "letter_cache";

    String CURRENT_SESSION_NAME = "current_session_name";

    String SELECTED_DAY_NIGHT_MODE = "__SELECTED_THEME__";

    String UNIQUE_CUSTOM_DEVICE_ID = "__UNIQUE_DEVICE_ID__";

    String FEE_STRUCTURE_CACHE = "fee_structure_cache";

    String FEE_OVERVIEW_CACHE = "fee_overview_cache";

    String FEE_RECEIPT_CACHE = "fee_receipt_cache";

    String FEE_DUE_MONTH = "fee_due_month";

    String FEE_TYPE = "fee_type";
    /**
     * The four color arrays each hold twelve R.color IDs in the same hue order, yellow first and
     * deep orange last, so one index in 0..11 picks a light background, a dark background, an
     * on-color and a medium text color together. An index taken from a count must first be reduced
     * modulo the length: position 14 gives 14 % 12 = 2, green. Only the array reference is final,
     * so the elements stay writable and a write would be seen by every reader.
     */
    int[] lightBackgroundColors = new int[]{
            R.color.light_yellow,
            R.color.light_blue,
            R.color.light_green,
            R.color.light_orange,
            R.color.light_lime,
            R.color.light_pink,
            R.color.light_indigo,
            R.color.light_teal,
            R.color.light_red,
            R.color.light_purple,
            R.color.light_light_green,
            R.color.light_deep_orange
    };

    /**
     * Dark counterparts of the light array, entry for entry at the same index.
     */
    int[] darkBackgroundColors = new int[]{
            R.color.list_yellow,
            R.color.list_blue,
            R.color.list_green,
            R.color.list_orange,
            R.color.list_lime,
            R.color.list_pink,
            R.color.list_indigo,
            R.color.list_teal,
            R.color.list_red,
            R.color.list_purple,
            R.color.list_light_green,
            R.color.list_deep_orange
    };

    /**
     * Read at the same index as a background entry to get its paired foreground color resource.
     */
    int[] lightBackgroundOnColors = new int[]{
            R.color.list_yellow_on_color,
            R.color.list_blue_on_color,
            R.color.list_green_on_color,
            R.color.list_orange_on_color,
            R.color.list_lime_on_color,
            R.color.list_pink_on_color,
            R.color.list_indigo_on_color,
            R.color.list_teal_on_color,
            R.color.list_red_on_color,
            R.color.list_purple_on_color,
            R.color.list_green_on_color,
            R.color.list_deep_orange_on_color
    };
    /**
     * Same index scheme again, giving the medium-emphasis text color for each hue.
     */
    int[] textColorsMedium = new int[]{
            R.color.color_on_yellow_emphasis_medium,
            R.color.color_on_blue_emphasis_medium,
            R.color.color_on_green_emphasis_medium,
            R.color.color_on_orange_emphasis_medium,
            R.color.color_on_lime_emphasis_medium,
            R.color.color_on_pink_emphasis_medium,
            R.color.color_on_indigo_emphasis_medium,
            R.color.color_on_teal_emphasis_medium,
            R.color.color_on_red_emphasis_medium,
            R.color.color_on_purple_emphasis_medium,
            R.color.color_on_green_emphasis_medium,
            R.color.color_on_deep_orange_emphasis_medium
    };

    String SMS_CACHE = "sms_cache";

    String SUBJECT_NAME = "subject_name";

    String ASSESSMENT_PK = "assessment_pk";

    String SUBJECT_PK = "subject_pk";

    String TERM_PK = "term_pk";

    /**
     * The three tab flags are the distinct ints 0, 1 and 2, so they can serve as switch cases.
     * Their numeric order is leaves, history, leaves history, which is not the order in which they
     * are declared.
     */
    int FLAG_HISTORY_TAB = 1;
    int FLAG_LEAVES_TAB = 0;
    int FLAG_LEAVES_HISTORY_TAB = 2;

    String BADGE_COUNT = "badge_count";

    int THUMBNAIL_SIZE = 100;

    /**
     * Kept outside Requests, but 5675 equals no code in Requests, so a result carrying it cannot
     * be mistaken for one of theirs in the same callback.
     */
    int EXAM_RESULT_REQUEST_CODE = 5675;

    /**
     * Patterns use the letter syntax of java.text.SimpleDateFormat. MM is a two-digit month number
     * and MMM a short month name, while dd pads the day to two digits and d does not. HH counts
     * hours 0 to 23, and hh counts 1 to 12 with the a marker for AM or PM. Text in single quotes
     * is copied literally.
     */
    interface DateFormat {
        String LOCAL_DEFAULT = "dd MM yyyy";
        String LOCAL_DEFAULT_2 = "d MMM yyyy";
        /**
         * Server patterns put the year first with fixed-width numeric fields, so their strings
         * sort in time order as plain text.
         */
        String SERVER_DEFAULT = "yyyy-MM-dd";
        String SERVER_DEFAULT_FULL = "yyyy-MM-dd HH:mm:ss";

        /**
         * 'T' and 'Z' are quoted, so both are matched as literal letters. The trailing Z is not
         * read as a zone, so the parsed time is taken in the formatter's own time zone unless one
         * is set on it.
         */
        String TRACKER_ONEQLICK_SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        String TRACKER_ONEQLICK_LOCAL = "d MMM yyyy 'at' hh:mm a";

        /**
         * No fraction or offset: the time is read in the formatter's zone, and
         * SimpleDateFormat.parse(String) ignores text after the match, so input with milliseconds
         * still parses with the fraction dropped.
         */
        String TRACKER_SMARTTRACK_SERVER = "yyyy-MM-dd'T'HH:mm:ss";
        String TRACKER_LOCAL_FORMAT = "d MMM yyyy, hh:mm a";
        /**
         * This Z is unquoted, so SimpleDateFormat parses a numeric offset such as +0530 and
         * applies it, unlike the quoted 'Z' pattern above.
         */
        String TRACKER_MILLITRACK_SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    }

    interface UploadOptions {
        String CAMERA = "camera";
        String FILE = "file";
        String IMAGE = "image";
        String YOUTUBE = "youtube";
    }

    /**
     * OLD_SELECTED_USER_PK's text is "selected_user_list", so search for the string, not the
     * constant name, when tracing where this value is used.
     */
    interface Cache {
        String CURRENT_USER_KEY = "_current_user_key_";
        String OLD_SELECTED_USER_PK = "selected_user_list";
        String USER_LIST = "user_list";

        String FCM_TOKEN = "FCM_TOKEN";
    }

    interface Notification {
        String SENDER_ID = "YOUR_SENDER_ID";
    }

    interface Contact {
        String Name = "name";
        String Mobile = "mobile";
    }

    /**
     * Request codes are the only thing that tells replies apart in the result and permission
     * callbacks. Every value here is distinct, and a new code must not repeat a taken one: 2, 100
     * to 102, all of 201 to 232, 291 and 547.
     */
    interface Requests {
        int EDIT_ADDRESS = 203;
        int CONTACT_LIST = 201;
        int SEARCH_STUDENT = 202;
        int COMPOSE_SMS = 208;
        int PIC_CROP = 209;
        int EDIT_IMAGE = 207;
        int EDIT_THOUGHT = 206;
        int ADD_NEW_THOUGHT = 205;
        int STUDENT_PROFILE = 204;
        int ADD_NEW_EVENT = 214;
        int CLASSES_LIST = 212;
        int EDIT_CIRCULAR = 213;
        int ADD_NEW_CIRCULAR = 211;
        int ADD_GALLERY_IMAGES = 210;
        int ADD_LECTURE = 227;
        int DEPARTMENTS_LIST = 215;
        int EVENT_DETAIL = 216;
        int SUBMIT_ATTENDANCE = 217;
        int FEE_DUE_FILTERS = 218;
        int ACCOUNTS = 219;
        int SELECT_ACCOUNT = 220;
        int SECTION_LIST = 221;
        int STUDENT_LIST = 222;
        int DEPARTMENT_CATEGORIES_LIST = 223;
        int ATTACHMENTS = 224;
        int ADD_NEW_VIDEO_GALLERY = 225;
        int EDIT_VIDEO_GALLERY = 226;
        int EDIT_LECTURE = 228;
        int VIEW_LECTURE = 229;
        int SUBJECT_SELECTION = 230;
        int SELECT_STAFF = 231;
        int ATOM_PAYMENT_GATEWAY_RESPONSE = 102;
        int REQUEST_ATTACHMENT_TITLE = 232;

        int REQUEST_PICK_FROM_CAMERA = 2;
        int READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE = 100;
        int LOCATION_PERMISSION_REQUEST_CODE = 101;

        int REQUEST_PERMISSIONS = 291;
        int SELECT_YOUTUBE_VIDEO_ID = 547;
    }

    /**
     * Each tracker identifier is a distinct string, and a value need not match its constant name;
     * for example, DIG_MY_POSITION_TRACKING holds "dmp_tracker".
     */
    interface Tracker {
        String LETS_TRACK = "lets_track";
        String APEX_TRACKER = "apex_gps_tracker";
        String ADVANCE_VTS_TRACKER = "advance_vts_tracker";
        String VEHICLE_GPS_TRACKER = "vehicle_gps_tracker";
        String DIG_MY_POSITION_TRACKING = "dmp_tracker";
        String EYELINE_TRACKER = "eyeline_tracker";
        String FLEET_HUNT_GPS_TRACKER = "fleet_hunt_gps_tracker";
        String GLOBE_TRACKER = "globe_tracker";
        String SMARTTRACK_TRACKER = "smarttrack_tracker";
        String GOLDEN_GPS_TRACKER = "golden_gps_tracker";
        String SECURE_TECH_GPS_TRACKER = "secure_tech_gps_tracker";
        String ROAD_POINT_TRACKER = "roadpoint_tracker";

        String MILLITRACK_TRACKER = "millitrack_tracker";
        String V_CONNECT_TRACKER = "v_connect_tracker";
        String ONE_QLIK = "one_qlik";

        String ARYAN_VEHICLE_TRACKING = "aryan_tracker";
        String SPEED_TRACK_INDIA = "speed_track_india";

    }

    /**
     * Type strings mix styles, with and without spaces and with differing case ("Student Dmc",
     * "NewVideoGallery", "STAFF_LEAVE"), so any exact comparison must use each text verbatim.
     */
    interface NotificationType {
        String STUDENTDMC = "Student Dmc";
        String VIDEO_GALLERY = "NewVideoGallery";
        String ATTENDANCE = "Attendance";
        String THOUGHT = "Thought";
        String CLASSSYLLABUS = "ClassSyllabus";
        String SMS_INBOX = "SMSInbox";

        String COMMUNICATION = "Communication";

        String EXAM_RESULT = "ExamResult";
        String ASSESSMENT_RESULT = "AssessmentResult";
        String TEST_PUBLISHED = "TestResultPublished";

        String HOMEWORK = "Homework";
        String ASSIGNMENT_PUBLISHED = "Assignment Published";
        String ASSIGNMENT_CHECKED = "Assignment Checked";
        String ASSIGNMENT_UPDATED = "Assignment Updated";

        String LEAVE_REQUEST = "LeaveRequest";
        String NEW_LETTER_RECEIVED = "NewLetterReceived";
        String NEW_EVENT = "NewEvent";

        String DOWNLOADS = "Downloads";
        String ALL_DOWNLOADS = "All Downloads";

        String CIRCULAR = "Circular";
        String LIBRARY_BOOK_ISSUE = "Library Book Issue";

        String LIBRARY_BOOKS_HISTORY = "Library Books History";

        String SMS = "SMS";
        String REPORT_CARD = "ReportCard";

        String CLASSWORK = "Classwork";
        String SEND_STUCKOFF_NOTIFICATION = "SendStuckOffNotification";

        String MEDIA_GALLERY = "NewMediaGallery";

        String TIMETABLE = "Timetable";

        String STUDENT_LEAVE_REQUEST = "StudentLeaveRequest";

        String ROUTE_ATTENDANCE = "RouteAttendance";

        String TODAY_STAFF_BIRTHDAY = "TodayStaffBirthday";
        String TODAY_STUDENT_BIRTHDAY = "TodayStudentBirthday";
        String STAFF_LEAVE_UPDATE = "StaffLeaveUpdate";
        String STAFF_ATTENDANCE_UPDATE = "StaffAttendanceUpdate";
        String TODAY_HOMEWORK_NOT_UPLOADED = "TodayHomeworkNotUploaded";
        String TODAY_ATTENDANCE_NOT_UPLOADED = "TodayAttendanceNotUploaded";

        String STAFF_LEAVES = "STAFF_LEAVE";

        String FEE_REMINDER = "Fee Reminder";
        String LECTURE_UPDATED = "Lecture Updated";
        String LECTURE_PUBLISHED = "Lecture Published";
        String LECTURE_STARTED = "Lecture Started";
        String MOTHER_BIRTHDAY_WISH = "Mother Birthday wish";
        String Birthdaywish = "Birthday wish";
        String NEW_ACHIEVEMENT = "New Achievement";
        String PARENT_ANNIVERSARY_WISH = "Parent Anniversary wish";
        String NEW_GATE_PASS = "NewGatePass";

        String FATHER_BIRTHDAY_WISH = "Father Birthday wish";
        String TEACHERBIRTHDAYWISH = "Teacher Birthday Wish";

        String NEWS = "News";

        String WEEKLY_TEST_RESULT = "WeeklyTestResult";
        String NEW_TEST = "NewTestUploaded";
        String NEW_GALLERY = "NewGallery";
        String WEEKLY_TESTS = "WeeklyTests";
        String COMPETITION_TEST = "CompetitionTest";
        String WEEKLY_UPCOMING_TEST = "WeeklyUpcomingTest";
        /**
         * NotificationType.FEE and the nested interface Fee can share a name because Java keeps
         * fields and types in separate namespaces; the inner values are reached as
         * NotificationType.Fee.FEE_DUE.
         */
        String FEE = "Fee";

        interface Fee {
            String FEE_COLLECTED = "FeeCollected";

            String FEE_DUE = "FeeDue";

        }

        /**
         * These strings differ from STAFF_LEAVES ("STAFF_LEAVE") and STAFF_LEAVE_UPDATE above, so
         * each staff-leave event type has its own text.
         */
        interface StaffLeave {

            String STAFF_LEAVE_REQUEST = "StaffLeaveRequest";


            String STAFF_LEAVE_CANCELLED = "StaffLeaveRequestCancelled";
        }
    }

    /**
     * IDs are grouped mostly by tens per area (1–7, 11–17, 21–27, 31–35, 41–49, 51–61, 71–77),
     * plus the 101–115 block, LEAD_LIST at 201 and the negatives -2 and -3. Every value is
     * distinct, which a switch over them needs because duplicate case labels do not compile.
     */
    interface MenuIdentifier {

        int DASHBOARD = 1;


        int MY_PROFILE = 2;
        int MY_ATTENDANCE = 3;
        int MY_LEAVE_REQUESTS = 4;
        int THOUGHTS_OF_THE_DAY = 5;
        int COMMUNICATION = 6;
        int MY_TIME_TABLE = 7;

        int STUDENT_LIST = 11;
        int STUDENT_ATTENDANCE = 12;
        int CLASS_ATTENDANCE = 13;
        int STUDENT_LEAVES = 14;
        int STUDENT_BIRTHDAYS = 15;
        int CLASS_TIME_TABLE = 16;
        int STUDENT_SUMMARY = 17;


        int STAFF_LIST = 21;
        int STAFF_ATTENDANCE_MENU = 22;
        int STAFF_DAILY_ATTENDANCE = 23;
        int STAFF_ON_LEAVE = 24;
        int STAFF_BIRTHDAY = 25;
        int STAFF_LEAVE_REQUESTS = 26;
        int STAFF_TIME_TABLE = 27;

        int HOMEWORK = 31;
        int CLASSWORK = 32;
        int CLASS_TEST = 33;
        int DOWNLOADS = 34;
        int SYLLABUS = 35;

        int FEE = 41;
        int SCHOOL_FEE = 42;
        int STUDENT_FEE = 43;
        int FEE_COLLECTION = 44;
        int FEE_DUE = 45;
        int FEE_CONCESSION = 46;
        int FEE_DISCOUNT = 47;
        int ACTIVE_FEE_SUMMARY = 48;
        int CLASS_FEE_SUMMARY = 49;


        /**
         * THOUGHTS is 51 even though it is declared after SCHOOL_COMMUNICATION (52); source order
         * has no effect on the values.
         */
        int SCHOOL_COMMUNICATION = 52;
        int THOUGHTS = 51;

        int GALLERY = 53;
        int VIDEO_GALLERY = 54;
        int MEDIA_GALLERY = 55;


        int NEWS = 56;
        int ACHIEVEMENTS = 57;
        int SMS = 58;
        int CIRCULAR = 59;
        int EVENT_CALENDAR = 60;
        int BUS_TRACKING = 61;

        /**
         * Negative IDs keep these two apart from every positive menu ID.
         */
        int MANAGE_USER = -2;
        int ADD_USER = -3;

        int ABOUT_US = 71;
        int FACEBOOK = 72;
        int WEBSITE = 73;
        int RATE_US = 74;
        int CHANGE_PASSWORD = 75;
        int ABOUT = 76;
        int LOGOUT = 77;


        int LEAD_LIST = 201;

        int INCOME_BOOK = 103;
        int EXPENSE_BOOK = 104;
        int CASH_BOOK = 105;
        int BANK_BOOK = 106;
        int DAY_BOOK = 107;
        int DAY_SUMMARY = 108;
        int ACCOUNT_LEDGER = 109;
        int SMS_INBOX = 110;
        int LETTER_DIARY = 111;
        int DISPATCH_REGISTER = 112;
        /**
         * RECEIPT_REGISTER and PAYMENT_REGISTER take 101 and 102, the start of the block that
         * continues from INCOME_BOOK (103) to EXAM_RESULT (115).
         */
        int PAYMENT_REGISTER = 102;
        int RECEIPT_REGISTER = 101;
        int TRIAL_BALANCE = 113;

        int ALL_DOWNLOADS = 114;

        int EXAM_RESULT = 115;


    }

    interface LiveStreamPlatforms {
        String ZOOM = "zoom";

        String OTHER = "other";
    }

    /**
     * Label strings can repeat across namespaces in this file; for example, "Homework" is also
     * NotificationType.HOMEWORK, so a String alone does not show which group it came from.
     */
    interface StudentMenu {
        String ATTENDANCE_MENU = "Attendance";

        String FEES_MENU = "Fees";
        String PAY_FEE_ONLINE_MENU = "Pay Fee Online";
        String FEE_RECEIPTS = "Fee Receipts";
        String LEDGER_FEE_MENU = "Ledger";
        String ONLINE_FEE_PAY_MENU = "Online Fee Pay";
        String PAY_FEE_CHALLAN_MENU = "Fee Challan";

        String LEAVES_MENU = "Leaves";
        String REPORT_CARD_MENU = "Report Card";
        String EXAMINATION_MENU = "Exam Result";
        String HOMEWORK_MENU = "Homework";
        String CLASSWORK_MENU = "Classwork";
        String ASSIGNMENTS = "Assignments";
        String LECTURES_MENU = "Lectures";

        String COMMUNICATION_MENU = "Communication";
        String CIRCULAR_MENU = "Circulars";
        String CIRCULAR_DETAIL_MENU = "Circular";
        String NOTICE_BOARD_MENU = "Notice Board";
        String SMS_INBOX_MENU = "SMS Inbox";
        String EVENT_CALENDAR_MENU = "Event Calendar";

        String TRANSPORT_MENU = "Transport";
        String BUS_LOCATION_MENU = "Bus Location";
        String BUS_TRACKING_MENU = "Bus Tracking";

        String TIME_TABLE_MENU = "Time Table";

        String ONLINE_TEST = "Online Test";

        String WEEKLY_TEST_MENU = "Weekly Tests";
        String COMPETITION_TEST_MENU = "Competition Test";
        String COMPETITION_SCORE_CARD_MENU = "Score Card";
        String ACHIEVEMENTS_MENU = "Achievements";
        String GATE_PASS_MENU = "Gate Pass";

        String GALLERY_MENU = "Gallery";
        String GALLERY_CATEGORY_MENU = "Gallery Category";
        String VIDEO_GALLERY_MENU = "Video Gallery";
        String VIDEO_GALLERY_CATEGORY_MENU = "Video Gallery Category";
        String MEDIA_GALLERY_MENU = "Media Gallery";

        String NEWS_MENU = "News";
        String TODAYS_THOUGHT_MENU = "Today's Thoughts";
        String WEBSITE_MENU = "Website";

        String FACEBOOK_MENU = "Facebook";
        String YOUTUBE_MENU = "YouTube";
        String INSTAGRAM_MENU = "Instagram";


        String MY_CLASSMATES_MENU = "Classmates";

        String MY_LIBRARY_BOOKS_MENU = "Library";

        String LIBRARY_MENU = "Library";
        String PROFILE_MENU = "Profile";

        String HELP_DESK_MENU = "Help Desk";
        String CHANGE_PWD_MENU = "Change Password";

        String ADMISSION_ENQUIRY = "Admission Enquiry";
        String ENQUIRY_MENU = "Enquiry";

        String DOWNLOADS_MENU = "Downloads";
        String ALL_DOWNLOADS_MENU = "All Downloads";


        /**
         * These four use joined camel-case text, unlike the spaced labels around them, so any
         * comparison must use this exact spelling.
         */
        String WEB_LINK = "WebLink";
        String WEB_VIEW_LINK = "WebViewLink";


        String SYLLABUS_MENU = "Syllabus";

        String PAY_CAMPUS_FEE = "PayCampusFee";
        String PAY_HEAD_WISE_FEE = "PayHeadWiseFee";

        String STAFF_ON_LEAVE_MENU = "Staff On Leave";

        String STUDENT_ATTENDANCE_MENU = "Student Attendance";

        String STUDENT_PERFORMANCE_MENU = "Student Performance";
    }
}
