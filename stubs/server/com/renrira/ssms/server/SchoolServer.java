/*
 * Serves the app's HTTP API on the loopback interface from JSON records kept in memory, which are
 * loaded from the seed file and then changed in place by requests. The constructor turns each
 * TABLE line into a Row keyed by its path. handle reads an exchange into a Request, and dispatch,
 * under the server's lock, finds the Row, turns __token__ into an Ask's session, user and profile,
 * and routes by kind to the generic list/get/save/delete work or to a named handler. Handlers
 * share the collections, file bytes, sessions and paid orders, so requests run one at a time. ok
 * and fail give each reply its shape.
 */
package com.renrira.ssms.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the school's server, which cannot be had here: a small HTTP server that answers
 * every endpoint of the app's Retrofit interfaces. It is no part of the app (a test source root).
 * <p>
 * It keeps the school's records in collections loaded at start from a seed file (property
 * {@code ssms.server.seed}, default {@code stubs/server/seed.json}); {@link #TABLE} maps each
 * endpoint to its work: list, get one, save (fields, multipart parts and files; gives a pk), delete,
 * serve a stored file, or a sign-in/session work. Replies use the app's envelope (model.ZResponse:
 * status 1/0, code, message, data); "plain" rows, read by extended.DataCallback, get the bare object
 * with {@code "error":true,"code":..} on failure. Sign-in checks the seed users' user name and
 * password and hands out a token; an unknown {@code __token__} gets status 0, code 101.
 * {@link #start(int)} starts it on localhost (0 = a free port); {@link #main} takes the port from its
 * first argument or {@code -Dssms.server.port} (default 8765, the app's R.string.base_url).
 */
public final class SchoolServer {

    /*
     * A row ending in "/" starts a group: the rows below it are "rest/" + group + name. A row: name,
     * kind, for list/get/save/delete/file the collection, then options:
     *   open       no __token__ needed          plain   DataCallback reply (no envelope)
     *   @p, @p:f   the record whose pk (or field f) is request parameter p
     *   me=f       record field f is the user's profile pk (staff/student pk); user=f: the user's pk
     *   my=f       record field f is the same field of the user's profile (when the profile has f)
     *   f=v        list/get: records with f = v; save: sets f = v ("today": today's date; "+": a space; "#": the record's pk)
     *   file=f     save: an uploaded file is stored as field f ("{p}": request parameter p) and replied as "url"
     *   images=k   save: the uploaded files are added to the record's "images" (each its file as k), with their count
     *   in=k       list: the page is sent as {"k": [...]} (the app's list models)
     *   by=f,g     list, student_lectures: records in the order of their fields f, then g
     *   f!=v       list/get: records whose f is not v
     *   login      get: the record with its user's (user_pk) user_name and password
     *   nodata     get: no record is answered as no data (null), not as an empty record
     * A list is also filtered by each request parameter that is a field of the records (blank, 0 and
     * "all" do not filter), by q/search_text/search in the name and by from/start_date..to/end_date on the
     * date (for a record with an end, its date..end), to circulars and events meant for the user, and paged by
     * offset/page_size. "$role" is the user's role: staff, student or guest.
     */
    static final String[] TABLE = {
        "app/",
        "class_section_subjects list subjects",
        "class_sections list class_sections",
        "class_sections_only list class_sections",
        "classes list class_sections",
        "classes_only list classes",
        "help_desk get help_desk",
        "institute institute open",
        "institute_detail get about_institute open",
        "stations list stations",
        "syllabus list syllabus my=section_pk",
        "app/achievement/",
        "list list achievements",
        "save save achievements plain images=image",
        "view get achievements @achievement_pk",
        "assignment/",
        "cancel save assignments @assignment_pk status=Cancelled",
        "classes list classes",
        "delete delete assignments @assignment_pk",
        "detail assignment",
        "evaluate evaluate_assignment",
        "list staff_assignments",
        "save save_assignment",
        "student_assignment_detail student_assignment",
        "student_assignments student_assignments",
        "subjects list subjects",
        "submissions assignment_submissions",
        "submit_assignment submit_assignment",
        "submitted_assignment_detail submitted_assignment",
        "teachers list staff teaching=true",
        "attendance/",
        "mark_attendance save $role_attendance me=$role_pk date=today",
        "attendance/staff/",
        "apply_leave apply_leave staff_leaves me=staff_pk status=Pending",
        "attendance list staff_attendance",
        "cancel_leave save staff_leaves @leave_pk status=Cancelled",
        "daily_attendance staff_daily",
        "late_coming unpunctual field=in_time",
        "leave_balance get leave_balance me=staff_pk",
        "leave_requests list staff_leaves status=Pending",
        "leave_requests_history list staff_leaves status!=Pending",
        "left_early unpunctual field=out_time",
        "my_attendance list staff_attendance me=staff_pk",
        "my_leave_history list staff_leaves me=staff_pk status!=Pending",
        "my_leave_requests list staff_leaves me=staff_pk status=Pending",
        "on_leave staff_on_leave",
        "update_leave_request save staff_leaves @leave_pk plain",
        "attendance/student/",
        "absent_student_report absent_report",
        "apply_leave apply_leave student_leaves me=student_pk",
        "cancel_leave save student_leaves @leave_pk status=Cancelled",
        "class_attendance class_attendance",
        "leave_requests list student_leaves status=Pending",
        "leave_requests_history list student_leaves status!=Pending",
        "my_leave_requests list student_leaves me=student_pk",
        "save save_attendance",
        "section_attendance section_attendance",
        "session_attendance session_attendance",
        "student_attendance list student_attendance",
        "subject_month_wise subject_totals",
        "subject_wise list subject_attendance me=student_pk",
        "update_leave_request save student_leaves @leave_pk plain",
        "auth/",
        "change_password change_password plain",
        "initialise initialise",
        "logout logout",
        "profile_by_mobile_no by_mobile open",
        "resend_otp resend_otp",
        "resend_password resend_password open",
        "sign_in sign_in open",
        "sign_in_as_guest guest open",
        "update_fcm_token register_device",
        "verify_otp verify_otp",
        "circulars/",
        "delete delete circulars @circulars plain",
        "edit save circulars plain",
        "list list circulars",
        "save save_circular circulars",
        "class_test/",
        "cancel save class_tests @test_pk status=Cancelled plain",
        "publish publish_class_test @test_pk plain",
        "overview class_test_overview class_tests my=section_pk",
        "result class_test_sheet class_test_results",
        "save save_class_test class_tests plain",
        "student_test student_class_test class_tests @test_pk my=section_pk",
        "tests list class_tests my=section_pk",
        "upcoming student_class_test class_tests my=section_pk status=Scheduled",
        "upload_result class_test_marks class_test_results plain",
        "comm/",
        "circular get circulars @circular_pk",
        "communication_detail thread @communication_pk",
        "communications list communications me=staff_pk",
        "delete_video_gallery delete video_albums @gallery_pk",
        "fetch_video_gallery get video_albums @gallery_pk",
        "gallery_categories list gallery_categories",
        "media_gallery_sources list media_gallery_sources",
        "news list news",
        "new_communication new_thread",
        "reply_communication reply",
        "save_video_gallery save video_albums",
        "school_communication_detail thread @communication_pk",
        "school_communications list communications",
        "student_communications list communications me=student_pk",
        "competition/",
        "compare_result competition_compare",
        "result competition_result",
        "summary competition_summary",
        "downloads/",
        "categories list download_categories",
        "list list downloads",
        "view get downloads @download_pk",
        "enquiry/",
        "detail get admission_enquiries @enquiry_pk",
        "follow_up_actions list enquiry_actions",
        "list list admission_enquiries",
        "save save_enquiry admission_enquiries",
        "save_general save general_enquiries",
        "sources list enquiry_sources",
        "status list enquiry_status",
        "events/",
        "event_types list event_types",
        "save save_event events plain",
        "student_events list events",
        "exam/",
        "assessment_result assessment_result",
        "marks list exam_marks",
        "report_card file report_cards @report_card_pk",
        "report_cards report_cards",
        "results exam_results",
        "section_exams list exams",
        "term_wise_result term_result",
        "upload_result marks exam_marks plain",
        "fees/",
        "absent_students_previous_fees list previous_fees",
        "active_students_fee_summary active_fee_summary",
        "collection fee_collection",
        "concession_heads list concession_heads",
        "concessions total student_concessions",
        "discounts total student_discounts",
        "fee_overview fee_overview plain",
        "fee_structure fee_structure",
        "ledger_fee_overview_session_wise fee_ledger",
        "receipts list fee_receipts",
        "school_fee_overview school_fee",
        "session_wise_fee_due session_fee_due",
        "start_transaction save fee_transactions user=user_pk status=Started order_id=order_#",
        "student_campus_fee_detail get campus_fee_details nodata",
        "student_fee_challan fee_detail",
        "student_fee_detail fee_detail",
        "class_fee_summary fee_summary",
        "student_fee_summary fee_summary",
        "student_wise_fee_due student_fee_due",
        "verify_campus_fee_transaction verify_payment",
        "verify_transaction verify_payment mode=Online",
        "fees/receipt/",
        "detail get fee_receipts @receipt_pk",
        "download file fee_receipts @receipt_pk",
        "register list fee_receipts",
        "finance/",
        "account_detail_month_wise trial_balance",
        "account_ledger_transactions book",
        "accounts accounts",
        "bank_book book",
        "cash_book book",
        "day_book book",
        "day_summary day_summary",
        "download_fee_chalan file fee_challans me=student_pk",
        "expenses register",
        "incomes register",
        "payments register",
        "receipts register",
        "trial_balance trial_balance",
        "trial_balance_detail trial_balance",
        "gallery/media/",
        "save save media_albums images=photo",
        "gallery/media/album/",
        "list list media_albums in=albums",
        "view get media_albums @album_pk",
        "gallery/photo/album/",
        "delete_photo delete_photo photo_albums @album_image_pk",
        "list list photo_albums in=albums",
        "save save photo_albums images=photo",
        "view get photo_albums @album_pk",
        "gallery/video/album/",
        "list list video_albums in=albums",
        "view get video_albums @album_pk",
        "homework/",
        "classes homework_classes type=Homework",
        "classwork_classes homework_classes type=Classwork",
        "save save_homework plain",
        "section_homework section_homework",
        "student_homework student_homework",
        "letter/",
        "diary list letter_diary",
        "diary_detail get letter_diary @letter_pk",
        "dispatch_detail get letter_dispatch @letter_pk",
        "dispatch_register list letter_dispatch",
        "library/",
        "books_history list books_history me=student_pk",
        "books_issued list books_issued me=student_pk",
        "staff_books_history list books_history me=staff_pk",
        "staff_books_issued list books_issued me=staff_pk",
        "notification/",
        "notifications notifications",
        "update_status read_notifications",
        "online_lectures/",
        "chapters list chapters",
        "delete delete lectures @lecture_pk",
        "extract_lecture_detail get lecture_links",
        "join_lecture join_lecture @lecture_pk",
        "leave_lecture save lecture_attendance me=student_pk status=Left",
        "lecture_details lecture_form @lecture_pk",
        "lectures list lectures by=date,start_time",
        "online_lecture_reports lecture_report @lecture_pk",
        "repeat_mode list repeat_modes",
        "save save_lecture",
        "start_lecture get lectures @lecture_pk",
        "student_lectures student_lectures by=lectureId,start_time",
        "subjects list subjects",
        "view get lectures @lecture_pk",
        "online_test/",
        "active online_tests tab=Active",
        "detail online_test",
        "instructions online_test",
        "past online_tests tab=Past",
        "report_issue save online_test_issues me=student_pk",
        "result online_test_result",
        "resume_test online_test_exam resume=true",
        "save_test online_test_save",
        "start_test online_test_exam",
        "submit_test online_test_save status=Submitted",
        "upcoming online_tests tab=Upcoming",
        "payroll/",
        "download_payslip file pay_slips",
        "security/",
        "visitors list visitors",
        "sms/",
        "detail list sms_inbox",
        "inbox list sms_inbox user=user_pk",
        "inbox_detail get sms_inbox @sms_pk",
        "list list sms_sent user=user_pk",
        "send send_sms",
        "staff/",
        "birthdays birthdays people=staff",
        "categories list staff_categories",
        "dashboard staff_dashboard",
        "departments list departments",
        "detail get staff @staff_pk login",
        "list list staff",
        "meeting_credential list meeting_credentials",
        "my_profile get staff me=pk",
        "pay_slips list pay_slips",
        "staffs list staff",
        "teaching_staffs list staff teaching=true",
        "update_profile save staff plain",
        "upload_image save staff @user_pk:user_pk file=photo plain",
        "student/",
        "birthdays birthdays people=students",
        "classmates list students my=section_pk status!=Left",
        "dashboard student_dashboard",
        "editable_profile get students me=pk",
        "gate_passes list gate_passes me=student_pk",
        "list list students",
        "my_profile get students me=pk",
        "profile get students @student_pk login",
        "student_360_profile student_360",
        "subjects list student_subjects me=student_pk",
        "summary student_summary",
        "summary_detail student_summary_detail",
        "tracking_vehicle get tracking_vehicles me=student_pk",
        "transport get transport me=student_pk",
        "update_profile save students plain",
        "upload_guardian_image save students @student_profile_pk:student_profile_pk file={parent_type}_image plain",
        "upload_image save students @student_profile_pk:student_profile_pk file=image plain",
        "thought/",
        "delete delete thoughts @thought_pk",
        "list list thoughts",
        "save save thoughts user=user_pk",
        "today thought_today",
        "timetable/",
        "my_timetable list timetable me=staff_pk",
        "staff_timetable list timetable",
        "timetable list timetable my=section_pk",
        "transport/",
        "route_attendance route_attendance",
        "save_route_attendance save_route_attendance",
        "student_attendance transport_attendance",
        "vehicles list vehicles",
    };

    /**
     * Kinds whose rows name a collection as their third word. For every other kind, Row reads
     * options from the third word on. A new kind that works on a collection must therefore be
     * added here, or its collection word is parsed as an option.
     */
    private static final Set<String> GENERIC = new HashSet<>(Arrays.asList("list", "get", "save", "delete", "file", "apply_leave", "total", "delete_photo", "save_event", "marks", "save_circular",
            "save_class_test", "class_test_overview", "student_class_test", "save_enquiry", "class_test_sheet", "class_test_marks"));
    /**
     * Request parameters that filter never compares with record fields: the session parameters and
     * those for paging, searching and date bounds, which filter and list handle themselves.
     * Without an entry here, a record that has a field of that name would be dropped whenever its
     * value differed from the parameter.
     */
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList("__token__", "__platform__",
            "offset", "page_size", "search_text", "search", "q", "from_date", "to_date", "start_date", "end_date"));
    /** Posted parameters holding a record's fields as one JSON object. */
    private static final Set<String> JSON_PARTS = new HashSet<>(Arrays.asList("data", "album", "circularData", "commData"));
    /**
     * serializeNulls makes fields set to null appear in replies with a null value instead of being
     * left out. Examples are a missing subject_name, or the message field written by message(...,
     * null).
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /**
     * Rows by full path, e.g. rest/auth/sign_in. dispatch looks the request path up here, and a
     * later TABLE line with the same path replaces an earlier one.
     */
    private final Map<String, Row> table = new HashMap<>();
    /**
     * The parsed seed is kept whole: besides its collections, handlers read institute, otp, app,
     * roles and current_session_pk from it while answering requests.
     */
    private final JsonObject seed;
    /**
     * Each collection's records by name, created empty on first use by coll. Handlers keep and
     * change these JsonObjects in place, so a record that is found and changed is seen changed by
     * every later request; only records() hands out copies.
     */
    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    /**
     * Stored file contents by file pk, kept apart from the 'files' records. serveFile needs both:
     * the record for its content type and this entry for the bytes.
     */
    private final Map<Long, byte[]> fileBytes = new HashMap<>();
    /** token -> {user_pk, branch_pk, session_pk} */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** The orders that a payment gateway has reported paid (no gateway reaches this stand-in: only tests report). */
    private final Set<String> paidOrders = new HashSet<>();
    /**
     * Set by start once the constructor has run. port, baseUrl and stop read it, so they work only
     * on a server that start returned.
     */
    private HttpServer http;

    /**
     * Loads the seed in a fixed order. Every record first goes through dated, so relative dates
     * become real ones, and only then are the leave, test and thought fields derived from those
     * dates. File text and user tokens are taken out of their records here, so later replies never
     * carry them.
     */
    private SchoolServer(JsonObject seed) {
        this.seed = seed;
        // The current group carries over from the last line ending in '/'. Under
        // 'attendance/staff/', the line 'apply_leave ...' becomes the row
        // rest/attendance/staff/apply_leave.
        String group = "";
        for (String line : TABLE) {
            if (line.endsWith("/")) {
                group = line;
            } else {
                Row row = new Row("rest/" + group + line.trim());
                table.put(row.path, row);
            }
        }
        // The seed must hold a 'collections' object of arrays, and each record is copied into the
        // server's list of that name. A name the seed leaves out starts empty when coll first asks
        // for it.
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("collections").entrySet()) {
            for (JsonElement r : e.getValue().getAsJsonArray()) coll(e.getKey()).add(dated(r.getAsJsonObject()));
        }
        // leaveDisplay formats start_date, end_date and requested. Every seeded leave therefore
        // needs all three as yyyy-MM-dd text once dated has resolved any 'today' forms.
        for (JsonObject leave : coll("staff_leaves")) leaveDisplay(leave);
        for (JsonObject leave : coll("student_leaves")) leaveDisplay(leave);
        // testDay needs each seeded class test's test_date as yyyy-MM-dd.
        for (JsonObject test : coll("class_tests")) testDay(test);
        // A thought's yyyy-MM-dd date is replaced by the epoch milliseconds, kept as text, of that
        // day's start in the system zone. thoughtToday turns it back into a local day the same
        // way.
        for (JsonObject t : coll("thoughts")) t.addProperty("date", String.valueOf(LocalDate.parse(text(t.get("date"))).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
        // A seed file carries its content as 'text'. remove takes it out of the record, and its
        // UTF-8 bytes go into fileBytes under the file's pk.
        for (JsonObject file : coll("files")) {
            fileBytes.put(file.get("pk").getAsLong(), text(file.remove("text")).getBytes(StandardCharsets.UTF_8));
        }
        // A seed user with a token gets a ready session under that token, so a client can use it
        // without signing in. The token itself is removed from the user record.
        for (JsonObject user : coll("users")) {
            if (user.has("token")) sessions.put(text(user.remove("token")), newSession(user));
        }
        // Every role needs 'menus' (groups that hold their own 'menus') and 'quick_menus'. Each
        // group, each menu inside it and each quick menu gets a label when it has none.
        for (Map.Entry<String, JsonElement> role : seed.getAsJsonObject("roles").entrySet()) {
            for (JsonElement menuGroup : role.getValue().getAsJsonObject().getAsJsonArray("menus")) {
                labelled(menuGroup.getAsJsonObject());
                for (JsonElement menu : menuGroup.getAsJsonObject().getAsJsonArray("menus")) labelled(menu.getAsJsonObject());
            }
            for (JsonElement menu : role.getValue().getAsJsonObject().getAsJsonArray("quick_menus")) labelled(menu.getAsJsonObject());
        }
    }

    /** A seed menu without a label is labelled with its id. */
    private static void labelled(JsonObject menu) {
        // The id element itself is added, so the label keeps the id's JSON type: an id of 3 gives
        // the number 3 as label.
        if (!menu.has("label")) menu.add("label", menu.get("id"));
    }

    // ------------------------------------------------------------------ start / stop

    /** Starts the server on localhost with the seed file; port 0 takes a free port. */
    public static SchoolServer start(int port) throws IOException {
        // A relative seed path is resolved against the working directory.
        Path seedFile = Paths.get(System.getProperty("ssms.server.seed", "stubs/server/seed.json"));
        if (!Files.exists(seedFile)) {
            throw new IOException("Seed data not found: " + seedFile.toAbsolutePath() + " (set -Dssms.server.seed)");
        }
        String json = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        // The seed is loaded before the server is bound, so a seed that fails to load never opens
        // the port.
        SchoolServer server = new SchoolServer(JsonParser.parseString(json).getAsJsonObject());
        // Bound to the loopback address only. Port 0 lets the system pick a port, which port()
        // then reports; a backlog of 0 takes the system default.
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context on '/' takes every path, and dispatch does the routing. No executor is set,
        // so HttpServer handles exchanges on the thread that start creates.
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        // The bound port, which differs from the one asked for when that was 0.
        return http.getAddress().getPort();
    }

    /** The base URL to point the app at (Util.setBaseUrl). */
    public String baseUrl() {
        // Ends in '/', which withAbsoluteFileUrls and reportCards rely on when they put it before
        // 'files/', 'gps/' and 'rest/'.
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        // A delay of 0 closes the server at once, without waiting for exchanges still running.
        http.stop(0);
    }

    /** A copy of a collection's records as the server holds them now (what it was sent). */
    public synchronized List<JsonObject> records(String collection) {
        // Taken under the same lock as dispatch, so the copies show one consistent state. They are
        // deep copies, so the caller cannot change the server's records through them.
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject r : coll(collection)) copy.add(r.deepCopy());
        return copy;
    }

    /** A payment gateway reports to the school that it has taken the payment of an order (tests only). */
    public synchronized void gatewayReportsPaid(String orderId) {
        // verifyPayment turns a fee transaction into success, and may make a receipt, only once
        // its order_id is in this set.
        paidOrders.add(orderId);
    }

    public static void main(String[] args) throws IOException {
        // A first argument wins over the property; a non-numeric argument ends main with a
        // NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("ssms.server.port", 8765);
        System.out.println("School server stand-in listening on " + start(port).baseUrl());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        // Reads the request, lets dispatch answer it under the lock, and writes the reply. The
        // body is read before the lock is taken, so a slow upload does not hold up other requests.
        Reply reply;
        try {
            Request rq = Request.read(ex);
            synchronized (this) {
                reply = dispatch(rq);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, envelope(0, 500, "Server error: " + e, JsonNull.INSTANCE));
        }
        // Only JSON replies have their files/ and gps/ paths made absolute; a served file's bytes
        // are sent untouched.
        if (reply.type.startsWith("application/json")) reply = reply.withAbsoluteFileUrls(baseUrl());
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // -1 tells HttpServer that no body follows. Otherwise the exact length is announced, and
        // the single write below fills it.
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * Runs with the server lock held by handle. Paths under files/ and gps/ skip the table and the
     * token check; any other path must be a table row.
     */
    private Reply dispatch(Request rq) {
        // substring(6) drops 'files/', so files/12 serves the stored file whose pk is 12.
        if (rq.path.startsWith("files/")) return serveFile(rq.path.substring(6));
        if (rq.path.startsWith("gps/")) return gpsFix(rq);
        Row row = table.get(rq.path);
        // An unknown path gets HTTP 404 with the envelope, whatever shape the caller expects.
        // Failures of known rows go through fail, which always uses HTTP 200.
        if (row == null) return Reply.json(404, envelope(0, 404, "No such endpoint: " + rq.path, JsonNull.INSTANCE));
        Ask ask = new Ask(rq, row);
        // Rows without 'open' need a __token__ that names a live session. From it come the user
        // and the profile: the staff or student record of that user, or the user itself for any
        // other role. Open rows leave all three null, so their handlers must not read them.
        if (!row.open) {
            ask.session = sessions.get(rq.param("__token__"));
            if (ask.session == null) return fail(row, 101, "Your session has expired. Please sign in again.");
            ask.user = find("users", "pk", text(ask.session.get("user_pk")));
            ask.profile = profile(ask.user);
        }
        // These clock-based fields are recomputed on every request before routing, so every
        // handler sees lecture types and overdue days as of now. overDueDays is negative before
        // the expected return date, e.g. -3 when that date is three days away. Each issued book
        // needs an expectedReturnDate.
        for (JsonObject l : coll("lectures")) typed(l); // what follows the clock: a lecture's type, an issued book's days past its return date
        for (JsonObject b : coll("books_issued")) b.addProperty("overDueDays", java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse(text(b.get("expectedReturnDate"))), LocalDate.now()));
        // The switch is on the row's second TABLE word. Generic kinds work from the row's
        // collection and options. The other kinds go to handlers, several of which still read the
        // row's options, such as its constants, key and by.
        switch (row.kind) {
            // With in=k, message() wraps the page as an object {k: [...], message: null}; without
            // it, the page is the data itself.
            case "list": return ok(row, row.in == null ? list(ask) : message(row.in, list(ask), null), null);
            case "get": return get(ask);
            case "save": return save(ask);
            case "delete": return delete(ask);
            case "delete_photo": return deletePhoto(ask);
            case "save_event": return saveEvent(ask);
            case "save_circular": return saveCircular(ask);
            case "file": return file(ask);
            case "total": return total(ask);
            case "marks": return marks(ask);
            case "save_class_test": return saveClassTest(ask);
            case "class_test_overview": return classTestOverview(ask);
            case "student_class_test": return studentClassTests(ask);
            case "class_test_sheet": return classTestSheet(ask);
            case "class_test_marks": return classTestMarks(ask);
            case "publish_class_test": return publishClassTest(ask);
            // The seed's institute element is sent as stored; no collection is involved.
            case "institute": return ok(row, seed.get("institute"), null);
            case "sign_in": return signIn(ask);
            case "guest": return guest(ask);
            case "initialise": return initialise(ask);
            case "verify_otp": return verifyOtp(ask);
            case "resend_otp": return resendOtp(ask);
            case "logout": return logout(ask);
            case "by_mobile": return profilesByMobile(ask);
            case "resend_password": return resendPassword(ask);
            case "change_password": return changePassword(ask);
            case "staff_dashboard": return staffDashboard(ask);
            // The people constant picks 'staff' or 'students'. The day is the date parameter, or
            // today.
            case "birthdays": return ok(row, birthdays(row.constants.get("people"), dateParam(ask)), null);
            case "student_dashboard": return studentDashboard(ask);
            case "student_360": return student360(ask);
            case "thought_today": return thoughtToday(ask);
            case "student_summary": return studentSummary(ask);
            case "student_summary_detail": return studentSummaryDetail(ask);
            case "staff_assignments": return staffAssignments(ask);
            case "assignment": return assignment(ask);
            case "save_assignment": return saveAssignment(ask);
            case "assignment_submissions": return assignmentSubmissions(ask);
            case "submitted_assignment": return submittedAssignment(ask);
            case "evaluate_assignment": return evaluateAssignment(ask);
            case "student_assignments": return studentAssignments(ask);
            case "student_assignment": return studentAssignment(ask);
            case "submit_assignment": return submitAssignment(ask);
            case "apply_leave": return applyLeave(ask);
            case "staff_daily": return ok(row, staffDaily(ask), null);
            case "staff_on_leave": return ok(row, staffOnLeave(ask), null);
            case "class_attendance": return ok(row, classAttendance(ask), null);
            case "section_attendance": return ok(row, sectionAttendance(ask, ask.rq.param("section_pk"), dateParam(ask)), null);
            case "save_attendance": return saveAttendance(ask);
            case "session_attendance": return ok(row, sessionAttendance(ask), null);
            case "absent_report": return ok(row, absentReport(ask), null);
            case "subject_totals": return ok(row, subjectTotals(ask), null);
            // The field constant is in_time for late comers and out_time for early leavers.
            case "unpunctual": return ok(row, unpunctual(ask, row.constants.get("field")), null);
            case "trial_balance": return trialBalance(ask);
            case "register": return register(ask);
            case "fee_summary": return feeSummary(ask);
            case "school_fee": return ok(ask.row, schoolFee(), null);
            case "active_fee_summary": return activeFeeSummary(ask);
            case "fee_collection": return feeCollection(ask);
            case "session_fee_due": return sessionFeeDue(ask);
            case "fee_ledger": return feeLedger(ask);
            // fee_overview is a plain row, so the overview object is sent bare, with error false.
            case "fee_overview": return ok(row, feeOverview(ask.rq.param("student_pk")), null);
            case "fee_structure": return feeStructure(ask);
            case "fee_detail": return feeDetail(ask);
            case "student_fee_due": return studentFeeDue(ask);
            case "verify_payment": return verifyPayment(ask);
            case "route_attendance": return routeAttendance(ask);
            case "save_route_attendance": return saveRouteAttendance(ask);
            case "transport_attendance": return transportAttendance(ask);
            case "save_enquiry": return saveEnquiry(ask);
            case "register_device": return registerDevice(ask);
            case "book": return book(ask);
            case "accounts": return accounts(ask);
            case "day_summary": return daySummary(ask);
            case "send_sms": return smsOut(ask);
            case "student_lectures": return studentLectures(ask);
            case "join_lecture": return joinLecture(ask);
            case "lecture_report": return lectureReport(ask);
            case "save_lecture": return saveLecture(ask);
            case "lecture_form": return lectureForm(ask);
            case "thread": return thread(ask);
            case "new_thread": return newThread(ask);
            case "reply": return reply(ask);
            case "notifications": return notifications(ask);
            case "read_notifications": return readNotifications(ask);
            case "homework_classes": return homeworkClasses(ask);
            case "report_cards": return reportCards(ask);
            case "exam_results": return examResults(ask);
            case "assessment_result": return assessmentResult(ask);
            case "term_result": return termResult(ask);
            case "competition_summary": return competitionSummary(ask);
            case "competition_result": return competitionResult(ask);
            case "competition_compare": return competitionCompare(ask);
            case "section_homework": return sectionHomework(ask);
            case "save_homework": return saveHomework(ask);
            case "student_homework": return studentHomework(ask);
            case "online_tests": return onlineTests(ask);
            // Both the detail row and the instructions row use this kind. A test that is not set
            // for the caller's section answers 404.
            case "online_test": return onlineTest(ask) == null ? fail(row, 404, "Test not found") : ok(row, onlineTestView(ask, onlineTest(ask)), null);
            case "online_test_exam": return onlineTestExam(ask);
            case "online_test_save": return onlineTestSave(ask);
            case "online_test_result": return onlineTestResult(ask);
            // A TABLE kind with no case here fails only when its path is requested, and handle
            // turns the exception into a 500 reply.
            default: throw new IllegalStateException("Unknown kind " + row.kind);
        }
    }

    /**
     * A GPS vendor's answer for a vehicle (gps/apex?vehicleId=id, gps/advance_vts/id: the tracking_url of its config), as
     * the app's tracker of that vendor (gps.ApexGPSTracker, AdvanceVTSTracker) reads it, from the position kept for the vehicle.
     */
    private Reply gpsFix(Request rq) {
        // Splitting on '/' gives path[1] 'apex' for gps/apex. The vehicle id is the vehicleId
        // parameter or, when that is blank, the last path segment: gps/advance_vts/7 asks for
        // vehicle 7.
        String[] path = rq.path.split("/");
        for (JsonObject v : coll("vehicles")) {
            // Each vehicle's config is JSON text holding a vehicle_id, compared with same, so the
            // text '7' matches a stored 7. A vehicle whose config is not JSON text stops the
            // search with an exception.
            if (!same(JsonParser.parseString(text(v.get("config"))).getAsJsonObject().get("vehicle_id"), firstOf(rq.param("vehicleId"), path[path.length - 1]))) continue;
            JsonObject at = v.getAsJsonObject("position"), fix = new JsonObject();
            // An apex reply gives six values of the stored position under that vendor's names. Any
            // other vendor gets only lat, lng and heading, the last taken from the stored angle.
            if ("apex".equals(path[1])) {
                for (String[] f : new String[][]{{"Latitude", "lat"}, {"Longitude", "lng"}, {"Angle", "angle"}, {"Location", "address"}, {"Ignition", "ignition"}, {"VehicleStatus", "updated"}}) fix.add(f[0], at.get(f[1]));
            } else {
                for (String[] f : new String[][]{{"lat", "lat"}, {"lng", "lng"}, {"heading", "angle"}}) fix.add(f[0], at.get(f[1]));
            }
            // Either shape is sent as a one-element array, without the envelope.
            JsonArray fixes = new JsonArray();
            fixes.add(fix);
            return Reply.json(200, fixes);
        }
        // No vehicle matched: HTTP 404 with an empty array.
        return Reply.json(404, new JsonArray());
    }

    // ------------------------------------------------------------------ generic work

    /** Records in the order of a row's by=f,g fields. */
    private static void order(List<JsonObject> records, String by) {
        // The sort key is the named fields' text joined by spaces and compared as text, so
        // by=date,start_time orders by day and then by HH:mm time. A missing field joins as
        // 'null', and numbers also compare as text, so 10 sorts before 9. List.sort is stable, so
        // equal keys keep their stored order.
        if (by != null) records.sort(java.util.Comparator.comparing(r -> Arrays.stream(by.split(",")).map(f -> text(r.get(f))).collect(java.util.stream.Collectors.joining(" "))));
    }

    /**
     * Filters, orders and then pages. An offset below 0, or one that is not a number, counts as 0.
     * A page_size of 0, below 0 or missing means no limit. For example, 25 matches with offset 20
     * and page_size 10 give the last 5.
     */
    private JsonArray list(Ask ask) {
        List<JsonObject> found = filter(ask);
        order(found, ask.row.by);
        int offset = Math.max(number(ask.rq.param("offset")), 0);
        int size = number(ask.rq.param("page_size"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && (size <= 0 || page.size() < size); i++) page.add(found.get(i));
        return page;
    }

    /**
     * The filtering behind list, get, file and several handlers. It applies, in this order, the
     * row's conditions, then matching request parameters, then search, then date bounds, then
     * meant.
     */
    private List<JsonObject> filter(Ask ask) {
        List<JsonObject> found = new ArrayList<>();
        // firstOf takes the first alternative that is not empty or only spaces, so q wins over
        // search_text when both are sent.
        String search = firstOf(ask.rq.param("q"), ask.rq.param("search_text"), ask.rq.param("search"));
        String from = firstOf(ask.rq.param("from_date"), ask.rq.param("start_date"));
        String to = firstOf(ask.rq.param("to_date"), ask.rq.param("end_date"));
        // These are the row's f=v and f!=v constants with 'today' resolved, plus the me, user and
        // my fields. me and my read the profile, so they need a signed-in caller.
        Map<String, String> conditions = ask.conditions();
        records:
        for (JsonObject r : coll(ask.collection())) {
            for (Map.Entry<String, String> c : conditions.entrySet()) {
                // Row splits f!=v at '=', so the key of 'status!=Pending' is 'status!'. For such a
                // key the trailing '!' is dropped, and a match rejects the record; for a plain
                // key, a mismatch rejects it.
                boolean not = c.getKey().endsWith("!");
                // same(...) == not skips the record on a mismatch when not is false, and on a
                // match when not is true.
                if (same(r.get(not ? c.getKey().substring(0, c.getKey().length() - 1) : c.getKey()), c.getValue()) == not) continue records;
            }
            // Any other request parameter that names a field the record has must match that field.
            // The exceptions are parameters listed in NOT_FILTERS, fields the row's conditions
            // already cover, and values that isBlank treats as no filter (empty, 0, -1, null, []
            // or all).
            for (Map.Entry<String, String> p : ask.rq.params.entrySet()) {
                String k = p.getKey();
                if (!NOT_FILTERS.contains(k) && !conditions.containsKey(k) && !isBlank(p.getValue()) && r.has(k)
                        && !same(r.get(k), p.getValue())) continue records;
            }
            // Search keeps records whose name holds the text, ignoring case; a record without a
            // name always passes. Dates compare as yyyy-MM-dd text, and a record without a date
            // passes both bounds. A record with an end passes 'from' while its end is not before
            // it, so an event from day 1 to day 5 is kept for a from of day 3.
            String name = text(r.get("name"));
            String date = text(r.get("date"));
            if ((search != null && name != null && !name.toLowerCase().contains(search.toLowerCase()))
                    || (date != null && from != null && firstOf(text(r.get("end")), date).compareTo(from) < 0)
                    || (date != null && to != null && date.compareTo(to) > 0) || !meant(ask, r)) continue;
            found.add(r);
        }
        return found;
    }

    private Reply get(Ask ask) {
        if (ask.row.key != null) {
            JsonObject r = byKey(ask);
            // A login row answers a copy with its user's user_name and password added; both are
            // null when user_pk names no user. The stored record is not changed.
            if (r != null && ask.row.login) {
                JsonObject user = find("users", "pk", text(r.get("user_pk")));
                r = r.deepCopy();
                for (String f : new String[]{"user_name", "password"}) r.add(f, user == null ? null : user.get(f));
            }
            return r == null ? fail(ask.row, 404, "Record not found") : ok(ask.row, r, null);
        }
        List<JsonObject> found = filter(ask);
        // When nothing is found, the answer is an empty object, or JSON null for a nodata row.
        return ok(ask.row, found.isEmpty() ? ask.row.nodata ? JsonNull.INSTANCE : new JsonObject() : found.get(0), null);
    }

    /**
     * Writes the posted fields onto one record, found or made, then writes the row's constants and
     * then any images. A file row also answers its stored path as url.
     */
    private Reply save(Ask ask) {
        JsonObject values = new JsonObject();
        for (Map.Entry<String, String> p : ask.rq.params.entrySet()) {
            // Parameters starting with '__' are session parameters, never record fields.
            if (p.getKey().startsWith("__")) continue; // __token__, __platform__
            JsonElement json = jsonOf(p.getValue());
            // A JSON_PARTS parameter holding an object is spread into its fields, so
            // data={"name":"X"} writes name. Other parameters holding a JSON array are stored as
            // that array. Everything else goes through value, which stores a ..pk field of digits
            // as a number.
            if (json != null && json.isJsonObject() && JSON_PARTS.contains(p.getKey())) {
                for (Map.Entry<String, JsonElement> f : json.getAsJsonObject().entrySet()) values.add(f.getKey(), f.getValue());
            } else {
                values.add(p.getKey(), json != null && json.isJsonArray() ? json : value(p.getKey(), p.getValue()));
            }
        }
        // Each upload is stored at once. With images=k it becomes an image entry, added after the
        // record is found. Otherwise its files/<pk> path goes into a field: the row's file=f with
        // any {p} filled from the request, or else the upload's part name.
        JsonArray images = new JsonArray();
        for (Upload u : ask.rq.uploads) {
            long pk = storeFile(u);
            if (ask.row.images != null) {
                images.add(image(ask.row.images, storedFile(pk, u.type, u.fileName), values.get("album_image_details"), u.name));
                continue;
            }
            JsonPrimitive url = new JsonPrimitive("files/" + pk);
            String field = ask.row.file == null ? u.name : ask.param(ask.row.file);
            JsonElement earlier = values.get(field);
            // A second upload for the same field turns its value into an array: two 'photo' parts
            // stored as files 3 and 4 give photo ["files/3","files/4"].
            if (earlier == null) {
                values.add(field, url);
            } else {
                JsonArray all = earlier.isJsonArray() ? earlier.getAsJsonArray() : new JsonArray();
                if (!earlier.isJsonArray()) all.add(earlier);
                all.add(url);
                values.add(field, all);
            }
        }
        JsonObject record;
        // The record written is the @key one (404 when it is missing), the caller's profile for
        // me=pk rows, or the one whose pk was posted. When none of these names a record, a new one
        // is made.
        if (ask.row.key != null) {
            record = byKey(ask);
            if (record == null) return fail(ask.row, 404, "Record not found");
        } else if ("pk".equals(ask.row.me)) {
            record = ask.profile;
        } else {
            record = values.has("pk") ? find(ask.collection(), "pk", text(values.get("pk"))) : null;
        }
        boolean created = record == null;
        // A new record takes nextPk, the highest pk plus 1, and is appended. That is what lets
        // saveEvent, saveCircular and applyLeave find it as the collection's last record.
        if (created) {
            record = new JsonObject();
            record.addProperty("pk", nextPk(coll(ask.collection())));
            coll(ask.collection()).add(record);
            // A new video album carries today's date as 'dd MMM yyyy', and each posted video gets
            // today's yyyy-MM-dd as created_on.
            if ("video_albums".equals(ask.collection())) {
                record.addProperty("formatted_date", display(LocalDate.now().toString(), "dd MMM yyyy")); // the day's date, as the seed's albums carry it
                if (values.has("videos")) for (JsonElement v : values.getAsJsonArray("videos")) v.getAsJsonObject().addProperty("created_on", LocalDate.now().toString()); // and their videos' created_on
            }
        }
        // The posted pk only selects the record; removing it keeps the record's pk from being
        // overwritten.
        values.remove("pk");
        // album_image_details only supplied the images' titles, so it is not kept as a field.
        if (ask.row.images != null) values.remove("album_image_details");
        // Each posted field replaces the stored value whole; fields that were not posted are kept.
        for (Map.Entry<String, JsonElement> f : values.entrySet()) record.add(f.getKey(), f.getValue());
        // name is rebuilt from both parts when either is posted, taking the other part from the
        // stored record. Posting last_name 'B' to a record whose first_name is 'A' gives name 'A
        // B'; a missing part counts as empty.
        if (values.has("first_name") || values.has("last_name")) { // the name the headers and lists show
            String first = text(record.get("first_name")), last = text(record.get("last_name"));
            record.addProperty("name", ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
        }
        // The row's constants and me/user/my values are written last, so they win over posted
        // values. pk and the 'f!' list conditions are skipped. '#' becomes the record's pk, so
        // order_id=order_# on record 12 gives order_12.
        for (Map.Entry<String, String> c : ask.conditions().entrySet()) {
            if (!"pk".equals(c.getKey()) && !c.getKey().endsWith("!")) record.add(c.getKey(), value(c.getKey(), c.getValue().replace("#", text(record.get("pk")))));
        }
        // New images are appended to the stored ones, and every image is renumbered by its
        // position. count becomes the total, and a record without an image takes the first image's
        // url as its cover.
        if (ask.row.images != null) {
            JsonArray all = record.has("images") ? record.getAsJsonArray("images") : new JsonArray();
            all.addAll(images);
            for (int i = 0; i < all.size(); i++) all.get(i).getAsJsonObject().addProperty("index", i);
            record.add("images", all);
            record.addProperty("count", all.size());
            if (!record.has("image") && all.size() > 0) record.add("image", all.get(0).getAsJsonObject().getAsJsonObject(ask.row.images).get("url"));
        }
        // The reply is a copy with success and message added, so neither of those is stored.
        // message tells whether a record was made or updated.
        JsonObject data = record.deepCopy();
        // A file row answers the stored path of its file field as url, which handle later makes
        // absolute.
        if (ask.row.file != null) data.add("url", record.get(ask.param(ask.row.file)));
        data.addProperty("success", true);
        data.addProperty("message", created ? "Saved successfully" : "Updated successfully");
        return ok(ask.row, data, text(data.get("message")));
    }

    private Reply delete(Ask ask) {
        // The key parameter may be one pk or a list. Brackets, quotes and spaces are stripped, so
        // [3, "4"] becomes 3,4 and deletes both records.
        String keys = String.valueOf(ask.rq.param(ask.row.key)).replaceAll("[\\[\\]\" ]", "");
        int count = 0;
        for (String pk : keys.split(",")) {
            // Each pk is looked up by the row's keyField. Pks that find nothing are not counted,
            // and the answer is 404 only when none is found.
            if (coll(ask.collection()).remove(find(ask.collection(), ask.row.keyField, pk))) count++;
        }
        if (count == 0) return fail(ask.row, 404, "Record not found");
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("message", "Deleted successfully");
        data.addProperty("count", count);
        return ok(ask.row, data, "Deleted successfully");
    }

    /** An uploaded image as the albums and achievements read it: its file (with serving_url) as key, with the title the album form gives its part (album_image_details). */
    private static JsonObject image(String key, JsonObject file, JsonElement details, String part) {
        // Changes the stored-file object in place, adding serving_url as a copy of url.
        file.add("serving_url", file.get("url"));
        JsonObject image = new JsonObject();
        image.add("pk", file.get("pk"));
        // The title comes from details[part].title, where part is the upload's part name: details
        // {"photo_1":{"title":"T"}} gives the upload sent as photo_1 the title T.
        JsonElement given = details != null && details.isJsonObject() ? details.getAsJsonObject().get(part) : null;
        if (given != null && given.isJsonObject() && given.getAsJsonObject().has("title")) image.add("title", given.getAsJsonObject().get("title"));
        image.add(key, file);
        return image;
    }

    /** Removes a photo from the album (of the row's collection) whose "images" hold it. */
    private Reply deletePhoto(Ask ask) {
        // Looks through every album's images for one whose pk matches the key parameter. It
        // removes that image from the first album holding it and sets the album's count to what is
        // left; the other images keep the index they had.
        for (JsonObject album : coll(ask.collection())) {
            JsonArray images = album.has("images") ? album.getAsJsonArray("images") : new JsonArray();
            for (JsonElement image : images) {
                if (same(image.getAsJsonObject().get("pk"), ask.rq.param(ask.row.key))) {
                    images.remove(image);
                    album.addProperty("count", images.size());
                    return ok(ask.row, message("success", true, "Deleted successfully"), "Deleted successfully");
                }
            }
        }
        return fail(ask.row, 404, "Record not found");
    }

    /** Saves a new event (the form's fields) as the calendar lists it: its name and from/to dates are its title, start, end and date. */
    private Reply saveEvent(Ask ask) {
        // save does the storing. The event is then taken as the collection's last record, which is
        // the one save appends when no pk is posted, and is given the fields the calendar reads.
        Reply reply = save(ask);
        JsonObject event = coll(ask.collection()).get(coll(ask.collection()).size() - 1);
        event.add("title", event.get("name"));
        event.add("start", event.get("from_date"));
        event.add("date", event.get("from_date"));
        event.add("end", event.get("to_date"));
        // staff_pk lets meant() show the event to the staff member who published it.
        event.add("staff_pk", ask.profile.get("pk"));
        return reply;
    }

    /** A new circular's uploaded files become its attachments, in the shape CircularDetailActivity reads. */
    private Reply saveCircular(Ask ask) {
        // save has already stored the uploads, in order, at the end of 'files'. The last n file
        // records are therefore this request's n uploads, and they are matched by index below.
        Reply reply = save(ask);
        JsonObject circular = coll(ask.collection()).get(coll(ask.collection()).size() - 1);
        List<JsonObject> files = coll("files");
        JsonArray attachments = new JsonArray();
        for (int i = 0; i < ask.rq.uploads.size(); i++) {
            JsonObject file = files.get(files.size() - ask.rq.uploads.size() + i);
            // The part's own field, which save set to a files/ path, is replaced by the
            // attachments list. Each attachment holds its stored-file object as JSON text and is
            // numbered 1 to n within the circular.
            circular.remove(ask.rq.uploads.get(i).name);
            JsonObject stored = storedFile(file.get("pk").getAsLong(), text(file.get("ctype")), text(file.get("name")));
            JsonObject attachment = new JsonObject();
            attachment.addProperty("pk", i + 1);
            attachment.add("title", file.get("name"));
            attachment.addProperty("source", "File");
            attachment.addProperty("attachment", stored.toString());
            attachments.add(attachment);
        }
        circular.add("attachments", attachments);
        circular.addProperty("attachment", attachments.size() > 0);
        // Arrays posted for classes, sections and students are stored as comma text: ["1","2"]
        // becomes 1,2.
        for (String f : new String[]{"classes", "sections", "students"}) { // model.Circular reads them as text: their pks, comma-separated
            if (circular.get(f) instanceof JsonArray) circular.addProperty(f, text(circular.get(f)).replaceAll("[\\[\\]\" ]", ""));
        }
        // staff_pk lets meant() show the circular to the staff member who published it.
        circular.add("staff_pk", ask.profile.get("pk"));
        return reply;
    }

    /**
     * Whether a circular or an event is meant for the signed-in user; other records are for everyone. A student gets
     * those not for staff only (circular_for, event_for) that name none of classes, sections and students, or the
     * student's class, section or self; staff get those not for students only, of their role (staff_role: Teaching,
     * Non_teaching) and department (departments, where named), and what they published; a guest those marked public.
     */
    private boolean meant(Ask ask, JsonObject r) {
        // Only circulars and events are filtered, and only for a signed-in caller; rows marked
        // open have no profile, so their callers see everything.
        boolean circular = "circulars".equals(ask.collection());
        if (!circular && !"events".equals(ask.collection()) || ask.profile == null) return true;
        // profile() returns the user itself when it finds no staff or student record, so this
        // branch covers guests and other such roles. A guest sees only records with public true;
        // anyone else in this branch sees all.
        if (ask.profile == ask.user) return !"Guest".equals(text(ask.user.get("role"))) || same(r.get("public"), "true");
        // String.valueOf turns a missing circular_for or event_for into 'null', so the checks
        // below need no null test.
        String to = String.valueOf(text(r.get(circular ? "circular_for" : "event_for")));
        JsonObject me = ask.profile;
        if ("Student".equals(text(ask.user.get("role")))) {
            // A student sees a record that is not for Staff when it names no classes, sections or
            // students, or when it names the student's class, section or own pk. For example,
            // sections [4] reaches only students whose section_pk is 4.
            List<String> classes = pks(r.get("classes")), sections = pks(r.get("sections")), students = pks(r.get("students"));
            return !to.startsWith("Staff") && (classes.isEmpty() && sections.isEmpty() && students.isEmpty()
                    || classes.contains(text(me.get("class_pk"))) || sections.contains(text(me.get("section_pk"))) || students.contains(text(me.get("pk"))));
        }
        // Staff always see what they published themselves.
        if (same(r.get("staff_pk"), text(me.get("pk")))) return true;
        String role = String.valueOf(text(r.get("staff_role")));
        boolean teaching = same(me.get("teaching"), "true");
        List<String> departments = pks(r.get("departments"));
        // Other staff see a record unless it is for Students, or its staff_role is Teaching and
        // they do not teach, or it is Non_teaching and they do. When the record names departments,
        // theirs must be one of them.
        return !to.equals("Students") && !(role.equals("Teaching") && !teaching) && !(role.equals("Non_teaching") && teaching)
                && (departments.isEmpty() || departments.contains(text(me.get("department_pk"))));
    }

    /** The pks a record's field names: an array of pks or of records with a pk, that array as JSON text, or pks comma-separated. */
    private static List<String> pks(JsonElement e) {
        // Accepts three forms: an array such as [1,2] or [{"pk":1},{"pk":2}], that array as JSON
        // text, or comma text '1,2'. Each of these gives 1 and 2, and null gives an empty list.
        if (e == null || e.isJsonNull()) return new ArrayList<>();
        JsonElement list = e.isJsonArray() ? e : jsonOf(e.getAsString());
        if (list == null || !list.isJsonArray()) return keys(e.getAsString());
        List<String> pks = new ArrayList<>();
        for (JsonElement item : list.getAsJsonArray()) pks.add(text(item.isJsonObject() ? item.getAsJsonObject().get("pk") : item));
        return pks;
    }

    /** The thought dated today (its date in epoch ms), the day's last; none: an empty record. */
    private Reply thoughtToday(Ask ask) {
        JsonObject today = new JsonObject();
        for (JsonObject t : coll("thoughts")) {
            // The epoch-ms date is turned back into a day in the system zone. The last of today's
            // thoughts in collection order wins, and when there is none the empty object stays.
            if (java.time.Instant.ofEpochMilli(Long.parseLong(text(t.get("date")))).atZone(java.time.ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now())) today = t;
        }
        return ok(ask.row, today, null);
    }

    private Reply file(Ask ask) {
        List<JsonObject> found = filter(ask);
        JsonObject r = ask.row.key != null ? byKey(ask) : found.isEmpty() ? null : found.get(0);
        String url = r == null ? null : text(r.get("file"));
        return serveFile(url == null ? "" : url.substring(url.lastIndexOf('/') + 1));
    }

    /** The records of a list with the sum of their amounts (model.SchoolFeeConcession, SchoolFeeDiscount). */
    private Reply total(Ask ask) {
        // Each row of the listed page gets its class's total, under section_wise_concession or
        // section_wise_discount depending on whether the collection's name holds 'concession'. Two
        // rows of one class with 100 and 50 both show 150. The sums cover only the page that list
        // returned.
        JsonArray students = list(ask);
        String perClass = "section_wise_" + (ask.collection().contains("concession") ? "concession" : "discount");
        Map<String, Double> classSums = new HashMap<>();
        double sum = 0;
        for (JsonElement r : students) {
            // Every row needs an amount; a missing one stops the request with an exception.
            double a = r.getAsJsonObject().get("amount").getAsDouble();
            classSums.merge(text(r.getAsJsonObject().get("class_name")), a, Double::sum);
            sum += a;
        }
        for (JsonElement r : students) {
            r.getAsJsonObject().addProperty(perClass, amount(classSums.get(text(r.getAsJsonObject().get("class_name")))));
        }
        JsonObject data = new JsonObject();
        data.addProperty("amount", amount(sum));
        data.add("students", students);
        return ok(ask.row, data, null);
    }

    /** Stores the marks posted as "data": {..., [{pk, marks, status}]} (its list of students) into each result record. */
    private Reply marks(Ask ask) {
        // The posted data's array member, the last one if there are several, is the list of
        // students. Each entry updates the result record with its pk, copying every other field
        // onto it. Entries whose pk finds no record are skipped and left out of the count in the
        // message.
        JsonElement posted = jsonOf(ask.rq.param("data"));
        if (posted == null || !posted.isJsonObject()) return fail(ask.row, 400, "No marks given");
        int count = 0;
        JsonArray students = new JsonArray();
        for (Map.Entry<String, JsonElement> f : posted.getAsJsonObject().entrySet()) if (f.getValue().isJsonArray()) students = f.getValue().getAsJsonArray();
        for (JsonElement e : students) {
            JsonObject row = e.getAsJsonObject();
            JsonObject record = find(ask.collection(), "pk", text(row.get("pk")));
            if (record == null) continue;
            for (Map.Entry<String, JsonElement> f : row.entrySet()) if (!"pk".equals(f.getKey())) record.add(f.getKey(), f.getValue());
            count++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("message", count + " marks saved");
        return ok(ask.row, data, text(data.get("message")));
    }

    /** Saves a class test as the form posts it (test_name, test_date) in the shape the staff list reads: name, day, month, year; a new test is Scheduled, by its staff. */
    private Reply saveClassTest(Ask ask) {
        Reply reply = save(ask);
        // The data part must be a JSON object. When it names a pk, that test is the one save
        // updated; otherwise it is the one save just appended.
        JsonElement pk = jsonOf(ask.rq.param("data")).getAsJsonObject().get("pk");
        JsonObject test = pk == null ? coll(ask.collection()).get(coll(ask.collection()).size() - 1) : find(ask.collection(), "pk", text(pk));
        // test_name is moved into name, so the record keeps only name.
        test.add("name", test.remove("test_name"));
        testDay(test);
        // Status and staff_name are set only when missing, so editing a test keeps them.
        if (!test.has("status")) test.addProperty("status", "Scheduled");
        if (!test.has("staff_name")) test.add("staff_name", ask.profile.get("name"));
        return reply;
    }

    /** The marks sheet of a class test (model.WeeklyTestResult): its result rows, or for a test with none yet its section's active students, unmarked. */
    private Reply classTestSheet(Ask ask) {
        // Stored result rows win; a sheet is made up here only for a known test that has none.
        JsonArray rows = list(ask);
        JsonObject test = find("class_tests", "pk", ask.rq.param("test_pk"));
        if (rows.size() > 0 || test == null) return ok(ask.row, rows, null);
        for (JsonObject student : coll("students")) {
            // Each Active student of the test's section gets an unmarked row with pk 0. Nothing is
            // stored until classTestMarks runs.
            if (same(student.get("section_pk"), text(test.get("section_pk"))) && "Active".equals(text(student.get("status")))) rows.add(resultRow(test, student));
        }
        return ok(ask.row, rows, null);
    }

    private static JsonObject resultRow(JsonObject test, JsonObject student) {
        JsonObject row = new JsonObject();
        // pk 0 marks the row as not stored. classTestMarks finds no result with pk 0, so it stores
        // a new row from the student instead.
        row.addProperty("pk", 0);
        row.add("test_pk", test.get("pk"));
        row.add("student_pk", student.get("pk"));
        for (String f : new String[]{"name", "father_name", "roll_no"}) row.add(f, student.get(f));
        row.add("admission_no", student.get("registeration_no"));
        row.addProperty("marks", "");
        row.addProperty("status", "Present");
        return row;
    }

    /** Stores the marks sheet as UploadMarksActivity posts it ("data": test_pk, student_array of pk, student_pk, marks, status), making the rows of a test marked for the first time; the test's result is then declared. */
    private Reply classTestMarks(Ask ask) {
        JsonElement posted = jsonOf(ask.rq.param("data"));
        // The posted data must name a known test_pk and carry student_array; otherwise the answer
        // is 400.
        JsonObject test = posted != null && posted.isJsonObject() ? find("class_tests", "pk", text(posted.getAsJsonObject().get("test_pk"))) : null;
        if (test == null || !posted.getAsJsonObject().has("student_array")) return fail(ask.row, 400, "No marks given");
        for (JsonElement e : posted.getAsJsonObject().getAsJsonArray("student_array")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject record = find(ask.collection(), "pk", text(row.get("pk")));
            JsonObject student = find("students", "pk", text(row.get("student_pk")));
            // An entry whose pk finds a stored row updates that row. One with a known student_pk
            // and no stored row creates a row for this test with the next pk, and one that matches
            // neither is skipped.
            if (record == null && student == null) continue;
            if (record == null) {
                record = resultRow(test, student);
                record.addProperty("pk", nextPk(coll(ask.collection())));
                coll(ask.collection()).add(record);
            }
            record.add("marks", row.get("marks"));
            record.add("status", row.get("status"));
        }
        // The test is declared whatever the entries were, even when none was saved.
        test.addProperty("status", "Result Declared");
        JsonObject data = message("success", true, "Marks saved");
        return ok(ask.row, data, "Marks saved");
    }

    /** Publishes a class test's result: it is declared, and each active student of its section gets a notification and, on the parents' mobile, an SMS. */
    private Reply publishClassTest(Ask ask) {
        // Declares the test's result. Then, for each Active student of its section, it records an
        // SMS to the student's mobile and a WeeklyTestResult notification for the student's user,
        // both with the same text.
        JsonObject test = find("class_tests", "pk", ask.rq.param("test_pk"));
        if (test == null) return fail(ask.row, 404, "Record not found");
        test.addProperty("status", "Result Declared");
        String message = "The result of " + text(test.get("name")) + " is published.";
        for (JsonObject student : coll("students")) {
            if (!same(student.get("section_pk"), text(test.get("section_pk"))) || !"Active".equals(text(student.get("status")))) continue;
            sendSms(text(student.get("mobile")), message);
            JsonObject note = message("user_pk", student.get("user_pk"), message);
            note.addProperty("pk", nextPk(coll("notifications")));
            note.addProperty("type", "WeeklyTestResult");
            note.add("title", test.get("name"));
            note.addProperty("body", message);
            note.addProperty("timestamp", System.currentTimeMillis());
            note.addProperty("read", false);
            coll("notifications").add(note);
        }
        return ok(ask.row, message("success", true, "Published successfully"), "Published successfully");
    }

    /** A class test's day, month and year, as the staff list reads them, from its test_date. */
    private static void testDay(JsonObject test) {
        // test_date must be yyyy-MM-dd. Day 5 of March gives day '05', month 'Mar' and the
        // four-digit year, all as text.
        LocalDate date = LocalDate.parse(text(test.get("test_date")));
        test.addProperty("day", String.format("%02d", date.getDayOfMonth()));
        test.addProperty("month", date.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH));
        test.addProperty("year", String.valueOf(date.getYear()));
    }

    /** model.ClassTest: a class test as the signed-in student sees it, with the student's result (marks, rank among the present) once declared. */
    private JsonObject studentTest(Ask ask, JsonObject test) {
        // Builds the student's view of one test: the test fields always, and the result fields
        // only once the result is declared.
        JsonObject subject = find("subjects", "pk", text(test.get("subject_pk")));
        JsonObject view = new JsonObject();
        view.add("testPk", test.get("pk"));
        view.add("testName", test.get("name"));
        view.add("subjectName", subject == null ? JsonNull.INSTANCE : subject.get("name"));
        view.add("staffName", test.get("staff_name"));
        view.add("description", test.get("description"));
        view.add("testStatus", test.get("status"));
        view.add("maxMarks", test.get("max_marks"));
        view.add("testDate", test.get("test_date"));
        // The result fields start as empty text. They stay blank for a test not yet declared, or
        // one the student has no row for.
        for (String f : new String[]{"status", "markObtained", "percentage", "rank", "remark"}) view.addProperty(f, "");
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject r : coll("class_test_results")) if (same(r.get("test_pk"), text(test.get("pk")))) results.add(r);
        JsonObject mine = null;
        for (JsonObject r : results) if (same(r.get("student_pk"), text(ask.profile.get("pk")))) mine = r;
        if (mine == null || !"Result Declared".equals(text(test.get("status")))) return view;
        view.add("status", mine.get("status"));
        if (mine.has("remark")) view.add("remark", mine.get("remark"));
        // An absent student, or a row with blank marks, shows only status and remark.
        if (!"Present".equals(text(mine.get("status"))) || isBlank(text(mine.get("marks")))) return view;
        double marks = mine.get("marks").getAsDouble();
        int rank = 1;
        // Rank is 1 plus the number of present students with strictly higher marks, so ties share
        // a rank: marks 40, 35, 35, 30 rank 1, 2, 2, 4.
        for (JsonObject r : results) if ("Present".equals(text(r.get("status"))) && !isBlank(text(r.get("marks"))) && r.get("marks").getAsDouble() > marks) rank++;
        view.add("markObtained", mine.get("marks"));
        // Two decimals with a dot: 17 of 20 gives '85.00'.
        view.addProperty("percentage", String.format(java.util.Locale.ENGLISH, "%.2f", marks * 100 / test.get("max_marks").getAsDouble()));
        view.addProperty("rank", String.valueOf(rank));
        return view;
    }

    /** The student's view of one class test (@key), or a page of their class tests by date. */
    private Reply studentClassTests(Ask ask) {
        List<JsonObject> tests = new ArrayList<>();
        for (JsonObject t : filter(ask)) {
            // filter applies the row's section and status conditions. A keyed row then keeps only
            // the test whose keyField matches test_pk and answers it alone, or 404 when it is not
            // among them.
            if (ask.row.key == null || same(t.get(ask.row.keyField), ask.rq.param(ask.row.key))) tests.add(studentTest(ask, t));
        }
        if (ask.row.key != null) return tests.isEmpty() ? fail(ask.row, 404, "Test not found") : ok(ask.row, tests.get(0), null);
        // Tests are listed oldest first by test date, then paged by offset and page_size.
        tests.sort((a, b) -> text(a.get("testDate")).compareTo(text(b.get("testDate"))));
        return ok(ask.row, paged(ask, tests), null);
    }

    /**
     * model.StudentClassTestSummary of the student's class tests: per subject the declared tests, the marks obtained of
     * the maximum, the best and average percentage; the declared results newest first; the scheduled tests from today on.
     */
    private Reply classTestOverview(Ask ask) {
        List<JsonObject> tests = new ArrayList<>();
        for (JsonObject t : filter(ask)) tests.add(studentTest(ask, t));
        // Tests are walked newest first. Upcoming ones are inserted at the front, so
        // upcoming_tests ends up soonest first while recent_tests stays newest first.
        tests.sort((a, b) -> text(b.get("testDate")).compareTo(text(a.get("testDate"))));
        JsonArray recent = new JsonArray();
        List<JsonObject> upcoming = new ArrayList<>();
        Map<String, JsonObject> subjects = new LinkedHashMap<>();
        for (JsonObject t : tests) {
            // A test is upcoming when it is Scheduled and dated today or later, compared as
            // yyyy-MM-dd text.
            if ("Scheduled".equals(text(t.get("testStatus"))) && text(t.get("testDate")).compareTo(LocalDate.now().toString()) >= 0) upcoming.add(0, t);
            if (!"Result Declared".equals(text(t.get("testStatus")))) continue;
            recent.add(t);
            // One summary per subject name, in the order subjects are first met; subject_pk comes
            // from the stored test.
            JsonObject s = subjects.computeIfAbsent(text(t.get("subjectName")), name -> {
                JsonObject n = new JsonObject();
                JsonObject test = find("class_tests", "pk", text(t.get("testPk")));
                n.add("subject_pk", test == null ? JsonNull.INSTANCE : test.get("subject_pk"));
                n.addProperty("subject_name", name);
                for (String f : new String[]{"total_tests", "max_marks", "mark_obtained", "max_percentage", "avg_percentage", "present"}) n.addProperty(f, 0);
                return n;
            });
            // total_tests counts every declared test of the subject, while the marks and
            // percentages count only the tests the student sat.
            s.addProperty("total_tests", s.get("total_tests").getAsInt() + 1);
            if (!"Present".equals(text(t.get("status")))) continue;
            double percentage = t.get("percentage").getAsDouble();
            int present = s.get("present").getAsInt();
            s.addProperty("present", present + 1);
            // max_marks adds each sat test's maximum as a whole number, so 20.5 counts as 20.
            s.addProperty("max_marks", s.get("max_marks").getAsInt() + (int) t.get("maxMarks").getAsDouble());
            s.addProperty("mark_obtained", s.get("mark_obtained").getAsDouble() + t.get("markObtained").getAsDouble());
            s.addProperty("max_percentage", Math.max(s.get("max_percentage").getAsDouble(), percentage));
            // A running mean kept to two decimals. After 80 the average is 80. Adding 90 gives (80
            // × 1 + 90) × 100 / 2 = 8500, which is rounded and divided by 100 to give 85.0.
            s.addProperty("avg_percentage", Math.round((s.get("avg_percentage").getAsDouble() * present + percentage) * 100 / (present + 1)) / 100.0);
        }
        // present only served the running mean and is not sent.
        for (JsonObject s : subjects.values()) s.remove("present");
        JsonObject data = new JsonObject();
        data.add("subject_detail", GSON.toJsonTree(subjects.values()));
        data.add("recent_tests", recent);
        data.add("upcoming_tests", GSON.toJsonTree(upcoming));
        return ok(ask.row, data, null);
    }

    private Reply serveFile(String pk) {
        // A file is served only when both its record and its bytes exist; the reply's content type
        // is the record's ctype.
        JsonObject file = find("files", "pk", pk);
        byte[] bytes = file == null ? null : fileBytes.get(file.get("pk").getAsLong());
        if (bytes == null) return Reply.json(404, envelope(0, 404, "File not found", JsonNull.INSTANCE));
        return new Reply(200, text(file.get("ctype")), bytes);
    }

    // ------------------------------------------------------------------ attendance and leave work

    /**
     * Seed dates may be given as "today", "today-N" or "today+N" (days), optionally followed by a time, and times as "now-N" or
     * "now+N" (minutes): the seed stays current. A time now plus N minutes carries its own date, which the record's "today" follows.
     */
    private static JsonObject dated(JsonObject record) {
        // One 'now' is taken for the whole record, so all its relative dates and times agree.
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        // Matches 'now+30' or 'now-15', optionally after a day such as 'today ' or 'today-1 '.
        Pattern relative = Pattern.compile("(today[+-]?\\d* )?now([+-]\\d+)");
        // First pass: a time pushed past midnight, e.g. 'now+90' at 23:00, moves this record's
        // 'today' to the next day, so the record's date fields follow that time's day. When
        // several fields match, the last one decides.
        for (Map.Entry<String, JsonElement> f : record.entrySet()) {
            Matcher t = relative.matcher(f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "");
            if (t.matches()) today = now.plusMinutes(Integer.parseInt(t.group(2))).toLocalDate();
        }
        for (Map.Entry<String, JsonElement> f : record.entrySet()) {
            String value = f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "";
            Matcher t = relative.matcher(value);
            // Second pass: 'now-15' becomes the time 15 minutes ago as HH:mm, keeping any 'today'
            // prefix for the next match. At 10:00, 'today now+30' becomes 'today 10:30'.
            if (t.matches()) f.setValue(new JsonPrimitive(value = (t.group(1) == null ? "" : t.group(1)) + now.toLocalTime().plusMinutes(Integer.parseInt(t.group(2))).withSecond(0).withNano(0)));
            // 'today', 'today+2' or 'today-1' becomes that yyyy-MM-dd date, keeping any text after
            // a space, so 'today 10:30' becomes the date followed by ' 10:30'. Values that are
            // objects or arrays are left as they are.
            Matcher m = Pattern.compile("today([+-]\\d+)?( .*)?").matcher(value);
            if (m.matches()) {
                f.setValue(new JsonPrimitive(today.plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)))
                        + (m.group(2) == null ? "" : m.group(2))));
            }
        }
        return record;
    }

    private static JsonArray paged(Ask ask, List<JsonObject> found) {
        // Same paging rules as list: an offset below 0, or not a number, counts as 0, and a
        // page_size of 0 or missing means all.
        int offset = Math.max(number(ask.rq.param("offset")), 0);
        int size = number(ask.rq.param("page_size"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && (size <= 0 || page.size() < size); i++) page.add(found.get(i));
        return page;
    }

    private static String dateParam(Ask ask) {
        String date = ask.rq.param("date");
        // isBlank also treats '0', '-1', 'null' and 'all' as no date, which gives today.
        return isBlank(date) ? LocalDate.now().toString() : date;
    }

    private static String display(String isoDate, String pattern) {
        // The date must be yyyy-MM-dd. The US locale keeps month names in English whatever the
        // system locale, so 'dd MMM yyyy' gives '05 Mar' and the year.
        return LocalDate.parse(isoDate).format(java.time.format.DateTimeFormatter.ofPattern(pattern, java.util.Locale.US));
    }

    /** A staff member's fields as the app's staff attendance rows read them. */
    private static JsonObject staffRow(JsonObject staff) {
        JsonObject row = new JsonObject();
        // Fields the staff record lacks are left out rather than sent as null; staff_pk repeats
        // pk.
        for (String f : new String[]{"pk", "name", "designation", "department", "department_pk", "image", "mobile", "phone"}) {
            if (staff.has(f)) row.add(f, staff.get(f));
        }
        row.add("staff_pk", staff.get("pk"));
        return row;
    }

    /** Every staff member (of department_pk, when given) with the day's attendance ("Not Marked" without one). */
    private JsonArray staffDaily(Ask ask) {
        // Every staff member starts at Not Marked. An attendance record for the date overwrites
        // status and adds in_time and out_time, the last such record winning.
        String date = dateParam(ask);
        JsonArray rows = new JsonArray();
        for (JsonObject staff : coll("staff")) {
            JsonObject row = staffRow(staff);
            row.addProperty("status", "Not Marked");
            for (JsonObject a : coll("staff_attendance")) {
                if (same(a.get("staff_pk"), text(staff.get("pk"))) && same(a.get("date"), date)) {
                    for (String f : new String[]{"status", "in_time", "out_time"}) if (a.has(f)) row.add(f, a.get(f));
                }
            }
            // department_pk filters after the row is built; a value that isBlank counts as blank
            // keeps everyone.
            if (isBlank(ask.rq.param("department_pk")) || same(row.get("department_pk"), ask.rq.param("department_pk"))) rows.add(row);
        }
        return rows;
    }

    /** The staff whose approved leave covers the date, paged by offset/page_size. */
    private JsonArray staffOnLeave(Ask ask) {
        String date = dateParam(ask);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject leave : coll("staff_leaves")) {
            JsonObject staff = find("staff", "pk", text(leave.get("staff_pk")));
            // Only Approved leaves whose inclusive range start_date..end_date covers the date,
            // compared as yyyy-MM-dd text; leaves of unknown staff are skipped.
            if (staff != null && same(leave.get("status"), "Approved") && text(leave.get("start_date")).compareTo(date) <= 0
                    && text(leave.get("end_date")).compareTo(date) >= 0) {
                JsonObject row = staffRow(staff);
                row.addProperty("status", "Leave");
                found.add(row);
            }
        }
        return paged(ask, found);
    }

    /** Saves a leave request (dates posted as yyyy-MM-dd) with the fields its lists and detail screens show. */
    private Reply applyLeave(Ask ask) {
        String from = ask.rq.param("from_date");
        String to = ask.rq.param("to_date");
        // isBlank also rejects '0' or 'all' as a date or a reason.
        if (isBlank(from) || isBlank(to) || isBlank(ask.rq.param("reason"))) return fail(ask.row, 400, "Dates and reason are required");
        // save stores every posted parameter, so from_date and to_date are first kept as posted.
        // start_date and end_date then take the posted values, and leaveDisplay below replaces
        // from_date and to_date with their dd-MMM-yyyy forms.
        Reply reply = save(ask);
        // The leave is the collection's last record, the one save appends when no pk is posted.
        JsonObject leave = coll(ask.collection()).get(coll(ask.collection()).size() - 1);
        leave.addProperty("start_date", from);
        leave.addProperty("end_date", to);
        leave.addProperty("requested", LocalDate.now().toString());
        leave.addProperty("cancellable", true);
        // The staff row sets status=Pending through its constant. The student row has none, so
        // Pending is given here.
        if (!leave.has("status")) leave.addProperty("status", "Pending");
        leaveDisplay(leave);
        // staff_pk is present only when the row's me=staff_pk wrote it, which tells staff leaves
        // from student ones.
        boolean staff = leave.has("staff_pk");
        leave.add(staff ? "staff_name" : "student_name", ask.profile.get("name"));
        leave.add(staff ? "department_name" : "class_name", staff ? ask.profile.get("department")
                : new JsonPrimitive(text(ask.profile.get("class_name")) + " - " + text(ask.profile.get("section_name"))));
        leave.add("gender", ask.profile.get("gender"));
        leave.add("father_name", ask.profile.get("father_name"));
        if (staff) leave.add("leave_bal", ask.profile.get("leave_bal")); // the applicant's balance, as the seeded requests carry it
        return reply;
    }

    /** A leave's dates (start_date, end_date, requested: yyyy-MM-dd) in the forms its screens show. */
    private static void leaveDisplay(JsonObject leave) {
        // Needs start_date, end_date and requested as yyyy-MM-dd.
        String from = text(leave.get("start_date"));
        String to = text(leave.get("end_date"));
        // from_date and to_date read like '05-Mar-' followed by the year. date is the range 'dd
        // MMM yyyy - dd MMM yyyy', and leave_date and request_date show the requested day.
        leave.addProperty("from_date", display(from, "dd-MMM-yyyy"));
        leave.addProperty("to_date", display(to, "dd-MMM-yyyy"));
        leave.addProperty("date", display(from, "dd MMM yyyy") + " - " + display(to, "dd MMM yyyy"));
        leave.addProperty("leave_date", display(text(leave.get("requested")), "dd-MMM-yyyy"));
        leave.add("request_date", leave.get("leave_date"));
        // leave_status joins from_status and to_status when the leave has from_status.
        if (leave.has("from_status")) leave.addProperty("leave_status", text(leave.get("from_status")) + " - " + text(leave.get("to_status")));
    }

    /** The staff who came in after (in_time) or went out before (out_time) their expected time on the date. */
    private JsonArray unpunctual(Ask ask, String field) {
        boolean late = field.equals("in_time");
        JsonArray rows = new JsonArray();
        for (JsonObject a : coll("staff_attendance")) {
            JsonObject staff = find("staff", "pk", text(a.get("staff_pk")));
            String actual = text(a.get(field));
            String expected = text(a.get("expected_" + field));
            // Only attendance for the date that has both an actual and an expected time for the
            // field, belonging to a known staff member.
            if (staff == null || !same(a.get("date"), dateParam(ask)) || actual == null || expected == null) continue;
            // Whole minutes between the times. In at 09:20 against 09:00 gives 20, a late comer;
            // out at 16:45 against 17:00 gives -15, an early leaver. Seconds are truncated, so 30
            // seconds off counts as on time.
            int minutes = (java.time.LocalTime.parse(actual).toSecondOfDay() - java.time.LocalTime.parse(expected).toSecondOfDay()) / 60;
            // On time (0) is neither late nor early.
            if (late ? minutes <= 0 : minutes >= 0) continue;
            JsonObject row = staffRow(staff);
            row.addProperty("expected", expected);
            row.addProperty("actual", actual);
            // diff is unsigned, so 15 minutes early reads '15 min'.
            row.addProperty("diff", Math.abs(minutes) + " min");
            row.addProperty("calling_available", staff.has("mobile"));
            rows.add(row);
        }
        return rows;
    }

    /** Per class section: its students and the day's present/absent/leave counts. */
    private JsonObject classAttendance(Ask ask) {
        // One sectionAttendance per class section on the date, reduced to its counts.
        String date = dateParam(ask);
        JsonArray classes = new JsonArray();
        for (JsonObject section : coll("class_sections")) {
            JsonObject day = sectionAttendance(ask, text(section.get("pk")), date);
            JsonObject c = new JsonObject();
            c.add("section_pk", section.get("pk"));
            c.add("class_name", section.get("name"));
            c.addProperty("student_count", String.valueOf(day.getAsJsonArray("attendance").size()));
            for (String f : new String[]{"present_count", "absent_count", "leave_count"}) c.add(f, day.get(f));
            // Attendance counts as taken once at least one of the section's students has a mark.
            c.addProperty("attendance_taken", day.get("unmarked_count").getAsInt() < day.getAsJsonArray("attendance").size());
            c.addProperty("holiday", false);
            // The class teacher is the first staff record whose sections field equals the
            // section's name, or holds it when that field is an array.
            JsonObject teacher = find("staff", "sections", text(section.get("name")));
            if (teacher != null) c.add("teacher_name", teacher.get("name"));
            classes.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("attendance", classes);
        return data;
    }

    /** A section's students (who have not left) with their marks of the day (null when unmarked) and the counts. */
    private JsonObject sectionAttendance(Ask ask, String sectionPk, String date) {
        // Lists the section's students who have not left, in collection order, each with the
        // status from their attendance record for the date.
        JsonObject section = find("class_sections", "pk", sectionPk);
        JsonArray students = new JsonArray();
        int present = 0, absent = 0, leave = 0, unmarked = 0;
        for (JsonObject student : coll("students")) {
            if (!same(student.get("section_pk"), sectionPk) || !isType(student, "Current", 0)) continue;
            JsonObject s = new JsonObject();
            s.add("student_pk", student.get("pk"));
            s.add("name", student.get("name"));
            s.add("roll_no", student.get("roll_no"));
            s.add("reg_no", student.get("registeration_no"));
            s.add("father_name", student.get("father_name"));
            // With several records for the student on the date, the last one's pk and status win.
            // With none, status stays absent and the student counts as unmarked.
            for (JsonObject a : coll("student_attendance")) {
                if (same(a.get("student_pk"), text(student.get("pk"))) && same(a.get("date"), date)) {
                    s.add("pk", a.get("pk"));
                    s.add("status", a.get("status"));
                }
            }
            String status = text(s.get("status"));
            // Any status other than Present, Absent or Leave also counts as unmarked.
            if ("Present".equals(status)) present++;
            else if ("Absent".equals(status)) absent++;
            else if ("Leave".equals(status)) leave++;
            else unmarked++;
            students.add(s);
        }
        JsonObject day = new JsonObject();
        // number gives 0 for a section pk that is not digits.
        day.addProperty("section_pk", number(sectionPk));
        day.add("class_name", section == null ? null : section.get("name"));
        day.addProperty("date", date);
        day.addProperty("holiday", false);
        // The three counts are sent as text and unmarked_count as a number, which classAttendance
        // reads with getAsInt.
        day.addProperty("present_count", String.valueOf(present));
        day.addProperty("absent_count", String.valueOf(absent));
        day.addProperty("leave_count", String.valueOf(leave));
        day.addProperty("unmarked_count", unmarked);
        day.add("attendance", students);
        return day;
    }

    /** A student's present/absent/leave days of session session_pk (none named: the user's session, the current one unless switched). */
    private JsonObject sessionAttendance(Ask ask) {
        // Uses the session_pk parameter, or else the caller's session, which initialise may have
        // switched. Each attendance record of student_pk counts when sessionOf finds that session
        // for its date.
        String session = firstOf(ask.rq.param("session_pk"), text(ask.session.get("session_pk")));
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject a : coll("student_attendance")) {
            if (same(a.get("student_pk"), ask.rq.param("student_pk")) && session.equals(sessionOf(text(a.get("date"))))) {
                counts.merge(text(a.get("status")), 1, Integer::sum);
            }
        }
        JsonObject data = new JsonObject();
        for (String status : new String[]{"Present", "Absent", "Leave"}) {
            // Each status gets its lower-case key, with 0 when absent: present_count,
            // absent_count, leave_count.
            data.addProperty(status.toLowerCase() + "_count", counts.getOrDefault(status, 0));
        }
        return data;
    }

    /** The student's lectures delivered and attended per subject, the months added up. */
    private JsonArray subjectTotals(Ask ask) {
        // Sums the caller's monthly rows per subject, in the order subjects are first met. number
        // reads a missing or non-numeric value as 0, and totals are stored as text: months with 10
        // and 12 delivered give '22'.
        Map<String, JsonObject> subjects = new LinkedHashMap<>();
        for (JsonObject month : coll("subject_attendance")) {
            if (!same(month.get("student_pk"), text(ask.profile.get("pk")))) continue;
            JsonObject total = subjects.computeIfAbsent(text(month.get("subject_pk")), pk -> {
                JsonObject t = new JsonObject();
                t.add("subject_pk", month.get("subject_pk"));
                t.add("subject_name", month.get("subject_name"));
                return t;
            });
            for (String f : new String[]{"lecture_delivered", "lecture_attended"}) {
                total.addProperty(f, String.valueOf(number(text(total.get(f))) + number(text(month.get(f)))));
            }
        }
        JsonArray rows = new JsonArray();
        subjects.values().forEach(rows::add);
        return rows;
    }

    /** The students marked absent within the last from_days days (today included), paged by offset/page_size. */
    private JsonArray absentReport(Ask ask) {
        // A from_days below 1 counts as 1, today only. from_days 3 reaches back two days, because
        // today counts. Students of every status are listed.
        String since = LocalDate.now().minusDays(Math.max(number(ask.rq.param("from_days")), 1) - 1).toString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject student : coll("students")) {
            for (JsonObject a : coll("student_attendance")) {
                if (same(a.get("student_pk"), text(student.get("pk"))) && same(a.get("status"), "Absent")
                        && text(a.get("date")).compareTo(since) >= 0) {
                    // Each student appears once, however many absences they have, as a copy with
                    // admission_no taken from registeration_no.
                    JsonObject row = student.deepCopy();
                    row.add("admission_no", student.get("registeration_no"));
                    found.add(row);
                    break;
                }
            }
        }
        return paged(ask, found);
    }

    /** Stores a section's marks of a day (posted as "data"); SMS and notifications to parents as its sms_type and notification_type ask. */
    private Reply saveAttendance(Ask ask) {
        JsonElement posted = jsonOf(ask.rq.param("data"));
        // data must be a JSON object with a date and an attendance array of marks.
        if (posted == null || !posted.isJsonObject() || isBlank(text(posted.getAsJsonObject().get("date")))) {
            return fail(ask.row, 400, "No attendance sent");
        }
        JsonObject data = posted.getAsJsonObject();
        String date = text(data.get("date"));
        int saved = 0;
        for (JsonElement e : data.getAsJsonArray("attendance")) {
            JsonObject mark = e.getAsJsonObject();
            String studentPk = text(mark.get("student_pk"));
            JsonObject record = null;
            for (JsonObject a : coll("student_attendance")) {
                // The student's existing record for the date, the last one when there are several.
                if (same(a.get("student_pk"), studentPk) && same(a.get("date"), date)) record = a;
            }
            String status = text(mark.get("updated_status"));
            // A mark without updated_status deletes the student's record for the day, so a mark
            // can be withdrawn; it is not counted as saved.
            if (status == null) {
                if (record != null) coll("student_attendance").remove(record);
                continue;
            }
            // A new record takes the next pk, and stores student_pk as a number when it is digits.
            if (record == null) {
                record = new JsonObject();
                record.addProperty("pk", nextPk(coll("student_attendance")));
                record.add("student_pk", value("student_pk", studentPk));
                record.addProperty("date", date);
                coll("student_attendance").add(record);
            }
            record.addProperty("status", status);
            record.add("section_pk", data.get("section_pk"));
            saved++;
            JsonObject student = find("students", "pk", studentPk);
            String message = student == null ? null : student.get("name").getAsString() + " is marked " + status + " on " + date;
            boolean absentOrLeave = "Absent".equals(status) || "Leave".equals(status);
            // An SMS is recorded to the student's mobile only for Absent or Leave, and only when
            // sms_type is 1.
            if (student != null && number(text(data.get("sms_type"))) == 1 && absentOrLeave) sendSms(text(student.get("mobile")), message);
            // notification_type 1 notifies on any status, and 2 only on Absent or Leave. The
            // notice goes to every Student user whose profile_pk is this student.
            int notify = number(text(data.get("notification_type")));
            for (JsonObject user : coll("users")) {
                if (student != null && "Student".equals(text(user.get("role"))) && same(user.get("profile_pk"), studentPk)
                        && (notify == 1 || (notify == 2 && absentOrLeave))) {
                    JsonObject note = message("user_pk", user.get("pk"), message);
                    note.addProperty("pk", nextPk(coll("notifications")));
                    note.addProperty("type", "Attendance");
                    note.addProperty("date", date);
                    coll("notifications").add(note);
                }
            }
        }
        // count is the number of marks stored; withdrawn marks are not included.
        JsonObject reply = message("count", saved, "Attendance updated successfully");
        return ok(ask.row, reply, "Attendance updated successfully");
    }

    // ------------------------------------------------------------------ session work

    private Reply signIn(Ask ask) {
        // The user name is trimmed and compared ignoring case, and the password must match
        // exactly. Guest users are never signed in here, and every non-guest user needs user_name
        // and password.
        String name = trim(ask.rq.param("username"));
        for (JsonObject user : coll("users")) {
            if (!"Guest".equals(text(user.get("role"))) && text(user.get("user_name")).equalsIgnoreCase(name)
                    && text(user.get("password")).equals(ask.rq.param("password"))) {
                // Each success opens a new session under a fresh token; tokens handed out earlier
                // stay valid.
                return ok(ask.row, context(user, signOn(user)), "Signed in");
            }
        }
        // No match gives code 401 in the envelope, sent with HTTP 200 as fail always does.
        return fail(ask.row, 401, "Invalid user name or password");
    }

    private Reply guest(Ask ask) {
        // Picks the first user with role Guest and opens a fresh session for that one user on each
        // call.
        JsonObject guest = find("users", "role", "Guest");
        return guest == null ? fail(ask.row, 404, "Guest login is not enabled") : ok(ask.row, context(guest, signOn(guest)), "Signed in");
    }

    /** Re-initialise a session, switching its branch or academic session when asked. */
    private Reply initialise(Ask ask) {
        // A non-blank branch_pk or session_pk is written onto the caller's session as a number,
        // and later answers such as context and sessionAttendance use it. A value that is not a
        // number stops the request with an exception.
        for (String key : new String[]{"branch_pk", "session_pk"}) {
            if (!isBlank(ask.rq.param(key))) ask.session.addProperty(key, Long.parseLong(ask.rq.param(key)));
        }
        // The reply is the same context as sign-in, under the token already in use.
        return ok(ask.row, context(ask.user, ask.rq.param("__token__")), null);
    }

    private Reply verifyOtp(Ask ask) {
        // Every user shares the seed's single otp. A match marks the user verified, which context
        // then reports.
        if (!text(seed.get("otp")).equals(trim(ask.rq.param("otp")))) return fail(ask.row, 400, "Invalid OTP");
        ask.user.addProperty("verified", true);
        return ok(ask.row, message("verified", true, "OTP verified"), "OTP verified");
    }

    private Reply resendOtp(Ask ask) {
        // sendSms only records the message in the 'sms' collection.
        String mobile = text(ask.profile.get("mobile"));
        sendSms(mobile, "Your OTP is " + text(seed.get("otp")));
        return ok(ask.row, message("mobile", mobile, "OTP sent"), "OTP sent to your registered mobile no.");
    }

    private Reply logout(Ask ask) {
        // Removing the session makes later requests with this token fail with code 101.
        sessions.remove(ask.rq.param("__token__"));
        return ok(ask.row, message("success", true, "Logged out"), "Logged out");
    }

    /** Forgot password: the students and staff registered with a mobile no. (model.ForgotPasswordResponse). */
    private Reply profilesByMobile(Ask ask) {
        // A profile matches when its mobile, phone, father_phone or mother_phone equals the
        // trimmed number exactly. Each match is sent as a copy carrying its user's user_name.
        String mobile = trim(ask.rq.param("mobile_no"));
        JsonArray students = new JsonArray();
        JsonArray staff = new JsonArray();
        for (JsonObject s : coll("students")) if (hasMobile(s, mobile)) students.add(withUserName(s));
        for (JsonObject s : coll("staff")) if (hasMobile(s, mobile)) staff.add(withUserName(s));
        JsonObject data = new JsonObject();
        data.addProperty("message", students.size() + staff.size() == 0 ? "No profile is registered with this mobile no." : "Select your profile");
        data.add("students", students);
        data.add("staff", staff);
        return ok(ask.row, data, null);
    }

    /** Sends a user's name and password to the mobile no. of its profile (profile_id: the chosen profile's user_pk). */
    private Reply resendPassword(Ask ask) {
        // profile_id is a user pk, and the mobile must be one of the phone fields of that user's
        // profile.
        String mobile = trim(ask.rq.param("mobile"));
        JsonObject user = find("users", "pk", ask.rq.param("profile_id"));
        if (user == null || !hasMobile(profile(user), mobile)) return fail(ask.row, 404, "No profile is registered with this mobile no.");
        // The SMS record holds the user name and password as text.
        sendSms(mobile, "Your user name is " + text(user.get("user_name")) + " and password is " + text(user.get("password")));
        String sent = "Password has been sent to " + mobile;
        return ok(ask.row, message("success", true, sent), sent);
    }

    private Reply changePassword(Ask ask) {
        // A wrong old password changes nothing, yet the answer is still a success reply, with
        // resetpwd false and its own message.
        boolean right = text(ask.user.get("password")).equals(ask.rq.param("old_password"));
        if (right) ask.user.addProperty("password", ask.rq.param("new_password"));
        return ok(ask.row, message("resetpwd", right, right ? "Password changed" : "Old password is incorrect"), null);
    }

    /** staff.model.StaffDashboard: the role's widgets and their data (StaffDashboardActivity). */
    private Reply staffDashboard(Ask ask) {
        // The caller's own attendance today, matched by staff_pk against the profile pk; null when
        // there is none.
        JsonObject attendance = today(ask, "staff_attendance", "staff_pk");
        int[] count = new int[3];
        // Students who have not left are counted by gender: Male, Female, and any other or missing
        // value in the third bucket.
        for (JsonObject s : coll("students")) {
            if (!isType(s, "Current", 0)) continue;
            String gender = String.valueOf(text(s.get("gender")));
            count[gender.equalsIgnoreCase("Male") ? 0 : gender.equalsIgnoreCase("Female") ? 1 : 2]++;
        }
        JsonObject strength = new JsonObject();
        strength.addProperty("total", count[0] + count[1] + count[2]);
        strength.addProperty("male_count", count[0]);
        strength.addProperty("female_count", count[1]);
        strength.addProperty("transgender_count", count[2]);
        JsonObject data = new JsonObject();
        data.add("my_attendance", attendance == null ? new JsonObject() : attendance);
        data.add("student_strength", strength);
        data.add("staff_attendance", attendanceCounts("staff_attendance", "staff", "staff_pk"));
        data.add("student_attendance", attendanceCounts("student_attendance", "students", "student_pk"));
        // Pending leave counts, each wrapped by message as {count, message: null}.
        data.add("pending_staff_leave_requests", message("count", count("staff_leaves", "status", "Pending"), null));
        data.add("pending_student_leave_requests", message("count", count("student_leaves", "status", "Pending"), null));
        data.add("student_birthdays", birthdays("students", LocalDate.now().toString()));
        data.add("staff_birthdays", birthdays("staff", LocalDate.now().toString()));
        JsonArray onLeave = new JsonArray();
        // Staff on approved leave covering today; a leave whose staff_pk finds no staff adds a
        // JSON null.
        for (JsonObject l : coll("staff_leaves")) {
            String today = LocalDate.now().toString();
            if (same(l.get("status"), "Approved") && String.valueOf(text(l.get("start_date"))).compareTo(today) <= 0
                    && String.valueOf(text(l.get("end_date"))).compareTo(today) >= 0) onLeave.add(find("staff", "pk", text(l.get("staff_pk"))));
        }
        data.add("staff_on_leave", onLeave);
        double[] fee = new double[3];
        // Today's receipts summed by mode: Cash, Bank, and all other modes together.
        for (JsonObject r : coll("fee_receipts")) {
            if (!same(r.get("date"), LocalDate.now().toString())) continue;
            String mode = String.valueOf(text(r.get("mode")));
            fee[mode.equalsIgnoreCase("Cash") ? 0 : mode.equalsIgnoreCase("Bank") ? 1 : 2] += r.get("amount").getAsDouble();
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("total_collection", fee[0] + fee[1] + fee[2]);
        collection.addProperty("cash_collection", fee[0]);
        collection.addProperty("bank_collection", fee[1]);
        collection.addProperty("other_collection", fee[2]);
        data.add("today_fee_collection", collection);
        JsonObject liquidity = new JsonObject();
        liquidity.addProperty("cash_total", balance("cash"));
        liquidity.addProperty("bank_total", balance("bank"));
        data.add("liquidity", liquidity);
        data.add("income", voucherTotals("incomes"));
        data.add("expenses", voucherTotals("expenses"));
        data.add("receipts", voucherTotals("receipts"));
        data.add("payments", voucherTotals("payments"));
        feeFigures(data);
        // A new Request carrying only from_days=3 is handed to absentReport. The dashboard's own
        // parameters therefore cannot change the range, and with no page_size every match is
        // returned.
        Request lastDays = new Request();
        lastDays.params.put("from_days", "3"); // AbsentReportActivity's default
        JsonArray absent = absentReport(new Ask(lastDays, ask.row));
        JsonObject absentees = new JsonObject();
        absentees.addProperty("lastDays", 3);
        absentees.addProperty("totalCount", absent.size());
        absentees.add("absentStudentList", absent);
        data.add("absent_students", absentees);
        int[] lectures = new int[3];
        // Today's lectures, counted by the lectureId that typed set at the start of this request.
        for (JsonObject l : coll("lectures")) {
            if (!same(l.get("date"), LocalDate.now().toString())) continue;
            lectures[0]++;
            int type = number(text(l.get("lectureId"))); // onlinelecture.model.LectureType: 1 ongoing, 3 upcoming
            if (type == 1) lectures[1]++;
            if (type == 3) lectures[2]++;
        }
        JsonObject todayLectures = new JsonObject();
        todayLectures.addProperty("total", lectures[0]);
        todayLectures.addProperty("ongoing", lectures[1]);
        todayLectures.addProperty("upcoming", lectures[2]);
        data.add("today_lectures", todayLectures);
        // Seats are summed over all sections. available_seats is seats less Active students, and
        // it goes below 0 when there are more students than seats.
        int seats = 0;
        for (JsonObject s : coll("class_sections")) seats += number(text(s.get("seats")));
        int onRoll = count("students", "status", "Active");
        JsonObject admission = new JsonObject();
        admission.addProperty("total_seats", seats);
        admission.addProperty("student_count", onRoll);
        admission.addProperty("available_seats", seats - onRoll);
        data.add("admission_summary", admission);
        JsonObject meta = new JsonObject();
        // The widgets to show come from the caller's role in the seed.
        meta.add("widgets", role(ask.user).get("widgets"));
        JsonObject widgets = new JsonObject();
        widgets.add("meta", meta);
        widgets.add("data", data);
        JsonObject dashboard = new JsonObject();
        dashboard.add("widgets", widgets);
        // my_attendance is also sent at the top level, as null when the caller is not marked
        // today.
        dashboard.add("my_attendance", attendance);
        dashboard.addProperty("badge", badge(ask));
        dashboard.add("alerts", alerts(ask));
        return ok(ask.row, dashboard, null);
    }

    /** Today's attendance of a collection's people who have not left (each record's field key): counts by status, late comers and early leavers (the widgets' figures). */
    private JsonObject attendanceCounts(String collection, String people, String key) {
        // n counts present, absent, any other status, late comers and early leavers, in that
        // order.
        int[] n = new int[5];
        for (JsonObject r : coll(collection)) {
            JsonObject p = find(people, "pk", text(r.get(key)));
            // Only today's records count, and only for people who exist and have not left.
            if (!same(r.get("date"), LocalDate.now().toString()) || p == null || !isType(p, "Current", 0)) continue;
            String status = String.valueOf(text(r.get("status")));
            n[status.equalsIgnoreCase("Present") ? 0 : status.equalsIgnoreCase("Absent") ? 1 : 2]++;
            // Late and early compare the times as text, which orders HH:mm correctly: '09:05'
            // against '09:00' is late.
            if (r.has("in_time") && r.has("expected_in_time") && text(r.get("in_time")).compareTo(text(r.get("expected_in_time"))) > 0) n[3]++;
            if (r.has("out_time") && r.has("expected_out_time") && text(r.get("out_time")).compareTo(text(r.get("expected_out_time"))) < 0) n[4]++;
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("present_count", n[0]);
        counts.addProperty("absent_count", n[1]);
        counts.addProperty("leave_count", n[2]);
        // total_count is everyone who has not left, and not_marked is that number less those
        // marked. A person with two records today is counted twice.
        int current = (int) coll(people).stream().filter(p -> isType(p, "Current", 0)).count();
        counts.addProperty("total_count", current);
        counts.addProperty("not_marked", current - n[0] - n[1] - n[2]);
        counts.addProperty("late_coming_count", n[3]);
        counts.addProperty("leave_early_count", n[4]);
        return counts;
    }

    /**
     * The fee widgets' figures: the school's fee position (model.FeeSummary, as the fee overview has it) and the class
     * fee summary's totals (as ClassFeeSummaryActivity adds them up) from the students' fee_overview.
     */
    private void feeFigures(JsonObject data) {
        // sum follows FEE_FIELDS: index 1 is total_fee, 3 is paid_fee and 4 is balance_fee. The
        // last slot is the number of students summed.
        double[] sum = feeSums(st -> true);
        data.add("fee_summary", schoolFee());
        JsonObject classes = new JsonObject();
        classes.addProperty("total", amount(sum[1]));
        classes.addProperty("paid", amount(sum[3]));
        classes.addProperty("pending", amount(sum[4]));
        // The cast makes the student count a whole number.
        classes.addProperty("count", (int) sum[FEE_FIELDS.length]);
        data.add("class_fee_summary", classes);
    }

    /**
     * The fee overview fields that feeSums adds up, in the index order its callers use.
     */
    private static final String[] FEE_FIELDS = {"opening_balance_fee", "total_fee", "discount", "paid_fee", "balance_fee"};

    /** The sums of the fee overview fields (FEE_FIELDS) of the students (with fees) that pass, and (last) their count. */
    private double[] feeSums(Predicate<JsonObject> students) {
        double[] sum = new double[FEE_FIELDS.length + 1];
        for (JsonObject st : coll("students")) {
            // A student without any student_fees record has no account and is skipped before the
            // predicate is tried. The overview values are text from amount and are parsed back to
            // numbers.
            JsonObject fee = account(text(st.get("pk"))).isEmpty() ? null : feeOverview(text(st.get("pk")));
            if (fee == null || !students.test(st)) continue;
            // The extra last slot counts the students summed.
            sum[FEE_FIELDS.length]++;
            for (int i = 0; i < FEE_FIELDS.length; i++) sum[i] += Double.parseDouble(text(fee.get(FEE_FIELDS[i])));
        }
        return sum;
    }

    /** model.SchoolFee: the students' fee_overview summed, with the receipts (by mode, today's) and the dues. */
    private JsonObject schoolFee() {
        // Reads the sums for every student with fees, then walks the receipts for the collection
        // totals and the dues for what is owed.
        double[] sum = feeSums(st -> true);
        double collected = 0, discount = 0, cash = 0, today = 0, due = 0;
        for (JsonObject r : coll("fee_receipts")) {
            double amount = r.get("amount").getAsDouble();
            collected += amount;
            discount += r.get("discount").getAsDouble();
            if (same(r.get("mode"), "Cash")) cash += amount;
            if (same(r.get("date"), LocalDate.now().toString())) today += amount;
        }
        for (JsonObject d : feeDues()) due += d.get("amount").getAsDouble();
        // receivable is earlier dues plus this session's fees, less concessions and discounts
        // (sum[0] + sum[1] - sum[2]).
        double receivable = sum[0] + sum[1] - sum[2];
        JsonObject summary = new JsonObject();
        summary.addProperty("pre_fee", amount(sum[0]));
        summary.addProperty("total_current_fee", amount(sum[1]));
        summary.addProperty("total_fee_amount", amount(sum[0] + sum[1]));
        summary.addProperty("concession", amount(sum[2]));
        summary.addProperty("total_fee", amount(receivable));
        summary.addProperty("total_fee_received", amount(sum[3]));
        summary.addProperty("pending_fee", amount(sum[4]));
        // Paid over receivable as a whole percentage: 7500 of 10000 gives '75%', and a receivable
        // of 0 gives '0%'.
        summary.addProperty("collection_percentage", Math.round(receivable == 0 ? 0 : sum[3] * 100 / receivable) + "%");
        summary.addProperty("total_collection", amount(collected));
        summary.addProperty("total_discount", amount(discount));
        summary.addProperty("total_cash_collection", amount(cash));
        summary.addProperty("total_bank_collection", amount(collected - cash)); // cheques and online payments
        summary.addProperty("today_collection", amount(today));
        summary.addProperty("total_due_fee", amount(due));
        summary.addProperty("time", System.currentTimeMillis());
        return summary;
    }

    /** The balance of the accounts kept as one book (cash or bank): their ledger lines' debits less credits, as the book ends. */
    private double balance(String book) {
        // Every ledger line's account_pk must name an account. A line counts when that account's
        // book is the one asked for.
        double total = 0;
        for (JsonObject t : coll("ledger_transactions")) {
            if (same(find("accounts", "pk", text(t.get("account_pk"))).get("book"), book)) total += t.get("debit").getAsDouble() - t.get("credit").getAsDouble();
        }
        return total;
    }

    /** Today's and all the amounts of a register's ledger lines (the accounts widgets' today/all). */
    private JsonObject voucherTotals(String register) {
        // Lines are picked by inRegister. 'today' adds only the lines dated today, compared as
        // yyyy-MM-dd text.
        double today = 0, all = 0;
        for (JsonObject v : coll("ledger_transactions")) {
            if (!inRegister(register, v)) continue;
            all += v.get("amount").getAsDouble();
            if (same(v.get("date"), LocalDate.now().toString())) today += v.get("amount").getAsDouble();
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("today", amount(today));
        totals.addProperty("all", amount(all));
        return totals;
    }

    /**
     * Counts the records of a collection whose field matches the value by same, so a value of
     * 'active' also counts records holding 'Active'.
     */
    private int count(String collection, String field, String value) {
        int n = 0;
        for (JsonObject r : coll(collection)) if (same(r.get(field), value)) n++;
        return n;
    }

    /** The students (who have not left) or staff born on the day and month of date, as the birthday lists and widgets show them. */
    private JsonArray birthdays(String people, String date) {
        JsonArray found = new JsonArray();
        for (JsonObject p : coll(people)) {
            // substring(4) keeps the '-MM-dd' part of the date, so any dob ending the same way
            // matches, whatever its year. People with status Left are left out, staff included.
            if (!String.valueOf(text(p.get("dob"))).endsWith(date.substring(4)) || same(p.get("status"), "Left")) continue;
            JsonObject row = new JsonObject();
            row.add("name", p.get("name"));
            // des is the designation for staff and 'class - section' for students.
            row.addProperty("des", "staff".equals(people) ? text(p.get("designation")) : text(p.get("class_name")) + " - " + text(p.get("section_name")));
            // The picture is image, or else photo; a null picture is not sent.
            JsonElement image = p.has("image") ? p.get("image") : p.get("photo");
            if (image != null && !image.isJsonNull()) row.add("image", image);
            found.add(row);
        }
        return found;
    }

    /** student.model.StudentDashboard: today's attendance, the unread notifications, the alerts. */
    private Reply studentDashboard(Ask ask) {
        JsonObject dashboard = new JsonObject();
        // null when the student has no attendance record today.
        dashboard.add("today_attendance", today(ask, "student_attendance", "student_pk"));
        dashboard.addProperty("badge", badge(ask));
        dashboard.add("alerts", alerts(ask));
        return ok(ask.row, dashboard, null);
    }

    /** model.Student360View: the student's profile, fee position, exam marks and attendance by month and year. */
    private Reply student360(Ask ask) {
        // Needs student_pk; the answer is 404 when it names no student.
        String pk = ask.rq.param("student_pk");
        JsonObject student = find("students", "pk", pk);
        if (student == null) return fail(ask.row, 404, "Record not found");
        Map<String, int[]> months = new LinkedHashMap<>();
        int[] year = new int[3];
        for (JsonObject a : coll("student_attendance")) {
            if (!same(a.get("student_pk"), pk)) continue;
            // Index 0, 1 or 2 for Present, Absent or Leave; other statuses are not counted.
            int status = Arrays.asList("Present", "Absent", "Leave").indexOf(text(a.get("status")));
            if (status < 0) continue;
            // Months are keyed by yyyy-MM in the order first met in the collection; they are not
            // sorted.
            months.computeIfAbsent(text(a.get("date")).substring(0, 7), m -> new int[3])[status]++;
            year[status]++;
        }
        JsonArray monthly = new JsonArray();
        for (Map.Entry<String, int[]> m : months.entrySet()) {
            JsonObject o = counts(m.getValue());
            o.addProperty("month", m.getKey());
            monthly.add(o);
        }
        JsonObject annually = counts(year);
        int days = year[0] + year[1] + year[2];
        for (String k : new String[]{"present", "absent", "leave"}) {
            // One decimal: 18 present out of 20 days gives '90.0'. With no days, each share is 0.
            annually.addProperty(k + "_percent", String.format("%.1f", days == 0 ? 0 : 100.0 * annually.get(k).getAsInt() / days));
        }
        JsonObject data = new JsonObject();
        data.add("profile", student);
        data.add("fee", feePosition(pk));
        data.add("exam", examMarks(pk));
        data.add("monthly_attendance", monthly);
        data.add("annually_attendance", annually);
        return ok(ask.row, data, null);
    }

    private static JsonObject counts(int[] c) {
        JsonObject o = new JsonObject();
        o.addProperty("present", c[0]);
        o.addProperty("absent", c[1]);
        o.addProperty("leave", c[2]);
        return o;
    }

    /** model.Fee: the student's fee figures (feeTotals), with what was due before the receipts. */
    private JsonObject feePosition(String pk) {
        // keys follow feeTotals' order, so previous_fee is fee[0] and balance_fee is fee[5]; each
        // is sent as text.
        double[] fee = feeTotals(account(pk));
        String[] keys = {"previous_fee", "current_fee", "late_fee", "discount", "paid_fee", "balance_fee"};
        JsonObject o = new JsonObject();
        for (int i = 0; i < keys.length; i++) o.addProperty(keys[i], String.valueOf(fee[i]));
        // due_fee is paid plus balance, which is what was due before the receipts: 2000 paid and
        // 500 left give 2500.0.
        o.addProperty("due_fee", String.valueOf(fee[4] + fee[5]));
        return o;
    }

    /** The student's fee overview (StudentFeesDetailActivity): feeTotals' figures, with this session's due installments left as the fee due next. */
    private JsonObject feeOverview(String pk) {
        Map<Long, FeeSession> account = account(pk);
        // total_fee is this session's installments plus its late fees. next_installment sums what
        // is left of its due installments, and due_month is the first such installment's due month
        // as 'MMM yyyy', or empty when nothing is due.
        double[] fee = feeTotals(account);
        List<JsonObject> due = dueInstallments(account.get(currentSession()));
        double next = 0;
        for (JsonObject installment : due) next += installment.get("left").getAsDouble();
        JsonObject o = new JsonObject();
        // The seed's current session must be in 'sessions'.
        o.add("current_session_name", find("sessions", "pk", text(seed.get("current_session_pk"))).get("name"));
        o.addProperty("total_fee", amount(fee[1] + fee[2]));
        o.add("total_student_fee", o.get("total_fee"));
        o.addProperty("opening_balance_fee", amount(fee[0]));
        o.addProperty("discount", amount(fee[3]));
        o.addProperty("paid_fee", amount(fee[4]));
        o.addProperty("balance_fee", amount(fee[5]));
        o.addProperty("next_installment", amount(next));
        o.addProperty("due_month", due.isEmpty() ? "" : display(text(due.get(0).get("due_date")), "MMM yyyy"));
        return o;
    }

    /** model.Exam per term: the term's exams and the student's percentage in each. */
    private JsonArray examMarks(String pk) {
        // One entry per term, in the order terms are first met. subject_data lists the exams'
        // names, and the single 'Marks' series holds the student's percentage in each exam, so 45
        // of 50 gives 90.0.
        Map<String, JsonObject> terms = new LinkedHashMap<>();
        for (JsonObject[] m : enteredMarks(pk)) {
            JsonObject exam = terms.computeIfAbsent(text(m[0].get("term")), t -> {
                JsonObject e = new JsonObject();
                e.addProperty("name", t);
                e.add("subject_data", new JsonArray());
                JsonObject marks = new JsonObject();
                marks.addProperty("name", "Marks");
                marks.add("data", new JsonArray());
                JsonArray series = new JsonArray();
                series.add(marks);
                e.add("exam_data", series);
                return e;
            });
            exam.getAsJsonArray("subject_data").add(m[0].get("name"));
            exam.getAsJsonArray("exam_data").get(0).getAsJsonObject().getAsJsonArray("data").add(100 * m[1].get("marks").getAsDouble() / m[0].get("max_marks").getAsDouble());
        }
        JsonArray exams = new JsonArray();
        terms.values().forEach(exams::add);
        return exams;
    }

    /** The student's entered marks (present, with a number) as {exam, marks record}, by the exams' dates. */
    private List<JsonObject[]> enteredMarks(String studentPk) {
        List<JsonObject[]> entered = new ArrayList<>();
        for (JsonObject m : coll("exam_marks")) {
            JsonObject exam = find("exams", "pk", text(m.get("exam_pk")));
            // Only present marks written as a plain number, such as 45 or 45.5, count; letters or
            // blanks are left out. Each mark's exam must exist.
            if (exam != null && same(m.get("student_pk"), studentPk) && "Present".equals(text(m.get("status")))
                    && String.valueOf(text(m.get("marks"))).matches("\\d+(\\.\\d+)?")) entered.add(new JsonObject[]{exam, m});
        }
        // Sorted by the exam's date as text; equal dates keep collection order.
        entered.sort(java.util.Comparator.comparing(m -> text(m[0].get("date"))));
        return entered;
    }

    /** student.model.StudentExamResult: each exam with the student's entered marks, with its term's result from the term's exams. */
    private Reply examResults(Ask ask) {
        // Term totals are summed first, so each exam row can carry its whole term's result. Exams
        // of 40/50 and 30/50 in one term give 70 of 100, 70%, grade B1.
        List<JsonObject[]> entered = enteredMarks(text(ask.profile.get("pk")));
        Map<String, double[]> terms = new HashMap<>();
        for (JsonObject[] m : entered) {
            double[] term = terms.computeIfAbsent(text(m[0].get("term_pk")), t -> new double[2]);
            term[0] += m[1].get("marks").getAsDouble();
            term[1] += m[0].get("max_marks").getAsDouble();
        }
        JsonArray results = new JsonArray();
        for (JsonObject[] m : entered) {
            JsonObject result = examResult(m[0].get("pk"), m[0].get("name"), m[1].get("marks").getAsDouble(), m[0].get("max_marks").getAsDouble());
            double[] term = terms.get(text(m[0].get("term_pk")));
            result.add("term", examResult(m[0].get("term_pk"), m[0].get("term"), term[0], term[1]));
            results.add(result);
        }
        return ok(ask.row, results, null);
    }

    /** A result's marks, maximum, percentage and its grade (A1 from 90%, A2 from 80% ... D from 33%, else E). */
    private static JsonObject examResult(JsonElement pk, JsonElement name, double marks, double max) {
        // per is rounded to two decimals, so 72.456 becomes 72.46. The loop moves down the
        // thresholds until per reaches one: 72.46 passes 90 and 80, stops at 70 and is B1. Any per
        // of 0 or more stops at the last threshold at the latest.
        double per = Math.round(marks * 10000 / max) / 100.0;
        String[] grades = {"A1", "A2", "B1", "B2", "C1", "C2", "D", "E"};
        double[] from = {90, 80, 70, 60, 50, 40, 33, 0};
        int grade = 0;
        while (per < from[grade]) grade++;
        JsonObject result = new JsonObject();
        result.add("pk", pk);
        result.add("name", name);
        // marksText drops a zero fraction, so 40.0 is sent as '40'.
        result.addProperty("marks", marksText(marks));
        result.addProperty("max_marks", marksText(max));
        result.addProperty("per", marksText(per));
        result.addProperty("grade", grades[grade]);
        return result;
    }

    /** student.model.AssessmentResult: the student's entered marks of exam assessment_pk as its subject's row; no data when none are entered. */
    private Reply assessmentResult(Ask ask) {
        // The first entered mark of exam assessment_pk answers. result is Fail only for grade E,
        // below 33%.
        for (JsonObject[] m : enteredMarks(text(ask.profile.get("pk")))) {
            if (!same(m[0].get("pk"), ask.rq.param("assessment_pk"))) continue;
            JsonObject subject = examResult(m[0].get("pk"), m[0].get("name"), m[1].get("marks").getAsDouble(), m[0].get("max_marks").getAsDouble());
            subject.add("subject", m[0].get("subject"));
            subject.add("status", m[1].get("status"));
            subject.addProperty("result", same(subject.get("grade"), "E") ? "Fail" : "Pass");
            JsonArray subjects = new JsonArray();
            subjects.add(subject);
            JsonObject result = new JsonObject();
            result.add("term", m[0].get("term"));
            result.add("assessment", m[0].get("name"));
            result.add("result", subjects);
            return ok(ask.row, result, null);
        }
        return ok(ask.row, JsonNull.INSTANCE, null);
    }

    /** ExamTermActivity's table of term term_pk: its exams with the student's entered marks, a row per subject with each exam's marks and their total; no data when none are entered. */
    private Reply termResult(Ask ask) {
        // Builds the term's table from the student's entered marks for term_pk, in exam date
        // order.
        JsonObject term = null;
        Map<String, JsonObject> subjects = new LinkedHashMap<>();
        for (JsonObject[] m : enteredMarks(text(ask.profile.get("pk")))) {
            if (!same(m[0].get("term_pk"), ask.rq.param("term_pk"))) continue;
            if (term == null) {
                term = new JsonObject();
                term.add("name", m[0].get("term"));
                term.add("assessments", new JsonArray());
            }
            JsonObject exam = new JsonObject();
            exam.add("name", m[0].get("name"));
            term.getAsJsonArray("assessments").add(exam);
            JsonObject row = subjects.computeIfAbsent(text(m[0].get("subject")), name -> {
                JsonObject r = new JsonObject();
                r.addProperty("name", name);
                r.addProperty("total", "0");
                return r;
            });
            double marks = m[1].get("marks").getAsDouble();
            // Each exam's marks become a column, named by the exam, on its subject's row. total
            // keeps a running sum as text: 18 then 20 give '38'.
            row.addProperty(text(m[0].get("name")), marksText(marks));
            row.addProperty("total", marksText(row.get("total").getAsDouble() + marks));
        }
        if (term == null) return ok(ask.row, JsonNull.INSTANCE, null);
        JsonArray marks = new JsonArray();
        subjects.values().forEach(marks::add);
        term.add("marks", marks);
        return ok(ask.row, term, null);
    }

    /** model.StudentSummary: counts of the students by type, in all and per group (group_by), over from_days days. */
    private Reply studentSummary(Ask ask) {
        // group_by picks the grouping field, class_name by default, and a from_days below 1 counts
        // as 1.
        String field = groupField(ask.rq.param("group_by"));
        int days = Math.max(number(ask.rq.param("from_days")), 1);
        JsonObject summary = summaryCounts(coll("students"), days);
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        // Groups are keyed by the field's text in the order first met; students without the field
        // fall into a group named 'null'.
        for (JsonObject s : coll("students")) groups.computeIfAbsent(String.valueOf(text(s.get(field))), g -> new ArrayList<>()).add(s);
        JsonArray items = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            JsonObject item = summaryCounts(g.getValue(), days);
            item.addProperty("group_id", g.getKey());
            item.addProperty("group_name", g.getKey());
            int current = item.get("current").getAsInt();
            // Active students over current ones, to one decimal with a percent sign: 45 of 50
            // gives '90.0%'. A group with no current students gives '0.0%'.
            item.addProperty("percentage", String.format("%.1f%%", current == 0 ? 0 : 100.0 * item.get("active").getAsInt() / current));
            items.add(item);
        }
        summary.add("groups", items);
        return ok(ask.row, summary, null);
    }

    /** model.StudentSummaryDetail: the students of one type (and group, when given) with their count. */
    private Reply studentSummaryDetail(Ask ask) {
        String field = groupField(ask.rq.param("group_by"));
        String group = ask.rq.param("group_id");
        int days = Math.max(number(ask.rq.param("from_days")), 1);
        JsonArray students = new JsonArray();
        for (JsonObject s : coll("students")) {
            // An empty or absent group_id keeps every group.
            if (group != null && !group.isEmpty() && !group.equals(String.valueOf(text(s.get(field))))) continue;
            // type is one of isType's words; an unknown or missing type matches nobody.
            if (!isType(s, String.valueOf(ask.rq.param("type")), days)) continue;
            JsonObject row = s.deepCopy();
            row.add("admission_no", s.get("registeration_no"));
            row.addProperty("class_name", text(s.get("class_name")) + " - " + text(s.get("section_name")));
            students.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", students.size());
        data.add("students", students);
        return ok(ask.row, data, null);
    }

    private JsonObject summaryCounts(List<JsonObject> students, int days) {
        JsonObject o = new JsonObject();
        o.addProperty("total", students.size());
        // Each type's key is the type in lower case, except New, which is sent as new_students.
        for (String type : new String[]{"Left", "Current", "Active", "Absent", "New"}) {
            int n = 0;
            for (JsonObject s : students) if (isType(s, type, days)) n++;
            o.addProperty("New".equals(type) ? "new_students" : type.toLowerCase(), n);
        }
        return o;
    }

    /** Left: status Left; Current: not left; Active: status Active; New: a new admission; Absent: absent in the last days days. */
    private boolean isType(JsonObject s, String type, int days) {
        // Every type except Left excludes students who have left.
        boolean left = same(s.get("status"), "Left");
        switch (type) {
            case "Left": return left;
            case "Current": return !left;
            case "Active": return !left && same(s.get("status"), "Active");
            case "New": return !left && same(s.get("newAdmission"), "true");
            case "Absent":
                // since counts today as one of the days: days 1 looks at today only, and days 3 at
                // today and the two days before.
                String since = LocalDate.now().minusDays(days - 1).toString();
                for (JsonObject a : coll("student_attendance")) {
                    if (same(a.get("student_pk"), text(s.get("pk"))) && same(a.get("status"), "Absent")
                            && text(a.get("date")).compareTo(since) >= 0) return !left;
                }
                return false;
            default: return false;
        }
    }

    /** The student field a summary groups by: "Class" is class_name, "Father Occupation" father_occupation. */
    private static String groupField(String groupBy) {
        // The value is trimmed, lower-cased and has spaces turned into underscores: 'Father
        // Occupation' gives father_occupation, and 'Class' gives class, which becomes class_name.
        String field = groupBy == null || groupBy.isEmpty() ? "class_name" : groupBy.trim().toLowerCase().replace(' ', '_');
        return "class".equals(field) ? "class_name" : field;
    }

    /**
     * accounts.model.AccountGroupInfo: the credit and debit of the period (default: the session's year) summed from the
     * ledger transactions, for the top account groups, for the members (groups and accounts) of group pk, or month by
     * month for account pk (account_detail_month_wise).
     */
    private Reply trialBalance(Ask ask) {
        // When from_date or to_date is not sent, fixed bounds written in the code give the period.
        String from = firstOf(ask.rq.param("from_date"), "2026-04-01");
        String to = firstOf(ask.rq.param("to_date"), "2027-03-31");
        String pk = ask.rq.param("pk");
        JsonArray rows = new JsonArray();
        // The account_detail_month_wise path ends with month_wise. It sums account pk's lines for
        // each yyyy-MM month of the period, in month order.
        if (ask.rq.path.endsWith("month_wise")) {
            Map<String, double[]> months = new java.util.TreeMap<>();
            for (JsonObject t : coll("ledger_transactions")) {
                String date = text(t.get("date"));
                if (!same(t.get("account_pk"), pk) || date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
                double[] sum = months.computeIfAbsent(date.substring(0, 7), m -> new double[2]);
                sum[0] += t.get("credit").getAsDouble();
                sum[1] += t.get("debit").getAsDouble();
            }
            JsonObject account = find("accounts", "pk", pk);
            for (Map.Entry<String, double[]> m : months.entrySet()) {
                LocalDate first = LocalDate.parse(m.getKey() + "-01");
                JsonObject row = balanceRow(account, m.getValue());
                // The month label is the first three letters of the month's upper-case name
                // followed by the year, e.g. 'MAR' and the year. from_date and to_date are the
                // month's first and last days.
                row.addProperty("month", first.getMonth().toString().substring(0, 3) + " " + first.getYear());
                row.addProperty("from_date", first.toString());
                row.addProperty("to_date", first.plusMonths(1).minusDays(1).toString());
                rows.add(row);
            }
        } else {
            for (JsonObject g : coll("account_groups")) {
                // Otherwise the rows are the groups under pk, or the top groups (those without
                // group_pk) when pk is absent, each with the sums of all its accounts and
                // subgroups. With pk given, the accounts directly in that group follow.
                if (same(g.get("group_pk"), pk) || (pk == null && !g.has("group_pk"))) rows.add(balanceRow(g, groupSum(g, from, to)));
            }
            for (JsonObject a : coll("accounts")) {
                if (pk != null && same(a.get("group_pk"), pk)) rows.add(balanceRow(a, accountSum(a, from, to)));
            }
        }
        // The totals cover every row, before paging.
        double[] total = new double[2];
        for (JsonElement r : rows) {
            total[0] += r.getAsJsonObject().get("credit").getAsDouble();
            total[1] += r.getAsJsonObject().get("debit").getAsDouble();
        }
        // Paged as list pages: an offset below 0 counts as 0, and a page_size of 0 or missing
        // gives all.
        int offset = Math.max(number(ask.rq.param("offset")), 0);
        int size = number(ask.rq.param("page_size"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < rows.size() && (size <= 0 || page.size() < size); i++) page.add(rows.get(i));
        JsonObject info = new JsonObject();
        info.addProperty("from_date", from);
        info.addProperty("to_date", to);
        info.addProperty("credit", amount(total[0]));
        info.addProperty("debit", amount(total[1]));
        info.add(ask.rq.path.endsWith("month_wise") ? "account_detail" : "groups", page);
        return ok(ask.row, info, null);
    }

    /**
     * model.ClassFeeDetail: the total, paid and balance fee (fee_overview) of the students of section_pk, each and
     * summed; without section_pk, per class section ("classes") and summed.
     */
    private Reply feeSummary(Ask ask) {
        // With section_pk, only that section's students are summed; without it, every student with
        // fees is.
        String sectionPk = ask.rq.param("section_pk");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        JsonObject all = feeRow(null);
        JsonArray students = new JsonArray();
        for (JsonObject st : coll("students")) {
            if (sectionPk != null && !same(st.get("section_pk"), sectionPk)) continue;
            // Students with no fee charges are skipped.
            JsonObject fee = account(text(st.get("pk"))).isEmpty() ? null : feeOverview(text(st.get("pk")));
            if (fee == null) continue;
            JsonObject row = feeRow(fee);
            row.add("name", st.get("name"));
            row.add("father_name", st.get("father_name"));
            students.add(row);
            JsonObject section = groups.computeIfAbsent(text(st.get("section_pk")), k -> feeRow(null));
            section.add("section_pk", st.get("section_pk"));
            section.addProperty("class_name", text(st.get("class_name")) + " - " + text(st.get("section_name")));
            for (JsonObject sum : new JsonObject[]{section, all}) {
                for (String f : new String[]{"total", "paid", "balance"}) {
                    sum.addProperty(f, amount(sum.get(f).getAsDouble() + row.get(f).getAsDouble()));
                }
                sum.addProperty("count", sum.get("count").getAsInt() + 1);
            }
        }
        JsonArray classes = new JsonArray();
        for (JsonObject g : groups.values()) classes.add(g);
        all.add(sectionPk != null ? "students" : "classes", sectionPk != null ? students : classes);
        return ok(ask.row, all, null);
    }

    /** fees.model.ActiveStudentsFeeSummary: the fee_overview sums of the active students, and of those who left. */
    private Reply activeFeeSummary(Ask ask) {
        double[] active = feeSums(st -> same(st.get("status"), "Active"));
        double[] left = feeSums(st -> !same(st.get("status"), "Active"));
        JsonObject data = new JsonObject();
        data.addProperty("active_count", amount(active[FEE_FIELDS.length]));
        data.addProperty("active_pre_fee", amount(active[0]));
        data.addProperty("active_current_fee", amount(active[1]));
        data.addProperty("active_total_fee", amount(active[0] + active[1]));
        data.addProperty("active_concession", amount(active[2]));
        data.addProperty("active_fee_receivable", amount(active[0] + active[1] - active[2]));
        data.addProperty("absent_count", amount(left[FEE_FIELDS.length]));
        data.addProperty("absent_pre_fee", amount(left[0]));
        return ok(ask.row, data, null);
    }

    /** fees.model.FeeCollection: the receipts (of the day "date" when sent) and their discounts, in all and per session. */
    private Reply feeCollection(Ask ask) {
        String date = ask.rq.param("date");
        double[] total = new double[2];
        JsonArray sessions = new JsonArray();
        for (JsonObject s : coll("sessions")) {
            double[] sum = new double[2];
            for (JsonObject r : coll("fee_receipts")) {
                if (!same(r.get("session_pk"), text(s.get("pk"))) || !isBlank(date) && !same(r.get("date"), date)) continue;
                sum[0] += r.get("amount").getAsDouble();
                sum[1] += r.get("discount").getAsDouble();
            }
            JsonObject session = new JsonObject();
            session.add("session", s.get("name"));
            session.addProperty("collection", amount(sum[0]));
            session.addProperty("discount", amount(sum[1]));
            sessions.add(session);
            total[0] += sum[0];
            total[1] += sum[1];
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_collection", amount(total[0]));
        data.addProperty("total_discount", amount(total[1]));
        data.add("collection", sessions);
        return ok(ask.row, data, null);
    }

    /** model.FeeDue: the dues (feeDues) in all and per session that has any, with its students' count. */
    private Reply sessionFeeDue(Ask ask) {
        double total = 0;
        JsonArray sessions = new JsonArray();
        for (JsonObject s : coll("sessions")) {
            double due = 0;
            Set<String> students = new HashSet<>();
            for (JsonObject d : feeDues()) {
                if (!same(d.get("session_pk"), text(s.get("pk")))) continue;
                due += d.get("amount").getAsDouble();
                students.add(text(d.get("student_pk")));
            }
            if (students.isEmpty()) continue;
            JsonObject session = new JsonObject();
            session.add("session_pk", s.get("pk"));
            session.add("session_name", s.get("name"));
            session.addProperty("due_fee", amount(due));
            session.addProperty("count", students.size());
            sessions.add(session);
            total += due;
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_due_fee", amount(total));
        data.add("due_fee", sessions);
        return ok(ask.row, data, null);
    }

    /** fees.model.StudentFeeDue: the dues (feeDues, of session_pk when sent), one row per student with the sum of their dues. */
    private Reply studentFeeDue(Ask ask) {
        String session = ask.rq.param("session_pk");
        Map<String, JsonObject> students = new LinkedHashMap<>();
        for (JsonObject d : feeDues()) {
            if (!isBlank(session) && !same(d.get("session_pk"), session)) continue;
            JsonObject row = students.get(text(d.get("student_pk")));
            if (row == null) students.put(text(d.get("student_pk")), d.deepCopy());
            else row.addProperty("amount", row.get("amount").getAsLong() + d.get("amount").getAsLong());
        }
        JsonArray rows = new JsonArray();
        students.values().forEach(rows::add);
        return ok(ask.row, rows, null);
    }

    /**
     * A fee transaction (merchant_txn_id: its order_id, answered as its txnid) as the gateway left it: "success" once reported
     * paid, when it becomes a receipt of the row's mode (feeReceipt).
     */
    private Reply verifyPayment(Ask ask) {
        JsonObject transaction = find("fee_transactions", "order_id", ask.rq.param("merchant_txn_id"));
        if (transaction == null) return fail(ask.row, 404, "No such transaction");
        if (paidOrders.contains(text(transaction.get("order_id"))) && !same(transaction.get("status"), "success")) {
            transaction.addProperty("status", "success");
            if (ask.row.constants.containsKey("mode")) feeReceipt(transaction, ask.row.constants.get("mode"));
        }
        transaction.addProperty("txnid", text(transaction.get("order_id")));
        return ok(ask.row, transaction, null);
    }

    /** transport/route_attendance: the marks saved for the route, date and pick-up or drop (is_pick_up), else the route's students unmarked. */
    private Reply routeAttendance(Ask ask) {
        JsonObject route = null;
        for (JsonObject r : coll("route_attendance")) {
            if (!same(r.get("route_pk"), ask.rq.param("route_pk"))) continue;
            if (same(r.get("date"), dateParam(ask)) && same(r.get("is_pick_up"), ask.rq.param("is_pick_up"))) return ok(ask.row, r, null);
            route = r;
        }
        if (route == null) return fail(ask.row, 404, "No students on this route");
        JsonObject unmarked = route.deepCopy();
        for (JsonElement s : unmarked.getAsJsonArray("student_route")) s.getAsJsonObject().addProperty("status", false);
        unmarked.addProperty("total_pick_drop_student", 0);
        return ok(ask.row, unmarked, null);
    }

    /** Saves a route's marks ({"students", "route_pk", "date", "pickup"}) in place of those of its date and pick-up or drop. */
    private Reply saveRouteAttendance(Ask ask) {
        JsonObject posted = jsonOf(ask.rq.param("data")).getAsJsonObject();
        JsonObject marks = new JsonObject();
        marks.addProperty("pk", nextPk(coll("route_attendance")));
        marks.add("route_pk", posted.get("route_pk"));
        marks.add("date", posted.get("date"));
        marks.add("is_pick_up", posted.get("pickup"));
        marks.add("student_route", posted.get("students"));
        marks.addProperty("total_student", posted.getAsJsonArray("students").size());
        marks.addProperty("total_pick_drop_student", count(posted.getAsJsonArray("students")));
        coll("route_attendance").removeIf(r -> same(r.get("route_pk"), text(marks.get("route_pk"))) && same(r.get("date"), text(marks.get("date")))
                && same(r.get("is_pick_up"), text(marks.get("is_pick_up"))));
        coll("route_attendance").add(marks);
        return ok(ask.row, message("success", true, "Attendance saved"), "Attendance saved");
    }

    /** The students marked (status true) among route rows. */
    private static int count(JsonArray students) {
        int n = 0;
        for (JsonElement s : students) if (s.getAsJsonObject().has("status") && s.getAsJsonObject().get("status").getAsBoolean()) n++;
        return n;
    }

    /** transport/student_attendance: each route (of the seed's summary) with the students picked up and dropped on the date. */
    private Reply transportAttendance(Ask ask) {
        JsonObject summary = coll("transport_attendance").get(0).deepCopy();
        int[] total = new int[2];
        for (JsonElement e : summary.getAsJsonArray("routeAttendance")) {
            JsonObject route = e.getAsJsonObject();
            int[] marked = new int[2];
            for (JsonObject r : coll("route_attendance")) {
                if (same(r.get("route_pk"), text(route.get("pk"))) && same(r.get("date"), dateParam(ask))) {
                    marked[r.get("is_pick_up").getAsBoolean() ? 0 : 1] = count(r.getAsJsonArray("student_route"));
                }
            }
            route.addProperty("noOfPickedStudent", marked[0]);
            route.addProperty("noOfDroppedStudent", marked[1]);
            total[0] += marked[0];
            total[1] += marked[1];
        }
        summary.addProperty("noOfStudentsPicked", total[0]);
        summary.addProperty("noOfStudentsDropped", total[1]);
        return ok(ask.row, summary, null);
    }

    /** Saves an admission enquiry as its forms post it (name, class, status, contact) with the fields the enquiry list shows. */
    private Reply saveEnquiry(Ask ask) {
        Reply reply = save(ask);
        JsonElement pk = jsonOf(ask.rq.param("data")).getAsJsonObject().get("pk");
        JsonObject enquiry = pk == null ? coll(ask.collection()).get(coll(ask.collection()).size() - 1) : find(ask.collection(), "pk", text(pk));
        JsonElement klass = enquiry.get("class");
        if (klass != null && klass.isJsonObject()) klass = klass.getAsJsonObject().has("classname") ? klass.getAsJsonObject().get("classname") : klass.getAsJsonObject().get("name");
        if (pk == null && text(enquiry.get("status")) == null) enquiry.addProperty("status", "Open"); // the guest's and student's form bring none: a new enquiry is open
        enquiry.add("student_name", enquiry.get("name"));
        enquiry.add("class_name", klass);
        enquiry.add("enquiry_status", enquiry.get("status"));
        enquiry.add("mobile", enquiry.get("contact"));
        if (!enquiry.has("enquiry_no")) enquiry.addProperty("enquiry_no", "ENQ-" + text(enquiry.get("pk")));
        return reply;
    }

    /** The device (its push token) that each account signed in on it ("users", else the caller) is now reached at: one per user. */
    private Reply registerDevice(Ask ask) {
        String users = trim(ask.rq.param("users"));
        for (String user : (users == null ? text(ask.user.get("pk")) : users).split(",")) {
            JsonObject device = find("devices", "user", user.trim());
            if (device == null) {
                device = new JsonObject();
                device.addProperty("pk", nextPk(coll("devices")));
                device.addProperty("user", user.trim());
                coll("devices").add(device);
            }
            device.addProperty("device", ask.rq.param("device"));
        }
        return ok(ask.row, new JsonObject(), null);
    }

    /**
     * model.LedgerFee: the fee ledger (ledger_fees: the student's ledger no.) of ledger_no, or without it the signed-in
     * student's own: session by session, by date, the charges of its installments, its concessions, the receipts (with the
     * discounts given with them) and the late fees, each with the balance after it.
     */
    private Reply feeLedger(Ask ask) {
        String ledgerNo = trim(ask.rq.param("ledger_no"));
        JsonObject ledger = ledgerNo != null ? find("ledger_fees", "ledger_no", ledgerNo)
                : find("ledger_fees", "student_pk", text(ask.profile.get("pk")));
        if (ledger == null) return fail(ask.row, 404, "No fee ledger found for ledger no. " + ledgerNo);
        String pk = text(ledger.get("student_pk"));
        JsonObject student = find("students", "pk", pk);
        JsonArray lines = new JsonArray();
        double balance = 0;
        for (Map.Entry<Long, FeeSession> e : account(pk).entrySet()) {
            String session = String.valueOf(e.getKey());
            String start = text(e.getValue().charges.get(0).get("start_date"));
            List<JsonObject> entries = new ArrayList<>();
            JsonObject charged = ledgerLine(start, e.getValue().charged, 0);
            charged.add("name", student.get("name"));
            charged.add("class_name", student.get("className"));
            entries.add(charged);
            for (JsonObject c : coll("student_concessions")) {
                if (!same(c.get("student_pk"), pk) || !same(c.get("session_pk"), session)) continue;
                JsonObject line = ledgerLine(start, 0, c.get("amount").getAsDouble());
                line.addProperty("name", text(c.get("concession_head")) + " concession");
                line.addProperty("discount", amount(c.get("amount").getAsDouble()));
                entries.add(line);
            }
            for (JsonObject r : coll("fee_receipts")) {
                if (!same(r.get("student_pk"), pk) || !same(r.get("session_pk"), session)) continue;
                double discount = sumOf("student_discounts", "student_pk", pk, "receipt_no", text(r.get("receipt_no")));
                JsonObject line = ledgerLine(text(r.get("date")), 0, r.get("amount").getAsDouble() + discount);
                line.add("receipt_no", r.get("receipt_no"));
                line.addProperty("paid_amount", amount(r.get("amount").getAsDouble()));
                if (discount > 0) line.addProperty("discount", amount(discount));
                entries.add(line);
            }
            for (JsonObject c : e.getValue().charges) {
                if (!c.has("late")) continue;
                JsonObject line = ledgerLine(text(c.get("start_date")), c.get("amount").getAsDouble(), 0);
                line.add("name", c.get("name"));
                entries.add(line);
            }
            entries.sort(java.util.Comparator.comparing(l -> text(l.get("voucher_date"))));
            String opening = amount(balance);
            for (JsonObject line : entries) {
                balance += line.get("debit").getAsDouble() - line.get("credit").getAsDouble();
                line.addProperty("pk", lines.size() + 1);
                line.add("session", find("sessions", "pk", session).get("name"));
                line.addProperty("opening_balance_value", opening);
                line.addProperty("balance", amount(balance));
                lines.add(line);
            }
        }
        JsonObject answer = ledger.deepCopy();
        answer.addProperty("closing_balance", amount(balance));
        answer.add("transaction", lines);
        return ok(ask.row, answer, null);
    }

    private static JsonObject ledgerLine(String date, double debit, double credit) {
        JsonObject line = new JsonObject();
        line.addProperty("voucher_date", date);
        line.addProperty("debit", amount(debit));
        line.addProperty("credit", amount(credit));
        return line;
    }

    /** The pk of the session a date (yyyy-MM-dd) falls in: the first of the sessions, in their order, that ends on it or later. */
    private String sessionOf(String date) {
        for (JsonObject s : coll("sessions")) if (date.compareTo(text(s.get("end_date"))) <= 0) return text(s.get("pk"));
        return null;
    }

    /** The current session's pk (the seed's current_session_pk). */
    private long currentSession() {
        return seed.get("current_session_pk").getAsLong();
    }

    /** One session of a student's fee account (account()). */
    private static final class FeeSession {
        /** The charges, copies that have (as each of their heads) "left": what is left unpaid; and their own "amount". */
        final List<JsonObject> charges = new ArrayList<>();
        double charged, late, concession, discount, paid, left;
    }

    /**
     * A student's fee account, by session: the one computation that each fee answer about a student is figured from. A
     * session's charges (student_fees: its installments and late fees, each with its heads) less its concessions (spread
     * evenly over the installments, off their first head), its discounts (student_discounts) and its receipts
     * (fee_receipts), which pay the earlier installments first, each installment's heads in order, and the late fees last.
     */
    private Map<Long, FeeSession> account(String studentPk) {
        Map<Long, FeeSession> sessions = new java.util.TreeMap<>();
        for (JsonObject c : coll("student_fees")) {
            if (same(c.get("student_pk"), studentPk)) sessions.computeIfAbsent(c.get("session_pk").getAsLong(), k -> new FeeSession()).charges.add(c.deepCopy());
        }
        for (Map.Entry<Long, FeeSession> e : sessions.entrySet()) {
            FeeSession s = e.getValue();
            String session = String.valueOf(e.getKey());
            s.charges.sort(java.util.Comparator.comparing(c -> c.has("late")));
            long installments = s.charges.stream().filter(c -> !c.has("late")).count();
            s.concession = sumOf("student_concessions", "student_pk", studentPk, "session_pk", session);
            s.discount = sumOf("student_discounts", "student_pk", studentPk, "session_pk", session);
            s.paid = sumOf("fee_receipts", "student_pk", studentPk, "session_pk", session);
            double credit = s.discount + s.paid;
            for (JsonObject c : s.charges) {
                double charged = 0, left = 0;
                JsonArray heads = c.getAsJsonArray("heads");
                for (int i = 0; i < heads.size(); i++) {
                    JsonObject head = heads.get(i).getAsJsonObject();
                    double due = head.get("amount").getAsDouble() - (i == 0 && !c.has("late") ? s.concession / installments : 0);
                    double paid = Math.max(0, Math.min(due, credit));
                    credit -= paid;
                    head.addProperty("left", due - paid);
                    charged += head.get("amount").getAsDouble();
                    left += due - paid;
                }
                c.addProperty("amount", charged);
                c.addProperty("left", left);
                if (c.has("late")) s.late += charged;
                else s.charged += charged;
                s.left += left;
            }
        }
        return sessions;
    }

    /** The sum of the amounts of a collection's records whose fields have the values given (field, value, field, value ...). */
    private double sumOf(String collection, String... fieldValues) {
        double sum = 0;
        records:
        for (JsonObject r : coll(collection)) {
            for (int i = 0; i < fieldValues.length; i += 2) if (!same(r.get(fieldValues[i]), fieldValues[i + 1])) continue records;
            sum += r.get("amount").getAsDouble();
        }
        return sum;
    }

    /**
     * A student's fee figures from the account: {earlier sessions' dues left, this session's installments as charged, its
     * late fees, its concessions and discounts, its receipts, all that is left}.
     */
    private double[] feeTotals(Map<Long, FeeSession> account) {
        FeeSession now = account.getOrDefault(currentSession(), new FeeSession());
        double[] fee = {0, now.charged, now.late, now.concession + now.discount, now.paid, 0};
        for (Map.Entry<Long, FeeSession> s : account.entrySet()) {
            if (s.getKey() < currentSession()) fee[0] += s.getValue().left;
            fee[5] += s.getValue().left;
        }
        return fee;
    }

    /** The installments of a session (none: none) that are due and not paid in full. */
    private static List<JsonObject> dueInstallments(FeeSession session) {
        List<JsonObject> due = new ArrayList<>();
        for (JsonObject c : session == null ? new ArrayList<JsonObject>() : session.charges) {
            if (!c.has("late") && same(c.get("due"), "true") && c.get("left").getAsDouble() > 0) due.add(c);
        }
        return due;
    }

    /**
     * model.FeeStructure rows of fee_type for student_pk, from the account: this session's charges (total_fee,
     * total_student_fee), its due installments left (next_installment), earlier sessions' dues left, a row each
     * (opening_balance_fee), or all that is left (balance_fee); each with its heads.
     */
    private Reply feeStructure(Ask ask) {
        String type = String.valueOf(ask.rq.param("fee_type"));
        JsonArray rows = new JsonArray();
        for (Map.Entry<Long, FeeSession> e : account(ask.rq.param("student_pk")).entrySet()) {
            if (e.getKey() < currentSession()) {
                if (type.equals("opening_balance_fee") || type.equals("balance_fee")) {
                    rows.add(structureRow(text(find("sessions", "pk", String.valueOf(e.getKey())).get("name")), e.getValue().charges, true));
                }
                continue;
            }
            List<JsonObject> due = dueInstallments(e.getValue());
            for (JsonObject c : e.getValue().charges) {
                boolean left = !type.startsWith("total");
                if (!left || type.equals("balance_fee") && c.get("left").getAsDouble() > 0 || type.equals("next_installment") && due.contains(c)) {
                    rows.add(structureRow(text(c.get("name")), java.util.Collections.singletonList(c), left));
                }
            }
        }
        return ok(ask.row, rows, null);
    }

    /** A fee structure row: the charges' heads summed by name, as charged or (left) as left unpaid. */
    private static JsonObject structureRow(String name, List<JsonObject> charges, boolean left) {
        Map<String, Double> sums = new LinkedHashMap<>();
        for (JsonObject c : charges) {
            for (JsonElement h : c.getAsJsonArray("heads")) sums.merge(text(h.getAsJsonObject().get("name")), h.getAsJsonObject().get(left ? "left" : "amount").getAsDouble(), Double::sum);
        }
        JsonArray heads = new JsonArray();
        double total = 0;
        for (Map.Entry<String, Double> h : sums.entrySet()) {
            if (h.getValue() <= 0) continue;
            JsonObject head = new JsonObject();
            head.addProperty("name", h.getKey());
            head.addProperty("amount", amount(h.getValue()));
            heads.add(head);
            total += h.getValue();
        }
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("amount", amount(total));
        row.add("heads", heads);
        return row;
    }

    /**
     * student.model.StudentFeeInstallmentDetail and StudentFeeHeadwiseDetail (one answer) for student_pk, from the account:
     * this session's installments left unpaid, as they are and head by head, its late fees left, what its receipts paid, and
     * earlier sessions' dues left; no data for a student with no charges this session.
     */
    private Reply feeDetail(Ask ask) {
        Map<Long, FeeSession> account = account(ask.rq.param("student_pk"));
        FeeSession now = account.get(currentSession());
        if (now == null) return ok(ask.row, JsonNull.INSTANCE, null);
        JsonArray installments = new JsonArray(), previous = new JsonArray();
        Map<String, JsonObject> heads = new LinkedHashMap<>();
        double late = 0;
        for (JsonObject c : now.charges) {
            if (c.has("late") || c.get("left").getAsDouble() <= 0) {
                late += c.has("late") ? c.get("left").getAsDouble() : 0;
                continue;
            }
            installments.add(installment(c, c.get("left").getAsDouble()));
            for (JsonElement e : c.getAsJsonArray("heads")) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("left").getAsDouble() <= 0) continue;
                heads.computeIfAbsent(text(h.get("name")), name -> {
                    JsonObject head = new JsonObject();
                    head.addProperty("pk", heads.size() + 1);
                    head.addProperty("name", name);
                    head.add("installments", new JsonArray());
                    return head;
                }).getAsJsonArray("installments").add(installment(c, h.get("left").getAsDouble()));
            }
        }
        for (Map.Entry<Long, FeeSession> e : account.entrySet()) {
            if (e.getKey() >= currentSession() || e.getValue().left <= 0) continue;
            JsonObject fee = new JsonObject();
            fee.add("session", find("sessions", "pk", String.valueOf(e.getKey())).get("name"));
            fee.addProperty("amount", e.getValue().left);
            previous.add(fee);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("late_fee", late);
        detail.addProperty("fee_paid", now.paid);
        detail.add("end_date", find("sessions", "pk", String.valueOf(currentSession())).get("end_date"));
        detail.add("previous_fee", previous);
        detail.add("installments", installments);
        JsonArray feeHeads = new JsonArray();
        heads.values().forEach(feeHeads::add);
        detail.add("fee_heads", feeHeads);
        return ok(ask.row, detail, null);
    }

    /** student.model.FeeInstallment: an installment (charge) with the amount given. */
    private static JsonObject installment(JsonObject charge, double amount) {
        JsonObject installment = new JsonObject();
        for (String f : new String[]{"name", "installment_no", "start_date", "due_date", "due"}) installment.add(f, charge.get(f));
        installment.addProperty("amount", amount);
        return installment;
    }

    /** The students' dues, from their accounts: per student and session, what is left, due from its first installment left. */
    private List<JsonObject> feeDues() {
        List<JsonObject> dues = new ArrayList<>();
        for (JsonObject st : coll("students")) {
            for (Map.Entry<Long, FeeSession> e : account(text(st.get("pk"))).entrySet()) {
                if (e.getValue().left <= 0) continue;
                JsonObject due = new JsonObject();
                due.addProperty("pk", dues.size() + 1);
                due.addProperty("session_pk", e.getKey());
                due.add("student_pk", st.get("pk"));
                for (String[] f : new String[][]{{"name", "name"}, {"father_name", "father_name"}, {"class_name", "className"}, {"mobile", "mobile"}, {"reg_no", "registeration_no"}}) {
                    due.add(f[0], st.get(f[1]));
                }
                due.addProperty("amount", Math.round(e.getValue().left));
                for (JsonObject c : e.getValue().charges) {
                    if (c.get("left").getAsDouble() > 0 && !due.has("due_date")) due.add("due_date", c.get("due_date"));
                }
                dues.add(due);
            }
        }
        return dues;
    }

    /**
     * A paid order (fee_transactions) as a receipt of the student who paid it (the user who started it), in this session,
     * of its amount, paying the heads left unpaid as the account pays them; with its file to download.
     */
    private void feeReceipt(JsonObject transaction, String mode) {
        JsonObject student = profile(find("users", "pk", text(transaction.get("user_pk"))));
        double rest = transaction.get("amount").getAsDouble();
        JsonArray heads = new JsonArray();
        FeeSession now = account(text(student.get("pk"))).get(currentSession());
        for (JsonObject c : now == null ? new ArrayList<JsonObject>() : now.charges) {
            for (JsonElement e : c.getAsJsonArray("heads")) {
                double paid = Math.min(rest, e.getAsJsonObject().get("left").getAsDouble());
                if (paid <= 0) continue;
                rest -= paid;
                JsonObject head = new JsonObject();
                head.add("head", e.getAsJsonObject().get("name"));
                head.addProperty("amount", amount(paid));
                head.add("period", c.get("name"));
                heads.add(head);
            }
        }
        LocalDate today = LocalDate.now();
        JsonObject receipt = new JsonObject();
        receipt.addProperty("pk", nextPk(coll("fee_receipts")));
        receipt.addProperty("receipt_no", "R-" + (1000 + receipt.get("pk").getAsLong()));
        receipt.add("student_pk", student.get("pk"));
        receipt.addProperty("session_pk", currentSession());
        receipt.addProperty("date", today.toString());
        receipt.addProperty("day", display(today.toString(), "dd"));
        receipt.addProperty("month", display(today.toString(), "MMM"));
        receipt.addProperty("year", display(today.toString(), "yyyy"));
        receipt.addProperty("amount", amount(transaction.get("amount").getAsDouble()));
        receipt.addProperty("discount", 0);
        receipt.addProperty("mode", mode);
        receipt.addProperty("receipt_by", mode);
        receipt.addProperty("remarks", "Order " + text(transaction.get("order_id")));
        for (String[] f : new String[][]{{"name", "name"}, {"father_name", "father_name"}, {"class_name", "className"}, {"admission_no", "admissionNo"}}) {
            receipt.add(f[0], student.get(f[1]));
        }
        receipt.add("heads", heads);
        Upload file = new Upload();
        file.fileName = "receipt-" + text(receipt.get("receipt_no")) + ".pdf";
        file.type = "application/pdf";
        file.bytes = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.UTF_8);
        receipt.addProperty("file", "files/" + storeFile(file));
        coll("fee_receipts").add(receipt);
    }

    private static JsonObject feeRow(JsonObject fee) {
        JsonObject row = new JsonObject();
        row.addProperty("total", fee == null ? "0" : text(fee.get("total_fee")));
        row.addProperty("paid", fee == null ? "0" : text(fee.get("paid_fee")));
        row.addProperty("balance", fee == null ? "0" : text(fee.get("balance_fee")));
        row.addProperty("count", 0);
        return row;
    }

    /**
     * The receipt and payment registers and the income and expense books (accounts.model.Receipts and its kin): the
     * ledger lines of the period that debit cash or bank in a receipt, credit it in a payment, credit an Income account
     * or debit an Expenses account; with their total and their totals per date or per account (group_by).
     */
    private Reply register(Ask ask) {
        String name = ask.rq.path.substring(ask.rq.path.lastIndexOf('/') + 1);
        boolean byAccount = "Account".equalsIgnoreCase(ask.rq.param("group_by"));
        JsonArray rows = new JsonArray();
        JsonObject aggregates = new JsonObject();
        double total = 0;
        for (JsonObject t : ledgerLines(ask.rq.param("from_date"), ask.rq.param("to_date"))) {
            JsonObject account = find("accounts", "pk", text(t.get("account_pk")));
            if (!inRegister(name, t)) continue;
            JsonObject row = new JsonObject();
            row.add("pk", t.get("pk"));
            row.add("date", t.get("date"));
            row.add("ref_no", t.get("voucher_no"));
            row.add("account", account.get("name"));
            row.add("effected_accounts", t.get("effected_accounts"));
            row.add("narration", t.get("narration"));
            row.addProperty("amount", amount(t.get("amount").getAsDouble()));
            rows.add(row);
            String key = text(byAccount ? account.get("name") : t.get("date"));
            double sum = (aggregates.has(key) ? Double.parseDouble(aggregates.get(key).getAsString()) : 0) + t.get("amount").getAsDouble();
            aggregates.addProperty(key, amount(sum));
            total += t.get("amount").getAsDouble();
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", amount(total));
        data.addProperty("from_date", ask.rq.param("from_date"));
        data.addProperty("to_date", ask.rq.param("to_date"));
        data.add(name, rows);
        data.add("aggregates", aggregates);
        return ok(ask.row, data, null);
    }

    /** Whether a ledger line is in the receipts, payments, incomes or expenses register. */
    private boolean inRegister(String name, JsonObject t) {
        JsonObject account = find("accounts", "pk", text(t.get("account_pk")));
        JsonObject group = find("account_groups", "pk", text(account.get("group_pk")));
        boolean debit = t.get("debit").getAsDouble() > 0;
        switch (name) {
            case "receipts": return "Receipt".equals(text(t.get("type"))) && debit && account.has("book");
            case "payments": return "Payment".equals(text(t.get("type"))) && !debit && account.has("book");
            case "incomes": return "Income".equals(text(group.get("name"))) && !debit;
            default: return "Expenses".equals(text(group.get("name"))) && debit;
        }
    }

    /**
     * The cash and bank books (model.CashBankTransaction: the lines of the accounts kept as that book, with the running
     * balance from the opening balance before the period) and the day book (model.DayBookTransaction: each voucher of
     * the period with its lines); paged by offset/page_size.
     */
    private Reply book(Ask ask) {
        String name = ask.rq.path.substring(ask.rq.path.lastIndexOf('/') + 1);
        String from = firstOf(ask.rq.param("from_date"), "2026-04-01");
        String to = firstOf(ask.rq.param("to_date"), "2027-03-31");
        JsonArray rows = new JsonArray();
        JsonObject data = new JsonObject();
        if ("day_book".equals(name)) {
            Map<String, JsonObject> vouchers = new LinkedHashMap<>();
            double[] total = new double[2];
            for (JsonObject t : ledgerLines(from, to)) {
                JsonObject voucher = vouchers.computeIfAbsent(text(t.get("voucher_pk")), v -> {
                    JsonObject o = new JsonObject();
                    o.add("voucher_date", t.get("voucher_date"));
                    o.add("created_on", t.get("voucher_date"));
                    o.add("narration", t.get("narration"));
                    o.addProperty("cancelled", false);
                    o.add("vli", new JsonArray());
                    return o;
                });
                JsonObject line = new JsonObject();
                line.add("account_name", find("accounts", "pk", text(t.get("account_pk"))).get("name"));
                line.addProperty("debit", amount(t.get("debit").getAsDouble()));
                line.addProperty("credit", amount(t.get("credit").getAsDouble()));
                voucher.getAsJsonArray("vli").add(line);
                total[0] += t.get("debit").getAsDouble();
                total[1] += t.get("credit").getAsDouble();
            }
            for (JsonObject v : vouchers.values()) rows.add(v);
            data.addProperty("debit_total", amount(total[0]));
            data.addProperty("credit_total", amount(total[1]));
        } else {
            // the lines of account pk (an account's ledger), or of the accounts kept as the cash or bank book
            String book = name.substring(0, name.indexOf('_'));
            String pk = ask.rq.param("pk");
            java.util.function.Predicate<JsonObject> inBook = t -> "account".equals(book) ? same(t.get("account_pk"), pk)
                    : book.equals(text(find("accounts", "pk", text(t.get("account_pk"))).get("book")));
            double balance = 0;
            double[] total = new double[2];
            for (JsonObject t : coll("ledger_transactions")) {
                if (inBook.test(t) && text(t.get("date")).compareTo(from) < 0) {
                    balance += t.get("debit").getAsDouble() - t.get("credit").getAsDouble();
                }
            }
            data.addProperty("opening_balance", amount(balance));
            for (JsonObject t : ledgerLines(from, to)) {
                if (!inBook.test(t)) continue;
                double change = t.get("debit").getAsDouble() - t.get("credit").getAsDouble();
                balance += change;
                total[0] += t.get("debit").getAsDouble();
                total[1] += t.get("credit").getAsDouble();
                JsonObject row = t.deepCopy();
                row.addProperty("amount", change);
                row.addProperty("balance", balance);
                rows.add(row);
            }
            data.addProperty("closing_balance", amount(balance));
            data.addProperty("debit_total", amount(total[0]));
            data.addProperty("credit_total", amount(total[1]));
            data.addProperty("from_date", from);
            data.addProperty("to_date", to);
        }
        int offset = Math.max(number(ask.rq.param("offset")), 0);
        int size = number(ask.rq.param("page_size"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < rows.size() && (size <= 0 || page.size() < size); i++) page.add(rows.get(i));
        data.add("transactions", page);
        return ok(ask.row, data, null);
    }

    /** accounts.model.Account: the accounts (named like search_text, when sent), each with its balance (debits less credits, unsigned) from its ledger lines. */
    private Reply accounts(Ask ask) {
        String search = ask.rq.param("search_text");
        JsonArray rows = new JsonArray();
        for (JsonObject a : coll("accounts")) {
            if (!isBlank(search) && !text(a.get("name")).toLowerCase().contains(search.trim().toLowerCase())) continue;
            double[] sum = accountSum(a, "0000-00-00", "9999-99-99");
            JsonObject row = a.deepCopy();
            row.addProperty("amount", amount(Math.abs(sum[1] - sum[0])));
            rows.add(row);
        }
        return ok(ask.row, rows, null);
    }

    /** A day's opening balance, receipts, payments and closing balance of each cash and bank account. */
    private Reply daySummary(Ask ask) {
        String date = firstOf(ask.rq.param("date"), LocalDate.now().toString());
        JsonArray rows = new JsonArray();
        for (JsonObject account : coll("accounts")) {
            if (!account.has("book")) continue;
            double[] sum = new double[3]; // opening, receipts, payments
            for (JsonObject t : coll("ledger_transactions")) {
                if (!same(t.get("account_pk"), text(account.get("pk")))) continue;
                int day = text(t.get("date")).compareTo(date);
                double debit = t.get("debit").getAsDouble();
                double credit = t.get("credit").getAsDouble();
                if (day < 0) sum[0] += debit - credit;
                if (day == 0) {
                    sum[1] += debit;
                    sum[2] += credit;
                }
            }
            JsonObject row = new JsonObject();
            row.add("account", account.get("name"));
            row.addProperty("opening_balance", amount(sum[0]));
            row.addProperty("receipts", amount(sum[1]));
            row.addProperty("payments", amount(sum[2]));
            row.addProperty("closing_balance", amount(sum[0] + sum[1] - sum[2]));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("date", date);
        data.add("accounts", rows);
        return ok(ask.row, data, null);
    }

    /** The ledger lines dated within from..to (either may be null), by date. */
    private List<JsonObject> ledgerLines(String from, String to) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject t : coll("ledger_transactions")) {
            String date = text(t.get("date"));
            if ((from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0)) lines.add(t);
        }
        lines.sort((a, b) -> text(a.get("date")).compareTo(text(b.get("date"))));
        return lines;
    }

    private JsonObject balanceRow(JsonObject record, double[] sum) {
        JsonObject row = new JsonObject();
        row.add("pk", record.get("pk"));
        row.add("name", record.get("name"));
        row.add("type", record.get("type"));
        row.addProperty("credit", amount(sum[0]));
        row.addProperty("debit", amount(sum[1]));
        return row;
    }

    private static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private double[] accountSum(JsonObject account, String from, String to) {
        double[] sum = new double[2];
        for (JsonObject t : coll("ledger_transactions")) {
            String date = text(t.get("date"));
            if (!same(t.get("account_pk"), text(account.get("pk"))) || date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
            sum[0] += t.get("credit").getAsDouble();
            sum[1] += t.get("debit").getAsDouble();
        }
        return sum;
    }

    private double[] groupSum(JsonObject group, String from, String to) {
        double[] sum = new double[2];
        String pk = text(group.get("pk"));
        for (JsonObject a : coll("accounts")) {
            if (!same(a.get("group_pk"), pk)) continue;
            double[] s = accountSum(a, from, to);
            sum[0] += s[0];
            sum[1] += s[1];
        }
        for (JsonObject g : coll("account_groups")) {
            if (!same(g.get("group_pk"), pk)) continue;
            double[] s = groupSum(g, from, to);
            sum[0] += s[0];
            sum[1] += s[1];
        }
        return sum;
    }

    /** communication.SmsActivity: one SMS to the students of the chosen sections, the chosen students and staff; each gets it in the SMS inbox. */
    private Reply smsOut(Ask ask) {
        String message = trim(ask.rq.param("message"));
        if (isBlank(message)) return fail(ask.row, 400, "Please enter the message");
        List<JsonObject> to = new ArrayList<>();
        for (String pk : keys(ask.rq.param("section_pks"))) for (JsonObject s : coll("students")) if (same(s.get("section_pk"), pk) && !to.contains(s)) to.add(s);
        for (String pk : keys(ask.rq.param("student_pks"))) { JsonObject s = find("students", "pk", pk); if (s != null && !to.contains(s)) to.add(s); }
        for (String pk : keys(ask.rq.param("staff_pks"))) { JsonObject s = find("staff", "pk", pk); if (s != null && !to.contains(s)) to.add(s); }
        if (to.isEmpty()) return fail(ask.row, 400, "Please select the recipients");
        JsonObject sms = new JsonObject();
        sms.addProperty("pk", nextPk(coll("sms_sent")));
        sms.addProperty("subject", message);
        List<String> names = new ArrayList<>();
        for (JsonObject r : to) names.add(text(r.get("name")));
        sms.addProperty("recipients", String.join(", ", names));
        sms.add("user_pk", ask.user.get("pk"));
        sms.addProperty("created_by", text(ask.profile.get("name")));
        sms.addProperty("created_on", String.valueOf(System.currentTimeMillis()));
        sms.addProperty("prettyTime", "Just now");
        coll("sms_sent").add(sms);
        for (JsonObject r : to) {
            JsonObject in = new JsonObject();
            in.addProperty("pk", nextPk(coll("sms_inbox")));
            in.add("sms_pk", sms.get("pk"));
            in.add("user_pk", r.get("user_pk"));
            in.add("mobile", r.get("mobile"));
            in.add("first_name", r.get("first_name"));
            in.add("last_name", r.get("last_name"));
            in.add("name", ask.profile.get("name"));
            in.addProperty("body", message);
            in.addProperty("date", LocalDate.now().toString());
            coll("sms_inbox").add(in);
        }
        return ok(ask.row, sms, "SMS sent to " + to.size() + " recipients");
    }

    /** onlinelecture.StudentLecturesActivity: the published lectures of the student's section on a day (today, else the latest), and every lecture day when send_dates. */
    private Reply studentLectures(Ask ask) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject l : coll("lectures")) {
            if (same(l.get("section_pk"), text(ask.profile.get("section_pk"))) && same(l.get("publishStatus"), "Published")) mine.add(l);
        }
        java.util.TreeSet<String> dates = new java.util.TreeSet<>();
        for (JsonObject l : mine) dates.add(text(l.get("date")));
        String today = LocalDate.now().toString();
        String date = firstOf(ask.rq.param("date"), dates.contains(today) || dates.isEmpty() ? today : dates.last());
        JsonArray lectures = new JsonArray();
        order(mine, ask.row.by); // grouped by type (ongoing, upcoming, past), each by its start
        for (JsonObject l : mine) if (same(l.get("date"), date)) lectures.add(l);
        JsonObject data = new JsonObject();
        data.addProperty("date", date);
        if ("true".equals(ask.rq.param("send_dates"))) {
            data.add("dates", GSON.toJsonTree(dates));
            data.addProperty("minDate", dates.isEmpty() ? date : dates.first());
            data.addProperty("maxDate", dates.isEmpty() ? date : dates.last());
        }
        data.add("lectures", lectures);
        return ok(ask.row, data, null);
    }

    /** Joining a lecture: a student's join is kept for the lecture's report; the reply is the lecture (its platform and link). */
    private Reply joinLecture(Ask ask) {
        JsonObject lecture = find("lectures", "pk", ask.rq.param(ask.row.key));
        if (lecture == null) return fail(ask.row, 404, "Record not found");
        if ("Student".equals(text(ask.user.get("role")))) {
            JsonObject seen = new JsonObject();
            seen.addProperty("pk", nextPk(coll("lecture_attendance")));
            seen.add("lecture_pk", lecture.get("pk"));
            seen.add("student_pk", ask.profile.get("pk"));
            seen.add("name", ask.profile.get("name"));
            seen.add("father_name", ask.profile.get("father_name"));
            seen.addProperty("class_name", text(ask.profile.get("class_name")) + " - " + text(ask.profile.get("section_name")));
            seen.addProperty("joined_on", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            coll("lecture_attendance").add(seen);
        }
        return ok(ask.row, lecture, null);
    }

    /** onlinelecture.model.StudentLectureReport: who of the lecture's section viewed and joined it. */
    private Reply lectureReport(Ask ask) {
        JsonObject lecture = find("lectures", "pk", ask.rq.param(ask.row.key));
        if (lecture == null) return fail(ask.row, 404, "Record not found");
        JsonArray seen = new JsonArray();
        int joined = 0;
        for (JsonObject a : coll("lecture_attendance")) {
            if (!same(a.get("lecture_pk"), text(lecture.get("pk")))) continue;
            seen.add(a);
            if (a.has("joined_on")) joined++;
        }
        int students = 0;
        for (JsonObject s : coll("students")) if (same(lecture.get("section_pk"), text(s.get("section_pk")))) students++;
        JsonObject data = new JsonObject();
        data.add("lecture_date", lecture.get("date"));
        data.addProperty("live", same(lecture.get("lectureId"), "1"));
        data.addProperty("totalStudents", students);
        data.addProperty("totalViewed", seen.size());
        data.addProperty("totalJoined", joined);
        data.add("lectureReport", seen);
        return ok(ask.row, data, null);
    }

    /** A lecture's fields as kept (and listed) and as AddOrEditOnlineLectureActivity's form (model.OnlineLecture) names them. */
    private static final String[][] LECTURE_FORM = {{"title", "title"}, {"name", "title"}, {"description", "description"},
        {"sections", "sections"}, {"subject_pk", "subject_pk"}, {"chapter_pk", "chapter_pk"}, {"publishStatus", "status"},
        {"is_live", "is_live"}, {"platform", "tool"}, {"link", "link"}, {"meeting_id", "meeting_id"},
        {"password", "password"}, {"repeat", "repeat"}};

    /**
     * AddOrEditOnlineLectureActivity's save (the "data" part; files as file_i parts): a new lecture is kept once for
     * each of its "dates", an edited one (its pk) at its "date" (epoch ms, with the start time); the duration comes in
     * minutes; "deleted_resources" are dropped and new "resources" added (a file's link names its part).
     */
    private Reply saveLecture(Ask ask) {
        JsonObject posted = JsonParser.parseString(ask.rq.param("data")).getAsJsonObject();
        Map<Long, JsonObject> lectures = new LinkedHashMap<>();
        if (posted.has("pk") && posted.get("pk").getAsLong() > 0) {
            JsonObject l = find("lectures", "pk", text(posted.get("pk")));
            if (l == null) return fail(ask.row, 404, "Record not found");
            lectures.put(posted.get("date").getAsLong(), l);
        } else {
            for (JsonElement d : posted.getAsJsonArray("dates")) {
                JsonObject l = new JsonObject();
                l.addProperty("pk", nextPk(coll("lectures")));
                l.add("resources", new JsonArray());
                coll("lectures").add(l);
                lectures.put(d.getAsLong(), l);
            }
        }
        JsonArray added = new JsonArray();
        for (JsonElement r : posted.getAsJsonArray("resources")) {
            JsonObject resource = r.getAsJsonObject().deepCopy();
            for (Upload u : ask.rq.uploads) {
                if (!u.name.equals(text(resource.get("link")))) continue;
                JsonObject stored = storedFile(storeFile(u), u.type, u.fileName);
                resource.remove("link");
                resource.addProperty("attachment", stored.toString());
            }
            added.add(resource);
        }
        int minutes = posted.has("duration") ? posted.get("duration").getAsInt() : 0;
        for (Map.Entry<Long, JsonObject> e : lectures.entrySet()) {
            JsonObject l = e.getValue();
            for (String[] f : LECTURE_FORM) l.add(f[0], posted.get(f[1]));
            JsonArray sectionPks = new JsonArray();
            for (JsonElement s : posted.getAsJsonArray("sections")) sectionPks.add(s.getAsJsonObject().get("pk"));
            l.add("section_pk", sectionPks);
            JsonObject subject = find("subjects", "pk", text(posted.get("subject_pk")));
            JsonObject chapter = find("chapters", "pk", text(posted.get("chapter_pk")));
            l.add("subject", subject == null ? null : subject.get("name"));
            l.add("subject_name", l.get("subject"));
            l.add("chapter_name", chapter == null ? null : chapter.get("name"));
            l.add("staff_pk", ask.profile.get("pk"));
            l.add("teacher_name", ask.profile.get("name"));
            l.add("teacher", ask.profile.get("name"));
            java.time.LocalDateTime at = java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(e.getKey()), java.time.ZoneId.systemDefault());
            l.addProperty("date", at.toLocalDate().toString());
            l.add("lecture_date", l.get("date"));
            l.addProperty("start_time", at.toLocalTime().withSecond(0).toString());
            l.addProperty("startDateTime", l.get("date").getAsString() + " " + l.get("start_time").getAsString());
            l.addProperty("duration", String.format("%02d:%02d", minutes / 60, minutes % 60));
            JsonArray resources = l.getAsJsonArray("resources");
            for (JsonElement d : posted.getAsJsonArray("deleted_resources")) {
                for (int i = resources.size() - 1; i >= 0; i--) {
                    if (same(resources.get(i).getAsJsonObject().get("pk"), text(d.getAsJsonObject().get("pk")))) resources.remove(i);
                }
            }
            for (JsonElement r : added) {
                JsonObject resource = r.getAsJsonObject().deepCopy();
                long pk = 0;
                for (JsonObject other : coll("lectures")) for (JsonElement o : other.getAsJsonArray("resources")) pk = Math.max(pk, o.getAsJsonObject().get("pk").getAsLong());
                resource.addProperty("pk", pk + 1);
                resources.add(resource);
            }
        }
        return ok(ask.row, message("success", true, "Saved successfully"), "Saved successfully");
    }

    /** A lecture's type from its start and duration against the clock (onlinelecture.model.LectureType): Ongoing (1) while it runs, Upcoming (3) before, Past (4) after; the staff may join (option 2) or start (1) it. */
    private static void typed(JsonObject l) {
        java.time.LocalDateTime start = java.time.LocalDateTime.parse(text(l.get("date")) + "T" + text(l.get("start_time"))), now = java.time.LocalDateTime.now();
        String[] duration = text(l.get("duration")).split(":");
        boolean past = start.plusMinutes(Integer.parseInt(duration[0]) * 60 + Integer.parseInt(duration[1])).isBefore(now), upcoming = start.isAfter(now);
        l.addProperty("lectureId", past ? 4 : upcoming ? 3 : 1);
        l.add("type_id", l.get("lectureId"));
        l.addProperty("lectureType", past ? "Past" : upcoming ? "Upcoming" : "Ongoing");
        l.addProperty("option_Id", past ? 0 : upcoming ? 1 : 2);
    }

    /** model.OnlineLecture: a kept lecture as AddOrEditOnlineLectureActivity's form reads it (start as epoch ms, duration in minutes). */
    private Reply lectureForm(Ask ask) {
        JsonObject l = find("lectures", "pk", ask.rq.param(ask.row.key));
        if (l == null) return fail(ask.row, 404, "Record not found");
        JsonObject form = new JsonObject();
        form.add("pk", l.get("pk"));
        for (String[] f : LECTURE_FORM) if (l.has(f[0]) && !form.has(f[1])) form.add(f[1], l.get(f[0]));
        String[] duration = text(l.get("duration")).split(":");
        form.addProperty("duration", Integer.parseInt(duration[0]) * 60 + Integer.parseInt(duration[1]));
        form.addProperty("date", java.time.LocalDateTime.parse(text(l.get("date")) + "T" + text(l.get("start_time")))
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        form.add("resources", l.get("resources"));
        return ok(ask.row, form, null);
    }

    /** communication.CommunicationDetailActivity: a thread's messages (model.ChatMessage), "self" for the user's own. */
    private Reply thread(Ask ask) {
        JsonObject thread = find("communications", "pk", ask.rq.param(ask.row.key));
        if (thread == null) return fail(ask.row, 404, "Record not found");
        JsonArray messages = new JsonArray();
        for (JsonObject m : coll("communication_messages")) {
            if (!same(m.get("communication_pk"), text(thread.get("pk")))) continue;
            JsonObject message = m.deepCopy();
            message.add("subject", thread.get("subject"));
            message.addProperty("self", same(m.get("user_pk"), text(ask.user.get("pk"))));
            message.add("can_reply", thread.get("can_reply"));
            messages.add(message);
        }
        return ok(ask.row, messages, null);
    }

    /** A student's new thread with the school: its subject and first message. */
    private Reply newThread(Ask ask) {
        String subject = trim(ask.rq.param("subject"));
        String message = trim(ask.rq.param("message"));
        if (isBlank(subject) || isBlank(message)) return fail(ask.row, 400, "Subject and message are required");
        JsonObject thread = new JsonObject();
        thread.addProperty("pk", nextPk(coll("communications")));
        thread.addProperty("subject", subject);
        thread.add("student_pk", ask.profile.get("pk"));
        thread.add("student_name", ask.profile.get("name"));
        thread.addProperty("class_name", text(ask.profile.get("class_name")) + " - " + text(ask.profile.get("section_name")));
        JsonObject teacher = find("staff", "sections", text(thread.get("class_name"))); // the class's teacher answers it
        thread.add("staff_pk", teacher == null ? JsonNull.INSTANCE : teacher.get("pk"));
        thread.addProperty("can_reply", true);
        coll("communications").add(thread);
        addMessage(ask, thread, message, new JsonArray());
        return ok(ask.row, thread, "Communication sent");
    }

    /** A reply to a thread: commData holds communication_pk and message, the parts with a file name its attachments. */
    private Reply reply(Ask ask) {
        JsonElement data = jsonOf(ask.rq.param("commData"));
        JsonObject fields = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        JsonObject thread = find("communications", "pk", text(fields.get("communication_pk")));
        if (thread == null) return fail(ask.row, 404, "Record not found");
        JsonArray attachments = new JsonArray();
        for (Upload u : ask.rq.uploads) {
            long pk = storeFile(u);
            JsonObject attachment = new JsonObject();
            attachment.addProperty("mimeType", u.type);
            attachment.addProperty("attachment", "files/" + pk);
            attachment.addProperty("filePk", pk);
            attachment.addProperty("fileName", u.fileName);
            attachments.add(attachment);
        }
        JsonObject message = addMessage(ask, thread, text(fields.get("message")), attachments).deepCopy();
        message.addProperty("self", true);
        return ok(ask.row, message, "Message sent");
    }

    private JsonObject addMessage(Ask ask, JsonObject thread, String text, JsonArray attachments) {
        JsonObject message = new JsonObject();
        message.addProperty("pk", nextPk(coll("communication_messages")));
        message.add("communication_pk", thread.get("pk"));
        message.add("user_pk", ask.user.get("pk"));
        message.addProperty("message", text);
        message.add("senderName", ask.profile.get("name"));
        message.add("role", ask.user.get("role"));
        message.addProperty("timeStamp", System.currentTimeMillis());
        message.add("attachments", attachments);
        coll("communication_messages").add(message);
        thread.addProperty("last_message", text);
        thread.addProperty("date", LocalDate.now().toString());
        return message;
    }

    private static List<String> keys(String list) {
        List<String> keys = new ArrayList<>();
        for (String k : String.valueOf(list).replaceAll("[\\[\\]\" ]", "").split(",")) if (!isBlank(k)) keys.add(k);
        return keys;
    }

    /** model.NotificationData: a page of the user's notifications, newest first (offset, page_size). */
    private Reply notifications(Ask ask) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : coll("notifications")) if (same(n.get("user_pk"), text(ask.user.get("pk")))) mine.add(n);
        mine.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        int offset = Math.max(number(ask.rq.param("offset")), 0);
        int size = number(ask.rq.param("page_size"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < mine.size() && (size <= 0 || page.size() < size); i++) page.add(mine.get(i));
        JsonObject data = new JsonObject();
        data.add("notifications", page);
        return ok(ask.row, data, null);
    }

    /** Marks the user's notifications of the given types (comma separated) read; answers the unread count left. */
    private Reply readNotifications(Ask ask) {
        List<String> types = Arrays.asList(String.valueOf(ask.rq.param("types")).split(","));
        for (JsonObject n : coll("notifications")) {
            if (same(n.get("user_pk"), text(ask.user.get("pk"))) && types.contains(text(n.get("type")))) n.addProperty("read", true);
        }
        return ok(ask.row, message("badge_count", badge(ask), "Updated"), null);
    }

    /** The reply of sign-in and re-initialise, as app.helper.AppContextHelper.populateUserContextModel reads it. */
    private JsonObject context(JsonObject user, String token) {
        JsonObject session = sessions.get(token);
        JsonObject profile = profile(user);
        JsonObject role = role(user);
        JsonObject app = seed.getAsJsonObject("app");
        JsonObject current = find("sessions", "pk", text(session.get("session_pk")));
        String classSection = profile.has("class_name") ? text(profile.get("class_name")) + " - " + text(profile.get("section_name")) : null;
        JsonObject u = new JsonObject();
        u.add("pk", profile.get("pk"));
        u.add("user_pk", user.get("pk"));
        u.addProperty("name", firstOf(text(profile.get("name")), text(user.get("name"))));
        u.add("user_name", user.get("user_name"));
        u.add("email", profile.get("email"));
        u.add("photo", profile.has("photo") ? profile.get("photo") : profile.get("image"));
        u.addProperty("token", token);
        u.addProperty("title", firstOf(text(user.get("title")), text(profile.get("designation")), classSection));
        u.add("role", user.get("role"));
        u.add("branch", find("branches", "pk", text(session.get("branch_pk"))));
        u.add("session", current == null ? null : current.get("name"));
        u.add("session_pk", session.get("session_pk"));
        u.add("sessions", GSON.toJsonTree(coll("sessions")));
        u.add("branches", GSON.toJsonTree(coll("branches")));
        u.add("latest_app_version", app.get("latest_app_version"));
        u.add("min_required_version", app.get("min_required_version"));
        u.addProperty("verified", user.has("verified") && user.get("verified").getAsBoolean());
        u.add("permissions", (user.has("permissions") ? user : role).get("permissions").deepCopy()); // a user's own set replaces the role's
        JsonObject reply = new JsonObject();
        reply.add("user", u);
        for (String key : new String[]{"settings", "menus", "quick_menus"}) reply.add(key, role.get(key).deepCopy());
        return reply;
    }

    private String signOn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, newSession(user));
        return token;
    }

    private JsonObject newSession(JsonObject user) {
        JsonObject session = new JsonObject();
        session.add("user_pk", user.get("pk"));
        session.add("branch_pk", coll("branches").get(0).get("pk"));
        session.add("session_pk", seed.get("current_session_pk"));
        return session;
    }

    // ------------------------------------------------------------------ report cards and competition tests

    /** common.model.ReportCard: the student's report cards (a page of them), each with the URL that serves its file. */
    private Reply reportCards(Ask ask) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : coll("report_cards")) if (same(r.get("student_pk"), text(ask.profile.get("pk")))) mine.add(r);
        int offset = Math.max(number(ask.rq.param("offset")), 0);
        int size = number(ask.rq.param("page_size"));
        JsonArray cards = new JsonArray();
        for (int i = offset; i < mine.size() && (size <= 0 || cards.size() < size); i++) {
            JsonObject card = mine.get(i).deepCopy();
            card.addProperty("url", baseUrl() + "rest/exam/report_card?report_card_pk=" + text(card.get("pk")));
            cards.add(card);
        }
        return ok(ask.row, cards, null);
    }

    /** The results of one competition test, best marks first; each with its rank. */
    private List<JsonObject> competitionRanking(String testPk) {
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject r : coll("competition_results")) if (same(r.get("test_pk"), testPk)) results.add(r);
        results.sort((a, b) -> Double.compare(b.get("marks").getAsDouble(), a.get("marks").getAsDouble()));
        return results;
    }

    private JsonObject myCompetitionResult(Ask ask, String testPk) {
        for (JsonObject r : competitionRanking(testPk)) if (same(r.get("student_pk"), text(ask.profile.get("pk")))) return r;
        return null;
    }

    private static double percent(JsonObject result) {
        return Math.round(result.get("marks").getAsDouble() * 10000 / result.get("max_marks").getAsDouble()) / 100.0;
    }

    /** competition.model.CompetitionTestResult: the student's result of a test with rank, topper's marks and sections. */
    private JsonObject rankedResult(Ask ask, String testPk) {
        List<JsonObject> ranking = competitionRanking(testPk);
        JsonObject mine = myCompetitionResult(ask, testPk);
        if (mine == null) return null;
        JsonObject result = mine.deepCopy();
        int batchRank = 1;
        for (JsonObject r : ranking) {
            if (r.get("marks").getAsDouble() > mine.get("marks").getAsDouble() && same(r.get("batch"), text(mine.get("batch")))) batchRank++;
        }
        result.addProperty("rank", ranking.indexOf(mine) + 1);
        result.addProperty("batch_rank", batchRank);
        result.addProperty("per", percent(mine));
        result.add("topper_marks", ranking.get(0).get("marks"));
        result.addProperty("total_students", ranking.size());
        result.add("test_date", mine.get("date"));
        return result;
    }

    /** competition.model.CompetitionTestModel: the student's tests with ranks, and their best and average. */
    private Reply competitionSummary(Ask ask) {
        JsonArray tests = new JsonArray();
        Set<String> held = new HashSet<>();
        int bestRank = 0;
        int rankOutOf = 0;
        double best = 0;
        double sum = 0;
        for (JsonObject r : coll("competition_results")) {
            held.add(text(r.get("test_pk")));
            if (!same(r.get("student_pk"), text(ask.profile.get("pk")))) continue;
            JsonObject test = rankedResult(ask, text(r.get("test_pk")));
            test.add("pk", r.get("test_pk"));
            tests.add(test);
            if (bestRank == 0 || test.get("rank").getAsInt() < bestRank) {
                bestRank = test.get("rank").getAsInt();
                rankOutOf = test.get("total_students").getAsInt();
            }
            best = Math.max(best, percent(r));
            sum += percent(r);
        }
        JsonObject data = new JsonObject();
        data.addProperty("highest_rank", bestRank);
        data.addProperty("rank_out_of", rankOutOf);
        data.addProperty("highest_percentage", best);
        data.addProperty("average_percentage", tests.size() == 0 ? 0 : Math.round(sum * 100 / tests.size()) / 100.0);
        data.addProperty("total_test", tests.size());
        data.addProperty("total_test_out_of", held.size());
        data.add("tests", tests);
        return ok(ask.row, data, null);
    }

    private Reply competitionResult(Ask ask) {
        JsonObject result = rankedResult(ask, ask.rq.param("test_pk"));
        return result == null ? fail(ask.row, 404, "Result not found") : ok(ask.row, result, null);
    }

    /** competition.model.CompetitionTestComparison: the student's standing against the test's toppers. */
    private Reply competitionCompare(Ask ask) {
        JsonObject mine = rankedResult(ask, ask.rq.param("test_pk"));
        if (mine == null) return fail(ask.row, 404, "Result not found");
        List<JsonObject> ranking = competitionRanking(ask.rq.param("test_pk"));
        JsonArray toppers = new JsonArray();
        double sum = 0;
        for (int i = 0; i < ranking.size(); i++) {
            JsonObject r = ranking.get(i);
            sum += percent(r);
            if (i >= 3) continue;
            JsonObject topper = new JsonObject();
            topper.addProperty("rank", i + 1);
            topper.add("name", find("students", "pk", text(r.get("student_pk"))).get("name"));
            topper.add("batch", r.get("batch"));
            topper.add("marks", r.get("marks"));
            topper.addProperty("per", percent(r));
            toppers.add(topper);
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"rank", "batch", "marks", "per", "total_students"}) data.add(key, mine.get(key));
        data.addProperty("avg", Math.round(sum * 100 / ranking.size()) / 100.0);
        data.add("toppers", toppers);
        return ok(ask.row, data, null);
    }

    // ------------------------------------------------------------------ homework and classwork

    /** The homework (or classwork, by type) of a section on a date, as saved: subjects' texts and attachments. */
    private JsonObject homeworkOf(String sectionPk, String date, String type) {
        for (JsonObject h : coll("homework")) {
            if (same(h.get("section_pk"), sectionPk) && same(h.get("date"), date) && same(h.get("type"), type)) return h;
        }
        return null;
    }

    /** model.ClassWiseHomework: each class section, and whether it has homework of the row's type on the date. */
    private Reply homeworkClasses(Ask ask) {
        JsonArray rows = new JsonArray();
        for (JsonObject s : coll("class_sections")) {
            JsonObject row = new JsonObject();
            row.add("section_pk", s.get("pk"));
            row.add("class_name", s.get("name"));
            row.addProperty("assigned", homeworkOf(text(s.get("pk")), ask.rq.param("date"), ask.conditions().get("type")) != null);
            rows.add(row);
        }
        return ok(ask.row, rows, null);
    }

    /** model.SubjectsHomeworkData: the section's subjects with their homework and attachments, and the general attachments. */
    private Reply sectionHomework(Ask ask) {
        JsonObject h = homeworkOf(ask.rq.param("section_pk"), ask.rq.param("date"), ask.rq.param("type"));
        JsonArray subjects = new JsonArray();
        for (JsonObject s : coll("subjects")) {
            if (!same(s.get("section_pk"), ask.rq.param("section_pk"))) continue;
            JsonObject subject = new JsonObject();
            subject.add("subject_pk", s.get("pk"));
            subject.add("subject_name", s.get("name"));
            subject.add("homework", h == null ? null : subjectHomework(h, text(s.get("pk"))).get("homework"));
            subject.add("attachments", attachmentsOf(h, text(s.get("pk"))));
            subjects.add(subject);
        }
        JsonObject data = new JsonObject();
        data.add("homeworkSubjects", subjects);
        data.add("homeworkAttachments", attachmentsOf(h, null));
        return ok(ask.row, data, null);
    }

    private static JsonObject subjectHomework(JsonObject h, String subjectPk) {
        for (JsonElement s : h.getAsJsonArray("data")) {
            if (same(s.getAsJsonObject().get("subject_pk"), subjectPk)) return s.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** A homework's attachments of one subject (null: those of no subject). */
    private static JsonArray attachmentsOf(JsonObject h, String subjectPk) {
        JsonArray found = new JsonArray();
        if (h == null) return found;
        for (JsonElement a : h.getAsJsonArray("attachments")) {
            JsonElement subject = a.getAsJsonObject().get("subject_pk");
            if (subjectPk == null ? subject == null || subject.isJsonNull() : same(subject, subjectPk)) found.add(a);
        }
        return found;
    }

    /**
     * Saves a section's homework of a date (the posted "data" part: subjects' texts, file details, videos and deleted
     * attachments; the files as file_i parts) over what was saved before.
     */
    private Reply saveHomework(Ask ask) {
        JsonObject posted = JsonParser.parseString(ask.rq.param("data")).getAsJsonObject();
        String sectionPk = text(posted.get("section_pk"));
        String date = text(posted.get("date"));
        JsonObject h = homeworkOf(sectionPk, date, ask.rq.param("type"));
        if (h == null) {
            h = new JsonObject();
            h.addProperty("pk", nextPk(coll("homework")));
            h.addProperty("type", ask.rq.param("type"));
            h.add("section_pk", value("section_pk", sectionPk));
            h.addProperty("date", date);
            h.add("attachments", new JsonArray());
            coll("homework").add(h);
        }
        h.add("data", posted.get("data"));
        h.add("staff_pk", ask.profile.get("pk"));
        JsonArray attachments = h.getAsJsonArray("attachments");
        for (JsonElement d : posted.getAsJsonArray("deleted_attachments")) {
            for (int i = attachments.size() - 1; i >= 0; i--) {
                if (same(attachments.get(i).getAsJsonObject().get("pk"), text(d.getAsJsonObject().get("pk")))) attachments.remove(i);
            }
        }
        for (JsonElement v : posted.getAsJsonArray("videos")) {
            JsonObject video = v.getAsJsonObject().deepCopy();
            video.addProperty("pk", nextAttachmentPk());
            attachments.add(video);
        }
        for (Upload u : ask.rq.uploads) {
            JsonObject detail = posted.getAsJsonObject("file_detail").getAsJsonObject(u.name);
            JsonObject resource = storedFile(storeFile(u), u.type, u.fileName);
            JsonObject attachment = new JsonObject();
            attachment.addProperty("pk", nextAttachmentPk());
            attachment.add("title", detail == null ? null : detail.get("title"));
            attachment.add("subject_pk", detail == null ? null : detail.get("subject_pk"));
            attachment.add("file", resource);
            attachments.add(attachment);
        }
        return ok(ask.row, message("success", true, "Saved successfully"), "Saved successfully");
    }

    private long nextAttachmentPk() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject h : coll("homework")) for (JsonElement a : h.getAsJsonArray("attachments")) all.add(a.getAsJsonObject());
        return nextPk(all);
    }

    /**
     * homework.model.StudentHomework: the student's section's homework of the asked date (none: the latest), with the
     * dates that have homework when fetch_dates is asked.
     */
    private Reply studentHomework(Ask ask) {
        String type = ask.rq.param("type");
        List<String> dates = new ArrayList<>();
        for (JsonObject h : coll("homework")) {
            if (same(h.get("section_pk"), text(ask.profile.get("section_pk"))) && same(h.get("type"), type)) dates.add(text(h.get("date")));
        }
        dates.sort(null);
        String date = firstOf(ask.rq.param("date"), dates.isEmpty() ? null : dates.get(dates.size() - 1));
        JsonObject h = homeworkOf(text(ask.profile.get("section_pk")), date, type);
        JsonObject data = new JsonObject();
        data.addProperty("date", date);
        if (Boolean.parseBoolean(ask.rq.param("fetch_dates")) && !dates.isEmpty()) {
            data.add("dates", GSON.toJsonTree(dates));
            data.addProperty("minDate", dates.get(0));
            data.addProperty("maxDate", LocalDate.now().toString().compareTo(date) > 0 ? LocalDate.now().toString() : date);
        }
        if (h != null) {
            JsonArray subjects = new JsonArray();
            for (JsonElement s : h.getAsJsonArray("data")) {
                String subjectPk = text(s.getAsJsonObject().get("subject_pk"));
                JsonArray attachments = attachmentsOf(h, subjectPk);
                if (isBlank(text(s.getAsJsonObject().get("homework"))) && attachments.size() == 0) continue;
                JsonObject subject = new JsonObject();
                subject.add("subject", s.getAsJsonObject().get("subject_name"));
                subject.add("homework", s.getAsJsonObject().get("homework"));
                subject.add("attachments", attachments);
                subjects.add(subject);
            }
            JsonObject homework = new JsonObject();
            homework.add("homework_subjects", subjects);
            homework.add("attachments", attachmentsOf(h, null));
            data.add("homework", homework);
        }
        return ok(ask.row, data, null);
    }

    // ------------------------------------------------------------------ online tests

    private static final java.time.format.DateTimeFormatter MINUTES = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** The online test of request parameter test_pk, when it is set for the student's section. */
    private JsonObject onlineTest(Ask ask) {
        JsonObject test = find("online_tests", "pk", ask.rq.param("test_pk"));
        return test != null && same(test.get("section_pk"), text(ask.profile.get("section_pk"))) ? test : null;
    }

    private JsonObject onlineTestAttempt(Ask ask, JsonObject test) {
        for (JsonObject a : coll("online_test_attempts")) {
            if (same(a.get("test_pk"), text(test.get("pk"))) && same(a.get("student_pk"), text(ask.profile.get("pk")))) return a;
        }
        return null;
    }

    private List<JsonObject> onlineTestQuestions(JsonObject test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject q : coll("online_test_questions")) if (same(q.get("test_pk"), text(test.get("pk")))) found.add(q);
        return found;
    }

    /** The options the student chose for a question in an attempt (none when not attempted). */
    private static JsonArray chosen(JsonObject attempt, JsonObject question) {
        if (attempt != null && attempt.has("answers")) {
            for (JsonElement a : attempt.getAsJsonArray("answers")) {
                if (same(a.getAsJsonObject().get("question_pk"), text(question.get("pk")))) return a.getAsJsonObject().getAsJsonArray("selected_options");
            }
        }
        return new JsonArray();
    }

    private static JsonObject answer(JsonObject attempt, JsonObject question) {
        for (JsonElement a : attempt.getAsJsonArray("answers")) {
            if (same(a.getAsJsonObject().get("question_pk"), text(question.get("pk")))) return a.getAsJsonObject();
        }
        return null;
    }

    /** Right when the chosen options are exactly the right ones. */
    private static boolean rightly(JsonObject question, JsonArray chosen) {
        Set<String> right = new HashSet<>();
        Set<String> picked = new HashSet<>();
        for (JsonElement o : question.getAsJsonArray("options")) {
            if (same(o.getAsJsonObject().get("right_answer"), "true")) right.add(text(o.getAsJsonObject().get("pk")));
        }
        for (JsonElement o : chosen) picked.add(text(o));
        return right.equals(picked);
    }

    /** A question's marks: its correct marks when right, less its negative marks when wrong, 0 when not attempted. */
    private static double questionMarks(JsonObject question, JsonArray chosen) {
        if (chosen.size() == 0) return 0;
        return rightly(question, chosen) ? question.get("correct_marks").getAsDouble() : -question.get("negative_marks").getAsDouble();
    }

    private static String marksText(double marks) {
        return marks == Math.rint(marks) ? String.valueOf((long) marks) : String.valueOf(marks);
    }

    private static String percentText(double part, double whole) {
        return (whole == 0 ? 0 : Math.round(part * 10000 / whole) / 100.0) + "%";
    }

    /** onlinetest.model.OnlineTest (also OnlineTestInstructions): a test with its subjects' marks and the student's attempt. */
    private JsonObject onlineTestView(Ask ask, JsonObject test) {
        List<JsonObject> questions = onlineTestQuestions(test);
        JsonObject attempt = onlineTestAttempt(ask, test);
        JsonObject view = new JsonObject();
        view.add("test_pk", test.get("pk"));
        for (String f : new String[]{"name", "description", "instructions"}) view.add(f, test.get(f));
        view.add("profile_name", find("online_test_profiles", "pk", text(test.get("profile_pk"))).get("name"));
        view.addProperty("duration", text(test.get("duration")) + " mins");
        view.addProperty("total_question", String.valueOf(questions.size()));
        view.add("test_start_date", test.get("start"));
        view.add("test_end_date", test.get("end"));
        Map<String, Double> subjectMarks = new LinkedHashMap<>();
        double max = 0;
        double marks = 0;
        for (JsonObject q : questions) {
            subjectMarks.merge(text(q.get("subject_pk")), q.get("correct_marks").getAsDouble(), Double::sum);
            max += q.get("correct_marks").getAsDouble();
            marks += questionMarks(q, chosen(attempt, q));
        }
        JsonArray subjects = new JsonArray();
        for (Map.Entry<String, Double> s : subjectMarks.entrySet()) {
            JsonObject subject = new JsonObject();
            subject.add("name", find("subjects", "pk", s.getKey()).get("name"));
            subject.addProperty("marks", marksText(s.getValue()));
            subjects.add(subject);
        }
        view.add("subjects", subjects);
        view.addProperty("max_marks", marksText(max));
        view.addProperty("test_status", attempt == null ? "Not Attempted" : text(attempt.get("status")));
        if (attempt != null && same(attempt.get("status"), "Submitted")) {
            view.add("test_submitted_date", attempt.get("submitted"));
            view.add("result_status", attempt.get("result_status"));
            view.addProperty("marks", marksText(marks));
            view.addProperty("per", percentText(marks, max));
        }
        return view;
    }

    /** The student's tests of a tab: Upcoming (not begun), Active (open and not submitted) or Past (closed or submitted). */
    private Reply onlineTests(Ask ask) {
        String now = java.time.LocalDateTime.now().format(MINUTES);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject test : coll("online_tests")) {
            if (!same(test.get("section_pk"), text(ask.profile.get("section_pk")))) continue;
            JsonObject attempt = onlineTestAttempt(ask, test);
            String tab = now.compareTo(text(test.get("start"))) < 0 ? "Upcoming"
                    : now.compareTo(text(test.get("end"))) >= 0 || attempt != null && same(attempt.get("status"), "Submitted") ? "Past" : "Active";
            if (tab.equals(ask.row.constants.get("tab"))) found.add(onlineTestView(ask, test));
        }
        return ok(ask.row, paged(ask, found), null);
    }

    /**
     * onlinetest.model.OnlineTestExam: starts the student's attempt of an open test (resume: goes on with the started one) and
     * gives its questions by subject without their answers, what was answered so far, the time left (no later than the test's
     * end) and the resumes left of the profile's movement limit.
     */
    private Reply onlineTestExam(Ask ask) {
        JsonObject test = onlineTest(ask);
        if (test == null) return fail(ask.row, 404, "Test not found");
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        String nowText = now.format(MINUTES);
        if (nowText.compareTo(text(test.get("start"))) < 0 || nowText.compareTo(text(test.get("end"))) >= 0) {
            return fail(ask.row, 400, "This test is not open now.");
        }
        JsonObject attempt = onlineTestAttempt(ask, test);
        if (attempt != null && same(attempt.get("status"), "Submitted")) return fail(ask.row, 400, "You have already submitted this test.");
        if (attempt == null && ask.row.constants.containsKey("resume")) return fail(ask.row, 400, "You have not started this test.");
        if (attempt == null) {
            attempt = new JsonObject();
            attempt.addProperty("pk", nextPk(coll("online_test_attempts")));
            attempt.add("test_pk", test.get("pk"));
            attempt.add("student_pk", ask.profile.get("pk"));
            attempt.addProperty("status", "Attempted");
            attempt.addProperty("started", nowText);
            attempt.add("answers", new JsonArray());
            coll("online_test_attempts").add(attempt);
        }
        JsonObject profile = find("online_test_profiles", "pk", text(test.get("profile_pk")));
        JsonObject resume = attempt.has("resume") ? attempt.getAsJsonObject("resume").deepCopy() : new JsonObject();
        long toEnd = java.time.Duration.between(now, java.time.LocalDateTime.parse(text(test.get("end")), MINUTES)).getSeconds();
        long pending = resume.has("pending_time") ? resume.get("pending_time").getAsLong() : test.get("duration").getAsLong() * 60;
        resume.addProperty("pending_time", Math.max(0, Math.min(pending, toEnd)));
        JsonElement limit = profile.getAsJsonObject("test_settings").get("movement_limit");
        int used = resume.has("attempt_count") ? resume.get("attempt_count").getAsInt() : 0;

        Map<String, JsonObject> groups = new LinkedHashMap<>();
        List<JsonObject> questions = onlineTestQuestions(test);
        for (JsonObject q : questions) {
            JsonObject group = groups.computeIfAbsent(text(q.get("subject_pk")), pk -> {
                JsonObject g = new JsonObject();
                g.addProperty("subject_pk", Long.parseLong(pk));
                g.add("subject_name", find("subjects", "pk", pk).get("name"));
                g.add("questions", new JsonArray());
                return g;
            });
            JsonObject shown = new JsonObject();
            shown.add("pk", q.get("pk"));
            shown.add("question_pk", q.get("pk"));
            for (String f : new String[]{"subject_pk", "question", "type", "correct_marks", "negative_marks"}) shown.add(f, q.get(f));
            JsonArray options = new JsonArray();
            for (JsonElement o : q.getAsJsonArray("options")) {
                JsonObject option = new JsonObject();
                option.add("pk", o.getAsJsonObject().get("pk"));
                option.add("question_pk", q.get("pk"));
                option.add("description", o.getAsJsonObject().get("description"));
                options.add(option);
            }
            shown.add("options", options);
            JsonObject answer = answer(attempt, q);
            if (answer != null) {
                JsonArray selected = answer.getAsJsonArray("selected_options");
                shown.add("selectedOptions", selected);
                shown.addProperty("questionStatus", selected.size() > 0 ? "Attempted" : "Not Attempted");
                shown.add("bookmarked", answer.get("bookmarked"));
                shown.add("time_taken", answer.get("time_taken"));
            }
            group.getAsJsonArray("questions").add(shown);
        }
        JsonObject exam = new JsonObject();
        exam.add("test_pk", test.get("pk"));
        exam.add("name", test.get("name"));
        exam.add("duration", test.get("duration"));
        exam.add("test_end_date", test.get("end"));
        JsonObject view = onlineTestView(ask, test);
        exam.add("max_marks", view.get("max_marks"));
        exam.addProperty("total_question", questions.size());
        exam.addProperty("attempts", limit == null || limit.isJsonNull() ? 0 : Math.max(0, limit.getAsInt() - used));
        exam.add("profile", profile);
        exam.add("resume", resume);
        exam.add("question_groups", GSON.toJsonTree(groups.values()));
        return ok(ask.row, exam, null);
    }

    /**
     * Keeps the answers and the resume state that the player posts (JSON in "answers" and "resume"); with status=Submitted it
     * submits the attempt, publishing the result at once when the test's profile shows results, and tells the score.
     */
    private Reply onlineTestSave(Ask ask) {
        JsonObject test = onlineTest(ask);
        JsonObject attempt = test == null ? null : onlineTestAttempt(ask, test);
        if (attempt == null) return fail(ask.row, 400, "You have not started this test.");
        if (same(attempt.get("status"), "Submitted")) return fail(ask.row, 400, "You have already submitted this test.");
        JsonElement answers = jsonOf(ask.rq.param("answers"));
        JsonElement resume = jsonOf(ask.rq.param("resume"));
        if (answers != null && answers.isJsonArray()) attempt.add("answers", answers);
        if (resume != null && resume.isJsonObject()) attempt.add("resume", resume);
        String status = ask.row.constants.get("status");
        if (status == null) return ok(ask.row, message("success", true, "Your answers are saved."), "Your answers are saved.");
        boolean published = same(find("online_test_profiles", "pk", text(test.get("profile_pk")))
                .getAsJsonObject("result_settings").get("show_result"), "Yes");
        attempt.addProperty("status", status);
        attempt.addProperty("submitted", java.time.LocalDateTime.now().format(MINUTES));
        attempt.addProperty("result_status", published ? "Published" : "Pending");
        JsonObject view = onlineTestView(ask, test);
        JsonObject data = new JsonObject();
        data.addProperty("message", "Your test has been submitted.");
        data.addProperty("result_message", published ? "You scored " + text(view.get("marks")) + "/" + text(view.get("max_marks")) + "."
                : "Your result will be shown once the school publishes it.");
        return ok(ask.row, data, text(data.get("message")));
    }

    /** onlinetest.model.OnlineTestResult: the student's submitted attempt scored question by question, by subject and by time. */
    private Reply onlineTestResult(Ask ask) {
        JsonObject test = onlineTest(ask);
        JsonObject attempt = test == null ? null : onlineTestAttempt(ask, test);
        if (attempt == null || !same(attempt.get("status"), "Submitted")) return fail(ask.row, 404, "You have not submitted this test.");
        if (!same(attempt.get("result_status"), "Published")) return fail(ask.row, 400, "The result is not published yet.");
        int[] counts = new int[3]; // correct, incorrect, not attempted
        double[] times = new double[3];
        int[] buckets = new int[4]; // attempted questions by minutes taken: <1, 1-3, 3-5, >5
        double rightMarks = 0;
        double wrongMarks = 0;
        double max = 0;
        Map<String, JsonObject> subjects = new LinkedHashMap<>();
        for (JsonObject q : onlineTestQuestions(test)) {
            JsonArray chosen = chosen(attempt, q);
            JsonObject answer = answer(attempt, q);
            double time = answer != null && answer.has("time_taken") ? answer.get("time_taken").getAsDouble() : 0;
            boolean attempted = chosen.size() > 0;
            boolean right = attempted && rightly(q, chosen);
            double marks = questionMarks(q, chosen);
            int kind = right ? 0 : attempted ? 1 : 2;
            counts[kind]++;
            times[kind] += time;
            if (attempted) buckets[time < 60 ? 0 : time < 180 ? 1 : time <= 300 ? 2 : 3]++;
            if (right) rightMarks += marks;
            else wrongMarks -= marks;
            max += q.get("correct_marks").getAsDouble();

            JsonObject subject = subjects.computeIfAbsent(text(q.get("subject_pk")), pk -> {
                JsonObject s = new JsonObject();
                s.add("subject_name", find("subjects", "pk", pk).get("name"));
                s.add("questions", new JsonArray());
                return s;
            });
            JsonObject shown = new JsonObject();
            for (String f : new String[]{"question", "type", "solution"}) shown.add(f, q.get(f));
            shown.addProperty("correct_marks", text(q.get("correct_marks")));
            shown.addProperty("negative_marks", text(q.get("negative_marks")));
            shown.addProperty("marks", marksText(marks));
            shown.addProperty("time_taken", marksText(time));
            shown.addProperty("status", attempted ? "Attempted" : "Not Attempted");
            shown.addProperty("is_right", right);
            JsonArray options = new JsonArray();
            for (JsonElement o : q.getAsJsonArray("options")) {
                JsonObject option = new JsonObject();
                option.add("description", o.getAsJsonObject().get("description"));
                option.addProperty("right_answer", same(o.getAsJsonObject().get("right_answer"), "true"));
                option.addProperty("selected", same(chosen, text(o.getAsJsonObject().get("pk"))));
                options.add(option);
            }
            shown.add("options", options);
            subject.getAsJsonArray("questions").add(shown);
            // running sums of the subject: marks, max marks, attempted and right questions, time
            double[] sums = {marks, q.get("correct_marks").getAsDouble(), attempted ? 1 : 0, right ? 1 : 0, time};
            String[] keys = {"marks", "max_marks", "attempted_questions", "right", "time_taken"};
            for (int i = 0; i < keys.length; i++) subject.addProperty(keys[i], (subject.has(keys[i]) ? subject.get(keys[i]).getAsDouble() : 0) + sums[i]);
        }
        JsonArray subjectResults = new JsonArray();
        for (JsonObject s : subjects.values()) {
            s.addProperty("accuracy", percentText(s.get("right").getAsDouble(), s.get("attempted_questions").getAsDouble()));
            s.addProperty("marks", marksText(s.get("marks").getAsDouble()));
            s.addProperty("max_marks", marksText(s.get("max_marks").getAsDouble()));
            s.addProperty("attempted_questions", s.get("attempted_questions").getAsInt());
            s.remove("right");
            subjectResults.add(s);
        }
        double marks = rightMarks - wrongMarks;
        double timeTaken = times[0] + times[1] + times[2];
        JsonObject result = new JsonObject();
        result.add("test_name", test.get("name"));
        result.addProperty("duration", text(test.get("duration")) + " mins");
        result.addProperty("test_status", "Submitted");
        result.add("result_status", attempt.get("result_status"));
        result.addProperty("max_marks", marksText(max));
        result.addProperty("marks", marksText(marks));
        result.addProperty("per", percentText(marks, max));
        result.addProperty("accuracy", percentText(counts[0], counts[0] + counts[1]));
        result.addProperty("total_question", String.valueOf(counts[0] + counts[1] + counts[2]));
        result.addProperty("total_attempted_questions", String.valueOf(counts[0] + counts[1]));
        result.addProperty("total_correct_questions", counts[0]);
        result.addProperty("total_incorrect_questions", counts[1]);
        result.addProperty("total_nonattempted_questions", counts[2]);
        result.addProperty("total_correct_marks", marksText(rightMarks));
        result.addProperty("total_incorrect_marks", marksText(wrongMarks));
        result.addProperty("correct_time_taken", times[0]);
        result.addProperty("incorrect_time_taken", times[1]);
        result.addProperty("non_attempted_time_taken", times[2]);
        result.addProperty("time_taken", timeTaken);
        result.addProperty("time_taken_per", timeTaken * 100 / (test.get("duration").getAsDouble() * 60));
        JsonObject count = new JsonObject();
        String[] names = {"less_than_one", "one_to_three", "three_to_five", "more_than_five"};
        for (int i = 0; i < names.length; i++) count.addProperty(names[i], buckets[i]);
        result.add("time_taken_count", count);
        result.add("subjects", subjectResults);
        return ok(ask.row, result, null);
    }

    // ------------------------------------------------------------------ assignments

    private static final java.time.format.DateTimeFormatter MINUTE = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A stored "yyyy-MM-dd HH:mm" time as the app's milliseconds. */
    private static long millis(JsonElement time) {
        return java.time.LocalDateTime.parse(text(time), MINUTE).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String minute(JsonElement millis) {
        return java.time.Instant.ofEpochMilli(millis.getAsLong()).atZone(java.time.ZoneId.systemDefault()).toLocalDateTime().format(MINUTE);
    }

    private static JsonArray jsonArray(String value) {
        JsonElement json = jsonOf(value);
        return json != null && json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
    }

    /** assignments.model.Assignment: a stored assignment with its times in milliseconds, its subject, teacher and class sections. */
    private JsonObject assignmentView(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.addProperty("start_time", millis(a.get("start")));
        v.addProperty("end_time", millis(a.get("end")));
        JsonObject subject = find("subjects", "pk", text(a.get("subject_pk")));
        JsonObject teacher = find("staff", "pk", text(a.get("teacher_pk")));
        v.add("subject_name", subject == null ? null : subject.get("name"));
        v.add("teacher_name", teacher == null ? null : teacher.get("name"));
        JsonArray classes = new JsonArray();
        for (JsonObject s : coll("class_sections")) if (same(a.get("classes"), text(s.get("pk")))) classes.add(s);
        v.add("classes", classes);
        v.addProperty("attachment_count", a.getAsJsonArray("attachments").size());
        return v;
    }

    /** The assignments starting on the asked days (start_date..end_date) given to any of the asked class sections (none: all). */
    private Reply staffAssignments(Ask ask) {
        JsonArray sections = jsonArray(ask.rq.param("classes"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : coll("assignments")) {
            String day = text(a.get("start")).substring(0, 10);
            if (day.compareTo(ask.rq.param("start_date")) < 0 || day.compareTo(ask.rq.param("end_date")) > 0) continue;
            boolean given = sections.size() == 0;
            for (JsonElement s : sections) given |= same(a.get("classes"), text(s));
            if (given) found.add(assignmentView(a));
        }
        return ok(ask.row, paged(ask, found), null);
    }

    private Reply assignment(Ask ask) {
        JsonObject a = find("assignments", "pk", ask.rq.param("assignment_pk"));
        return a == null ? fail(ask.row, 404, "Record not found") : ok(ask.row, assignmentView(a), null);
    }

    /** Saves an assignment (the "data" part, with "pk" when editing) and its attachments; a new one is the user's unless it names a teacher. */
    private Reply saveAssignment(Ask ask) {
        JsonObject posted = JsonParser.parseString(ask.rq.param("data")).getAsJsonObject();
        JsonObject a = posted.has("pk") ? find("assignments", "pk", text(posted.get("pk"))) : null;
        if (a == null) {
            a = new JsonObject();
            a.addProperty("pk", nextPk(coll("assignments")));
            a.add("teacher_pk", ask.profile.get("pk"));
            a.add("attachments", new JsonArray());
            coll("assignments").add(a);
        }
        for (String f : new String[]{"name", "description", "subject_pk", "teacher_pk", "classes", "status", "submission", "marks"}) {
            if (posted.has(f)) a.add(f, posted.get(f));
        }
        a.addProperty("start", minute(posted.get("start_time")));
        a.addProperty("end", minute(posted.get("end_time")));
        attach(ask, a.getAsJsonArray("attachments"), posted, "attachments");
        return ok(ask.row, message("success", true, "Assignment saved"), "Assignment saved");
    }

    private JsonObject submissionOf(String assignmentPk, String studentPk) {
        for (JsonObject s : coll("assignment_submissions")) {
            if (same(s.get("assignment_pk"), assignmentPk) && same(s.get("student_pk"), studentPk)) return s;
        }
        return null;
    }

    /** A student as the submission rows show one. */
    private static JsonObject submitter(JsonObject student) {
        JsonObject row = new JsonObject();
        row.add("student_pk", student.get("pk"));
        for (String f : new String[]{"name", "father_name", "image", "mobile"}) row.add(f, student.get(f));
        row.addProperty("class_name", text(student.get("class_name")) + " - " + text(student.get("section_name")));
        return row;
    }

    /** assignments.model.SubmissionsModel: the assignment's class sections and their students (of the asked sections, submitted, checked). */
    private Reply assignmentSubmissions(Ask ask) {
        JsonObject a = find("assignments", "pk", ask.rq.param("assignment_pk"));
        if (a == null) return fail(ask.row, 404, "Record not found");
        JsonArray sections = jsonArray(ask.rq.param("sections"));
        String submitted = ask.rq.param("submitted");
        String checked = ask.rq.param("checked");
        JsonArray students = new JsonArray();
        for (JsonObject student : coll("students")) {
            String section = text(student.get("section_pk"));
            if (!same(a.get("classes"), section) || (sections.size() > 0 && !same(sections, section))) continue;
            JsonObject sub = submissionOf(text(a.get("pk")), text(student.get("pk")));
            boolean isChecked = sub != null && sub.get("checked").getAsBoolean();
            if ((!isBlank(submitted) && Boolean.parseBoolean(submitted) != (sub != null))
                    || (!isBlank(checked) && Boolean.parseBoolean(checked) != isChecked)) continue;
            JsonObject row = submitter(student);
            row.add("assignment_pk", a.get("pk"));
            row.addProperty("submitted_on", sub == null ? 0 : millis(sub.get("submitted_on")));
            row.addProperty("submitted_attachment_count", sub == null ? 0 : sub.getAsJsonArray("submitted_attachments").size());
            row.addProperty("checked", isChecked);
            students.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("classes", assignmentView(a).get("classes"));
        data.add("students", students);
        return ok(ask.row, data, null);
    }

    /** assignments.model.SubmittedAssignment: a student's submission of an assignment with the teacher's evaluation so far. */
    private Reply submittedAssignment(Ask ask) {
        JsonObject student = find("students", "pk", ask.rq.param("student_pk"));
        if (student == null) return fail(ask.row, 404, "Record not found");
        JsonObject data = submitter(student);
        data.add("student_name", data.remove("name"));
        data.add("submitted_attachments", new JsonArray());
        data.add("checked_attachments", new JsonArray());
        JsonObject sub = submissionOf(ask.rq.param("assignment_pk"), ask.rq.param("student_pk"));
        if (sub != null) {
            data.add("submitted_assignment_pk", sub.get("pk"));
            data.add("check_assignment_pk", sub.get("checked").getAsBoolean() ? sub.get("pk") : null);
            data.addProperty("submitted_on", millis(sub.get("submitted_on")));
            for (String f : new String[]{"student_remarks", "teacher_remarks", "marks", "checked", "submitted_attachments", "checked_attachments"}) {
                data.add(f, sub.get(f));
            }
        }
        return ok(ask.row, data, null);
    }

    /** The teacher's evaluation (the "data" part) of a submission: remarks, marks, checked, and the checked attachments. */
    private Reply evaluateAssignment(Ask ask) {
        JsonObject posted = JsonParser.parseString(ask.rq.param("data")).getAsJsonObject();
        JsonObject sub = submissionOf(text(posted.get("assignment_pk")), text(posted.get("student_pk")));
        if (sub == null) return fail(ask.row, 400, "The student has not submitted this assignment");
        for (String f : new String[]{"teacher_remarks", "marks", "checked"}) sub.add(f, posted.get(f));
        attach(ask, sub.getAsJsonArray("checked_attachments"), posted, "checked_attachments");
        return ok(ask.row, message("success", true, "Assignment updated"), "Assignment updated");
    }

    /** The student's section's published assignments open on the asked day: started on or before it and due on or after it. */
    private Reply studentAssignments(Ask ask) {
        String day = dateParam(ask);
        JsonArray rows = new JsonArray();
        for (JsonObject a : coll("assignments")) {
            if (same(a.get("status"), "Published") && same(a.get("classes"), text(ask.profile.get("section_pk")))
                    && text(a.get("start")).substring(0, 10).compareTo(day) <= 0 && text(a.get("end")).substring(0, 10).compareTo(day) >= 0) {
                rows.add(forStudent(ask, a));
            }
        }
        return ok(ask.row, rows, null);
    }

    private Reply studentAssignment(Ask ask) {
        JsonObject a = find("assignments", "pk", ask.rq.param("assignment_pk"));
        return a == null ? fail(ask.row, 404, "Record not found") : ok(ask.row, forStudent(ask, a), null);
    }

    /** assignments.model.StudentAssignment: an assignment ("Coming Soon" until it starts) with the student's submission and its evaluation. */
    private JsonObject forStudent(Ask ask, JsonObject a) {
        JsonObject v = assignmentView(a);
        long now = System.currentTimeMillis();
        if (v.get("start_time").getAsLong() > now) v.addProperty("status", "Coming Soon");
        v.addProperty("submission_closed", v.get("end_time").getAsLong() < now);
        v.add("submitted_attachments", new JsonArray());
        v.add("checked_attachments", new JsonArray());
        JsonObject sub = submissionOf(text(a.get("pk")), text(ask.profile.get("pk")));
        if (sub != null) {
            v.add("submitted_assignment_pk", sub.get("pk"));
            v.addProperty("submitted_on", millis(sub.get("submitted_on")));
            v.addProperty("submitted_attachment_count", sub.getAsJsonArray("submitted_attachments").size());
            JsonElement marks = sub.get("marks");
            v.addProperty("obtained_marks", marks == null || marks.isJsonNull() ? null : marks.getAsBigDecimal().stripTrailingZeros().toPlainString());
            for (String f : new String[]{"student_remarks", "teacher_remarks", "checked", "submitted_attachments", "checked_attachments"}) {
                v.add(f, sub.get(f));
            }
        }
        return v;
    }

    /** The student's submission (the "data" part) of an assignment and its attachments, over an earlier one. */
    private Reply submitAssignment(Ask ask) {
        JsonObject posted = JsonParser.parseString(ask.rq.param("data")).getAsJsonObject();
        JsonObject sub = submissionOf(text(posted.get("assignment_pk")), text(ask.profile.get("pk")));
        if (sub == null) {
            sub = new JsonObject();
            sub.addProperty("pk", nextPk(coll("assignment_submissions")));
            sub.add("assignment_pk", posted.get("assignment_pk"));
            sub.add("student_pk", ask.profile.get("pk"));
            sub.addProperty("checked", false);
            sub.add("submitted_attachments", new JsonArray());
            sub.add("checked_attachments", new JsonArray());
            coll("assignment_submissions").add(sub);
        }
        sub.addProperty("submitted_on", java.time.LocalDateTime.now().format(MINUTE));
        sub.add("student_remarks", posted.get("student_remarks"));
        attach(ask, sub.getAsJsonArray("submitted_attachments"), posted, "submitted_attachments");
        return ok(ask.row, message("success", true, "Assignment submitted"), "Assignment submitted");
    }

    /** Drops the posted deleted_attachments (pks) from the stored ones and adds the posted ones; a link "file_i" names an uploaded part. */
    private void attach(Ask ask, JsonArray stored, JsonObject posted, String field) {
        for (JsonElement d : posted.has("deleted_attachments") ? posted.getAsJsonArray("deleted_attachments") : new JsonArray()) {
            for (int i = stored.size() - 1; i >= 0; i--) if (same(stored.get(i).getAsJsonObject().get("pk"), text(d))) stored.remove(i);
        }
        for (JsonElement e : posted.has(field) ? posted.getAsJsonArray(field) : new JsonArray()) {
            JsonObject attachment = e.getAsJsonObject().deepCopy();
            attachment.addProperty("pk", nextAssignmentAttachmentPk());
            for (Upload u : ask.rq.uploads) {
                if (!u.name.equals(text(attachment.get("link")))) continue;
                JsonObject resource = storedFile(storeFile(u), u.type, u.fileName);
                attachment.addProperty("attachment", resource.toString());
                attachment.remove("link");
            }
            stored.add(attachment);
        }
    }

    private long nextAssignmentAttachmentPk() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : coll("assignments")) for (JsonElement e : a.getAsJsonArray("attachments")) all.add(e.getAsJsonObject());
        for (JsonObject s : coll("assignment_submissions")) {
            for (String f : new String[]{"submitted_attachments", "checked_attachments"}) {
                for (JsonElement e : s.getAsJsonArray(f)) all.add(e.getAsJsonObject());
            }
        }
        return nextPk(all);
    }

    // ------------------------------------------------------------------ helpers

    /** Keeps an uploaded file: its record in "files" and its bytes, served at files/<pk>. Gives its pk. */
    private long storeFile(Upload u) {
        long pk = nextPk(coll("files"));
        JsonObject file = new JsonObject();
        file.addProperty("pk", pk);
        file.addProperty("name", u.fileName);
        file.addProperty("ctype", u.type);
        file.addProperty("size", u.bytes.length);
        coll("files").add(file);
        fileBytes.put(pk, u.bytes);
        return pk;
    }

    /** A stored file as the app's attachment models read it. */
    private static JsonObject storedFile(long pk, String type, String name) {
        JsonObject stored = new JsonObject();
        stored.addProperty("pk", pk);
        stored.addProperty("ctype", type);
        stored.addProperty("original_file_name", name);
        stored.addProperty("url", "files/" + pk);
        return stored;
    }

    private JsonObject profile(JsonObject user) {
        String role = text(user.get("role"));
        String collection = "Staff".equals(role) ? "staff" : "Student".equals(role) ? "students" : null;
        JsonObject profile = collection == null ? null : find(collection, "pk", text(user.get("profile_pk")));
        return profile == null ? user : profile;
    }

    private JsonObject role(JsonObject user) {
        return seed.getAsJsonObject("roles").getAsJsonObject(text(user.get("role")));
    }

    private JsonObject today(Ask ask, String collection, String field) {
        for (JsonObject r : coll(collection)) {
            if (same(r.get(field), text(ask.profile.get("pk"))) && same(r.get("date"), LocalDate.now().toString())) return r;
        }
        return null;
    }

    private int badge(Ask ask) {
        int count = 0;
        for (JsonObject n : coll("notifications")) {
            if (same(n.get("user_pk"), text(ask.user.get("pk"))) && !same(n.get("read"), "true")) count++;
        }
        return count;
    }

    private JsonArray alerts(Ask ask) {
        JsonArray found = new JsonArray();
        for (JsonObject a : coll("alerts")) if (!a.has("role") || same(a.get("role"), text(ask.user.get("role")))) found.add(a);
        return found;
    }

    private void sendSms(String mobile, String message) {
        JsonObject sms = message("mobile", mobile, message);
        sms.addProperty("pk", nextPk(coll("sms")));
        sms.addProperty("date", LocalDate.now().toString());
        coll("sms").add(sms);
    }

    private static JsonObject message(String key, Object value, String message) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        o.addProperty("message", message);
        return o;
    }

    private static boolean hasMobile(JsonObject profile, String mobile) {
        for (String f : new String[]{"mobile", "phone", "father_phone", "mother_phone"}) {
            if (!isBlank(mobile) && mobile.equals(text(profile.get(f)))) return true;
        }
        return false;
    }

    private JsonObject withUserName(JsonObject profile) {
        JsonObject copy = profile.deepCopy();
        JsonObject user = find("users", "pk", text(profile.get("user_pk")));
        if (user != null) copy.add("user_name", user.get("user_name"));
        return copy;
    }

    private JsonObject byKey(Ask ask) {
        return find(ask.collection(), ask.row.keyField, ask.rq.param(ask.row.key));
    }

    private JsonObject find(String collection, String field, String value) {
        for (JsonObject r : coll(collection)) if (same(r.get(field), value)) return r;
        return null;
    }

    private List<JsonObject> coll(String name) {
        List<JsonObject> records = collections.get(name);
        if (records == null) collections.put(name, records = new ArrayList<>());
        return records;
    }

    private static long nextPk(List<JsonObject> records) {
        long max = 0;
        for (JsonObject r : records) if (r.has("pk")) max = Math.max(max, r.get("pk").getAsLong());
        return max + 1;
    }

    /** Whether a record's value is the request's value (or one of a list of them): equal text, equal numbers, or an array holding it or a record of that pk. */
    private static boolean same(JsonElement e, String value) {
        if (value != null && value.startsWith("[")) return keys(value).stream().anyMatch(k -> same(e, k));
        if (e == null || value == null || e.isJsonNull() || e.isJsonObject()) return false;
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) if (same(item.isJsonObject() ? item.getAsJsonObject().get("pk") : item, value)) return true;
            return false;
        }
        String s = e.getAsString();
        try {
            return s.equalsIgnoreCase(value) || Double.parseDouble(s) == Double.parseDouble(value);
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonElement jsonOf(String value) {
        String v = trim(value);
        if (v == null || !(v.startsWith("{") || v.startsWith("["))) return null;
        try {
            return JsonParser.parseString(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A posted value as stored: keys (..pk) as numbers, the rest as text. */
    private static JsonPrimitive value(String field, String v) {
        return field.endsWith("pk") && v.matches("-?\\d{1,18}") ? new JsonPrimitive(Long.parseLong(v)) : new JsonPrimitive(v);
    }

    private static boolean isBlank(String v) {
        String t = trim(v);
        return t == null || t.isEmpty() || t.equals("0") || t.equals("-1") || t.equals("null") || t.equals("[]") || t.equalsIgnoreCase("all");
    }

    private static String trim(String v) {
        return v == null ? null : v.trim();
    }

    private static int number(String v) {
        return v != null && v.trim().matches("-?\\d{1,9}") ? Integer.parseInt(v.trim()) : 0;
    }

    private static String firstOf(String... values) {
        for (String v : values) if (v != null && !v.trim().isEmpty()) return v;
        return null;
    }

    private static Reply ok(Row row, JsonElement data, String message) {
        if (!row.plain) return Reply.json(200, envelope(1, 200, message == null ? "Success" : message, data));
        JsonObject plain = data.isJsonObject() ? data.getAsJsonObject().deepCopy() : new JsonObject();
        if (!data.isJsonObject()) plain.add("data", data);
        plain.addProperty("error", false);
        if (!plain.has("message")) plain.addProperty("message", message == null ? "Success" : message);
        return Reply.json(200, plain);
    }

    private static Reply fail(Row row, int code, String message) {
        if (!row.plain) return Reply.json(200, envelope(0, code, message, JsonNull.INSTANCE));
        JsonObject plain = message("error", true, message);
        plain.addProperty("code", code);
        return Reply.json(200, plain);
    }

    private static JsonObject envelope(int status, int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    // ------------------------------------------------------------------ rows, requests, replies

    /** One row of the table. */
    static final class Row {
        final String path;
        final String kind;
        final String collection;
        final Map<String, String> constants = new LinkedHashMap<>();
        boolean open;
        boolean plain;
        boolean login;
        boolean nodata;
        String key;
        String keyField = "pk";
        String me;
        String user;
        String my;
        String file;
        String in;
        String images;
        String by;

        Row(String line) {
            String[] words = line.split("\\s+");
            path = words[0];
            kind = words[1];
            collection = GENERIC.contains(kind) ? words[2] : null;
            for (int i = collection == null ? 2 : 3; i < words.length; i++) {
                String w = words[i];
                int eq = w.indexOf('=');
                if (w.equals("open")) open = true;
                else if (w.equals("plain")) plain = true;
                else if (w.equals("login")) login = true;
                else if (w.equals("nodata")) nodata = true;
                else if (w.startsWith("@")) {
                    key = w.substring(1).split(":")[0];
                    if (w.contains(":")) keyField = w.substring(w.indexOf(':') + 1);
                } else if (w.startsWith("me=")) me = w.substring(eq + 1);
                else if (w.startsWith("user=")) user = w.substring(eq + 1);
                else if (w.startsWith("my=")) my = w.substring(eq + 1);
                else if (w.startsWith("file=")) file = w.substring(eq + 1);
                else if (w.startsWith("in=")) in = w.substring(eq + 1);
                else if (w.startsWith("images=")) images = w.substring(eq + 1);
                else if (w.startsWith("by=")) by = w.substring(eq + 1);
                else constants.put(w.substring(0, eq), w.substring(eq + 1).replace('+', ' '));
            }
        }
    }

    /** A request with its row and, once its token is checked, the session, user and profile. */
    final class Ask {
        final Request rq;
        final Row row;
        JsonObject session;
        JsonObject user;
        JsonObject profile;

        Ask(Request rq, Row row) {
            this.rq = rq;
            this.row = row;
        }

        String roleWord(String s) {
            return s.replace("$role", String.valueOf(text(user == null ? null : user.get("role"))).toLowerCase());
        }

        String collection() {
            return roleWord(row.collection);
        }

        /** A row's word with each "{p}" replaced by request parameter p. */
        String param(String word) {
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(word);
            StringBuffer out = new StringBuffer();
            while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(rq.param(m.group(1)))));
            return m.appendTail(out).toString();
        }

        /** Field values that the row asks a record to have (list/get) or gives it (save). */
        Map<String, String> conditions() {
            Map<String, String> c = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : row.constants.entrySet()) {
                c.put(e.getKey(), "today".equals(e.getValue()) ? LocalDate.now().toString() : e.getValue());
            }
            if (row.me != null) c.put(roleWord(row.me), text(profile.get("pk")));
            if (row.user != null) c.put(row.user, text(user.get("pk")));
            if (row.my != null && profile.has(row.my)) c.put(row.my, text(profile.get(row.my)));
            return c;
        }
    }

    static final class Upload {
        String name;
        String fileName;
        String type;
        byte[] bytes;
    }

    /** Path, query/form/multipart parameters and uploaded files of one HTTP request. */
    static final class Request {
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Upload> uploads = new ArrayList<>();

        String param(String name) {
            return params.get(name);
        }

        static Request read(HttpExchange ex) throws IOException {
            Request rq = new Request();
            rq.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            rq.form(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            byte[] body = out.toByteArray();
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                rq.form(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/") && boundary.find()) {
                rq.multipart(body, "--" + boundary.group(1));
            }
            return rq;
        }

        void form(String raw) throws UnsupportedEncodingException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** Text parts become parameters, parts with a file name become uploads. */
        void multipart(byte[] body, String delimiter) {
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(delimiter))) {
                int blank = part.indexOf("\r\n\r\n");
                if (blank < 0) continue;
                String headers = new String(part.substring(0, blank).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                byte[] content = part.substring(blank + 4, Math.max(blank + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                if (!name.find()) continue;
                if (file.find()) {
                    Upload u = new Upload();
                    u.name = name.group(1);
                    u.fileName = file.group(1);
                    u.type = type.find() ? type.group(1).trim() : "application/octet-stream";
                    u.bytes = content;
                    uploads.add(u);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** Stored files are named "files/<pk>" (also inside JSON text); the app downloads them by their full URL. */
        Reply withAbsoluteFileUrls(String baseUrl) {
            String json = new String(body, StandardCharsets.UTF_8).replace("\"files/", "\"" + baseUrl + "files/").replace("\"gps/", "\"" + baseUrl + "gps/");
            return new Reply(status, type, json.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }
}
