/*
 * Callback for a granted permission; the default does nothing.
 */
package com.renrira.ssms.Interfaces;

public interface  OnPermissionGrantedListener{
    default void onPermissionGranted() {}
}
