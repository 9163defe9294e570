/*
 * Binds a list of students with previous fee dues into rows grouped under class headers, for a
 * StickyListHeaders list view. Each row shows name, father's name, formatted amount and photo, and
 * reuses its sub-views through a ViewHolder kept in the row's tag. The adapter is also the click
 * listener for each row's mobile view: the row position stored in that view's tag is turned back
 * into an item, whose non-blank phone numbers are either dialled at once or offered in a selector
 * dialog. Headers show the class name and a section-wise due total taken from the item at the
 * header's position.
 */
package com.renrira.ssms.fees.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.fees.model.AbsentStudentsPreviousFee;
import com.renrira.ssms.util.DialogContactSelectorUtils;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Being the OnClickListener lets one shared listener serve every row, with the row's position
 * carried in the clicked view's tag instead of a per-row listener object.
 */
public class AbsentStudentsPreviousFeeListAdapter extends ArrayAdapter<AbsentStudentsPreviousFee>
        implements StickyListHeadersAdapter, View.OnClickListener {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Created lazily on the first click that finds more than one contact, then kept and reused for
     * later dialogs.
     */
    private DialogContactSelectorUtils selectorUtils;

    public AbsentStudentsPreviousFeeListAdapter(Context context, List<AbsentStudentsPreviousFee> feeList) {
        super(context, R.layout.absent_students_previous_fee_item, feeList);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the item's primary key, so hasStableIds returning true assumes each pk
        // is unique in the list.
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        AbsentStudentsPreviousFee item = getItem(position);
        // A null convertView means a new row: inflate it and cache its sub-views in a ViewHolder
        // stored as the tag; otherwise the holder is read back from the recycled row's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.absent_students_previous_fee_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.image);
            holder.nameView = convertView.findViewById(R.id.name);
            holder.mobileView = convertView.findViewById(R.id.mobile);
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
        // The placeholder drawable is shown in the photo slot until the student's image loads.
        Glide.with(parent.getContext().getApplicationContext()).load(item.getImage())
                .placeholder(R.drawable.default_student).dontAnimate().into(holder.imageView);
        // The position is stored as an autoboxed Integer so onClick can find the item; the tag is
        // rewritten on every bind because recycled rows change position.
        holder.mobileView.setTag(position);
        holder.mobileView.setOnClickListener(this);
        holder.nameView.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only views whose tag is a number are handled, which are the mobile views tagged in
        // getView; a click on any other view does nothing.
        if (v.getTag() != null && v.getTag() instanceof Number) {
            int index = (int) v.getTag();
            AbsentStudentsPreviousFee item = getItem(index);
            List<JsonObject> contacts = getContactNos(item);
            // Zero numbers does nothing, exactly one dials directly, and two or more open the
            // selector; for example, a student with only a father's phone set gives one contact
            // and goes straight to the dialer.
            if (contacts.size() == 1) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(
                        "tel:" + contacts.get(0).getAsJsonObject().get("mobile").getAsString()));
                mContext.startActivity(intent);
            } else if (contacts.size() > 1) {
                if (selectorUtils == null) {
                    selectorUtils = new DialogContactSelectorUtils(mContext);
                }
                selectorUtils.showDialog(contacts);
            }
        }
    }

    /**
     * Builds the contact list in a fixed order of Primary, Father and Mother, each as a JsonObject
     * with "mobile" and "type" keys; any number that is null or only whitespace is left out.
     */
    private List<JsonObject> getContactNos(AbsentStudentsPreviousFee student) {
        List<JsonObject> contactNos = new ArrayList<>();
        if (student.getMobile() != null && student.getMobile().trim().length() > 0) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", student.getMobile());
            contact.addProperty("type", "Primary");
            contactNos.add(contact);
        }
        if (student.getFather_phone() != null && student.getFather_phone().trim().length() > 0) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", student.getFather_phone());
            contact.addProperty("type", "Father");
            contactNos.add(contact);
        }
        if (student.getMother_phone() != null && student.getMother_phone().trim().length() > 0) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", student.getMother_phone());
            contact.addProperty("type", "Mother");
            contactNos.add(contact);
        }
        return contactNos;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pending_fee_item_header, parent, false);
            holder.className = convertView.findViewById(R.id.class_name);
            holder.classWisePendingFee = convertView.findViewById(R.id.class_wise_pending_total);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header uses the item at this position, so the due total shown is that item's
        // section-wise figure, not a sum over the group.
        AbsentStudentsPreviousFee feeDues = getItem(position);
        holder.className.setTag(position);
        holder.className.setText(feeDues.getClass_name());
        holder.classWisePendingFee.setText(Util.formatRupee(mContext, feeDues.getSection_wise_due_fee()));
        return convertView;
    }

    //remember that these have to be static, postion=1 should walys return the same Id that is.
    @Override
    public long getHeaderId(int position) {
        // Items whose class names are equal get the same header id; StickyListHeaders starts a new
        // header wherever the id changes between neighbouring items, so a class's items need to
        // sit together in the list to share one header.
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
        View mobileView;
    }

    private static class HeaderViewHolder {
        TextView className;
        TextView classWisePendingFee;
    }
}
