/*
 * Screen for creating a visitor, which only sets its layout; the camera click handler has no body
 * yet.
 */
package com.renrira.ssms.security;

import android.os.Bundle;
import android.view.View;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class CreateVisitorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_visitor);
    }

    public void onClickCamera(View view) {
    }
}
