/*
 * Retrofit GET endpoints for downloads; each sends the platform and user token as query parameters
 * and returns the server's ZResponse wrapper for the caller to unwrap. Categories are fetched
 * under a parent pk, a category's downloads page by offset and page_size, and one download is
 * viewed by its pk.
 */
package com.renrira.ssms.downloads.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DownloadService {

    @GET("rest/downloads/view")
    Call<ZResponse> fetchDownload(@Query("__platform__") String platform, @Query("__token__") String token,
                                  @Query("download_pk") long downloadPk);

    @GET("rest/downloads/categories")
    Call<ZResponse> allDownloads(@Query("__platform__") String platform, @Query("__token__") String token,
                                 @Query("parent_pk") long parentPk);

    @GET("rest/downloads/list")
    Call<ZResponse> downloadsByCategory(@Query("__platform__") String platform, @Query("__token__") String token,
                                        @Query("offset") int offset, @Query("page_size") int pageSize,
                                        @Query("category_pk") Long categoryPk);
}
