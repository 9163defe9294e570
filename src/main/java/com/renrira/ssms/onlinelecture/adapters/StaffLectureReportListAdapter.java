/*
 * Backs a sticky-header list of per-student lecture report rows, grouped under headers by class
 * name. Each row shows the student's and father's names plus joined and viewed times and
 * durations. A label view is hidden when its value is empty. The call button turns the item's
 * contacts JSON into a list: one entry dials directly, several open a selector dialog, and none
 * shows a message. The live-lecture flag is only stored and returned through its setter and
 * getter.
 */
package com.renrira.ssms.onlinelecture.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.onlinelecture.model.LectureReportListItem;
import com.renrira.ssms.util.DialogContactSelectorUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StaffLectureReportListAdapter extends ArrayAdapter<LectureReportListItem> implements StickyListHeadersAdapter {
    private List<LectureReportListItem> reportList;
    private LayoutInflater mInflater;
    /**
     * Created on the first call tap that finds more than one contact, then reused for every later
     * row.
     */
    private DialogContactSelectorUtils selectorUtils;
    private Context mContext;
    private boolean isLiveLecture;

    public StaffLectureReportListAdapter(Context context, List<LectureReportListItem> lectureList) {
        super(context, R.layout.lecture_report_list_item, lectureList);
        this.mContext = context;
        // The list is kept as given and is the same one backing the ArrayAdapter superclass.
        this.reportList = lectureList;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // ArrayAdapter returns the position itself as the id.
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lecture_report_list_item, parent, false);


            holder = new ViewHolder();
            holder.studentName = convertView.findViewById(R.id.student_name);
            holder.fatherName = convertView.findViewById(R.id.father_name);
            holder.callButton = convertView.findViewById(R.id.call_button);
            holder.joinedTimingTextView = convertView.findViewById(R.id.joined_on);
            holder.viewedTimingTextView = convertView.findViewById(R.id.viewed_on);
            holder.joinedDuration = convertView.findViewById(R.id.joined_duration);
            holder.viewedDuration = convertView.findViewById(R.id.viewed_duration);
            holder.joinedOnView = convertView.findViewById(R.id.joined_on_view);
            holder.viewedOnView = convertView.findViewById(R.id.viewed_on_view);
            holder.viewedDurationView = convertView.findViewById(R.id.viewed_duration_view);
            holder.joinedDurationView = convertView.findViewById(R.id.joined_duration_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LectureReportListItem item = getItem(position);
        if (item == null) {
            return convertView;
        }

        holder.studentName.setText(item.getName());
        holder.fatherName.setText(item.getFather_name());

        // Contacts are rebuilt from the item's JSON on each tap rather than at bind time.
        holder.callButton.setOnClickListener(v -> {
            List<JsonObject> contacts = getContacts(item.getContacts());
            if (contacts.size() == 1) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. Every list entry stores its number under "mobile", whatever JSON key it
                // came from.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.get(0).get("mobile").getAsString()));
                mContext.startActivity(intent);
            } else if (contacts.size() > 1) {
                // The dialog is built with the list view's context, while the dialer and alert use
                // the adapter's context.
                if (selectorUtils == null)
                    selectorUtils = new DialogContactSelectorUtils(parent.getContext());
                selectorUtils.showDialog(contacts);
            } else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext);
                builder.setMessage("No contact to call.");
                builder.setPositiveButton("Ok", null);
                builder.show();
            }
        });
        setTextOnTextView(item.getViewed_on(), holder.viewedTimingTextView, holder.viewedOnView);
        setTextOnTextView(item.getJoined_on(), holder.joinedTimingTextView, holder.joinedOnView);
        setTextOnTextView(item.getJoinDuration(), holder.joinedDuration, holder.joinedDurationView);
        setTextOnTextView(item.getViewDuration(), holder.viewedDuration, holder.viewedDurationView);


        return convertView;
    }

    /**
     * TextUtils.isEmpty treats null the same as "". For such values the label view is hidden and
     * the text view is set to "-", so a recycled row does not keep the previous student's value.
     */
    private void setTextOnTextView(String text, TextView textView, View view) {
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            view.setVisibility(View.GONE);
            textView.setText("-");
        }
    }

    /**
     * Builds entries in a fixed order: mobile as Primary, phone as Secondary, father_phone as
     * Father, mother_phone as Mother. Each entry holds a "mobile" number and a "type" label. Keys
     * that are absent or JSON null are skipped. For example, JSON holding only mobile and
     * mother_phone yields two entries, which opens the selector. A null object yields an empty
     * list, which shows the "No contact to call." alert.
     */
    private List<JsonObject> getContacts(JsonObject contacts) {
        List<JsonObject> contactList = new ArrayList<>();
        if (contacts == null) {
            return contactList;
        }

        if (contacts.has("mobile") && !contacts.get("mobile").isJsonNull()) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", contacts.get("mobile").getAsString());
            contact.addProperty("type", "Primary");
            contactList.add(contact);
        }
        if (contacts.has("phone") && !contacts.get("phone").isJsonNull()) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", contacts.get("phone").getAsString());
            contact.addProperty("type", "Secondary");
            contactList.add(contact);
        }
        if (contacts.has("father_phone") && !contacts.get("father_phone").isJsonNull()) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", contacts.get("father_phone").getAsString());
            contact.addProperty("type", "Father");
            contactList.add(contact);
        }
        if (contacts.has("mother_phone") && !contacts.get("mother_phone").isJsonNull()) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", contacts.get("mother_phone").getAsString());
            contact.addProperty("type", "Mother");
            contactList.add(contact);
        }

        return contactList;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lecture_report_list_header, parent, false);

            holder = new HeaderViewHolder();
            holder.headerName = convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        LectureReportListItem item = getItem(position);
        if (item != null && !TextUtils.isEmpty(item.getClass_name())) {
            holder.headerName.setText(item.getClass_name());
        } else holder.headerName.setText(null);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        LectureReportListItem item = getItem(position);
        if (item != null && !TextUtils.isEmpty(item.getClass_name())) {
            return item.getClass_name().hashCode();
        } else {
            return 0;
        }
    }

    public boolean isLiveLecture() {
        return isLiveLecture;
    }

    public void setLiveLecture(boolean liveLecture) {
        isLiveLecture = liveLecture;
    }

    private static class HeaderViewHolder {
        public TextView headerName;
    }

    private static class ViewHolder {
        public TextView studentName;
        public TextView fatherName;
        public ImageButton callButton;
        TextView joinedTimingTextView, viewedTimingTextView;
        TextView joinedDuration, viewedDuration;
        View joinedOnView;
        View viewedOnView;
        View viewedDurationView;
        View joinedDurationView;
    }
}
