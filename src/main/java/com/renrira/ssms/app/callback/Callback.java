package com.renrira.ssms.app.callback;

/**
 * Result of a model-level service call (see user.model.Entity#callService): the converted data
 * on success, or the error (null when the server answered with a failure).
 */
public interface Callback<T> {

    void onSuccess(T data);

    void onFailure(Throwable throwable);
}
