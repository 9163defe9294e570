/*
 * Declares the Retrofit HTTP calls for circulars: a paged list and a single circular fetched by
 * its key. Both are GET requests whose arguments are sent as query parameters and whose replies
 * arrive as a ZResponse.
 */
package com.renrira.ssms.circulars.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CircularService {


    /**
     * Paged listing, where offset and page_size choose which slice is returned; the platform and
     * token are sent with every call.
     */
    @GET("rest/circulars/list")
    public Call<ZResponse> circulars(@Query("__platform__") String platform,
                                     @Query("__token__") String token,
                                     @Query("offset") int offset,
                                     @Query("page_size") int pageSize);

    /**
     * Fetches one circular by circular_pk, and all_attachments is sent with it as a boolean query
     * value.
     */
    @GET("rest/comm/circular")
    public Call<ZResponse> circular(@Query("__platform__") String platform,
                                    @Query("__token__") String token,
                                    @Query("circular_pk") long circularPk,
                                    @Query("all_attachments") boolean allAttachments);
}
