/*
 * One SMS of the inbox: its sender, date and text. SmsInboxListAdapter and the "SMS" notification
 * pass its pk as the text extra "sms_pk".
 */
package com.renrira.ssms.communication;

import android.os.Bundle;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.SmsInbox;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

public class SMSInboxDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_inbox_detail);
        setupGenericToolbar("SMS");

        // The pk arrives as a string extra and is parsed to a long for the request.
        String smsPk = getIntent().getStringExtra("sms_pk");
        // The signed-in user's token authorizes the request.
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // The progress shows until one of the three callbacks runs, and each of them hides it.
        showProgress(true);
        // When the extra is missing, -1 is sent as the pk instead.
        service.smsInboxDetail("mobile", user.getToken(), smsPk == null ? -1 : Long.parseLong(smsPk))
                .enqueue(new CallbackHandlerImpl<SmsInbox>(this, true, true, SmsInbox.class) {

                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(SmsInbox sms) {
                        // Only a successful answer fills the sender, date and body views; on
                        // failure they stay as the layout left them.
                        showProgress(false);
                        ((TextView) findViewById(R.id.sender)).setText(sms.getName());
                        ((TextView) findViewById(R.id.date)).setText(sms.getDate());
                        ((TextView) findViewById(R.id.message)).setText(sms.getBody());
                    }
                });
    }
}
