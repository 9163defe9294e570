/*
 * Holds a user's identity, token, role, branch, session and app-version fields, and offers static
 * entry points for the authentication endpoints. Each static method gets a UserService from
 * ServiceLoader and obtains a Call with the platform fixed to "mobile". It passes that Call to
 * Entity.callService, which reports back through the caller's Callback. Sign-in, initialise and
 * OTP results arrive as a raw JsonObject, while logout and device registration map to
 * CallResponse.
 */
package com.renrira.ssms.user.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.model.Branch;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.model.Session;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.service.UserService;
import com.renrira.ssms.util.Util;

import java.util.List;

import lombok.Setter;
import retrofit2.Call;

public class User extends Entity {

    @Setter
    private long pk;
    @Setter
    private String name;
    @Setter
    private String user_name;
    @Setter
    private String email;
    @Setter
    private String photo;
    @Setter
    private String token;
    @Setter
    private String title;
    @Setter
    private String role;
    @Setter
    private Branch branch;
    @Setter
    private String session;
    /**
     * Boxed, so unlike pk and user_pk it can hold null.
     */
    @Setter
    private Long session_pk;
    @Setter
    private long user_pk;
    @Setter
    private List<Session> sessions;
    @Setter
    private List<Branch> branches;
    @Setter
    private int latest_app_version;
    @Setter
    private int min_required_version;
    @Setter
    private boolean verified;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoto() {
        return photo;
    }

    public String getToken() {
        return token;
    }

    public String getTitle() {
        return title;
    }

    public String getRole() {
        return role;
    }

    public Branch getBranch() {
        return branch;
    }

    public String getSession() {
        return session;
    }

    public Long getSession_pk() {
        return session_pk;
    }

    public long getUser_pk() {
        return user_pk;
    }

    public List<Session> getSessions() {
        return sessions;
    }

    public List<Branch> getBranches() {
        return branches;
    }

    public int getLatest_app_version() {
        return latest_app_version;
    }

    public int getMin_required_version() {
        return min_required_version;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Throws rather than returning false when role is unset, so call it only after role has been
     * filled. The comparison ignores case, so "Student" and "STUDENT" both count.
     */
    public boolean isStudent(){
        if (role == null)
            throw new NullPointerException("User Role Cannot be NULL.");
        return role.equalsIgnoreCase("student");
    }

    /**
     * Returns only name, so a User shown as text displays its name, or null if name is unset.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * addAccount is sent as the add_account query flag. No progress indicator is requested, and
     * the body reaches the callback as an unparsed JsonObject.
     */
    public static void signIn(Context context, String username, String password, boolean addAccount, Callback<JsonObject> callback){
        UserService userService = ServiceLoader.createService(UserService.class);
        Call<ZResponse> call = userService.signIn("mobile", username, password, addAccount);
        callService(context,callback,call,false, JsonObject.class);
    }

    /**
     * This guest overload takes no credentials and posts to the guest sign-in endpoint instead.
     */
    public static void signIn(Context context, Callback<JsonObject> callback){
        Call<ZResponse> call = getUserService().signInAsGuest("mobile");
        callService(context,callback,call,false, JsonObject.class);
    }

    /**
     * This is the only call in this class that passes showProgress as true. A null branchPk or
     * sessionPk is dropped from the URL, because Retrofit omits null query parameters.
     */
    public static void reInitialise(Context context, String token, Integer branchPk, Integer sessionPk, Callback<JsonObject> callback){
        Call<ZResponse> call = getUserService().initialise("mobile", token, branchPk, sessionPk);
        callService(context,callback,call,true, JsonObject.class);
    }

    /**
     * Sends the token and the OTP as query parameters of a GET, without a progress indicator.
     */
    public static void verifyOtp(Context context, String token, String otp, Callback<JsonObject> callback){
        Util.getUser(context);
        Call<ZResponse> call = getUserService().verifyOTP("mobile", token, otp);
        callService(context,callback,call,false, JsonObject.class);
    }

    public static void resendOtp(Context context, String token, Callback<JsonObject> callback){
        Util.getUser(context);
        Call<ZResponse> call = getUserService().resendOtp("mobile", token);
        callService(context,callback,call,false, JsonObject.class);
    }

    /**
     * Reads the token from the passed user, so a null user throws before any request is made. The
     * response maps to CallResponse rather than JsonObject.
     */
    public static void logout(Context context, User user,  Callback<CallResponse> callback){
        UserService userService = ServiceLoader.createService(UserService.class);
        Call<ZResponse> call = userService.logout("mobile", user.getToken());
        callService(context,callback,call,false, CallResponse.class);
    }

    /**
     * device and users are passed unchanged as query parameters to the update_fcm_token endpoint,
     * and the reply maps to CallResponse.
     */
    public static void registerDevice(Context context, String token, String device, String users, Callback<CallResponse> callback){
        Util.getUser(context);
        Call<ZResponse> call = getUserService().registerDevice("mobile", token, device, users);
        callService(context,callback,call,false, CallResponse.class);
    }

    private static UserService getUserService(){
        return ServiceLoader.createService(UserService.class);
    }
}
