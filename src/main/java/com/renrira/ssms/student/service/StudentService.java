/*
 * Declares the Retrofit GET calls for the student's data. Every call sends the platform and token
 * as query parameters and returns the body as a ZResponse.
 */
package com.renrira.ssms.student.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Each method returns a Retrofit Call, which sends nothing until execute or enqueue is called on
 * it.
 */
public interface StudentService {

    /**
     * Every method sends platform as __platform__ and token as __token__, so both must be supplied
     * on each call.
     */
    @GET("rest/student/dashboard")
    Call<ZResponse> dashboard(@Query("__platform__") String platform, @Query("__token__") String token);

    @GET("rest/student/my_profile")
    Call<ZResponse> myProfile(@Query("__platform__") String platform, @Query("__token__") String token);

    @GET("rest/student/transport")
    Call<ZResponse> transport(@Query("__platform__") String platform, @Query("__token__") String token);

    @GET("rest/student/subjects")
    Call<ZResponse> subjects(@Query("__platform__") String platform, @Query("__token__") String token);

    @GET("rest/student/tracking_vehicle")
    Call<ZResponse> trackingVehicle(@Query("__platform__") String platform, @Query("__token__") String token);

    /**
     * Reads only; none of these methods sends changes back.
     */
    @GET("rest/student/editable_profile")
    Call<ZResponse> fetchEditableProfile(@Query("__platform__") String platform, @Query("__token__") String token);
}
