/*
 * Adapts Retrofit callbacks for the server's ZResponse envelope into typed success and failure
 * hooks for subclasses. onResponse checks the HTTP result first, then the envelope status. On
 * status 1 it unwraps the data as a JsonArray, a JsonObject or a converted T, chosen from the
 * Class passed in. A non-success status can toast the server message and, for code 101, treat the
 * session as expired: it drops the current user from the cache and either switches to another
 * cached user or clears preferences and opens the login screen. Transport errors go to onFailure,
 * which may toast a no-connection message before calling failure(Throwable).
 */
package com.renrira.ssms.extended;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.Institute;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.user.model.AppContext;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CallbackHandlerImpl<T> implements Callback<ZResponse> {

    /**
     * Envelope code that triggers the session-expired handling below when the status is not
     * SUCCESS.
     */
    private static final int AUTHENTICATION_FAILED_EXCEPTION = 101;
    private static final int SUCCESS = 1;
    private static final int FAILURE = 0;

    private Context context;
    private boolean showErrorMessage;
    private boolean showNoInternetMessage;
    private boolean moveToLoginPageOnFailure;
    /**
     * Decides how the envelope's data is unwrapped in onResponse; it is compared by class name, so
     * only exactly JsonArray or JsonObject skip conversion.
     */
    private Class<T> type;

    /**
     * Defaults moveToLoginPageOnFailure to true, so code 101 responses get the session-expired
     * handling instead of reaching failure.
     */
    public CallbackHandlerImpl(Context context, boolean showErrorMessage, boolean showNoInternetMessage, Class<T> type) {
        this(context, showErrorMessage, showNoInternetMessage, true, type);
    }

    public CallbackHandlerImpl(Context context, boolean showErrorMessage, boolean showNoInternetMessage, boolean moveToLoginPageOnFailure, Class<T> type) {
        this.context = context;
        this.showErrorMessage = showErrorMessage;
        this.showNoInternetMessage = showNoInternetMessage;
        this.moveToLoginPageOnFailure = moveToLoginPageOnFailure;
        this.type = type;
    }

    @Override
    public void onResponse(Call<ZResponse> call, Response<ZResponse> response) {
        if(response.isSuccessful()) {
            ZResponse zResponse = response.body();
            // Any status other than 1 counts as an error, not just 0.
            if(zResponse.getStatus() == SUCCESS) {
                // Matches by exact class name: passing JsonArray.class hands the raw array to
                // success, while a subclass or any other type falls to Util.convert on the data's
                // JSON text. The casts are unchecked, so T must match the class passed in.
                if (type.getName().equals(JsonArray.class.getName())) {
                    success((T)zResponse.getData().getAsJsonArray());
                } else if (type.getName().equals(JsonObject.class.getName())) {
                    success((T)zResponse.getData().getAsJsonObject());
                } else {
                    success(Util.convert(zResponse.getData().toString(), type));
                }
            } else {
                if (showErrorMessage) {
                    Util.showToast(context, zResponse.getMessage());
                }
                // When this branch runs, failure is never called, so subclasses get no callback
                // for an expired session; with moveToLoginPageOnFailure off, code 101 goes to
                // failure like other errors.
                if (moveToLoginPageOnFailure && zResponse.getCode() == AUTHENTICATION_FAILED_EXCEPTION) {
                    // SESSION EXPIRED
                    if (CacheHelper.getUserCacheKeyList(context).size() > 1) {
                        // More users are available
                        User user = Util.getUser(context);
                        AppContextHelper.getInstituteId(context);

                        // Remove the user from cache
                        CacheHelper.removeUserFromCache(context, user.getUser_pk(), false);

                        // With the current user removed, the first remaining cached user becomes
                        // the one to resume with; the size check above counted the key list before
                        // the removal.
                        User cachedUser = CacheHelper.getUserList(context).get(0);

                        // Initialise the cached user
                        User.reInitialise(context, cachedUser.getToken(), null, null, new com.renrira.ssms.app.callback.Callback<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject data) {
                                // Build the user context from the response
                                Institute institute = CacheHelper.getInstitute(context);
                                AppContext appContext = AppContextHelper.populateUserContextModel(data);
                                // Caches the refreshed context for the switched-to user, then
                                // picks the main activity from that user's role.
                                CacheHelper.cacheUserContext(CallbackHandlerImpl.this.context, institute, appContext, false, true);
                                User user = appContext.getUser();
                                Intent intent = new Intent(CallbackHandlerImpl.this.context, AppContextHelper.getMainActivity(user.getRole()));
                                // NEW_TASK with CLEAR_TASK discards the existing back stack, so
                                // Back cannot return to screens from the expired session; NEW_TASK
                                // is also needed when the context is not an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                CallbackHandlerImpl.this.context.startActivity(intent);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                // Re-initialisation failed, so with no fresh data the main
                                // activity is chosen from the cached user's stored role.
                                Intent intent = new Intent(CallbackHandlerImpl.this.context, AppContextHelper.getMainActivity(cachedUser.getRole()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                CallbackHandlerImpl.this.context.startActivity(intent);
                            }
                        });
                    } else {
                        // No other user available, this is only user
                        Util.getUser(context);
                        CacheHelper.getInstitute(context);
                        // Last user on the device: stored preferences are cleared before the login
                        // screen opens.
                        PreferencesUtil.clear(context);
                        context.startActivity(LoginActivity.createIntent(context));
                    }
                } else {
                    failure(response);
                }
            }
        } else {
            // HTTP-level error (non-2xx): the code is toasted regardless of showErrorMessage, and
            // the envelope is never read.
            Util.showToast(context.getApplicationContext(), "ErrorCode:" + response.code());
            failure(response);
        }
    }

    @Override
    public void onFailure(Call<ZResponse> call, Throwable t) {
        t.printStackTrace();
        if(t.getCause() != null) {
            t.getCause().printStackTrace();
        }
        // A cancelled call shows no toast but still reaches failure below.
        if(!call.isCanceled()) {
            // IOException covers network failures; other throwables never trigger the toast.
            if(t instanceof IOException) {
                // Maybe network failure or conversion error.
                if(showNoInternetMessage) {
                    Util.showToast(context.getApplicationContext(), "No Internet Connection");
                }
            }
        }
        failure(t);
    }

    /**
     * Called for transport errors and cancellations; failure(Response) covers HTTP errors and
     * envelope errors other than session expiry.
     */
    protected abstract void failure(Throwable t);

    protected abstract void failure(Response<ZResponse> response);

    protected abstract void success(T response);

}
