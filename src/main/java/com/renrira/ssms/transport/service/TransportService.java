/*
 * Declares a Retrofit call that fetches vehicles from the transport endpoint, passing platform and
 * token as query parameters.
 */
package com.renrira.ssms.transport.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TransportService {
    @GET("rest/transport/vehicles")
    Call<ZResponse> vehicles(
            @Query("__platform__") String platform,
            @Query("__token__") String token
    );
}
