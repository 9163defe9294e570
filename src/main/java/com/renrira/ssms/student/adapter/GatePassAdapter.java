/*
 * Binds gate pass records into card rows in a list whose footer and load-more behaviour come from
 * AbstractRecyclerViewFooterAdapter; this class only supplies the basic item views. Each card
 * shows guardian and relation as its title, plus remarks, a date and an optional photo loaded with
 * Glide.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrira.ssms.R;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.student.model.GatePass;

import java.util.List;

public class GatePassAdapter extends AbstractRecyclerViewFooterAdapter<GatePass> {

    /**
     * The recycler view, the data list and the load-more listener are all handed to the
     * superclass.
     */
    public GatePassAdapter(Context context, RecyclerView recyclerView, List<GatePass> dataList, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, dataList, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        GatePass pass = getItem(position);
        // The title joins the guardian and the relation with " - " between them.
        viewHolder.titleView.setText(String.format("%s - %s", pass.getGuardian(), pass.getRelation()));
        viewHolder.remarksView.setText(pass.getRemarks());
        viewHolder.dateView.setText(pass.getDate());

        // Glide is given the application context, so the load is not tied to the activity's
        // lifecycle. The no_thumbnail placeholder shows until the image arrives, and
        // DiskCacheStrategy.AUTOMATIC lets Glide choose what to cache on disk.
        if (pass.getImage() != null) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext())
                    .load(pass.getImage())
                    .placeholder(R.drawable.no_thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(viewHolder.imageView);
        } else {
            // Hiding the image view here matters because holders are recycled; without it, a card
            // bound earlier with a photo would keep that photo visible.
            viewHolder.imageView.setVisibility(View.GONE);
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView remarksView;
        private final TextView dateView;

        MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
            remarksView = view.findViewById(R.id.description);
            dateView = view.findViewById(R.id.date);
        }
    }

}
