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
     *   my=f       record field f is the same field of the user's profile
     *   f=v        list/get: records with f = v; save: sets f = v ("today": today's date)
     * A list is also filtered by each request parameter that is a field of the records (blank, 0 and
     * "all" do not filter), by q/search_text in the name and by from/start_date..to/end_date on the
     * date, and paged by offset/page_size. "$role" is the user's role: staff, student or guest.
     */
    static final String[] TABLE = {
        "app/",
        "class_section_subjects list subjects",
        "class_sections list class_sections",
        "class_sections_only list class_sections",
        "classes list classes",
        "classes_only list classes",
        "help_desk get help_desk",
        "institute institute open",
        "institute_detail get about_institute open",
        "syllabus list syllabus",
        "app/achievement/",
        "list list achievements",
        "save save achievements plain",
        "view get achievements @achievement_pk",
        "assignment/",
        "cancel save assignments @assignment_pk status=Cancelled",
        "classes list classes",
        "delete delete assignments @assignment_pk",
        "detail get assignments @assignment_pk",
        "evaluate save assignment_submissions status=Checked",
        "list list assignments",
        "save save assignments user=user_pk",
        "student_assignment_detail get assignments @assignment_pk",
        "student_assignments list assignments my=section_pk",
        "subjects list subjects",
        "submissions get assignment_submissions",
        "submit_assignment save assignment_submissions me=student_pk",
        "submitted_assignment_detail get assignment_submissions",
        "teachers list staff teaching=true",
        "attendance/",
        "mark_attendance save $role_attendance me=$role_pk date=today",
        "attendance/staff/",
        "apply_leave save staff_leaves me=staff_pk status=Pending",
        "attendance list staff_attendance",
        "cancel_leave save staff_leaves @leave_pk status=Cancelled",
        "late_coming list late_coming_staff",
        "leave_balance get leave_balance me=staff_pk",
        "leave_requests list staff_leaves status=Pending",
        "leave_requests_history list staff_leaves",
        "left_early list left_early_staff",
        "my_attendance list staff_attendance me=staff_pk",
        "on_leave list staff_leaves status=Approved",
        "update_leave_request save staff_leaves @leave_pk plain",
        "attendance/student/",
        "absent_student_report list absent_report",
        "apply_leave save student_leaves me=student_pk",
        "cancel_leave save student_leaves @leave_pk status=Cancelled",
        "class_attendance list class_attendance",
        "leave_requests list student_leaves status=Pending",
        "leave_requests_history list student_leaves",
        "my_leave_requests list student_leaves me=student_pk",
        "save save student_attendance",
        "section_attendance get section_attendance",
        "session_attendance get session_attendance",
        "student_attendance list student_attendance",
        "subject_month_wise list subject_attendance me=student_pk",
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
        "update_fcm_token save devices user=user_pk",
        "verify_otp verify_otp",
        "circulars/",
        "delete delete circulars @circulars plain",
        "edit save circulars plain",
        "list list circulars",
        "save save circulars",
        "class_test/",
        "cancel save class_tests @test_pk status=Cancelled plain",
        "publish save class_tests @test_pk status=Published plain",
        "result list class_test_results",
        "save save class_tests plain",
        "student_test get class_tests @test_pk",
        "tests list class_tests",
        "upcoming list class_tests my=section_pk",
        "upload_result save class_test_results plain",
        "comm/",
        "circular get circulars @circular_pk",
        "communication_detail get communications @communication_pk",
        "delete_video_gallery delete video_galleries @gallery_pk",
        "fetch_video_gallery get video_galleries @gallery_pk",
        "gallery_categories list gallery_categories",
        "media_gallery_sources list media_gallery_sources",
        "news list news",
        "reply_communication save communication_replies user=user_pk",
        "save_video_gallery save video_galleries",
        "school_communication_detail get communications @communication_pk",
        "competition/",
        "compare_result competition_compare",
        "result competition_result",
        "summary competition_summary",
        "downloads/",
        "categories list download_categories",
        "list list downloads",
        "view get downloads @download_pk",
        "events/",
        "event_types list event_types",
        "save save events plain",
        "student_events list events",
        "exam/",
        "assessment_result get assessment_results me=student_pk",
        "report_card file report_cards @report_card_pk",
        "report_cards report_cards",
        "results list exam_results me=student_pk",
        "term_wise_result get term_results me=student_pk",
        "upload_result save exam_results plain",
        "fees/",
        "absent_students_previous_fees list previous_fees",
        "active_students_fee_summary get active_fee_summary",
        "collection get fee_collection",
        "concession_heads list concession_heads",
        "concessions get fee_concessions",
        "discounts get fee_discounts",
        "fee_overview get fee_overview plain",
        "fee_structure list fee_structure",
        "ledger_fee_overview_session_wise list ledger_fees",
        "receipts list fee_receipts",
        "school_fee_overview get school_fee_overview",
        "session_wise_fee_due get session_wise_fee_due",
        "start_transaction save fee_transactions user=user_pk status=Started",
        "student_campus_fee_detail get campus_fee_details",
        "student_fee_challan get fee_challans",
        "student_fee_detail get student_fee_details",
        "student_fee_summary get student_fee_summary",
        "verify_campus_fee_transaction get fee_transactions",
        "verify_transaction get fee_transactions",
        "fees/receipt/",
        "detail get fee_receipts @receipt_pk",
        "download file fee_receipts @receipt_pk",
        "finance/",
        "account_detail_month_wise list account_months",
        "account_ledger_transactions list ledger_transactions",
        "download_fee_chalan file fee_challans",
        "trial_balance get trial_balance",
        "trial_balance_detail list trial_balance_details",
        "gallery/media/",
        "save save media_albums",
        "gallery/media/album/",
        "list list media_albums",
        "view get media_albums @album_pk",
        "gallery/photo/album/",
        "delete_photo delete album_photos @album_image_pk",
        "list list photo_albums",
        "save save photo_albums",
        "view get photo_albums @album_pk",
        "gallery/video/album/",
        "list list video_albums",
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
        "online_lectures/",
        "chapters list chapters",
        "delete delete lectures @lecture_pk",
        "extract_lecture_detail get lecture_links",
        "join_lecture get lectures @lecture_pk",
        "leave_lecture save lecture_attendance me=student_pk status=Left",
        "lecture_details get lectures @lecture_pk",
        "lectures list lectures",
        "online_lecture_reports list lecture_attendance",
        "repeat_mode list repeat_modes",
        "save save lectures",
        "start_lecture get lectures @lecture_pk",
        "student_lectures list lectures",
        "subjects list subjects",
        "view get lectures @lecture_pk",
        "online_test/",
        "active list online_tests status=Active",
        "detail get online_tests @test_pk",
        "instructions get online_test_instructions",
        "past list online_tests status=Past",
        "report_issue save online_test_issues me=student_pk",
        "result get online_test_results me=student_pk",
        "resume_test get online_test_exams",
        "start_test get online_test_exams",
        "upcoming list online_tests status=Upcoming",
        "payroll/",
        "download_payslip file pay_slips",
        "security/",
        "visitors list visitors",
        "staff/",
        "birthdays list staff_birthdays",
        "categories list staff_categories",
        "dashboard staff_dashboard",
        "departments list departments",
        "detail get staff @staff_pk",
        "list list staff",
        "meeting_credential get meeting_credentials",
        "my_profile get staff me=pk",
        "pay_slips list pay_slips",
        "staffs list staff",
        "teaching_staffs list staff teaching=true",
        "update_profile save staff me=pk plain",
        "upload_image save staff @user_pk:user_pk plain",
        "student/",
        "birthdays list student_birthdays",
        "classmates list students my=section_pk",
        "dashboard student_dashboard",
        "editable_profile get students me=pk",
        "gate_passes list gate_passes me=student_pk",
        "list list students",
        "my_profile get students me=pk",
        "profile get students @student_pk",
        "student_360_profile get students @student_pk",
        "subjects list subjects my=section_pk",
        "summary get student_summary",
        "summary_detail get student_summary_detail",
        "tracking_vehicle get tracking_vehicles me=student_pk",
        "transport get transport me=student_pk",
        "update_profile save students me=pk plain",
        "upload_guardian_image save students @student_profile_pk:student_profile_pk plain",
        "upload_image save students @student_profile_pk:student_profile_pk plain",
        "timetable/",
        "my_timetable list timetable me=staff_pk",
        "staff_timetable list timetable",
        "timetable list timetable",
        "transport/",
        "route_attendance get route_attendance",
        "save_route_attendance save route_attendance",
        "student_attendance get transport_attendance",
        "vehicles list vehicles",
    };

    private static final Set<String> GENERIC = new HashSet<>(Arrays.asList("list", "get", "save", "delete", "file"));
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList("__token__", "__platform__",
            "offset", "page_size", "search_text", "q", "from_date", "to_date", "start_date", "end_date"));
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Row> table = new HashMap<>();
    private final JsonObject seed;
    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<Long, byte[]> fileBytes = new HashMap<>();
    /** token -> {user_pk, branch_pk, session_pk} */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private HttpServer http;

    private SchoolServer(JsonObject seed) {
        this.seed = seed;
        String group = "";
        for (String line : TABLE) {
            if (line.endsWith("/")) {
                group = line;
            } else {
                Row row = new Row("rest/" + group + line.trim());
                table.put(row.path, row);
            }
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("collections").entrySet()) {
            for (JsonElement r : e.getValue().getAsJsonArray()) coll(e.getKey()).add(r.getAsJsonObject());
        }
        for (JsonObject file : coll("files")) {
            fileBytes.put(file.get("pk").getAsLong(), text(file.remove("text")).getBytes(StandardCharsets.UTF_8));
        }
        for (JsonObject user : coll("users")) {
            if (user.has("token")) sessions.put(text(user.remove("token")), newSession(user));
        }
        for (Map.Entry<String, JsonElement> role : seed.getAsJsonObject("roles").entrySet()) {
            for (JsonElement group2 : role.getValue().getAsJsonObject().getAsJsonArray("menus")) {
                labelled(group2.getAsJsonObject());
                for (JsonElement menu : group2.getAsJsonObject().getAsJsonArray("menus")) labelled(menu.getAsJsonObject());
            }
            for (JsonElement menu : role.getValue().getAsJsonObject().getAsJsonArray("quick_menus")) labelled(menu.getAsJsonObject());
        }
    }

    /** A seed menu without a label is labelled with its id. */
    private static void labelled(JsonObject menu) {
        if (!menu.has("label")) menu.add("label", menu.get("id"));
    }

    // ------------------------------------------------------------------ start / stop

    /** Starts the server on localhost with the seed file; port 0 takes a free port. */
    public static SchoolServer start(int port) throws IOException {
        Path seedFile = Paths.get(System.getProperty("ssms.server.seed", "stubs/server/seed.json"));
        if (!Files.exists(seedFile)) {
            throw new IOException("Seed data not found: " + seedFile.toAbsolutePath() + " (set -Dssms.server.seed)");
        }
        String json = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        SchoolServer server = new SchoolServer(JsonParser.parseString(json).getAsJsonObject());
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL to point the app at (Util.setBaseUrl). */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A copy of a collection's records as the server holds them now (what it was sent). */
    public synchronized List<JsonObject> records(String collection) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject r : coll(collection)) copy.add(r.deepCopy());
        return copy;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("ssms.server.port", 8765);
        System.out.println("School server stand-in listening on " + start(port).baseUrl());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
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
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Request rq) {
        if (rq.path.startsWith("files/")) return serveFile(rq.path.substring(6));
        Row row = table.get(rq.path);
        if (row == null) return Reply.json(404, envelope(0, 404, "No such endpoint: " + rq.path, JsonNull.INSTANCE));
        Ask ask = new Ask(rq, row);
        if (!row.open) {
            ask.session = sessions.get(rq.param("__token__"));
            if (ask.session == null) return fail(row, 101, "Your session has expired. Please sign in again.");
            ask.user = find("users", "pk", text(ask.session.get("user_pk")));
            ask.profile = profile(ask.user);
        }
        switch (row.kind) {
            case "list": return ok(row, list(ask), null);
            case "get": return get(ask);
            case "save": return save(ask);
            case "delete": return delete(ask);
            case "file": return file(ask);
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
            case "student_dashboard": return studentDashboard(ask);
            case "homework_classes": return homeworkClasses(ask);
            case "report_cards": return reportCards(ask);
            case "competition_summary": return competitionSummary(ask);
            case "competition_result": return competitionResult(ask);
            case "competition_compare": return competitionCompare(ask);
            case "section_homework": return sectionHomework(ask);
            case "save_homework": return saveHomework(ask);
            case "student_homework": return studentHomework(ask);
            default: throw new IllegalStateException("Unknown kind " + row.kind);
        }
    }

    // ------------------------------------------------------------------ generic work

    private JsonArray list(Ask ask) {
        List<JsonObject> found = filter(ask);
        int offset = Math.max(number(ask.rq.param("offset")), 0);
        int size = number(ask.rq.param("page_size"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && (size <= 0 || page.size() < size); i++) page.add(found.get(i));
        return page;
    }

    private List<JsonObject> filter(Ask ask) {
        List<JsonObject> found = new ArrayList<>();
        String search = firstOf(ask.rq.param("q"), ask.rq.param("search_text"));
        String from = firstOf(ask.rq.param("from_date"), ask.rq.param("start_date"));
        String to = firstOf(ask.rq.param("to_date"), ask.rq.param("end_date"));
        Map<String, String> conditions = ask.conditions();
        records:
        for (JsonObject r : coll(ask.collection())) {
            for (Map.Entry<String, String> c : conditions.entrySet()) if (!same(r.get(c.getKey()), c.getValue())) continue records;
            for (Map.Entry<String, String> p : ask.rq.params.entrySet()) {
                String k = p.getKey();
                if (!NOT_FILTERS.contains(k) && !conditions.containsKey(k) && !isBlank(p.getValue()) && r.has(k)
                        && !same(r.get(k), p.getValue())) continue records;
            }
            String name = text(r.get("name"));
            String date = text(r.get("date"));
            if ((search != null && name != null && !name.toLowerCase().contains(search.toLowerCase()))
                    || (date != null && from != null && date.compareTo(from) < 0)
                    || (date != null && to != null && date.compareTo(to) > 0)) continue;
            found.add(r);
        }
        return found;
    }

    private Reply get(Ask ask) {
        if (ask.row.key != null) {
            JsonObject r = byKey(ask);
            return r == null ? fail(ask.row, 404, "Record not found") : ok(ask.row, r, null);
        }
        List<JsonObject> found = filter(ask);
        return ok(ask.row, found.isEmpty() ? new JsonObject() : found.get(0), null);
    }

    private Reply save(Ask ask) {
        JsonObject values = new JsonObject();
        for (Map.Entry<String, String> p : ask.rq.params.entrySet()) {
            if (p.getKey().startsWith("__")) continue; // __token__, __platform__
            JsonElement json = jsonOf(p.getValue());
            if (json != null && json.isJsonObject() && ("data".equals(p.getKey()) || "album".equals(p.getKey()))) {
                for (Map.Entry<String, JsonElement> f : json.getAsJsonObject().entrySet()) values.add(f.getKey(), f.getValue());
            } else {
                values.add(p.getKey(), json != null && json.isJsonArray() ? json : value(p.getKey(), p.getValue()));
            }
        }
        for (Upload u : ask.rq.uploads) {
            JsonObject file = new JsonObject();
            long pk = nextPk(coll("files"));
            file.addProperty("pk", pk);
            file.addProperty("name", u.fileName);
            file.addProperty("ctype", u.type);
            file.addProperty("size", u.bytes.length);
            coll("files").add(file);
            fileBytes.put(pk, u.bytes);
            JsonPrimitive url = new JsonPrimitive("files/" + pk);
            JsonElement earlier = values.get(u.name);
            if (earlier == null) {
                values.add(u.name, url);
            } else {
                JsonArray all = earlier.isJsonArray() ? earlier.getAsJsonArray() : new JsonArray();
                if (!earlier.isJsonArray()) all.add(earlier);
                all.add(url);
                values.add(u.name, all);
            }
        }
        JsonObject record;
        if (ask.row.key != null) {
            record = byKey(ask);
            if (record == null) return fail(ask.row, 404, "Record not found");
        } else if ("pk".equals(ask.row.me)) {
            record = ask.profile;
        } else {
            record = values.has("pk") ? find(ask.collection(), "pk", text(values.get("pk"))) : null;
        }
        boolean created = record == null;
        if (created) {
            record = new JsonObject();
            record.addProperty("pk", nextPk(coll(ask.collection())));
            coll(ask.collection()).add(record);
        }
        values.remove("pk");
        for (Map.Entry<String, JsonElement> f : values.entrySet()) record.add(f.getKey(), f.getValue());
        for (Map.Entry<String, String> c : ask.conditions().entrySet()) {
            if (!"pk".equals(c.getKey())) record.add(c.getKey(), value(c.getKey(), c.getValue()));
        }
        JsonObject data = record.deepCopy();
        data.addProperty("success", true);
        data.addProperty("message", created ? "Saved successfully" : "Updated successfully");
        return ok(ask.row, data, text(data.get("message")));
    }

    private Reply delete(Ask ask) {
        String keys = String.valueOf(ask.rq.param(ask.row.key)).replaceAll("[\\[\\]\" ]", "");
        int count = 0;
        for (String pk : keys.split(",")) {
            if (coll(ask.collection()).remove(find(ask.collection(), ask.row.keyField, pk))) count++;
        }
        if (count == 0) return fail(ask.row, 404, "Record not found");
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("message", "Deleted successfully");
        data.addProperty("count", count);
        return ok(ask.row, data, "Deleted successfully");
    }

    private Reply file(Ask ask) {
        List<JsonObject> found = filter(ask);
        JsonObject r = ask.row.key != null ? byKey(ask) : found.isEmpty() ? null : found.get(0);
        String url = r == null ? null : text(r.get("file"));
        return serveFile(url == null ? "" : url.substring(url.lastIndexOf('/') + 1));
    }

    private Reply serveFile(String pk) {
        JsonObject file = find("files", "pk", pk);
        byte[] bytes = file == null ? null : fileBytes.get(file.get("pk").getAsLong());
        if (bytes == null) return Reply.json(404, envelope(0, 404, "File not found", JsonNull.INSTANCE));
        return new Reply(200, text(file.get("ctype")), bytes);
    }

    // ------------------------------------------------------------------ session work

    private Reply signIn(Ask ask) {
        String name = trim(ask.rq.param("username"));
        for (JsonObject user : coll("users")) {
            if (!"Guest".equals(text(user.get("role"))) && text(user.get("user_name")).equalsIgnoreCase(name)
                    && text(user.get("password")).equals(ask.rq.param("password"))) {
                return ok(ask.row, context(user, signOn(user)), "Signed in");
            }
        }
        return fail(ask.row, 401, "Invalid user name or password");
    }

    private Reply guest(Ask ask) {
        JsonObject guest = find("users", "role", "Guest");
        return guest == null ? fail(ask.row, 404, "Guest login is not enabled") : ok(ask.row, context(guest, signOn(guest)), "Signed in");
    }

    /** Re-initialise a session, switching its branch or academic session when asked. */
    private Reply initialise(Ask ask) {
        for (String key : new String[]{"branch_pk", "session_pk"}) {
            if (!isBlank(ask.rq.param(key))) ask.session.addProperty(key, Long.parseLong(ask.rq.param(key)));
        }
        return ok(ask.row, context(ask.user, ask.rq.param("__token__")), null);
    }

    private Reply verifyOtp(Ask ask) {
        if (!text(seed.get("otp")).equals(trim(ask.rq.param("otp")))) return fail(ask.row, 400, "Invalid OTP");
        ask.user.addProperty("verified", true);
        return ok(ask.row, message("verified", true, "OTP verified"), "OTP verified");
    }

    private Reply resendOtp(Ask ask) {
        String mobile = text(ask.profile.get("mobile"));
        sendSms(mobile, "Your OTP is " + text(seed.get("otp")));
        return ok(ask.row, message("mobile", mobile, "OTP sent"), "OTP sent to your registered mobile no.");
    }

    private Reply logout(Ask ask) {
        sessions.remove(ask.rq.param("__token__"));
        return ok(ask.row, message("success", true, "Logged out"), "Logged out");
    }

    /** Forgot password: the students and staff registered with a mobile no. (model.ForgotPasswordResponse). */
    private Reply profilesByMobile(Ask ask) {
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
        String mobile = trim(ask.rq.param("mobile"));
        JsonObject user = find("users", "pk", ask.rq.param("profile_id"));
        if (user == null || !hasMobile(profile(user), mobile)) return fail(ask.row, 404, "No profile is registered with this mobile no.");
        sendSms(mobile, "Your user name is " + text(user.get("user_name")) + " and password is " + text(user.get("password")));
        String sent = "Password has been sent to " + mobile;
        return ok(ask.row, message("success", true, sent), sent);
    }

    private Reply changePassword(Ask ask) {
        boolean right = text(ask.user.get("password")).equals(ask.rq.param("old_password"));
        if (right) ask.user.addProperty("password", ask.rq.param("new_password"));
        return ok(ask.row, message("resetpwd", right, right ? "Password changed" : "Old password is incorrect"), null);
    }

    /** staff.model.StaffDashboard: the role's widgets and their data (StaffDashboardActivity). */
    private Reply staffDashboard(Ask ask) {
        JsonObject attendance = today(ask, "staff_attendance", "staff_pk");
        int[] count = new int[3];
        for (JsonObject s : coll("students")) {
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
        JsonObject meta = new JsonObject();
        meta.add("widgets", role(ask.user).get("widgets"));
        JsonObject widgets = new JsonObject();
        widgets.add("meta", meta);
        widgets.add("data", data);
        JsonObject dashboard = new JsonObject();
        dashboard.add("widgets", widgets);
        dashboard.add("my_attendance", attendance);
        dashboard.addProperty("badge", badge(ask));
        dashboard.add("alerts", alerts(ask));
        return ok(ask.row, dashboard, null);
    }

    /** student.model.StudentDashboard: today's attendance, the unread notifications, the alerts. */
    private Reply studentDashboard(Ask ask) {
        JsonObject dashboard = new JsonObject();
        dashboard.add("today_attendance", today(ask, "student_attendance", "student_pk"));
        dashboard.addProperty("badge", badge(ask));
        dashboard.add("alerts", alerts(ask));
        return ok(ask.row, dashboard, null);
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
        u.add("permissions", role.get("permissions").deepCopy());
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
            JsonObject file = new JsonObject();
            long filePk = nextPk(coll("files"));
            file.addProperty("pk", filePk);
            file.addProperty("name", u.fileName);
            file.addProperty("ctype", u.type);
            file.addProperty("size", u.bytes.length);
            coll("files").add(file);
            fileBytes.put(filePk, u.bytes);
            JsonObject resource = new JsonObject();
            resource.addProperty("pk", filePk);
            resource.addProperty("ctype", u.type);
            resource.addProperty("original_file_name", u.fileName);
            resource.addProperty("url", "files/" + filePk);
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

    // ------------------------------------------------------------------ helpers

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

    /** Whether a record's value is the request's value: equal text, equal numbers, or an array holding it. */
    private static boolean same(JsonElement e, String value) {
        if (e == null || value == null || e.isJsonNull() || e.isJsonObject()) return false;
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) if (same(item, value)) return true;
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
        return t == null || t.isEmpty() || t.equals("0") || t.equals("-1") || t.equals("null") || t.equalsIgnoreCase("all");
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
        String key;
        String keyField = "pk";
        String me;
        String user;
        String my;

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
                else if (w.startsWith("@")) {
                    key = w.substring(1).split(":")[0];
                    if (w.contains(":")) keyField = w.substring(w.indexOf(':') + 1);
                } else if (w.startsWith("me=")) me = w.substring(eq + 1);
                else if (w.startsWith("user=")) user = w.substring(eq + 1);
                else if (w.startsWith("my=")) my = w.substring(eq + 1);
                else constants.put(w.substring(0, eq), w.substring(eq + 1));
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

        /** Field values that the row asks a record to have (list/get) or gives it (save). */
        Map<String, String> conditions() {
            Map<String, String> c = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : row.constants.entrySet()) {
                c.put(e.getKey(), "today".equals(e.getValue()) ? LocalDate.now().toString() : e.getValue());
            }
            if (row.me != null) c.put(roleWord(row.me), text(profile.get("pk")));
            if (row.user != null) c.put(row.user, text(user.get("pk")));
            if (row.my != null) c.put(row.my, text(profile.get(row.my)));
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

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }
}
