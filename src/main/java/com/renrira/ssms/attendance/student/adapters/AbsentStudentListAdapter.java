/*
 * Backs a sticky-header list of absent students. Rows are grouped under class-section headers, and
 * the user can call a student's contacts. Each row shows the photo, name, admission number and
 * father's name. The call button is visible only when at least one phone number is present. One
 * number is dialled directly, and several open a bottom sheet to choose from, which requires the
 * context to be an AbsentReportActivity. Headers are keyed by a hash of the "class-section" text,
 * so consecutive rows of the same section share one header.
 */
package com.renrira.ssms.attendance.student.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.student.AbsentReportActivity;
import com.renrira.ssms.attendance.student.model.AbsentStudent;
import com.renrira.ssms.helper.fragments.ContactListBottomSheetFragment;
import com.renrira.ssms.model.Contact;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AbsentStudentListAdapter extends ArrayAdapter<AbsentStudent> implements StickyListHeadersAdapter {

    private final Context mContext;

    public AbsentStudentListAdapter(Context context, List<AbsentStudent> students) {
        super(context, R.layout.student_list_item, students);
        this.mContext = context;
    }

    @Override
    public long getItemId(int position) {
        // The student pk is used as the row id, which hasStableIds promises stays fixed for a
        // given student.
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.absent_student_list_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.imageView = convertView.findViewById(R.id.image);
            mViewHolder.studentNameView = convertView.findViewById(R.id.student_name);
            mViewHolder.studentAdmissionNoView = convertView.findViewById(R.id.admission_no);
            mViewHolder.studentMobileView = convertView.findViewById(R.id.call);
            mViewHolder.studentFatherNameView = convertView.findViewById(R.id.father_name);

            // The listener is attached once per inflated row. It reads the position from the
            // view's tag, which is rewritten on every bind, so a recycled row acts on the student
            // it currently shows.
            mViewHolder.studentMobileView.setOnClickListener(v -> {
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    AbsentStudent student = getItem((Integer) v.getTag());
                    List<Contact> contactNos = getContactNos(student);
                    // With exactly one number the dialer opens prefilled; with none nothing
                    // happens, although the button is hidden in that case anyway.
                    if (contactNos.size() == 1) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactNos.get(0).getContactNumber()));
                        mContext.startActivity(intent);
                    }
                    else if (contactNos.size() > 1) {
                        // The cast requires the adapter's context to be an AbsentReportActivity.
                        ContactListBottomSheetFragment.newInstance(contactNos).show(((AbsentReportActivity)mContext).getSupportFragmentManager(), null);
                    }
                }
            });

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The position is refreshed on every bind, because convertView may have shown another
        // student before.
        mViewHolder.studentMobileView.setTag(position);

        AbsentStudent item = this.getItem(position);
        if (item != null) {
            Glide.with(parent.getContext().getApplicationContext()).load(item.getImage())
                    .placeholder(R.drawable.default_student)
                    .dontAnimate()
                    .into(mViewHolder.imageView);

            mViewHolder.studentNameView.setText(item.getName());
            mViewHolder.studentAdmissionNoView.setText(item.getAdmissionNo());

            // Visibility is set in both directions, because a recycled row may keep the previous
            // student's state.
            if (getContactNos(item).size() > 0) {
                mViewHolder.studentMobileView.setVisibility(View.VISIBLE);
            }
            else {
                mViewHolder.studentMobileView.setVisibility(View.GONE);
            }

            mViewHolder.studentFatherNameView.setText(item.getFatherName());
        }

        return convertView;
    }

    /**
     * Builds the callable numbers in this order: student mobile, father, mother. Null or
     * whitespace-only values are skipped, so a student with only a father's phone yields one
     * contact and is dialled directly.
     */
    private List<Contact> getContactNos(AbsentStudent student) {
        List<Contact> contacts = new ArrayList<>();

        if (student.getMobile() != null && student.getMobile().trim().length() > 0) {
            Contact contact = new Contact("Mobile", student.getMobile(), Contact.ContactType.PERSONAL);
            contacts.add(contact);
        }
        if (student.getFatherPhone() != null && student.getFatherPhone().trim().length() > 0) {
            Contact contact = new Contact("Father's Contact", student.getFatherPhone(), Contact.ContactType.FATHER);
            contacts.add(contact);
        }
        if (student.getMotherPhone() != null && student.getMotherPhone().trim().length() > 0) {
            Contact contact = new Contact("Mother's Contact", student.getMotherPhone(), Contact.ContactType.MOTHER);
            contacts.add(contact);
        }

        return contacts;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;

        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.absent_student_list_header, parent, false);
            holder.classNameView = convertView.findViewById(R.id.class_name);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        AbsentStudent student = this.getItem(position);
        if (student != null) {
            // For class "VII" and section "A" this gives "VII-A".
            String text = String.format(Util.getDefaultLocale(), "%s-%s", student.getClassName(), student.getSectionName());

            SpannableString spannableString = new SpannableString(text);

            int sizeSP = 12;
            // The span starts at the class name's length, so only the dash and the section are
            // drawn at 12sp; for "VII-A" it covers indices 3 to 5, "-A".
            spannableString.setSpan(new AbsoluteSizeSpan(sizeSP, true),
                    student.getClassName().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.classNameView.setText(spannableString);
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        AbsentStudent student = getItem(position);
        if (student != null) {
            String className = String.format(Util.getDefaultLocale(), "%s-%s", student.getClassName(), student.getSectionName());
            // Rows that produce the same "class-section" text get the same id and therefore sit
            // under one header.
            return className.hashCode();
        }
        // Without an item, the position itself serves as the header id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ViewHolder {
        private ImageView imageView;
        private TextView studentNameView;
        private TextView studentAdmissionNoView;
        private View studentMobileView;
        private TextView studentFatherNameView;
    }

    private static class HeaderViewHolder {
        public TextView classNameView;
    }
}
