/*
 * Retrofit interface for the authentication endpoints under rest/auth. Each method returns a Call
 * of the shared ZResponse envelope for Entity.callService to enqueue. Every method sends the
 * platform as the __platform__ query parameter. All methods except the two sign-in calls also send
 * the token as __token__.
 */
package com.renrira.ssms.user.service;

import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {

    @GET("rest/auth/initialise")
    Call<ZResponse> initialise(@Query("__platform__") String os, @Query("__token__") String token, @Query("branch_pk") Integer branchPk, @Query("session_pk") Integer sessionPk);

    @FormUrlEncoded
    @POST("rest/auth/sign_in")
    Call<ZResponse> signIn(@Query("__platform__") String platform, @Field("username") String username, @Field("password") String password, @Query("add_account") boolean addAccount);

    @POST("rest/auth/sign_in_as_guest")
    Call<ZResponse> signInAsGuest(@Query("__platform__") String os);

    /**
     * The OTP travels in the query string of a GET together with the token.
     */
    @GET("rest/auth/verify_otp")
    Call<ZResponse> verifyOTP(@Query("__platform__") String os, @Query("__token__") String token, @Query("otp") String otp);

    @GET("rest/auth/resend_otp")
    Call<ZResponse> resendOtp(@Query("__platform__") String os, @Query("__token__") String token);

    @GET("rest/auth/logout")
    Call<ZResponse> logout(@Query("__platform__") String os, @Query("__token__") String token);

    @GET("rest/auth/update_fcm_token")
    Call<ZResponse> registerDevice(@Query("__platform__") String os, @Query("__token__") String token, @Query("device") String device, @Query("users") String users);

}
