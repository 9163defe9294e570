/*
 * Declares the school server's REST endpoints for Retrofit, grouped by area. No method has a body:
 * Retrofit builds each request from the annotations and joins the relative path to the base URL of
 * the Retrofit instance that creates the service. Every call except profileByMobileNo and
 * resendPassword sends the platform and the session token as the __platform__ and __token__ query
 * values. Plain @Query values are sent in their string form and are left out of the URL when null.
 * @Field values go form-encoded in the body, @Path values are filled into the path, and multipart
 * calls send each file and data item as its own part.
 */
package com.renrira.ssms.service;

import com.google.gson.JsonObject;
import com.renrira.ssms.model.ZResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The application's main API on the school server. Replies read with CallbackHandlerImpl come
 * as Call&lt;ZResponse&gt;, replies read with util.CallbackHandler as the raw Call&lt;ResponseBody&gt;
 * and replies read with DataCallback&lt;JsonObject&gt; as Call&lt;JsonObject&gt;.
 */
public interface AppService {

    // region auth
    @POST("rest/auth/change_password")
    Call<JsonObject> changePassword(@Query("__platform__") String platform, @Query("__token__") String token,
                                    @Query("old_password") String oldPassword, @Query("new_password") String newPassword);

    /**
     * Takes no token, so it works without a session. For example, platform "mobile" and number
     * "123" give rest/auth/profile_by_mobile_no?__platform__=mobile&mobile_no=123.
     */
    @GET("rest/auth/profile_by_mobile_no")
    Call<ZResponse> profileByMobileNo(@Query("__platform__") String platform, @Query("mobile_no") String mobileNo);

    /**
     * Also sent without a token. profile_id and mobile go in the URL, and the POST carries no form
     * fields.
     */
    @POST("rest/auth/resend_password")
    Call<ZResponse> resendPassword(@Query("__platform__") String platform, @Query("profile_id") long profileId,
                                   @Query("mobile") String mobile);
    // endregion

