/*
 * Shows the past-tests tab, fetching tests in pages of limit items. Another page is requested when
 * onLoadMore is called and the last page came back full. After a load, it can open the analysis
 * for the test named by testPk.
 */
package com.renrira.ssms.onlinetest.fragments;

import androidx.annotation.NonNull;

import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.adapter.OnlineTestListAdapter;
import com.renrira.ssms.onlinetest.adapter.PastOnlineTestListAdapter;
import com.renrira.ssms.onlinetest.model.OnlineTest;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;

import retrofit2.Call;

public class PastOnlineTestListFragment extends OnlineTestListFragment
{
    /**
     * Page size sent to the server, also used to judge whether more pages exist.
     */
    private int limit = 10;
    private int page = 0;
    private boolean hasMoreData = false;

    @Override
    protected OnlineTestListAdapter getAdapter()
    {
        return new PastOnlineTestListAdapter(this, recyclerView, new ArrayList<>(), this);
    }

    @Override
    protected Call<ZResponse> getServiceCall()
    {
        User user = Util.getUser(getContext());
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is page times limit, so page 0 asks for items 0 to 9 and page 1 for items 10
        // to 19.
        Call<ZResponse> call = service.pastOnlineTest(
                "mobile",
                user.getToken(),
                page * limit,
                limit
        );

        // Advanced after each call is built, including the call made by a full refresh.
        page++;
        return call;
    }

    @Override
    protected void handleNotification()
    {
        // Needs a key above 0 and a visible fragment. The key is cleared only when the test is
        // found in the list, so a later load can still focus it.
        if (testPk > 0 && isVisible())
        {
            getOnlineTest().ifPresent(onlineTest ->
            {
                scrollToTest(onlineTest);
                showTestAnalysis(onlineTest);
                testPk = 0;
            });
        }
    }

    @Override
    protected void addItems(@NonNull OnlineTest[] response)
    {
        super.addItems(response);
        // A full page means more may remain: 10 results set this to true, and 7 set it to false.
        hasMoreData = response.length == limit;
    }

    @Override
    public void onLoadMore()
    {
        if (hasMoreData)
        {
            // Loads the next page without clearing the list or showing progress.
            refreshData(false, null);
        }
    }
}
