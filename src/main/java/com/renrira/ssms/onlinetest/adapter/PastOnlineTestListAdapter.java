/*
 * List adapter for tests whose window is over. After the shared binding, it never offers
 * take-test. It shows a result summary for submitted tests and a not-taken notice for the rest.
 * Marks, percentage and the rank icon are filled in only when the result is published.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.onlinetest.fragments.OnlineTestListFragment;
import com.renrira.ssms.onlinetest.model.OnlineTest;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class PastOnlineTestListAdapter extends OnlineTestListAdapter {

    public PastOnlineTestListAdapter(OnlineTestListFragment fragment, RecyclerView recyclerView, List<OnlineTest> onlineTests, OnLoadMoreListener onLoadMoreListener) {
        super(fragment, recyclerView, onlineTests, onLoadMoreListener);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder abstractViewHolder, int position) {
        // Super must run first. It fills the common text and hides the result and not-taken areas
        // that this method re-shows.
        super.onBindBasicItemView(abstractViewHolder, position);

        MyViewHolder myViewHolder = (MyViewHolder) abstractViewHolder;
        OnlineTest onlineTest = getItem(position);
        myViewHolder.takeTestView.setVisibility(View.GONE);
        // Both status checks ignore case. For example, "submitted" with "PUBLISHED" shows the
        // date, and marks 42 with a maximum of 50 render as "42/50".
        if ("Submitted".equalsIgnoreCase(onlineTest.getTest_status())) {
            myViewHolder.testResultInfoView.setVisibility(View.VISIBLE);
            myViewHolder.testNotTakenView.setVisibility(View.GONE);
            myViewHolder.submitDateView.setText(onlineTest.getTest_submitted_date());
            if ("Published".equalsIgnoreCase(onlineTest.getResult_status())) {
                myViewHolder.marksView.setText(String.format("%s/%s", onlineTest.getMarks(), onlineTest.getMax_marks()));
                myViewHolder.perView.setText(String.format("(%s)", onlineTest.getPer()));
                myViewHolder.rankIcon.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.rankIcon.setVisibility(View.GONE);
            }
        } else {
            // Any status other than submitted, including null, is shown as not taken.
            myViewHolder.testResultInfoView.setVisibility(View.GONE);
            myViewHolder.testNotTakenView.setVisibility(View.VISIBLE);
        }
    }
}
