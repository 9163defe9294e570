/*
 * Shows a bottom sheet that lists contacts, each row with a name, a number and an icon picked from
 * the contact's type. Tapping a row closes the sheet and dials that number. The list is passed
 * into newInstance and stored in the fragment's arguments bundle as a parcelable list. onCreate
 * reads it back, and onCreateView then inflates one row per contact into a vertical container.
 */
package com.renrira.ssms.helper.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Contact;
import com.renrira.ssms.model.Contact.ContactType;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ContactListBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Bundle key shared by newInstance, which writes the contacts, and onCreate, which reads them
     * back.
     */
    private static final String CONTACT_LIST = "contact_list";
    private List<Contact> contactList = new ArrayList<>();

    public ContactListBottomSheetFragment() {
    }

    public static ContactListBottomSheetFragment newInstance(List<Contact> contactList) {
        ContactListBottomSheetFragment fragment = new ContactListBottomSheetFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because Bundle.putParcelableArrayList accepts only
        // that type. Keeping it in the arguments lets the framework hand the same list back when
        // it recreates the fragment.
        ArrayList<Contact> list = new ArrayList<>(contactList);
        args.putParcelableArrayList(CONTACT_LIST, list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the field's initial empty list with the list from the arguments.
        // onCreateView iterates it, so this read has to happen first.
        contactList = getArguments() != null ? getArguments().getParcelableArrayList(CONTACT_LIST) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_list_bottom_sheet, container, false);
        LinearLayout contactListLayout = view.findViewById(R.id.contact_list_view);
        for (Contact contact : contactList) {
            // Each row is inflated with the container as parent so its layout params resolve, but
            // with attachToRoot false. addView at the end of the loop attaches it.
            View contactView = LayoutInflater.from(getContext()).inflate(R.layout.contact_list_bottom_sheet_item, contactListLayout, false);
            TextView name = contactView.findViewById(R.id.contact_name);
            TextView number = contactView.findViewById(R.id.number);
            ImageView profilePicture = contactView.findViewById(R.id.image);
            name.setText(contact.getContactName());
            number.setText(contact.getContactNumber());
            Drawable drawable;
            // Icon choice: FATHER gets ic_man, MOTHER gets ic_woman, and any other type gets
            // ic_mobile.
            if (contact.getType() == ContactType.FATHER) {
                drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_man);
                profilePicture.setImageDrawable(drawable);
            } else if (contact.getType() == ContactType.MOTHER) {
                drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_woman);
                profilePicture.setImageDrawable(drawable);
            } else {
                drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_mobile);
            }
            profilePicture.setImageDrawable(drawable);
            // The lambda captures this iteration's contact, so each row dials its own number. The
            // sheet is dismissed before the dialer is started.
            contactView.setOnClickListener(view1 -> {
                dismiss();
                Util.dial(getContext(), contact.getContactNumber());
            });
            contactListLayout.addView(contactView);
        }
        return view;
    }

}
