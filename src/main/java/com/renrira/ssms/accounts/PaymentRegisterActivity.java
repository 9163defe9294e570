/*
 * Payment register: the payment vouchers, listed by PaymentsListAdapter. The dashboard passes "from_date"
 * and "to_date" (yyyy-MM-dd) for today's payments, and may pass "options".
 * So far only the frame is here: the layout and the toolbar, whose title the "menu_name" extra
 * overrides when the screen is opened from a menu.
 */
package com.renrira.ssms.accounts;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class PaymentRegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_register);
        setupGenericToolbar("Payment Register");
    }
}
