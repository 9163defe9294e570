/*
 * Shows admission enquiries as rows of a paged list whose items and load-more handling come from
 * the footer-adapter base class. Each row shows the student name with the class, a labeled enquiry
 * number and father name, the address and the status. The call button gathers the enquiry's
 * non-empty phone numbers into contacts and shows them in a bottom sheet. Tapping the row opens
 * the enquiry detail screen with the enquiry's pk and the edit flag, expecting a result under the
 * list screen's update request code. The context is cast to AppCompatActivity for the bottom
 * sheet, so it must be one.
 */
package com.renrira.ssms.enquiry.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.enquiry.EnquiryDetailActivity;
import com.renrira.ssms.enquiry.StaffEnquiryListActivity;
import com.renrira.ssms.enquiry.model.AdmissionEnquiry;
import com.renrira.ssms.helper.fragments.ContactListBottomSheetFragment;
import com.renrira.ssms.model.Contact;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentAdmissionEnquiryListAdapter extends AbstractRecyclerViewFooterAdapter<AdmissionEnquiry> {

    private Context context;
    /**
     * Not used in binding; it is forwarded as the "editEnquiry" extra when a row opens the detail
     * screen.
     */
    private final boolean canEditEnquiry;

    public StudentAdmissionEnquiryListAdapter(Context context, RecyclerView recyclerView, List<AdmissionEnquiry> items, OnLoadMoreListener loadMoreListener, boolean canEditEnquiry) {
        super(context, recyclerView, items, loadMoreListener);
        this.context = context;
        this.canEditEnquiry = canEditEnquiry;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_enquiry_list_item, parent, false);
        return new StudentAdmissionEnquiryVH(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped for a holder that has no valid adapter position.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        final AdmissionEnquiry item = getItem(position);
        StudentAdmissionEnquiryVH vh = (StudentAdmissionEnquiryVH) holder;

        vh.callButton.setOnClickListener(null);
        vh.studentName.setText(String.format("%s (%s)", item.getStudentName(), item.getClassName()));
        setLabeledString(vh.enquiryNo, "Enquiry No", item.getEnquiryNo(), Collections.EMPTY_LIST);
        // Only the "Father Name: " label gets bold and the theme's colorOnSurface color; the
        // father's name itself stays in the row's default style.
        setLabeledString(vh.fatherName, "Father Name", item.getFatherName(), new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(Util.getAttributeColor(context, R.attr.colorOnSurface)));
        vh.address.setText(item.getAddress());
        vh.enquiryStatus.setText(item.getEnquiryStatus());

        vh.callButton.setOnClickListener(v -> {
            // The contact list is built on each tap from the item captured at bind time; with no
            // numbers at all nothing is shown.
            List<Contact> contactList = getContacts(item);
            if (!contactList.isEmpty()) {
                ContactListBottomSheetFragment.newInstance(contactList)
                        .show(((AppCompatActivity) context).getSupportFragmentManager(), null);
            }
        });
    }

    /**
     * Builds contacts in a fixed order: mobile, alternative phone, father, mother. Null or empty
     * numbers are left out, and both the mobile and the alternative phone are typed PERSONAL.
     */
    private List<Contact> getContacts(AdmissionEnquiry item) {
        List<Contact> list = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getMobile())) {
            list.add(new Contact("Personal Contact", item.getMobile(), Contact.ContactType.PERSONAL));
        }
        if (!TextUtils.isEmpty(item.getPhone())) {
            list.add(new Contact("Alternative Contact", item.getPhone(), Contact.ContactType.PERSONAL));
        }
        if (!TextUtils.isEmpty(item.getFatherPhone())) {
            list.add(new Contact("Father's Contact", item.getFatherPhone(), Contact.ContactType.FATHER));
        }
        if (!TextUtils.isEmpty(item.getMotherPhone())) {
            list.add(new Contact("Mother's Contact", item.getMotherPhone(), Contact.ContactType.MOTHER));
        }
        return list;
    }

    /**
     * A null value hides the view, but an empty string still shows the bare "label: ". Spans cover
     * the label, colon and space: for "Enquiry No" and "E12" the text "Enquiry No: E12" has length
     * 15, so the span end is 15 - 3 = 12.
     */
    private void setLabeledString(TextView textView, String label, String str, Object... span) {
        if (str == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            String labeledText = String.format("%s: %s", label, str);
            textView.setText(spanString(labeledText, 0, labeledText.length() - str.length(), span));
        }
    }

    private void setLabeledString(TextView textView, String label, String str) {
        // Defaults to a bold label when no spans are given.
        setLabeledString(textView, label, str, new StyleSpan(Typeface.BOLD));
    }

    /**
     * Returns the plain string when no spans are passed. Otherwise every span is set over the same
     * range, and exclusive-exclusive flags keep text inserted at either edge from taking the
     * style.
     */
    private CharSequence spanString(String str, int start, int end, Object... spans) {
        if (spans.length == 0) {
            return str;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        for (Object span : spans) {
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Caches the row's views once per holder and handles taps on the whole row.
     */
    class StudentAdmissionEnquiryVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView studentName;
        private View callButton;
        private TextView enquiryNo;
        private TextView fatherName;
        private TextView address;
        private TextView enquiryStatus;

        public StudentAdmissionEnquiryVH(View itemView) {
            super(itemView);
            studentName = itemView.findViewById(R.id.name);
            callButton = itemView.findViewById(R.id.call);
            enquiryNo = itemView.findViewById(R.id.enquiry_no);
            fatherName = itemView.findViewById(R.id.father_name);
            address = itemView.findViewById(R.id.address);
            enquiryStatus = itemView.findViewById(R.id.status);
            itemView.setOnClickListener(StudentAdmissionEnquiryVH.this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, because the holder may have moved or been
            // removed since it was bound.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The detail screen opens only if the context is an Activity that is not finishing;
            // otherwise the tap is ignored.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                Intent intent = new Intent(context, EnquiryDetailActivity.class);
                intent.putExtra("pk", getItem(position).getPk());
                intent.putExtra("editEnquiry", canEditEnquiry);
                ((Activity) context).startActivityForResult(intent, StaffEnquiryListActivity.REQUEST_CODE_UPDATE);
            }
        }
    }
}
