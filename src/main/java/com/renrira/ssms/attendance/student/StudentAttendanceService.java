/*
 * Declares the Retrofit GET call for the absent-student report, limited by from_days, paged by
 * offset and page_size, and sent with platform and token query parameters.
 */
package com.renrira.ssms.attendance.student;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StudentAttendanceService {

    @GET("rest/attendance/student/absent_student_report")
    Call<ZResponse> absentStudentReport(@Query("__platform__") String platform,
                                   @Query("__token__") String token,
                                   @Query("from_days") int fromDays,
                                   @Query("offset") int offset,
                                   @Query("page_size") int pageSize);
}
