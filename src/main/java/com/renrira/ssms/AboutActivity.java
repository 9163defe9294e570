package com.renrira.ssms;

import android.os.Bundle;
import android.widget.TextView;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

import java.util.Date;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupToolbar("About", null, true);
        TextView textViewVersionName = findViewById(R.id.version_name);
        TextView textViewCopyright = findViewById(R.id.copyright);
        textViewVersionName.setText(String.format("Version %s", BuildConfig.VERSION_NAME));
        textViewCopyright.setText(String.format("%s %s", this.getString(R.string.renrira_software_copyright), Util.formatDate(new Date(), "yyyy")));
    }
}
