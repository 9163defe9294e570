/*
 * Binds student fee discounts into rows grouped under class headers for a StickyListHeaders list.
 * Each row shows name, father's name, formatted discount amount and photo, and reuses its
 * sub-views through a ViewHolder stored in the row's tag. Headers show the class name and the
 * section-wise discount total taken from the item at the header's position. Header grouping relies
 * on the hash of the class name.
 */
package com.renrira.ssms.fees.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentFeeDiscount;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FeeDiscountListAdapter extends ArrayAdapter<StudentFeeDiscount> implements StickyListHeadersAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;

    public FeeDiscountListAdapter(Context context, List<StudentFeeDiscount> feeDiscounts) {
        super(context, R.layout.fee_discount_item, feeDiscounts);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // Uses the discount's primary key as the row id, which hasStableIds declares stable.
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        StudentFeeDiscount item = getItem(position);
        // A new row gets its sub-views looked up once and cached in the tag; recycled rows skip
        // the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fee_discount_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.image);
            holder.nameView = convertView.findViewById(R.id.name);
            holder.fatherNameView = convertView.findViewById(R.id.father_name);
            holder.amountView = convertView.findViewById(R.id.amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(item.getName());
        holder.fatherNameView.setText(item.getFather_name());
        holder.amountView.setText(Util.formatRupee(mContext, item.getAmount()));
        Glide.with(parent.getContext().getApplicationContext()).load("").dontAnimate().into(holder.imageView);
        // Shows the default student drawable until the photo loads.
        Glide.with(parent.getContext().getApplicationContext()).load(item.getImage())
                .placeholder(R.drawable.default_student).dontAnimate().into(holder.imageView);

        // No listener in this adapter reads this tag.
        holder.nameView.setTag(position);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fee_discount_item_header, parent, false);
            holder.className = convertView.findViewById(R.id.class_name);
            holder.classWiseFeeDiscount = convertView.findViewById(R.id.class_wise_discount);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        StudentFeeDiscount discount = getItem(position);
        holder.className.setTag(position);
        holder.className.setText(discount.getClass_name());
        // The header total is the section-wise discount of the item at this position, not a sum
        // computed here.
        holder.classWiseFeeDiscount.setText(Util.formatRupee(mContext, discount.getSection_wise_discount()));
        return convertView;
    }

    //remember that these have to be static, position=1 should walys return the same Id that is.
    @Override
    public long getHeaderId(int position) {
        // Adjacent items with the same class name get the same header id and so fall under a
        // single header.
        return getItem(position).getClass_name().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView fatherNameView;
        TextView amountView;
    }

    private static class HeaderViewHolder {
        TextView className;
        TextView classWiseFeeDiscount;
    }
}
