/*
 * Declares Retrofit GET endpoints for staff dashboard, profile and meeting credential data; each
 * returns an unexecuted Call for a ZResponse, with platform and token passed as query parameters.
 */
package com.renrira.ssms.staff.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StaffService {
	@GET("rest/staff/dashboard")
	Call<ZResponse> dashboard(@Query("__platform__") String platform, @Query("__token__") String token);

	@GET("rest/staff/my_profile")
	Call<ZResponse> myProfile(@Query("__platform__") String platform, @Query("__token__") String token);

	@GET("rest/staff/meeting_credential")
	Call<ZResponse> meetingCredential(@Query("__platform__") String platform, @Query("__token__") String token,
									  @Query("staff_pk") long staffPk);
}
