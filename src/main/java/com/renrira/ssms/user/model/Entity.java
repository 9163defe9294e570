/*
 * Base class that adapts a Retrofit call returning a ZResponse to the app's two-method Callback,
 * so that User's static service methods share one enqueue path.
 */
package com.renrira.ssms.user.model;

import android.content.Context;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;

import retrofit2.Call;
import retrofit2.Response;

public class Entity {

    /**
     * Enqueues the call asynchronously, and CallbackHandlerImpl, given clazz, routes the outcome
     * to one of the three overrides. A thrown error reaches onFailure with its Throwable. An error
     * response reaches onFailure with null, so callers get no Throwable in that case.
     */
    protected static <T> void callService(Context context, Callback<T> callback,
                                          Call<ZResponse> call, boolean showProgress, Class<T> clazz){
        call.enqueue(new CallbackHandlerImpl<T>(context, true,
                true, showProgress, clazz) {
            @Override
            protected void failure(Throwable t) {
                callback.onFailure(t);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                callback.onFailure(null);
            }

            @Override
            protected void success(T body) {
                callback.onSuccess(body);
            }

        });
    }
}
