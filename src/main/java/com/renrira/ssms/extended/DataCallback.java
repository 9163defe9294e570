/*
 * Generic Retrofit callback that inspects each successful body for an error flag before calling
 * success. The body is read as JSON directly or through Gson's toJsonTree. Objects with error true
 * and code 101 trigger the login handling, other error objects go to failure, and everything else
 * goes to success. HTTP and transport errors are toasted and passed to failure.
 */
package com.renrira.ssms.extended;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.util.Util;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class DataCallback<T> implements Callback<T> {

    private final Context context;
    private final boolean handleLogin;
    /**
     * Only the three-argument constructor can turn this off; the others keep the no-connection
     * toast.
     */
    private boolean showNoInternetMessage = true;

    public DataCallback(Context context, boolean handleLogin) {
        this.context = context;
        this.handleLogin = handleLogin;
    }

    public DataCallback(Context context, boolean handleLogin, boolean showNoInternetMessage) {
        this.context = context;
        this.handleLogin = handleLogin;
        this.showNoInternetMessage = showNoInternetMessage;
    }

    /**
     * Defaults handleLogin to true, so a code 101 response opens the login screen.
     */
    public DataCallback(Context context) {
        this(context, true);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if(response.isSuccessful()) {
            T rsp = response.body();
            if(rsp instanceof JsonObject) {
                JsonObject responseJsonObject = (JsonObject) rsp;
                handleResponse(response, responseJsonObject);
            } else {
                Gson gson = new Gson();
                // A null body becomes JsonNull here, and arrays and primitives are not objects, so
                // all of those skip the error check and go straight to success.
                JsonElement responseJsonElement = gson.toJsonTree(rsp);
                if(responseJsonElement.isJsonObject()) {
                    JsonObject responseJsonObject = responseJsonElement.getAsJsonObject();
                    handleResponse(response, responseJsonObject);
                } else {
                    success(response);
                }
            }
        } else {
            // Three separate toasts show the message, the code and the error body text; if reading
            // the body fails, the exception is only logged and failure is still called.
            Util.showToast(context.getApplicationContext(), "Message:"+ response.message());
            Util.showToast(context.getApplicationContext(), "ErrorCode:"+ response.code());
            try {
                Util.showToast(context.getApplicationContext(), "Body:"+ response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
            failure(response);
        }
    }

    private void handleResponse(Response<T> response, JsonObject responseJsonObject) {
        JsonElement errorJsonElement = responseJsonObject.get("error");
        // A missing error field counts as success; a present one must be readable as a boolean.
        if(errorJsonElement != null && errorJsonElement.getAsBoolean()) {
            JsonElement codeJsonElement = responseJsonObject.get("code");
            if(codeJsonElement != null && codeJsonElement.getAsInt() == 101) {
                //Login
                if(this.handleLogin) {
                    context.startActivity(LoginActivity.createIntent(context));
                } else {
                    Util.showToast(context.getApplicationContext(), "Invalid username/password");
                }
                // Neither success nor failure is called for code 101; clearLoader is the only hook
                // a subclass gets here, and it does nothing unless overridden.
                clearLoader();
            } else {
                failure(response);
            }
        } else {
            success(response);
        }
    }

    public void clearLoader() {

    }

    protected abstract void success(Response<T> response);

    protected abstract void failure(Response<T> response);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
        if(t.getCause() != null) {
            t.getCause().printStackTrace();
        }
        // Unlike the checks in the other callback class, any throwable, including a cancelled
        // call, shows this toast when enabled.
        if(showNoInternetMessage) {
            Util.showToast(context.getApplicationContext(), "No Internet Connection");
        }
        failure(t);
    }

    protected abstract void failure(Throwable t);
}