    // region app: classes, sections and subjects
    @GET("rest/app/classes")
    Call<ZResponse> classes(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * Takes the same parameters as classes but uses a different path, and is read as the raw body
     * instead of ZResponse.
     */
    @GET("rest/app/classes_only")
    Call<ResponseBody> classesOnly(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * Takes no filter; only the platform and the token are sent.
     */
    @GET("rest/app/class_sections")
    Call<ResponseBody> classSections(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * Differs from classSections only by path; its raw body is left to the caller to parse.
     */
    @GET("rest/app/class_sections_only")
    Call<ResponseBody> classSectionsOnly(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * section_pk is a primitive long, so it is always sent, even when it is 0. A null type is left
     * out.
     */
    @GET("rest/app/class_section_subjects")
    Call<ResponseBody> classSectionSubjects(@Query("__platform__") String platform, @Query("__token__") String token,
                                            @Query("section_pk") long sectionPk, @Query("type") String type);
    // endregion

    // region app: achievements and syllabus
    @GET("rest/app/achievement/list")
    Call<ResponseBody> achievementList(@Query("__platform__") String platform, @Query("__token__") String token,
                                       @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * Each map entry becomes one part named by its key, and a further part is named data. The
     * platform and the token stay in the URL.
     */
    @Multipart
    @POST("rest/app/achievement/save")
    Call<JsonObject> saveAchievement(@Query("__platform__") String platform, @Query("__token__") String token,
                                     @PartMap Map<String, RequestBody> files, @Part("data") RequestBody data);

    /**
     * This overload, without paging values, is read as ZResponse.
     */
    @GET("rest/app/syllabus")
    Call<ZResponse> syllabus(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * Uses the same path as the overload above. Adding offset and page_size selects this one,
     * which is read as the raw body; Java chooses by the argument list, not by the path.
     */
    @GET("rest/app/syllabus")
    Call<ResponseBody> syllabus(@Query("__platform__") String platform, @Query("__token__") String token,
                                @Query("offset") int offset, @Query("page_size") int pageSize);
    // endregion

    // region comm: news and communication
    @GET("rest/comm/news")
    Call<ResponseBody> newsList(@Query("__platform__") String platform, @Query("__token__") String token,
                                @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * communication_pk is a primitive long and is always sent.
     */
    @GET("rest/comm/communication_detail")
    Call<ZResponse> communicationDetail(@Query("__platform__") String platform, @Query("__token__") String token,
                                        @Query("communication_pk") long communicationPk);

    /**
     * Sends the same query as communicationDetail; only the path differs.
     */
    @GET("rest/comm/school_communication_detail")
    Call<ZResponse> schoolCommunicationDetail(@Query("__platform__") String platform, @Query("__token__") String token,
                                              @Query("communication_pk") long communicationPk);

    /**
     * offset and page_size are sent exactly as given, and how they page is up to the server.
     */
    @GET("rest/comm/communications")
    Call<ZResponse> communications(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * Paged like communications, on the school path.
     */
    @GET("rest/comm/school_communications")
    Call<ZResponse> schoolCommunications(@Query("__platform__") String platform, @Query("__token__") String token,
                                         @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * Paged like communications, on the student path.
     */
    @GET("rest/comm/student_communications")
    Call<ZResponse> studentCommunications(@Query("__platform__") String platform, @Query("__token__") String token,
                                          @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * subject and message go URL-encoded in the form body rather than in the URL, and a null one
     * is left out.
     */
    @FormUrlEncoded
    @POST("rest/comm/new_communication")
    Call<ZResponse> newCommunication(@Query("__platform__") String platform, @Query("__token__") String token,
                                     @Field("subject") String subject, @Field("message") String message);

    /**
     * The data entries become parts named by their keys. Each file part is added as built,
     * carrying its own name and file name.
     */
    @Multipart
    @POST("rest/comm/reply_communication")
    Call<ZResponse> replyCommunication(@Query("__platform__") String platform, @Query("__token__") String token,
                                       @PartMap Map<String, RequestBody> data, @Part List<MultipartBody.Part> files);
    // endregion

    // region circulars and events
    @Multipart
    @POST("rest/circulars/save")
    Call<ZResponse> addNewCircular(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @PartMap Map<String, RequestBody> data, @Part List<MultipartBody.Part> files);

    /**
     * The whole circular travels as one query value named data, encoded into the URL; the POST has
     * no body.
     */
    @POST("rest/circulars/edit")
    Call<JsonObject> editCircular(@Query("__platform__") String platform, @Query("__token__") String token,
                                  @Query("data") String circular);

    /**
     * All the circulars to delete go in one string value, whose format the caller builds.
     */
    @POST("rest/circulars/delete")
    Call<JsonObject> circularDeletion(@Query("__platform__") String platform, @Query("__token__") String token,
                                      @Query("circulars") String circulars);

    /**
     * Takes only the platform and the token and is read as the raw body.
     */
    @GET("rest/events/event_types")
    Call<ResponseBody> fetchEventTypes(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * The event travels as one data value in the URL, like editCircular.
     */
    @POST("rest/events/save")
    Call<JsonObject> addNewEvent(@Query("__platform__") String platform, @Query("__token__") String token,
                                 @Query("data") String event);

    /**
     * The dates are sent as the caller formats them; no date type or format is applied here.
     */
    @GET("rest/events/student_events")
    Call<ZResponse> studentEvents(@Query("__platform__") String platform, @Query("__token__") String token,
                                  @Query("start_date") String startDate, @Query("end_date") String endDate);
    // endregion

    // region staff
    @GET("rest/staff/list")
    Call<ResponseBody> allStaffs(@Query("__platform__") String platform, @Query("__token__") String token,
                                 @Query("department_pk") long departmentPk, @Query("offset") int offset,
                                 @Query("page_size") int pageSize, @Query("search_text") String searchText);

    /**
     * source and parameters are plain strings, and either one is left out of the URL when null.
     */
    @GET("rest/staff/staffs")
    Call<ZResponse> staffs(@Query("__platform__") String platform, @Query("__token__") String token,
                           @Query("source") String source, @Query("parameters") String parameters);

    /**
     * Takes no filter value and is read as the raw body.
     */
    @GET("rest/staff/teaching_staffs")
    Call<ResponseBody> teachingStaffs(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * staff_pk is a primitive long and is always sent.
     */
    @GET("rest/staff/detail")
    Call<ResponseBody> staffDetail(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("staff_pk") long staffPk);

    /**
     * The profile changes travel as one data value in the URL.
     */
    @POST("rest/staff/update_profile")
    Call<JsonObject> updateStaffProfile(@Query("__platform__") String platform, @Query("__token__") String token,
                                        @Query("data") String data);

    /**
     * The file part is added as built, so it brings its own form name and file name; user_pk is a
     * separate text part.
     */
    @Multipart
    @POST("rest/staff/upload_image")
    Call<JsonObject> uploadStaffImage(@Query("__platform__") String platform, @Query("__token__") String token,
                                      @Part MultipartBody.Part file, @Part("user_pk") RequestBody userPk);

    /**
     * Takes no filter and is read as the raw body, like fetchStaffCategories below.
     */
    @GET("rest/staff/departments")
    Call<ResponseBody> fetchDepartments(@Query("__platform__") String platform, @Query("__token__") String token);

    @GET("rest/staff/categories")
    Call<ResponseBody> fetchStaffCategories(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * The date is sent in the caller's format.
     */
    @GET("rest/staff/birthdays")
    Call<ZResponse> staffBirthdays(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("date") String date);

    /**
     * Pages through one staff member's slips using staff_pk with offset and page_size.
     */
    @GET("rest/staff/pay_slips")
    Call<ZResponse> getPaySlipList(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("staff_pk") long staffPk, @Query("offset") int offset,
                                   @Query("page_size") int pageSize);

    // endregion

    // region student
    @GET("rest/student/list")
    Call<ResponseBody> students(@Query("__platform__") String platform, @Query("__token__") String token,
                                @Query("section_pk") long sectionPk, @Query("offset") int offset,
                                @Query("page_size") int pageSize, @Query("search_text") String searchText);

    /**
     * student_pk is always sent, so 0 goes out as "0".
     */
    @GET("rest/student/profile")
    Call<ResponseBody> studentProfile(@Query("__platform__") String platform, @Query("__token__") String token,
                                      @Query("student_pk") long studentPk);

    /**
     * The Java parameter is named changes, but it is sent under the name data.
     */
    @POST("rest/student/update_profile")
    Call<JsonObject> updateStudentProfile(@Query("__platform__") String platform, @Query("__token__") String token,
                                          @Query("data") String changes);

    /**
     * Sends three parts: the image file as built, then student_profile_pk and user_pk as text
     * parts.
     */
    @Multipart
    @POST("rest/student/upload_image")
    Call<JsonObject> upload(@Query("__platform__") String platform, @Query("__token__") String token,
                            @Part MultipartBody.Part file, @Part("student_profile_pk") RequestBody studentProfilePk,
                            @Part("user_pk") RequestBody userPk);

    /**
     * Works like upload, but the second text part is parent_type instead of user_pk.
     */
    @Multipart
    @POST("rest/student/upload_guardian_image")
    Call<JsonObject> uploadGuardianImage(@Query("__platform__") String platform, @Query("__token__") String token,
                                         @Part MultipartBody.Part file, @Part("student_profile_pk") RequestBody studentProfilePk,
                                         @Part("parent_type") RequestBody parentType);

    /**
     * studentPk is a boxed Long, so null leaves student_pk out of the URL instead of sending 0.
     */
    @GET("rest/student/student_360_profile")
    Call<ZResponse> getStudent360Profile(@Query("__platform__") String platform, @Query("__token__") String token,
                                         @Query("student_pk") Long studentPk);

    /**
     * Paged with offset and page_size only.
     */
    @GET("rest/student/classmates")
    Call<ZResponse> myClassmates(@Query("__platform__") String platform, @Query("__token__") String token,
                                 @Query("offset") int offset, @Query("page_size") int pageSize);

    @GET("rest/student/birthdays")
    Call<ZResponse> studentBirthdays(@Query("__platform__") String platform, @Query("__token__") String token,
                                     @Query("date") String date);

    /**
     * from_days is an int and is always sent; a null group_by is left out.
     */
    @GET("rest/student/summary")
    Call<ZResponse> studentSummary(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("from_days") int fromDays, @Query("group_by") String groupBy);

    /**
     * The query values follow the parameter order: group_by, group_id, from_days, type.
     */
    @GET("rest/student/summary_detail")
    Call<ZResponse> studentSummaryDetail(@Query("__platform__") String platform, @Query("__token__") String token,
                                         @Query("group_by") String groupBy, @Query("group_id") String groupId,
                                         @Query("from_days") int fromDays, @Query("type") String type);

    /**
     * Paged the same way as myClassmates.
     */
    @GET("rest/student/gate_passes")
    Call<ZResponse> gatePassList(@Query("__platform__") String platform, @Query("__token__") String token,
                                 @Query("offset") int offset, @Query("page_size") int pageSize);
    // endregion

    // region attendance: staff
    @GET("rest/attendance/staff/my_attendance")
    Call<ResponseBody> staffAttendance(@Query("__platform__") String platform, @Query("__token__") String token,
                                       @Query("from_date") String fromDate, @Query("to_date") String toDate);

    /**
     * staff_pk is sent together with the from_date and to_date range, both passed as given.
     */
    @GET("rest/attendance/staff/attendance")
    Call<ResponseBody> allStaffAttendance(@Query("__platform__") String platform, @Query("__token__") String token,
                                          @Query("staff_pk") long staffPk, @Query("from_date") String fromDate,
                                          @Query("to_date") String toDate);

    /**
     * department_pk is a primitive long, so a department value is always sent, including 0.
     */
    @GET("rest/attendance/staff/daily_attendance")
    Call<ResponseBody> staffDailyAttendance(@Query("__platform__") String platform, @Query("__token__") String token,
                                            @Query("date") String date, @Query("department_pk") long departmentPk);

    /**
     * Takes one date; leftEarlyStaff below has the same shape.
     */
    @GET("rest/attendance/staff/late_coming")
    Call<ZResponse> lateComingStaff(@Query("__platform__") String platform, @Query("__token__") String token,
                                    @Query("date") String date);

    @GET("rest/attendance/staff/left_early")
    Call<ZResponse> leftEarlyStaff(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("date") String date);

    /**
     * Returns one day's list, paged with offset and page_size.
     */
    @GET("rest/attendance/staff/on_leave")
    Call<ResponseBody> staffOnLeave(@Query("__platform__") String platform, @Query("__token__") String token,
                                    @Query("date") String date, @Query("offset") int offset,
                                    @Query("page_size") int pageSize);

    /**
     * Takes a range given by from_date and to_date and is read as the raw body.
     */
    @GET("rest/attendance/staff/leave_balance")
    Call<ResponseBody> newStaffLeaveBalance(@Query("__platform__") String platform, @Query("__token__") String token,
                                            @Query("from_date") String fromDate, @Query("to_date") String toDate);

    /**
     * Every leave field, the reason text included, travels URL-encoded in the query string, so a
     * space in the reason becomes %20.
     */
    @POST("rest/attendance/staff/apply_leave")
    Call<ResponseBody> applyStaffLeave(@Query("__platform__") String platform, @Query("__token__") String token,
                                       @Query("from_date") String fromDate, @Query("to_date") String toDate,
                                       @Query("reason") String reason, @Query("from_status") String fromStatus,
                                       @Query("to_status") String toStatus, @Query("leave_types") String leaveTypes);

    /**
     * This and the next three paged lists have the same shape; only the path tells them apart.
     */
    @GET("rest/attendance/staff/my_leave_requests")
    Call<ZResponse> myStaffLeaveRequests(@Query("__platform__") String platform, @Query("__token__") String token,
                                         @Query("offset") int offset, @Query("page_size") int pageSize);

    @GET("rest/attendance/staff/my_leave_history")
    Call<ZResponse> myStaffLeaveHistory(@Query("__platform__") String platform, @Query("__token__") String token,
                                        @Query("offset") int offset, @Query("page_size") int pageSize);

    @GET("rest/attendance/staff/leave_requests")
    Call<ZResponse> allStaffLeaveRequests(@Query("__platform__") String platform, @Query("__token__") String token,
                                          @Query("offset") int offset, @Query("page_size") int pageSize);

    @GET("rest/attendance/staff/leave_requests_history")
    Call<ZResponse> allStaffLeaveRequestsHistory(@Query("__platform__") String platform, @Query("__token__") String token,
                                                 @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * A null status is left out, while leave_pk is always sent.
     */
    @POST("rest/attendance/staff/update_leave_request")
    Call<JsonObject> updateAllStaffLeaveRequests(@Query("__platform__") String platform, @Query("__token__") String token,
                                                 @Query("status") String status, @Query("leave_pk") long leavePk);

    /**
     * Only leave_pk identifies the leave, and the reply is read as the raw body.
     */
    @POST("rest/attendance/staff/cancel_leave")
    Call<ResponseBody> cancelStaffLeave(@Query("__platform__") String platform, @Query("__token__") String token,
                                        @Query("leave_pk") long leavePk);
    // endregion

    // region attendance: students
    @POST("rest/attendance/mark_attendance")
    Call<ZResponse> markAttendance(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("status") String status);

    /**
     * Takes a date but no section; compare sectionAttendance below.
     */
    @GET("rest/attendance/student/class_attendance")
    Call<ResponseBody> attendance(@Query("__platform__") String platform, @Query("__token__") String token,
                                  @Query("date") String date);

    /**
     * section_pk is an int here, unlike the long section_pk of other calls.
     */
    @GET("rest/attendance/student/section_attendance")
    Call<ResponseBody> sectionAttendance(@Query("__platform__") String platform, @Query("__token__") String token,
                                         @Query("section_pk") int sectionPk, @Query("date") String date);

    /**
     * All the changes go in one data query value.
     */
    @POST("rest/attendance/student/save")
    Call<ResponseBody> updateStudentAttendance(@Query("__platform__") String platform, @Query("__token__") String token,
                                               @Query("data") String data);

    /**
     * Uses the names start_date and end_date, not the from_date and to_date of the staff calls.
     */
    @GET("rest/attendance/student/student_attendance")
    Call<ZResponse> allStudentAttendance(@Query("__platform__") String platform, @Query("__token__") String token,
                                         @Query("student_pk") long studentPk, @Query("start_date") String startDate,
                                         @Query("end_date") String endDate);

    /**
     * Takes only the student, with no date range.
     */
    @GET("rest/attendance/student/session_attendance")
    Call<ZResponse> studentSessionAttendance(@Query("__platform__") String platform, @Query("__token__") String token,
                                             @Query("student_pk") long studentPk);

    /**
     * Sends nothing besides the platform and the token.
     */
    @GET("rest/attendance/student/subject_month_wise")
    Call<ZResponse> attendanceSubjectMonthWise(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * subject_pk is always sent as a long.
     */
    @GET("rest/attendance/student/subject_wise")
    Call<ZResponse> attendanceSubjectWise(@Query("__platform__") String platform, @Query("__token__") String token,
                                          @Query("subject_pk") long subjectPk);

    /**
     * Paged and read as the raw body, like its history counterpart below.
     */
    @GET("rest/attendance/student/leave_requests")
    Call<ResponseBody> leaveRequests(@Query("__platform__") String platform, @Query("__token__") String token,
                                     @Query("offset") int offset, @Query("page_size") int pageSize);

    @GET("rest/attendance/student/leave_requests_history")
    Call<ResponseBody> leaveRequestsHistory(@Query("__platform__") String platform, @Query("__token__") String token,
                                            @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * status and leave_pk go in the URL, and the reply is read as JsonObject.
     */
    @POST("rest/attendance/student/update_leave_request")
    Call<JsonObject> updateLeaveRequests(@Query("__platform__") String platform, @Query("__token__") String token,
                                         @Query("status") String status, @Query("leave_pk") long leavePk);

    /**
     * Paged and read as ZResponse, unlike leaveRequests above.
     */
    @GET("rest/attendance/student/my_leave_requests")
    Call<ZResponse> studentLeaveRequests(@Query("__platform__") String platform, @Query("__token__") String token,
                                         @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * The leave dates, reason and status go in the query string, URL-encoded.
     */
    @POST("rest/attendance/student/apply_leave")
    Call<ZResponse> applyLeave(@Query("__platform__") String platform, @Query("__token__") String token,
                               @Query("from_date") String fromDate, @Query("to_date") String toDate,
                               @Query("reason") String reason, @Query("status") String status);

    /**
     * leave_pk alone identifies the leave to cancel.
     */
    @POST("rest/attendance/student/cancel_leave")
    Call<ZResponse> cancelLeave(@Query("__platform__") String platform, @Query("__token__") String token,
                                @Query("leave_pk") long leavePk);
    // endregion

    // region transport
    @GET("rest/transport/route_attendance")
    Call<ZResponse> studentRouteAttendance(@Query("__platform__") String platform, @Query("__token__") String token,
                                           @Query("date") String date, @Query("route_pk") long routePk,
                                           @Query("is_pick_up") boolean isPickUp);

    /**
     * The whole route attendance goes as one data value.
     */
    @POST("rest/transport/save_route_attendance")
    Call<ZResponse> updateStudentRouteAttendance(@Query("__platform__") String platform, @Query("__token__") String token,
                                                 @Query("data") String data);

    /**
     * Takes only a date.
     */
    @GET("rest/transport/student_attendance")
    Call<ZResponse> studentTransportAttendance(@Query("__platform__") String platform, @Query("__token__") String token,
                                               @Query("date") String date);
    // endregion

    // region class tests
    @POST("rest/class_test/save")
    Call<JsonObject> addWeeklyTest(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("data") String data);

    /**
     * test_pk is a long here but an int in publishWeeklyTest.
     */
    @POST("rest/class_test/cancel")
    Call<JsonObject> cancelWeeklyTest(@Query("__platform__") String platform, @Query("__token__") String token,
                                      @Query("test_pk") long testPk);

    /**
     * Both pks are ints, so no value above Integer.MAX_VALUE can be passed.
     */
    @POST("rest/class_test/publish")
    Call<JsonObject> publishWeeklyTest(@Query("__platform__") String platform, @Query("__token__") String token,
                                       @Query("section_pk") int sectionPk, @Query("test_pk") int testPk);

    /**
     * This is the overload with long pks, section, status and paging, read as the raw body.
     */
    @GET("rest/class_test/tests")
    Call<ResponseBody> weeklyTest(@Query("__platform__") String platform, @Query("__token__") String token,
                                  @Query("subject_pk") long subjectPk, @Query("section_pk") long sectionPk,
                                  @Query("status") String status, @Query("offset") int offset,
                                  @Query("page_size") int pageSize);

    /**
     * Uses the same path with an int subject_pk and no section or status. Java picks it by its
     * shorter argument list, and it is read as ZResponse.
     */
    @GET("rest/class_test/tests")
    Call<ZResponse> weeklyTest(@Query("__platform__") String platform, @Query("__token__") String token,
                               @Query("subject_pk") int subjectPk, @Query("offset") int offset,
                               @Query("page_size") int pageSize);

    /**
     * test_pk is an int, and the reply is read as the raw body.
     */
    @GET("rest/class_test/result")
    Call<ResponseBody> weeklyTestResult(@Query("__platform__") String platform, @Query("__token__") String token,
                                        @Query("test_pk") int testPk);

    /**
     * The results travel as one data value in the URL.
     */
    @POST("rest/class_test/upload_result")
    Call<JsonObject> uploadWeeklyTestResult(@Query("__platform__") String platform, @Query("__token__") String token,
                                            @Query("data") String data);

    /**
     * Paged with offset and page_size.
     */
    @GET("rest/class_test/upcoming")
    Call<ZResponse> studentUpcomingClassTests(@Query("__platform__") String platform, @Query("__token__") String token,
                                              @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * Sends only the platform and the token.
     */
    @GET("rest/class_test/overview")
    Call<ZResponse> studentClassTestOverview(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * Fetches one test by its long pk.
     */
    @GET("rest/class_test/student_test")
    Call<ZResponse> studentClassTest(@Query("__platform__") String platform, @Query("__token__") String token,
                                     @Query("test_pk") long testPk);
    // endregion

    // region exams
    @POST("rest/exam/upload_result")
    Call<JsonObject> uploadExamResult(@Query("__platform__") String platform, @Query("__token__") String token,
                                      @Query("data") String data);

    /**
     * Returns the exams of one section, selected by a long section_pk.
     */
    @GET("rest/exam/section_exams")
    Call<ZResponse> sectionExams(@Query("__platform__") String platform, @Query("__token__") String token,
                                 @Query("section_pk") long sectionPk);

    /**
     * exam_pk and section_pk are both always sent.
     */
    @GET("rest/exam/marks")
    Call<ZResponse> examMarks(@Query("__platform__") String platform, @Query("__token__") String token,
                              @Query("exam_pk") long examPk, @Query("section_pk") long sectionPk);

    /**
     * Takes no filter beyond the token.
     */
    @GET("rest/exam/results")
    Call<ZResponse> examResult(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * term_pk is always sent.
     */
    @GET("rest/exam/term_wise_result")
    Call<ZResponse> termWiseResult(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("term_pk") long termPk);

    /**
     * Paged with offset and page_size.
     */
    @GET("rest/exam/report_cards")
    Call<ZResponse> studentReportCards(@Query("__platform__") String platform, @Query("__token__") String token,
                                       @Query("offset") int offset, @Query("page_size") int pageSize);

    @GET("rest/exam/assessment_result")
    Call<ZResponse> assessmentResult(@Query("__platform__") String platform, @Query("__token__") String token,
                                     @Query("assessment_pk") long assessmentPk);
    // endregion

    // region online tests
    @GET("rest/online_test/active")
    Call<ZResponse> activeOnlineTest(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * Like activeOnlineTest, it sends only the platform and the token.
     */
    @GET("rest/online_test/upcoming")
    Call<ZResponse> upcomingOnlineTest(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * This is the only paged online test list here.
     */
    @GET("rest/online_test/past")
    Call<ZResponse> pastOnlineTest(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * detail, instructions and result each take one long test_pk.
     */
    @GET("rest/online_test/detail")
    Call<ZResponse> onlineTestDetail(@Query("__platform__") String platform, @Query("__token__") String token,
                                     @Query("test_pk") long testPk);

    @GET("rest/online_test/instructions")
    Call<ZResponse> onlineTestInstructions(@Query("__platform__") String platform, @Query("__token__") String token,
                                           @Query("test_pk") long testPk);

    @GET("rest/online_test/result")
    Call<ZResponse> onlineTestResult(@Query("__platform__") String platform, @Query("__token__") String token,
                                     @Query("test_pk") long testPk);

    /**
     * A POST with test_pk in the URL and no body; resumeTest below has the same shape.
     */
    @POST("rest/online_test/start_test")
    Call<ZResponse> startTest(@Query("__platform__") String platform, @Query("__token__") String token,
                              @Query("test_pk") long testPk);

    @POST("rest/online_test/resume_test")
    Call<ZResponse> resumeTest(@Query("__platform__") String platform, @Query("__token__") String token,
                               @Query("test_pk") long testPk);

    /**
     * testPk is a boxed Long, so null omits test_pk, while question_pk is always sent. The text
     * values are URL-encoded.
     */
    @POST("rest/online_test/report_issue")
    Call<ZResponse> reportOnlineTestIssue(@Query("__platform__") String platform, @Query("__token__") String token,
                                          @Query("test_pk") Long testPk, @Query("question_pk") long questionPk,
                                          @Query("device_info") String deviceInfo, @Query("reason_level1") String reasonLevel1,
                                          @Query("reason_level2") String reasonLevel2);

    /**
     * test_pk goes in the URL while answers and resume go form-encoded in the body, which keeps
     * long answer text out of the URL.
     */
    @FormUrlEncoded
    @POST("rest/online_test/save_test")
    Call<ZResponse> saveTest(@Query("__platform__") String platform, @Query("__token__") String token,
                             @Query("test_pk") long testPk, @Field("answers") String answers, @Field("resume") String resume);

    /**
     * Has the same shape as saveTest, on the submit path.
     */
    @FormUrlEncoded
    @POST("rest/online_test/submit_test")
    Call<ZResponse> submitTest(@Query("__platform__") String platform, @Query("__token__") String token,
                               @Query("test_pk") long testPk, @Field("answers") String answers, @Field("resume") String resume);
    // endregion

    // region competition tests
    @GET("rest/competition/summary")
    Call<ZResponse> competitionTestSummary(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * analysis is sent as "true" or "false".
     */
    @GET("rest/competition/result")
    Call<ZResponse> competitionTestResult(@Query("__platform__") String platform, @Query("__token__") String token,
                                          @Query("test_pk") long testPk, @Query("analysis") boolean analysis);

    /**
     * Takes only test_pk.
     */
    @GET("rest/competition/compare_result")
    Call<ZResponse> compareCompetitionTestResult(@Query("__platform__") String platform, @Query("__token__") String token,
                                                 @Query("test_pk") long testPk);
    // endregion

    // region homework and classwork
    @GET("rest/homework/classes")
    Call<ResponseBody> homeworkClasses(@Query("__platform__") String platform, @Query("__token__") String token,
                                       @Query("date") String date);

    /**
     * Has the same shape as homeworkClasses, on the classwork path.
     */
    @GET("rest/homework/classwork_classes")
    Call<ResponseBody> classworkClasses(@Query("__platform__") String platform, @Query("__token__") String token,
                                        @Query("date") String date);

    /**
     * section_pk and version are ints and are always sent; a null type is left out.
     */
    @GET("rest/homework/section_homework")
    Call<ZResponse> homework(@Query("__platform__") String platform, @Query("__token__") String token,
                             @Query("section_pk") int sectionPk, @Query("date") String date,
                             @Query("type") String type, @Query("version") int version);

    /**
     * type goes in the URL, while the files (one part per map key) and the data part make up the
     * multipart body.
     */
    @Multipart
    @POST("rest/homework/save")
    Call<JsonObject> newUploadHomework(@Query("__platform__") String platform, @Query("__token__") String token,
                                       @Query("type") String type, @PartMap Map<String, RequestBody> files,
                                       @Part("data") RequestBody data);

    /**
     * fetch_dates is sent as "true" or "false", and version as its int value.
     */
    @GET("rest/homework/student_homework")
    Call<ZResponse> studentHomeworkDateWise(@Query("__platform__") String platform, @Query("__token__") String token,
                                            @Query("date") String date, @Query("fetch_dates") boolean fetchDates,
                                            @Query("type") String type, @Query("version") int version);
    // endregion

    // region timetable
    @GET("rest/timetable/my_timetable")
    Call<ResponseBody> myTimetable(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * staff_pk chooses whose timetable is returned.
     */
    @GET("rest/timetable/staff_timetable")
    Call<ResponseBody> staffTimetable(@Query("__platform__") String platform, @Query("__token__") String token,
                                      @Query("staff_pk") long staffPk);

    /**
     * This overload, without a section, is read as ZResponse.
     */
    @GET("rest/timetable/timetable")
    Call<ZResponse> timetable(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * Adding an int section_pk selects this overload, which is read as the raw body.
     */
    @GET("rest/timetable/timetable")
    Call<ResponseBody> timetable(@Query("__platform__") String platform, @Query("__token__") String token,
                                 @Query("section_pk") int sectionPk);
    // endregion

    // region library
    @GET("rest/library/books_issued")
    Call<ZResponse> booksIssue(@Query("__platform__") String platform, @Query("__token__") String token,
                               @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * This and the two calls after it are paged library lists that differ only by path.
     */
    @GET("rest/library/books_history")
    Call<ZResponse> booksHistory(@Query("__platform__") String platform, @Query("__token__") String token,
                                 @Query("offset") int offset, @Query("page_size") int pageSize);

    @GET("rest/library/staff_books_issued")
    Call<ZResponse> staffBooksIssue(@Query("__platform__") String platform, @Query("__token__") String token,
                                    @Query("offset") int offset, @Query("page_size") int pageSize);

    @GET("rest/library/staff_books_history")
    Call<ZResponse> staffBooksHistory(@Query("__platform__") String platform, @Query("__token__") String token,
                                      @Query("offset") int offset, @Query("page_size") int pageSize);
    // endregion

    // region fees
    @GET("rest/fees/collection")
    Call<ResponseBody> feeCollection(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * Adding a date selects this overload of the same path.
     */
    @GET("rest/fees/collection")
    Call<ResponseBody> feeCollection(@Query("__platform__") String platform, @Query("__token__") String token,
                                     @Query("date") String date);

    /**
     * session_pk is always sent, and only_selected_session is sent as "true" or "false".
     */
    @GET("rest/fees/student_wise_fee_due")
    Call<ZResponse> studentWiseFeeDue(@Query("__platform__") String platform, @Query("__token__") String token,
                                      @Query("session_pk") long sessionPk, @Query("only_selected_session") boolean onlySelectedSession);

    /**
     * Takes one date, and the reply is read as ZResponse.
     */
    @GET("rest/fees/receipt/register")
    Call<ZResponse> feeReceiptRegister(@Query("__platform__") String platform, @Query("__token__") String token,
                                       @Query("date") String date);

    /**
     * Takes no filter and is read as the raw body, like sessionWiseFeeDue below.
     */
    @GET("rest/fees/school_fee_overview")
    Call<ResponseBody> schoolFeeOverview(@Query("__platform__") String platform, @Query("__token__") String token);

    @GET("rest/fees/session_wise_fee_due")
    Call<ResponseBody> sessionWiseFeeDue(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * Sends only the platform and the token.
     */
    @GET("rest/fees/concession_heads")
    Call<ZResponse> concessionHeads(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * A null concessionHeadPk leaves concession_head_pk out of the URL.
     */
    @GET("rest/fees/concessions")
    Call<ZResponse> feeConcessionList(@Query("__platform__") String platform, @Query("__token__") String token,
                                      @Query("concession_head_pk") Long concessionHeadPk);

    @GET("rest/fees/discounts")
    Call<ZResponse> feeDiscountList(@Query("__platform__") String platform, @Query("__token__") String token);

    @GET("rest/fees/class_fee_summary")
    Call<ZResponse> classFeeSummary(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * section_pk is a long here.
     */
    @GET("rest/fees/student_fee_summary")
    Call<ZResponse> studentFeeSummary(@Query("__platform__") String platform, @Query("__token__") String token,
                                      @Query("section_pk") long sectionPk);

    /**
     * Read as JsonObject, the only fees call read that way.
     */
    @GET("rest/fees/fee_overview")
    Call<JsonObject> feeOverview(@Query("__platform__") String platform, @Query("__token__") String token,
                                 @Query("student_pk") long studentPk);

    /**
     * A null fee_type or category is left out, while student_pk is always sent.
     */
    @GET("rest/fees/fee_structure")
    Call<ResponseBody> feeStructure(@Query("__platform__") String platform, @Query("__token__") String token,
                                    @Query("fee_type") String feeType, @Query("student_pk") long studentPk,
                                    @Query("category") String category);

    /**
     * Returns one student's receipts, read as the raw body.
     */
    @GET("rest/fees/receipts")
    Call<ResponseBody> feeReceipts(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("student_pk") long studentPk);

    @GET("rest/fees/receipt/download")
    Call<ResponseBody> downloadFeeReceipts(@Query("__platform__") String platform, @Query("__token__") String token,
                                           @Query("receipt_pk") String receiptPk);

    /**
     * This overload, without ledger_no, is read as ZResponse.
     */
    @GET("rest/fees/ledger_fee_overview_session_wise")
    Call<ZResponse> ledgerFeeOverviewSessionWise(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * Adding ledger_no selects this overload, which is read as the raw body.
     */
    @GET("rest/fees/ledger_fee_overview_session_wise")
    Call<ResponseBody> ledgerFeeOverviewSessionWise(@Query("__platform__") String platform, @Query("__token__") String token,
                                                    @Query("ledger_no") String ledgerNo);

    /**
     * This call, studentFeeChallan and studentCampusFeeDetail all send the same student_pk and
     * fee_type query.
     */
    @GET("rest/fees/student_fee_detail")
    Call<ZResponse> studentFeeDetail(@Query("__platform__") String platform, @Query("__token__") String token,
                                     @Query("student_pk") long studentPk, @Query("fee_type") String feeType);

    @GET("rest/fees/student_fee_challan")
    Call<ZResponse> studentFeeChallan(@Query("__platform__") String platform, @Query("__token__") String token,
                                      @Query("student_pk") long studentPk, @Query("fee_type") String feeType);

    @GET("rest/fees/student_campus_fee_detail")
    Call<ZResponse> studentCampusFeeDetail(@Query("__platform__") String platform, @Query("__token__") String token,
                                           @Query("student_pk") long studentPk, @Query("fee_type") String feeType);

    /**
     * amount is a String and is sent exactly as formatted. feeId is a boxed Integer, so null
     * leaves fee_id out.
     */
    @POST("rest/fees/start_transaction")
    Call<ZResponse> startFeeTransaction(@Query("__platform__") String platform, @Query("__token__") String token,
                                        @Query("gateway") String gateway, @Query("amount") String amount,
                                        @Query("order_id") String orderId, @Query("name") String name,
                                        @Query("order_text") String orderText, @Query("fee_id") Integer feeId,
                                        @Query("fee_type") String feeType, @Query("description") String description);

    /**
     * Sends gateway, merchant_txn_id and fee_type in the URL.
     */
    @POST("rest/fees/verify_transaction")
    Call<ZResponse> verifyTransaction(@Query("__platform__") String platform, @Query("__token__") String token,
                                      @Query("gateway") String gateway, @Query("merchant_txn_id") String merchantTxnId,
                                      @Query("fee_type") String feeType);

    /**
     * Works like verifyTransaction but without fee_type.
     */
    @POST("rest/fees/verify_campus_fee_transaction")
    Call<ZResponse> verifyCampusFeeTransaction(@Query("__platform__") String platform, @Query("__token__") String token,
                                               @Query("gateway") String gateway, @Query("merchant_txn_id") String merchantTxnId);
    // endregion

    // region finance
    @GET("rest/finance/trial_balance")
    Call<ZResponse> TrailBalance(@Query("__platform__") String platform, @Query("__token__") String token,
                                 @Query("from_date") String fromDate, @Query("to_date") String toDate);

    /**
     * The group's pk is sent under the name pk, together with paging and a date range.
     */
    @GET("rest/finance/trial_balance_detail")
    Call<ZResponse> TrailBalanceDetail(@Query("__platform__") String platform, @Query("__token__") String token,
                                       @Query("offset") int offset, @Query("page_size") int pageSize,
                                       @Query("from_date") String fromDate, @Query("to_date") String toDate,
                                       @Query("pk") long groupPk);

    /**
     * The account's pk is also sent under the name pk.
     */
    @GET("rest/finance/account_detail_month_wise")
    Call<ZResponse> AccountDetailMonthWise(@Query("__platform__") String platform, @Query("__token__") String token,
                                           @Query("from_date") String fromDate, @Query("to_date") String toDate,
                                           @Query("pk") long accountPk);

    /**
     * A null searchText leaves search_text out.
     */
    @GET("rest/finance/accounts")
    Call<ZResponse> accounts(@Query("__platform__") String platform, @Query("__token__") String token,
                             @Query("search_text") String searchText);

    /**
     * Takes one date in the caller's format.
     */
    @GET("rest/finance/day_summary")
    Call<ZResponse> daySummary(@Query("__platform__") String platform, @Query("__token__") String token,
                               @Query("date") String date);

    /**
     * register fills the path segment and is URL-encoded, so "a/b" becomes a%2Fb rather than two
     * segments. A null value makes Retrofit throw.
     */
    @GET("rest/finance/{register}")
    Call<ZResponse> accountRegister(@Path("register") String register, @Query("__platform__") String platform,
                                    @Query("__token__") String token, @Query("from_date") String fromDate,
                                    @Query("to_date") String toDate, @Query("group_by") String groupBy);

    /**
     * Has the same rest/finance/{...} shape as accountRegister, but with paging instead of
     * group_by.
     */
    @GET("rest/finance/{book}")
    Call<ZResponse> accountBook(@Path("book") String book, @Query("__platform__") String platform,
                                @Query("__token__") String token, @Query("from_date") String fromDate,
                                @Query("to_date") String toDate, @Query("offset") int offset,
                                @Query("page_size") int pageSize);

    // endregion

    // region letters
    @GET("rest/letter/diary")
    Call<ZResponse> LetterDiary(@Query("__platform__") String platform, @Query("__token__") String token,
                                @Query("offset") int offset, @Query("page_size") int pageSize,
                                @Query("q") String query);

    /**
     * Fetches one letter by its long letter_pk.
     */
    @GET("rest/letter/diary_detail")
    Call<ZResponse> LetterDetail(@Query("__platform__") String platform, @Query("__token__") String token,
                                 @Query("letter_pk") long letterPk);

    /**
     * A null query leaves q out.
     */
    @GET("rest/letter/dispatch_register")
    Call<ZResponse> LetterDispatchRegister(@Query("__platform__") String platform, @Query("__token__") String token,
                                           @Query("offset") int offset, @Query("page_size") int pageSize,
                                           @Query("q") String query);

    @GET("rest/letter/dispatch_detail")
    Call<ZResponse> LetterDispatchDetail(@Query("__platform__") String platform, @Query("__token__") String token,
                                         @Query("letter_pk") long letterPk);
    // endregion

    // region security
    @GET("rest/security/visitors")
    Call<ZResponse> getVisitorList(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("offset") int offset, @Query("page_size") int pageSize);
    // endregion

    // region sms
    @GET("rest/sms/list")
    Call<ZResponse> sentSms(@Query("__platform__") String platform, @Query("__token__") String token,
                            @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * Pages through one message, chosen by sms_pk.
     */
    @GET("rest/sms/detail")
    Call<ZResponse> smsRecipients(@Query("__platform__") String platform, @Query("__token__") String token,
                                  @Query("sms_pk") long smsPk, @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * Uses a form-encoded body. A null pk list is left out, so a caller can send only the groups
     * it has.
     */
    @FormUrlEncoded
    @POST("rest/sms/send")
    Call<ZResponse> sendSms(@Query("__platform__") String platform, @Query("__token__") String token,
                            @Field("message") String message, @Field("section_pks") String sectionPks,
                            @Field("student_pks") String studentPks, @Field("staff_pks") String staffPks);

    /**
     * Paged with offset and page_size.
     */
    @GET("rest/sms/inbox")
    Call<ZResponse> smsInbox(@Query("__platform__") String platform, @Query("__token__") String token,
                             @Query("offset") int offset, @Query("page_size") int pageSize);

    @GET("rest/sms/inbox_detail")
    Call<ZResponse> smsInboxDetail(@Query("__platform__") String platform, @Query("__token__") String token,
                                   @Query("sms_pk") long smsPk);
    // endregion

    // region thoughts
    @GET("rest/thought/today")
    Call<ZResponse> todayThought(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * Paged with offset and page_size.
     */
    @GET("rest/thought/list")
    Call<ZResponse> thoughts(@Query("__platform__") String platform, @Query("__token__") String token,
                             @Query("offset") int offset, @Query("page_size") int pageSize);

    /**
     * pk is a primitive long and is always sent. The other fields go form-encoded, and null ones
     * are left out.
     */
    @FormUrlEncoded
    @POST("rest/thought/save")
    Call<ZResponse> saveThought(@Query("__platform__") String platform, @Query("__token__") String token,
                                @Field("pk") long pk, @Field("thought") String thought, @Field("thought_by") String thoughtBy,
                                @Field("date") String date);

    /**
     * thought_pk goes in the URL, and the POST has no body.
     */
    @POST("rest/thought/delete")
    Call<ZResponse> deleteThought(@Query("__platform__") String platform, @Query("__token__") String token,
                                  @Query("thought_pk") long thoughtPk);
    // endregion

    // region online lectures
    @DELETE("rest/online_lectures/delete")
    Call<ResponseBody> deleteLecture(@Query("__platform__") String platform, @Query("__token__") String token,
                                     @Query("lecture_pk") long lecturePk);
    // endregion
}
