/*
 * Shows the upcoming-tests tab, fetched in a single call without paging. After a successful load,
 * a test named by testPk is scrolled into view and its detail screen is opened.
 */
package com.renrira.ssms.onlinetest.fragments;

import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.adapter.OnlineTestListAdapter;
import com.renrira.ssms.onlinetest.adapter.UpcomingOnlineTestListAdapter;
import com.renrira.ssms.onlinetest.model.OnlineTest;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Optional;

import retrofit2.Call;

public class UpcomingOnlineTestListFragment extends OnlineTestListFragment
{
    @Override
    protected OnlineTestListAdapter getAdapter()
    {
        return new UpcomingOnlineTestListAdapter(this, recyclerView, new ArrayList<>(), this);
    }

    @Override
    protected void handleNotification()
    {
        // Acts only with a key above 0 and a visible fragment. testPk is set to 0 inside the
        // match, so the detail opens once, and the key stays set if the test is not listed.
        if (testPk > 0 && isVisible())
        {
            final Optional<OnlineTest> onlineTestOptional = getOnlineTest();
            onlineTestOptional.ifPresent(onlineTest ->
            {
                scrollToTest(onlineTest);
                showTestDetail(onlineTest.getTest_pk());
                testPk = 0;
            });
        }
    }

    @Override
    protected Call<ZResponse> getServiceCall()
    {
        User user = Util.getUser(getContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        // A fresh call is built on each refresh, with the token of the user that Util.getUser
        // returns.
        return appService.upcomingOnlineTest("mobile", user.getToken());
    }
}
