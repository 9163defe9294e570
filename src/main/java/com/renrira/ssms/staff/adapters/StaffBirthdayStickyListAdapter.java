/*
 * Feeds a sticky-header list of staff birthdays, where each StaffBirthday carries a group label
 * that becomes a section header. getHeaderId turns the group into a header id, getHeaderView
 * writes the label, and getView fills a row with photo, name and description. Both header and row
 * views are recycled, and their child views are cached in holders kept in the view tag. Binding
 * must therefore overwrite every value a row shows. Positions map to list entries through
 * ArrayAdapter.getItem.
 */
package com.renrira.ssms.staff.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StaffBirthday;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StaffBirthdayStickyListAdapter extends ArrayAdapter<StaffBirthday> implements StickyListHeadersAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;

    public StaffBirthdayStickyListAdapter(Context context, List<StaffBirthday> staffList) {
        // This layout id is not used for the rows, since getView below is overridden and inflates
        // its own layout.
        super(context, R.layout.birthday_list_item, staffList);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        BirthdayHeaderVH holder;
        // With no recycled header available, a new one is inflated. Its root must itself be a
        // TextView, because the holder casts the whole view to one. The holder is then stored in
        // the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.birthday_list_group_item, parent, false);
            holder = new BirthdayHeaderVH(convertView);
            holder.title = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (BirthdayHeaderVH) convertView.getTag();
        }
        StaffBirthday item = getItem(position);
        // A null list entry leaves the header's existing text unchanged.
        if (item == null) {
            return convertView;
        }
        holder.title.setText(item.getGroup());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Entries whose group strings are equal get the same id, so the sticky-header list shows
        // one header over a run of them. For example, two adjacent entries with group "March" both
        // get "March".hashCode(). The list should be ordered by group, and the group must be
        // non-null. A null entry falls back to its own position as its id.
        StaffBirthday item = getItem(position);
        if (item == null) {
            return position;
        }
        return item.getGroup().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BirthdayItemVH holder;
        // Child views are looked up once per inflated row. These lookups repeat the ones the
        // holder constructor already made with the same ids.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.birthday_list_item, parent, false);
            holder = new BirthdayItemVH(convertView);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
            holder.mImage = (ImageView) convertView.findViewById(R.id.image);
            holder.birthDate = (TextView) convertView.findViewById(R.id.birth_date);
            convertView.setTag(holder);
        } else {
            holder = (BirthdayItemVH) convertView.getTag();
        }

        StaffBirthday item = getItem(position);

        // A null entry returns the row unchanged, still showing whatever it was last bound to.
        if (item == null) {
            return convertView;
        }

        // It is required to cancel any previous request.
        Glide.
                with(mContext.getApplicationContext())
                .load("")
                .dontAnimate()
                .into(holder.mImage);

        // dontAnimate drops Glide's transition, so recycled rows switch photos without a fade. The
        // default staff drawable shows until the photo arrives.
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(mContext.getApplicationContext())
                .load(item.getImage())
                .placeholder(R.drawable.default_staff)
                .dontAnimate();

        requestBuilder.into(holder.mImage);

        holder.mName.setText(item.getName());

        // A null description becomes an empty string, so a recycled row never keeps the previous
        // entry's text. The "%s" format passes the text through unchanged.
        holder.subTitle.setText(item.getDes() == null ? "" : String.format(Util.getDefaultLocale(), "%s", item.getDes()));

        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row can be rebound without new lookups. Here it is
     * used only as a container carried in the view tag.
     */
    public static class BirthdayItemVH extends RecyclerView.ViewHolder {
        TextView mName;
        TextView subTitle;
        TextView birthDate;
        ImageView mImage;

        public BirthdayItemVH(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.name);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            mImage = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * The header view is itself the title TextView, so the holder keeps the view it was given.
     */
    public static class BirthdayHeaderVH extends RecyclerView.ViewHolder {
        TextView title;

        public BirthdayHeaderVH(View itemView) {
            super(itemView);
            title = (TextView) itemView;
        }
    }
}
