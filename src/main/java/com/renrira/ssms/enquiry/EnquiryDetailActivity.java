/*
 * One admission enquiry. StudentAdmissionEnquiryListAdapter passes its "pk" and "editEnquiry" and
 * starts it for result (request 354).
 * So far only the frame is here: the layout and the toolbar, whose title the "menu_name" extra
 * overrides when the screen is opened from a menu.
 */
package com.renrira.ssms.enquiry;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class EnquiryDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_detail);
        setupGenericToolbar("Enquiry");
    }
}
