/*
 * Binds rows of the upcoming test list. The shared list adapter fills each row first, then this
 * subclass hides the take-test and analysis views and leaves the rest of the row as the base class
 * set it.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.onlinetest.fragments.OnlineTestListFragment;
import com.renrira.ssms.onlinetest.model.OnlineTest;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class UpcomingOnlineTestListAdapter extends OnlineTestListAdapter {

    public UpcomingOnlineTestListAdapter(OnlineTestListFragment fragment, RecyclerView recyclerView, List<OnlineTest> onlineTests, OnLoadMoreListener onLoadMoreListener) {
        super(fragment, recyclerView, onlineTests, onLoadMoreListener);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        // The base binding runs first so that the two visibility changes below are the last ones
        // applied to the row.
        super.onBindBasicItemView(viewHolder, position);

        // An upcoming test can neither be taken nor analysed yet; only its details open.
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        myViewHolder.takeTestView.setVisibility(View.GONE);
        myViewHolder.analysisView.setVisibility(View.GONE);
    }
}
