package com.renrira.ssms.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.model.ZResponse;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for calls that return the raw body: reads the body as the app's envelope
 * ({@link ZResponse}: status 1 is success, code 101 a failed authentication) and hands its data,
 * converted to the requested type, to {@link #success}. A failing envelope shows its message
 * (when asked to) and goes to {@link #failure(Response)}; on a failed authentication the login
 * screen is opened. Network errors go to {@link #failure(Throwable)}.
 */
public abstract class CallbackHandler<T> implements Callback<ResponseBody> {

    private static final int AUTHENTICATION_FAILED_EXCEPTION = 101;
    private static final int SUCCESS = 1;

    private final Context context;
    private final boolean showErrorMessage;
    private final Class<T> type;

    public CallbackHandler(Context context, boolean showErrorMessage, Class<T> type) {
        this.context = context;
        this.showErrorMessage = showErrorMessage;
        this.type = type;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful() || response.body() == null) {
            Util.showToast(context.getApplicationContext(), "ErrorCode:" + response.code());
            failure(response);
            return;
        }

        ZResponse zResponse;
        try {
            zResponse = new Gson().fromJson(response.body().string(), ZResponse.class);
        } catch (IOException | JsonParseException e) {
            failure(e);
            return;
        }
        if (zResponse == null) {
            failure(response);
            return;
        }

        if (zResponse.getStatus() == SUCCESS) {
            success(convert(zResponse.getData()));
        } else {
            if (showErrorMessage) {
                Util.showToast(context, zResponse.getMessage());
            }
            if (zResponse.getCode() == AUTHENTICATION_FAILED_EXCEPTION) {
                // session expired: sign in again
                context.startActivity(LoginActivity.createIntent(context));
            } else {
                failure(response);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private T convert(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (type == JsonArray.class) {
            return (T) data.getAsJsonArray();
        } else if (type == JsonObject.class) {
            return (T) data.getAsJsonObject();
        } else if (type == JsonElement.class) {
            return (T) data;
        }
        return Util.convert(data.toString(), type);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        if (!call.isCanceled() && t instanceof IOException) {
            // network failure
            Util.showToast(context.getApplicationContext(), "No Internet Connection");
        }
        failure(t);
    }

    protected abstract void failure(Throwable t);

    protected abstract void failure(Response<ResponseBody> response);

    protected abstract void success(T response);
}
