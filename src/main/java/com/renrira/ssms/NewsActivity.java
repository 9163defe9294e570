/*
 * Shows a paged, vertical list of news items from AppService.newsList, ten at a time. onPostCreate
 * loads the first page with a progress indicator. After that, the adapter's load-more lambda asks
 * for each following page without one, until a short page sets hasMoreData to false. page, limit
 * and hasMoreData are shared by that lambda and fetchData. Each successful response stores the
 * whole accumulated list under "news_data", and a failed request falls back to that cache.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.NewsAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.News;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class NewsActivity extends BaseActivity {

    private NewsAdapter mAdapter;

    int limit = 10;
    int page = 0;

    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        setupToolbar("News", null, false);

        findViewById(R.id.add_fab).setVisibility(View.GONE);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(NewsActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        limit = 10;
        page = 0;
        hasMoreData = true;
        // The lambda asks for the next page while hasMoreData holds. Otherwise it posts
        // removeItem(null) through a Handler, so that call runs on a later loop pass instead of
        // inside the adapter's own call.
        mAdapter = new NewsAdapter(NewsActivity.this, mRecyclerView, new ArrayList<>(), () -> {
            if (hasMoreData)
                fetchData(false);
            else
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(NewsActivity.this);
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is page*limit taken before page is incremented: page 0 gives offset 0, the
        // next call offset 10, then 20. page advances even if this request later fails.
        Call<ResponseBody> call = service.newsList("mobile", user.getToken(), page*limit, limit);
        page++;

        if (showProgress)
            showProgress(true);
        call.enqueue(new CallbackHandler<News[]>(this, true, News[].class) {

            @Override
            protected void failure(Throwable throwable) {
                if (showProgress)
                    showProgress(false);
                // fall back to the cached news list
                News[] news = PreferencesUtil.readObject(News[].class, NewsActivity.this, "news_data", null);
                if (news != null && news.length > 0) {
                    mAdapter.resetItems(new ArrayList<>(Arrays.asList(news)));
                    // Failure rebuilds the list from the cache and sets page to the number of full
                    // pages cached: 25 cached items with limit 10 give page 2. A partial last page
                    // in the cache means no more pages are requested.
                    page = news.length/limit;
                    hasMoreData = news.length % limit == 0;
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress)
                    showProgress(false);
                // Same cache fallback as above, taken when the server answers with a failing
                // response rather than throwing.
                News[] news = PreferencesUtil.readObject(News[].class, NewsActivity.this, "news_data", null);
                if (news != null && news.length > 0) {
                    mAdapter.resetItems(new ArrayList<>(Arrays.asList(news)));
                    page = news.length/limit;
                    hasMoreData = news.length % limit == 0;
                }
            }

            @Override
            protected void success(News[] news) {
                if (showProgress)
                    showProgress(false);
                NotificationHelper.updateNotificationStatus(getBaseContext(), "News");
                // removeItem(null) runs before this page is appended. The write below saves the
                // adapter's whole data set, not just this page, so the cache grows with every page
                // loaded.
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(news)));
                PreferencesUtil.writeObject(NewsActivity.this, "news_data", mAdapter.getDataSet().toArray(new News[0]));
                // Only a full page keeps loading on: 10 items sets it true, 7 items sets it false.
                // After that the load-more lambda only calls removeItem(null).
                hasMoreData = limit == news.length;
            }
        });
    }
}
