package com.renrira.ssms.fees;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.student.PayFeeSetting;
import com.renrira.ssms.app.model.student.StudentAppSetting;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

/**
 * Menu target of "Pay Fee Online": fee is paid on the school's own payment page, whose address
 * comes with the student's settings (PayFeeSetting.online_payment_url). MenuClickHelper calls
 * {@link #makePayment(Context)} instead of starting this class.
 */
public class PayFeeOnline extends BaseActivity {

    public static void makePayment(@NonNull Context context) {

        User user = Util.getUser(context);
        if (user == null) {
            return;
        }

        StudentAppSetting moduleSettings = (StudentAppSetting) AppContextHelper.getModuleSettings(context, user.getRole());
        PayFeeSetting payFeeSetting = moduleSettings != null ? moduleSettings.getPayFeeSetting() : null;
        String paymentUrl = payFeeSetting != null ? payFeeSetting.getOnline_payment_url() : null;

        Util.openLink(context, paymentUrl);
    }
}
