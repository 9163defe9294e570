/*
 * Declares the Retrofit endpoints of the admission-enquiry screens: a paged, searchable list, one
 * enquiry's detail, two save calls, and the source, status and follow-up-action lookups. Each
 * method needs the platform name and the user's token as query parameters. Each one returns a Call
 * that sends nothing until it is enqueued or executed, and it answers with the shared ZResponse
 * envelope.
 */
package com.renrira.ssms.enquiry.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EnquiryService {

    /**
     * offset and page_size page through the list, and search filters it.
     */
    @GET("rest/enquiry/list")
    Call<ZResponse> list(@Query("__platform__") String platform, @Query("__token__") String token,
                         @Query("offset") int offset, @Query("page_size") int pageSize,
                         @Query("search") String search);

    @GET("rest/enquiry/detail")
    Call<ZResponse> detail(@Query("__platform__") String platform, @Query("__token__") String token,
                           @Query("enquiry_pk") long enquiryPk);

    /**
     * The enquiry travels as a single text query parameter "data", not as a request body.
     */
    @POST("rest/enquiry/save")
    Call<ZResponse> save(@Query("__platform__") String platform, @Query("__token__") String token,
                         @Query("data") String data);

    @POST("rest/enquiry/save_general")
    Call<ZResponse> saveGeneral(@Query("__platform__") String platform, @Query("__token__") String token,
                                @Query("data") String data);

    /**
     * The three lookups below take only the platform and the token.
     */
    @GET("rest/enquiry/sources")
    Call<ZResponse> sources(@Query("__platform__") String platform, @Query("__token__") String token);

    @GET("rest/enquiry/status")
    Call<ZResponse> status(@Query("__platform__") String platform, @Query("__token__") String token);

    @GET("rest/enquiry/follow_up_actions")
    Call<ZResponse> followUpActions(@Query("__platform__") String platform, @Query("__token__") String token);
}
