/*
 * Reports whether an upload succeeded, with its data; no-op by default.
 */
package com.renrira.ssms.Interfaces;

public interface OnUploadListener<T> {

    default void onUploadFinished(boolean uploaded, T data) {
    }
}
