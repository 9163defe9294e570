/*
 * Shared base for the online test list adapters: rows are bound from OnlineTest items held by the
 * footer-capable parent adapter, and each row button routes back to the owning fragment. Binding
 * fills the name, question count, dates and profile tag and hides the result, not-taken and resume
 * areas. Subclasses call super, then turn on what their list needs. A button click resolves the
 * row's current adapter position and drops rows that are no longer bound. It then either builds an
 * intent for the instruction screen or asks the fragment to show details or analysis.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.R;
import com.renrira.ssms.onlinetest.OnlineTestInstructionDetailActivity;
import com.renrira.ssms.onlinetest.fragments.OnlineTestListFragment;
import com.renrira.ssms.onlinetest.model.OnlineTest;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public abstract class OnlineTestListAdapter extends AbstractRecyclerViewFooterAdapter<OnlineTest> {

    /**
     * Owning fragment. It receives every row action and supplies the context for the intents built
     * below.
     */
    private OnlineTestListFragment fragment;

    /**
     * Package-private, so only adapters in this package can build it. The fragment's context is
     * read once, here, and handed to the parent adapter.
     */
    OnlineTestListAdapter(OnlineTestListFragment fragment, RecyclerView recyclerView, List<OnlineTest> onlineTests, OnLoadMoreListener onLoadMoreListener) {
        super(fragment.getContext(), recyclerView, onlineTests, onLoadMoreListener);
        this.fragment = fragment;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder abstractViewHolder, int position) {

        MyViewHolder myViewHolder = ((MyViewHolder) abstractViewHolder);
        OnlineTest onlineTest = getItem(position);
        // Both values go through %s, so a duration of 60 and 25 questions give "60 - 25 Ques.",
        // and a null prints as "null".
        myViewHolder.questions.setText(String.format("%s - %s Ques.", onlineTest.getDuration(), onlineTest.getTotal_question()));
        myViewHolder.testName.setText(onlineTest.getName());
        myViewHolder.profileNameView.setText(String.format("#%s", onlineTest.getProfile_name()));
        myViewHolder.whenView.setText(String.format("%s - %s", onlineTest.getTest_start_date(), onlineTest.getTest_end_date()));
        // These areas are reset on every bind because holders are recycled. Subclasses re-show
        // whatever applies after calling super.
        myViewHolder.testNotTakenView.setVisibility(View.GONE);
        myViewHolder.testResultInfoView.setVisibility(View.GONE);
        myViewHolder.resumeTestView.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout regardless of viewType. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Non-static inner class, so its click handlers can reach the adapter's private navigation
     * methods. The non-private fields are read by the subclasses' bind overrides.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView testName;
        private final TextView questions;
        private final TextView whenView;
        private final TextView profileNameView;
        final MaterialButton takeTestView;
        final MaterialButton resumeTestView;
        final View rankIcon;
        final MaterialButton analysisView;
        final View testNotTakenView;
        final View testResultInfoView;
        final TextView messageView;
        final TextView submitDateView;
        final TextView marksView;
        final TextView perView;

        MyViewHolder(View v) {
            super(v);
            testName = v.findViewById(R.id.test_name);
            questions = v.findViewById(R.id.questions);
            whenView = v.findViewById(R.id.when);
            profileNameView = v.findViewById(R.id.profile_name);
            // The details button is kept only as a local. It is never bound per item; it only gets
            // a click handler and is unchecked on each button press.
            MaterialButton detailsView = v.findViewById(R.id.details);
            takeTestView = v.findViewById(R.id.take_test);
            resumeTestView = v.findViewById(R.id.resume_test);
            rankIcon = v.findViewById(R.id.rank_icon);
            analysisView = v.findViewById(R.id.analysis);
            testNotTakenView = v.findViewById(R.id.test_not_taken);
            testResultInfoView = v.findViewById(R.id.test_result_info);
            messageView = v.findViewById(R.id.message);
            submitDateView = v.findViewById(R.id.date);
            marksView = v.findViewById(R.id.marks);
            perView = v.findViewById(R.id.per);

            // Each handler first unchecks the details button, then acts on getAdapterPosition at
            // click time rather than a position captured at bind. That way a moved row still maps
            // to its current item.
            detailsView.setOnClickListener(v1 -> {
                detailsView.setChecked(false);
                showTestDetail(getAdapterPosition());
            });

            takeTestView.setOnClickListener(v1 -> {
                detailsView.setChecked(false);
                takeTest(getAdapterPosition());
            });

            analysisView.setOnClickListener(v1 -> {
                detailsView.setChecked(false);
                showTestAnalysis(getAdapterPosition());
            });

            resumeTestView.setOnClickListener(v1 -> {
                detailsView.setChecked(false);
                resumeTest(getAdapterPosition());
            });
        }
    }

    private void takeTest(int position) {
        // NO_POSITION means the row was removed or not yet laid out, so the click is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        OnlineTest onlineTest = getItem(position);
        // Opens the instruction screen with only the test key. requireContext throws if the
        // fragment is detached.
        Intent intent = new Intent(fragment.requireContext(), OnlineTestInstructionDetailActivity.class);
        intent.putExtra("test_pk", onlineTest.getTest_pk());
        openIntent(intent);
    }

    private void resumeTest(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        OnlineTest onlineTest = getItem(position);
        Intent intent = new Intent(fragment.requireContext(), OnlineTestInstructionDetailActivity.class);
        intent.putExtra("test_pk", onlineTest.getTest_pk());
        // Same screen as takeTest; the resume flag is the only difference.
        intent.putExtra("resume", true);
        openIntent(intent);
    }

    private void showTestDetail(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        OnlineTest onlineTest = getItem(position);
        if (fragment != null) {
            fragment.showTestDetail(onlineTest.getTest_pk());
        }
    }

    private void showTestAnalysis(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        OnlineTest onlineTest = getItem(position);
        if (fragment != null) {
            fragment.showTestAnalysis(onlineTest);
        }
    }

    /**
     * Intents are launched through the fragment's launchIntent. With no fragment, the click does
     * nothing.
     */
    private void openIntent(Intent intent) {
        if (fragment != null) {
            fragment.launchIntent(intent);
        }
    }

    private int getItemLayout() {
        return R.layout.online_test_list_item;
    }
}
