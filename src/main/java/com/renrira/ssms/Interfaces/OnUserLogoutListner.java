/*
 * Reports a logout result as a flag; the default ignores it.
 */
package com.renrira.ssms.Interfaces;

public interface OnUserLogoutListner {
    default void onLogout(boolean loggedOut) {
    }
}
