package com.renrira.ssms.Interfaces;

/**
 * Something that can show and hide a blocking progress indicator while a request runs
 * (activities, fragments and the login screen), and be told how a dialog it opened ended.
 */
public interface IProgressIndicator {

    void showProgress(String message);

    void hideProgress();

    void callback(boolean success);
}
