/*
 * List adapter for tests still open. It reuses the shared row binding, then hides the analysis
 * button and shows exactly one of the resume and take-test buttons, depending on whether the test
 * is already attempted.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.onlinetest.fragments.OnlineTestListFragment;
import com.renrira.ssms.onlinetest.model.OnlineTest;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class ActiveOnlineTestListAdapter extends OnlineTestListAdapter {

    public ActiveOnlineTestListAdapter(OnlineTestListFragment fragment, RecyclerView recyclerView, List<OnlineTest> onlineTests, OnLoadMoreListener onLoadMoreListener) {
        super(fragment, recyclerView, onlineTests, onLoadMoreListener);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        // Super must run first: it fills the text fields and hides the resume button, which this
        // method may then show again.
        super.onBindBasicItemView(viewHolder, position);

        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        OnlineTest onlineTest = getItem(position);

        myViewHolder.analysisView.setVisibility(View.GONE);
        // The comparison ignores case. Any other status, including null, falls to the take-test
        // branch.
        if ("Attempted".equalsIgnoreCase(onlineTest.getTest_status())) {
            myViewHolder.resumeTestView.setVisibility(View.VISIBLE);
            myViewHolder.takeTestView.setVisibility(View.GONE);
        } else {
            myViewHolder.takeTestView.setVisibility(View.VISIBLE);
            myViewHolder.resumeTestView.setVisibility(View.GONE);
        }
    }
}
