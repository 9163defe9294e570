package com.renrira.ssms.pushnotificatons.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The school server's notification history: the user's notifications page by page, and marking
 * the notifications of some types as read (the reply carries the new unread count,
 * "badge_count").
 */
public interface NotificationService {

    @GET("rest/notification/notifications")
    Call<ZResponse> notifications(@Query("__platform__") String platform, @Query("__token__") String token,
                                  @Query("user_pk") long userPk, @Query("offset") int offset,
                                  @Query("page_size") int pageSize);

    @GET("rest/notification/update_status")
    Call<ZResponse> updateNotificationStatus(@Query("__platform__") String platform, @Query("__token__") String token,
                                             @Query("types") String types);
}
