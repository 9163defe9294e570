/*
 * One SMS of the inbox; SmsInboxListAdapter passes its pk as the String extra "sms_pk".
 * So far only the frame is here: the layout and the toolbar, whose title the "menu_name" extra
 * overrides when the screen is opened from a menu.
 */
package com.renrira.ssms.communication;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class SMSInboxDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_inbox_detail);
        setupGenericToolbar("SMS");
    }
}
