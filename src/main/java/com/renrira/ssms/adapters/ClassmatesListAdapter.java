/*
 * Binds Classmate items into rows inside the footer-capable scrolling adapter. Each row shows the
 * name, the father's name, an optional roll number in a color that cycles by position, a "D.O.B:"
 * label with the date in bold, and a photo loaded with Glide. Rows have no click handling.
 */
package com.renrira.ssms.adapters;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Classmate;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class ClassmatesListAdapter extends AbstractRecyclerViewFooterAdapter<Classmate> {

    public ClassmatesListAdapter(Context context, RecyclerView recyclerView, List<Classmate> items, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, items, onLoadMoreListener);
    }

    /**
     * Color resources for the roll number text. The position modulo the array length picks one, so
     * the colors repeat every seven rows. For example, position 9 gives 9 % 7 = 2, which is
     * purple_texture.
     */
    private final int[] backgrounds = {
            R.color.blue_texture, R.color.green_texture, R.color.purple_texture,
            R.color.red_texture, R.color.teal_texture, R.color.yellow_texture,
            R.color.light_green_texture
    };

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.classmates_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;

        Classmate classmate = getItem(position);

        viewHolder.nameView.setText(classmate.getName());

        viewHolder.fathersNameView.setText(classmate.getFather_name());

        String rollNo = classmate.getRollNo();
        // A null or empty roll number makes its layout INVISIBLE instead of GONE, so the space
        // stays and rows line up.
        if (!TextUtils.isEmpty(rollNo)) {
            viewHolder.rollNoLayout.setVisibility(View.VISIBLE);
            viewHolder.rollNoView.setText(rollNo);
            viewHolder.rollNoView.setTextColor(Util.getColor(context, backgrounds[position % backgrounds.length]));
        } else {
            viewHolder.rollNoLayout.setVisibility(View.INVISIBLE);
        }

        // A null date of birth becomes an empty string, so the label reads "D.O.B: " and the bold
        // span below has zero length.
        String dob = classmate.getDob() == null ? "" : Util.formatDate(classmate.getDob(), "d MMM, yyyy");
        String label = String.format("D.O.B: %s", dob);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(label);
        // The span starts at the label length minus the date length, so only the date part is
        // bold. For example, with "5 Mar, 2010" (11 chars) the label has 18 chars and chars 7 to
        // 18 are bold.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), (label.length() - dob.length()), label.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

        viewHolder.dobView.setText(spannableStringBuilder);

        // default_student is shown while the photo loads or when there is none.
        Glide.with(context.getApplicationContext())
                .load(classmate.getImage())
                .placeholder(R.drawable.default_student)
                .into(viewHolder.imageView);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView fathersNameView;
        private final ImageView imageView;
        private final TextView dobView;
        private final TextView rollNoView;
        private final View rollNoLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            fathersNameView = (TextView) itemView.findViewById(R.id.father_name);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            dobView = (TextView) itemView.findViewById(R.id.dob);
            rollNoView = (TextView) itemView.findViewById(R.id.roll_no);
            rollNoLayout = itemView.findViewById(R.id.roll_no_layout);
        }
    }
}
