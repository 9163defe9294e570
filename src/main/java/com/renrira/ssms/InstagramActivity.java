package com.renrira.ssms;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

public class InstagramActivity extends BaseActivity {

    public static void openLink(@NonNull Context context){

        User user =  Util.getUser(context);
        if (user == null){
            return;
        }

        Util.openLink(context, user.getBranch().getInstagram_link());

    }
}
