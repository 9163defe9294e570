/*
 * Shows an array of Syllabus entries as clickable RecyclerView rows with start day, start month,
 * title and an attachment marker. Tapping a row opens StudentSyllabusDetailActivity with that
 * Syllabus passed as the "syllabus" extra. The holder is a non-static inner class so its click
 * handler can read the adapter's dataset and context.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Syllabus;
import com.renrira.ssms.student.StudentSyllabusDetailActivity;

public class SyllabusListAdapter extends RecyclerView.Adapter<SyllabusListAdapter.MyViewHolder> {

    public SyllabusListAdapter(Context context, Syllabus[] dataset) {
        mContext = context;
        this.dataset = dataset;
    }

    private Syllabus[] dataset;
    private Context mContext;

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView syllabusDateView;
        private final TextView syllabusMonthView;
        private final TextView syllabusTitleView;
        private final View syllabusAttachmentView;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            syllabusDateView = itemView.findViewById(R.id.syllabus_date);
            syllabusMonthView = itemView.findViewById(R.id.syllabus_month);
            syllabusTitleView = itemView.findViewById(R.id.syllabus_title);
            syllabusAttachmentView = itemView.findViewById(R.id.syllabus_attachment);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION when the row has been removed or its layout
            // is pending, and returning early avoids indexing the array with -1.
            int mAdapterPosition = getAdapterPosition();
            if (mAdapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            Syllabus syllabus = dataset[mAdapterPosition];
            Intent intent = new Intent(mContext, StudentSyllabusDetailActivity.class);
            // Passing an object through putExtra requires Syllabus to be Parcelable or
            // Serializable, and the detail screen must read it back under the same "syllabus" key.
            intent.putExtra("syllabus", syllabus);
            mContext.startActivity(intent);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.syllabus_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Syllabus syllabus = dataset[position];
        holder.syllabusDateView.setText(syllabus.getStart_day());
        holder.syllabusMonthView.setText(syllabus.getStart_month());
        holder.syllabusTitleView.setText(syllabus.getTitle());
        // Visibility is set in both branches because a recycled holder may still show the marker
        // from an earlier row.
        if (syllabus.isAttachment()) {
            holder.syllabusAttachmentView.setVisibility(View.VISIBLE);
        } else {
            holder.syllabusAttachmentView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Callers must pass a non-null array; an empty array yields no rows.
        return dataset.length;
    }
}
