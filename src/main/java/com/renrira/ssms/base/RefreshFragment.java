package com.renrira.ssms.base;

/**
 * A fragment (e.g. a tab) that can reload its data when its host asks it to.
 */
public interface RefreshFragment {

    void refresh();
}
