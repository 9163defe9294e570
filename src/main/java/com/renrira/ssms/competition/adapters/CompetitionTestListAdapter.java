/*
 * RecyclerView adapter that lists competition tests, one card per test. Each card shows the test's
 * name, date, batch and overall rank, percentage, and marks out of the maximum. Tapping a card
 * opens CompetitionTestOptionsActivity, passing that test's key under "test_pk". The adapter keeps
 * the list it was given, not a copy, and reads it both when binding and when handling clicks.
 */
package com.renrira.ssms.competition.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.competition.CompetitionTestOptionsActivity;
import com.renrira.ssms.competition.model.CompetitionTest;

import java.util.List;

public class CompetitionTestListAdapter extends RecyclerView.Adapter<CompetitionTestListAdapter.holder> {

    /**
     * Used only to build and start the intent when a card is tapped.
     */
    private Context mContext;
    private List<CompetitionTest> competitionTestList;

    public CompetitionTestListAdapter(Context context, List<CompetitionTest> competitionTestList) {
        this.mContext = context;
        this.competitionTestList = competitionTestList;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach false applies the parent's layout params, while leaving
        // RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.competition_test_list_item, parent, false);
        return new holder(view);
    }

    /**
     * This method is called by the RecyclerView framework.
     */
    @Override
    public void onBindViewHolder(@NonNull holder holder, int position) {
        CompetitionTest competitionTest = competitionTestList.get(position);

        holder.testNameView.setText(competitionTest.getName());
        holder.dateView.setText(competitionTest.getDate());
        // String.format with %s accepts any value. A rank of 12 shows as "Batch Rank: 12", and a
        // null shows as "null".
        holder.batchRankView.setText(String.format("Batch Rank: %s", competitionTest.getBatch_rank()));
        holder.rankView.setText(String.format("Overall Rank: %s", competitionTest.getRank()));
        // A value of 87.5 displays as "87.5%".
        holder.perView.setText(competitionTest.getPer() + "%");
        holder.marksView.setText(competitionTest.getMarks());
        // A maximum of 200 shows as "/200", which sits beside the marks text to read as a score.
        holder.maxMarksView.setText(String.format("/%s", competitionTest.getMax_marks()));
    }

    @Override
    public int getItemCount() {
        return competitionTestList.size();
    }

    /**
     * Declared as a non-static inner class so that onClick can reach the adapter's list and
     * context.
     */
    class holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView testNameView;
        private final TextView dateView;
        private final TextView rankView;
        private final TextView perView;
        private final TextView batchRankView;
        private final TextView marksView;
        private final TextView maxMarksView;

        public holder(@NonNull View itemView) {
            super(itemView);
            // Makes the whole card the click target, not only a single text view.
            itemView.setOnClickListener(this);
            testNameView     = itemView.findViewById(R.id.test_name);
            dateView         = itemView.findViewById(R.id.test_date);
            rankView         = itemView.findViewById(R.id.rank);
            perView          = itemView.findViewById(R.id.percentage);
            batchRankView    = itemView.findViewById(R.id.batch_rank);
            marksView        = itemView.findViewById(R.id.marks);
            maxMarksView     = itemView.findViewById(R.id.marks_out_of);
        }

        @Override
        public void onClick(View view) {

            int position = getAdapterPosition();

            // The position is NO_POSITION while the item is being removed or a layout update is
            // still pending. Such a click is ignored, so the list is never indexed with -1.
            if(position == RecyclerView.NO_POSITION ) {
                return ;
            }

            CompetitionTest test =  competitionTestList.get(position);

            Intent intent = new Intent(mContext, CompetitionTestOptionsActivity.class);
            intent.putExtra("test_pk", test.getPk());

            mContext.startActivity(intent);
        }
    }
}
