package com.renrira.ssms.app.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppService {

    @GET("rest/app/institute")
    Call<ZResponse> fetchInstitute(@Query("__platform__") String platform);

    @GET("rest/app/institute_detail")
    Call<ZResponse> instituteDetail(@Query("__platform__") String platform, @Query("institute_id") String instituteId);

    @GET("rest/app/help_desk")
    Call<ZResponse> helpDesk(@Query("__platform__") String platform, @Query("__token__") String token);

    @GET("rest/app/stations")
    Call<ZResponse> stations(@Query("__platform__") String platform, @Query("__token__") String token, @Query("search_text") String searchText);
}
