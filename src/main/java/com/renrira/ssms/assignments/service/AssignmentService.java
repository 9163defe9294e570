/*
 * Declares the Retrofit endpoints under rest/assignment; each returns a Call of ZResponse that
 * sends nothing until it is executed or enqueued. Every method takes __platform__ and __token__ as
 * query parameters, so the platform tag and session token travel in the URL. Reads use GET and
 * removal uses DELETE. Uploads (save, submitAssignment, evaluate) are multipart POSTs carrying a
 * map of file parts plus a part named data.
 */
package com.renrira.ssms.assignments.service;

import com.renrira.ssms.model.ZResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface AssignmentService {
    /**
     * offset and page_size are primitive ints, so they are always in the query, zero included.
     */
    @GET("rest/assignment/list")
    Call<ZResponse> list(@Query("__platform__") String __platform__, @Query("__token__") String token, @Query("start_date") String start_date, @Query("end_date") String end_date, @Query("classes") String classes, @Query("offset") int offset, @Query("page_size") int page_size);
    @DELETE("rest/assignment/delete")
    Call<ZResponse> delete(@Query("__platform__") String __platform__, @Query("__token__") String token, @Query("assignment_pk") Long assignment_pk);
    @GET("rest/assignment/detail")
    Call<ZResponse> detail(@Query("__platform__") String __platform__, @Query("__token__") String token, @Query("assignment_pk") Long assignment_pk);
    /**
     * In a multipart request, each PartMap entry becomes one part named by its map key, and the
     * data part carries the assignment body alongside them.
     */
    @Multipart
    @POST("rest/assignment/save")
    Call<ZResponse> save(@Query("__platform__") String __platform__, @Query("__token__") String token, @PartMap Map<String, RequestBody> files, @Part("data") RequestBody assignment);
    @GET("rest/assignment/cancel")
    Call<ZResponse> cancel(@Query("__platform__") String __platform__, @Query("__token__") String token, @Query("assignment_pk") Long assignment_pk);
    @GET("rest/assignment/subjects")
    Call<ZResponse> subjects(@Query("__platform__") String __platform__, @Query("__token__") String token, @Query("classes") String classes);
    @Multipart
    @POST("rest/assignment/submit_assignment")
    Call<ZResponse> submitAssignment(@Query("__platform__") String __platform__, @Query("__token__") String token, @PartMap Map<String, RequestBody> files, @Part("data") RequestBody data);
    /**
     * Filters by a single date string, unlike list, which takes a start and end range.
     */
    @GET("rest/assignment/student_assignments")
    Call<ZResponse> studentAssignments(@Query("__platform__") String __platform__, @Query("__token__") String token, @Query("date") String date);
    @GET("rest/assignment/student_assignment_detail")
    Call<ZResponse> studentAssignmentDetail(@Query("__platform__") String __platform__, @Query("__token__") String token, @Query("assignment_pk") Long assignment_pk);
    /**
     * Needs both the assignment and the student keys; a null Long drops that parameter from the
     * query.
     */
    @GET("rest/assignment/submitted_assignment_detail")
    Call<ZResponse> submittedAssignmentDetail(@Query("__platform__") String __platform__, @Query("__token__") String token, @Query("assignment_pk") Long assignment_pk, @Query("student_pk") Long student_pk);
    /**
     * assignment_pk is a primitive long and is always sent, while checked and submitted are boxed
     * Booleans, so passing null leaves that filter out of the query.
     */
    @GET("rest/assignment/submissions")
    Call<ZResponse> submissions(@Query("__platform__") String __platform__, @Query("__token__") String token, @Query("assignment_pk") long assignment_pk, @Query("sections") String sections, @Query("checked") Boolean checked, @Query("submitted") Boolean submitted);
    @GET("rest/assignment/classes")
    Call<ZResponse> classes(@Query("__platform__") String __platform__, @Query("__token__") String token);
    @GET("rest/assignment/teachers")
    Call<ZResponse> teachers(@Query("__platform__") String __platform__, @Query("__token__") String token, @Query("classes") String classes, @Query("subject_pk") String subject_pk);
    @Multipart
    @POST("rest/assignment/evaluate")
    Call<ZResponse> evaluate(@Query("__platform__") String __platform__, @Query("__token__") String token, @PartMap Map<String, RequestBody> files, @Part("data") RequestBody data);
}
