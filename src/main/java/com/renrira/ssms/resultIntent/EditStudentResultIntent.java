package com.renrira.ssms.resultIntent;

import android.content.Intent;

/**
 * The result of editing a student's profile (result code 203): the student's pk and the saved
 * name, mobile and father's name, so the list that opened the editor can update its row. The values
 * are kept as extras, so they travel with the intent.
 */
public class EditStudentResultIntent extends Intent {

    private static final String PK = "pk";
    private static final String NAME = "name";
    private static final String MOBILE = "mobile";
    private static final String FATHERS_NAME = "fathers_name";

    public long getPk() {
        return getLongExtra(PK, 0);
    }

    public void setPk(long pk) {
        putExtra(PK, pk);
    }

    public String getName() {
        return getStringExtra(NAME);
    }

    public void setName(String name) {
        putExtra(NAME, name);
    }

    public String getMobile() {
        return getStringExtra(MOBILE);
    }

    public void setMobile(String mobile) {
        putExtra(MOBILE, mobile);
    }

    public void setFathersName(String fathersName) {
        putExtra(FATHERS_NAME, fathersName);
    }
}
