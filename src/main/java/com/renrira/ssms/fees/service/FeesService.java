/*
 * Declares a Retrofit interface for three fee-report endpoints. Each method sends the platform
 * name and a session token as query parameters and returns an unexecuted Call of ZResponse, which
 * the caller must execute or enqueue.
 */
package com.renrira.ssms.fees.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FeesService {
    @GET("rest/fees/absent_students_previous_fees")
    Call<ZResponse> absentStudentsPreviousFee(
            @Query("__platform__") String device,
            @Query("__token__") String token,
            @Query("from_days") int from_days);

    @GET("rest/fees/active_students_fee_summary")
    Call<ZResponse> activeStudentFeeSummary(
            @Query("__platform__") String device,
            @Query("__token__") String token,
            @Query("from_days") int from_days);

    /**
     * The receipt key is a boxed Long, so a null value is possible; Retrofit leaves a null query
     * value out of the URL.
     */
    @GET("rest/fees/receipt/detail")
    Call<ZResponse> feeReceiptDetail(
        @Query("__platform__") String platform,
        @Query("__token__") String token,
        @Query("receipt_pk") Long receiptPk);
}
