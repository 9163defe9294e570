/*
 * Shows a paged list of report cards, one row per card with its name, on top of a footer-aware
 * base adapter that receives the context, the RecyclerView, the backing list and a load-more
 * listener. The base class supplies getItem and context, and this class only builds and binds the
 * basic rows. Tapping a row's down icon hands that row's ReportCard to the hosting activity
 * through getReportCardBy. The context passed in must therefore be a ReportCardActivity, or the
 * cast in the click handler fails.
 */
package com.renrira.ssms.exam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.ReportCard;
import com.renrira.ssms.exam.ReportCardActivity;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class ReportCardAdapter extends AbstractRecyclerViewFooterAdapter<ReportCard> {

    public ReportCardAdapter(Context context, RecyclerView recyclerView, List<ReportCard> itemList, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, itemList, onLoadMoreListener);
    }
    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_card_item, parent, false);
        // Each holder wires its own click listener once, here at creation, so binding only has to
        // set the name text.
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        MyViewHolder holder = (MyViewHolder) rawHolder;
        ReportCard reportCard = getItem(position);
        holder.name.setText(String.valueOf(reportCard.getName()));

    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final TextView name;
        private final View downIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            name=(TextView)itemView.findViewById(R.id.name);
            downIcon = itemView.findViewById(R.id.down_icon);
            downIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than captured at bind time, so a row
            // shifted by later inserts or removals still resolves to its current item; NO_POSITION
            // appears while the row is being removed or laid out, and the click is then ignored.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }

            ReportCard item = getItem(pos);
            ((ReportCardActivity) context).getReportCardBy(item);
        }
    }
}
