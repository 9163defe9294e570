/*
 * Supplies the active-tests tab. The shared list fragment does the loading and display, and this
 * subclass only picks the server call that fetches the tests and the adapter that renders them.
 */
package com.renrira.ssms.onlinetest.fragments;

import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.adapter.ActiveOnlineTestListAdapter;
import com.renrira.ssms.onlinetest.adapter.OnlineTestListAdapter;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;

import retrofit2.Call;

public class ActiveOnlineTestListFragment extends OnlineTestListFragment
{
    @Override
    protected Call<ZResponse> getServiceCall()
    {
        // A fresh call is built on each refresh, using the token of the user that Util.getUser
        // returns, and no paging arguments are sent.
        User user = Util.getUser(getContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        return appService.activeOnlineTest("mobile", user.getToken());
    }

    @Override
    protected OnlineTestListAdapter getAdapter()
    {
        return new ActiveOnlineTestListAdapter(this, recyclerView, new ArrayList<>(), this);
    }
}
