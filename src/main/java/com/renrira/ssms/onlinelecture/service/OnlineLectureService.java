/*
 * Declares the Retrofit endpoints for online lectures, each returning an unexecuted Call whose
 * body is a ZResponse. Every method takes the platform and session token as the __platform__ and
 * __token__ query parameters. The other arguments become the query parameters named in their
 * annotations, except in the multipart save. Paths are relative, so they resolve against the base
 * URL of the Retrofit instance that creates the proxy.
 */
package com.renrira.ssms.onlinelecture.service;

import com.renrira.ssms.model.ZResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface OnlineLectureService {

    /**
     * Each PartMap entry becomes a part named by its map key, and data becomes a part named data.
     * Platform and token still travel in the query string, not as parts.
     */
    @Multipart
    @POST("rest/online_lectures/save")
    Call<ZResponse> saveOnlineLectures(@Query("__platform__") String platform,
                                       @Query("__token__") String token, @PartMap Map<String, RequestBody> params, @Part("data") RequestBody data);

    /**
     * OnlineLecture.lectureDetails reads this reply as OnlineLecture, while the view route below
     * is read as a detail type instead.
     */
    @GET("rest/online_lectures/lecture_details")
    Call<ZResponse> lectureDetails(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("lecture_pk") long lecture_pk);

    @GET("rest/online_lectures/chapters")
    Call<ZResponse> chapters(@Query("__platform__") String platform,
                             @Query("__token__") String token,
                             @Query("sections") String sections,
                             @Query("subject_pk") long subject_pk);

    @GET("rest/online_lectures/extract_lecture_detail")
    Call<ZResponse> extractLectureDetail(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("data") String data);

    @GET("rest/online_lectures/leave_lecture")
    Call<ZResponse> leaveLecture(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("lecture_pk") long lecture_pk);

    /**
     * offset and page_size select a window of results and are sent as decimal integers. The date
     * and sections strings go out exactly as passed.
     */
    @GET("rest/online_lectures/lectures")
    Call<ZResponse> onlineLectureList(@Query("__platform__") String platform,
                                      @Query("__token__") String token,
                                      @Query("start_date") String start_date,
                                      @Query("end_date") String end_date,
                                      @Query("sections") String sections,
                                      @Query("offset") int offset,
                                      @Query("page_size") int page_size);

    /**
     * Staff and student callers share this route, reading the same reply either as
     * StaffLectureDetail or as StudentOnlineLectureDetail.
     */
    @GET("rest/online_lectures/view")
    Call<ZResponse> onlineLectureDetail(@Query("__platform__") String platform,
                                        @Query("__token__") String token,
                                        @Query("lecture_pk") long lecture_pk);

    /**
     * send_dates is a boolean, so Retrofit writes it as true or false.
     */
    @GET("rest/online_lectures/student_lectures")
    Call<ZResponse> onlineStudentLectures(@Query("__platform__") String platform,
                                          @Query("__token__") String token,
                                          @Query("date") String date,
                                          @Query("send_dates") boolean send_dates,
                                          @Query("offset") int offset,
                                          @Query("page_size") int page_size);

    @GET("rest/online_lectures/subjects")
    Call<ZResponse> classSectionsSubjects(@Query("__platform__") String platform,
                                          @Query("__token__") String token,
                                          @Query("sections") String sections);

    /**
     * Uses GET with lecture_pk as its only argument besides platform and token, as start_lecture
     * and leave_lecture do.
     */
    @GET("rest/online_lectures/join_lecture")
    Call<ZResponse> studentLectureJoined(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("lecture_pk") long lecture_pk);

    @GET("rest/online_lectures/start_lecture")
    Call<ZResponse> startLecture(@Query("__platform__") String platform,
                                 @Query("__token__") String token,
                                 @Query("lecture_pk") long lecture_pk);

    /**
     * Takes nothing beyond the platform and token.
     */
    @GET("rest/online_lectures/repeat_mode")
    Call<ZResponse> lectureRepeatModes(@Query("__platform__") String platform, @Query("__token__") String token);

    @GET("rest/online_lectures/online_lecture_reports")
    Call<ZResponse> onlineLectureReports(@Query("__platform__") String platform,
                                         @Query("__token__") String token,
                                         @Query("lecture_pk") long lecture_pk,
                                         @Query("offset") int offset,
                                         @Query("page_size") int page_size);
}
