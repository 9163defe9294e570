/*
 * Shows one student's profile fields in a tab, built from a StudentProfile and three flags passed
 * as fragment arguments. newInstance packs the arguments, onCreate reads them back and throws if
 * no student is present, and onCreateView binds every field to its row, hiding rows whose value is
 * blank and hiding the whole contact or credential group when its flag is off. Tapping a parent
 * photo either opens UpdateStudentImageActivity for editing or shows a preview dialog, depending
 * on the editable flag. isUpdatingFatherImage records which photo was sent for editing, so
 * onActivityResult can load the returned file into the matching ImageView.
 */
package com.renrira.ssms.staff.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.ucrop.UpdateStudentImageActivity;
import com.renrira.ssms.util.Constants;

public class StudentProfileDetailTabFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreate; both sides must use the same constants or
     * onCreate reads defaults and a missing student.
     */
    public static final String KEY_STUDENT = "student";
    public static final String KEY_SHOW_CONTACT = "show_contact";
    public static final String KEY_SHOW_CREDENTIAL = "show_credential";
    public static final String KEY_EDITABLE = "editable";

    /**
     * Assigned in onCreate, which throws if it stays null, so onCreateView and every click lambda
     * dereference it without checks.
     */
    private StudentProfile student;

    /**
     * These defaults are overwritten in onCreate whenever arguments exist; getBoolean's own
     * default of true covers a bundle that lacks the key.
     */
    private boolean showContact = true;
    private boolean showCredential = true;

    /**
     * Chooses between launching the edit screen and showing a preview dialog, and also lets the
     * photo listeners be attached when no image URL is set.
     */
    private boolean editable;
    private ImageView fatherImage;
    private ImageView motherImage;
    /**
     * Written in each photo listener just before startActivityForResult and read in
     * onActivityResult; the last photo tapped decides which ImageView receives the result.
     */
    private boolean isUpdatingFatherImage;

    /**
     * The framework recreates fragments through a no-argument constructor, so all state comes
     * through the arguments bundle instead of constructor parameters.
     */
    public StudentProfileDetailTabFragment() {
    }

    /**
     * Storing the values in the arguments bundle lets them survive fragment recreation; for
     * example newInstance(s, false, true, false) yields a tab with contact rows hidden,
     * credentials shown and photos read-only.
     */
    public static StudentProfileDetailTabFragment newInstance(StudentProfile student, boolean showContact, boolean showCredential, boolean editable) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_STUDENT, student);
        arguments.putBoolean(KEY_SHOW_CONTACT, showContact);
        arguments.putBoolean(KEY_SHOW_CREDENTIAL, showCredential);
        arguments.putBoolean(KEY_EDITABLE, editable);
        StudentProfileDetailTabFragment fragment = new StudentProfileDetailTabFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle skips all reads, leaving student null, so the check below rejects a
        // fragment created without newInstance or setArguments.
        Bundle arguments = getArguments();
        if(arguments != null) {
            student = arguments.getParcelable(KEY_STUDENT);
            showContact = arguments.getBoolean(KEY_SHOW_CONTACT, true);
            showCredential = arguments.getBoolean(KEY_SHOW_CREDENTIAL, true);
            editable = arguments.getBoolean(KEY_EDITABLE, false);
        }

        // Failing here stops the fragment before onCreateView, which assumes a non-null student
        // throughout.
        if(student == null) {
            throw new RuntimeException("Student Object can't be null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.student_profile_detail_fragment, container, false);

        final View fatherContactView;
        final View motherContactView;
        View mobileLayout;
        View phoneLayout;
        View dobView;
        View fatherNameView;
        View motherNameView;
        View addressView;
        View rollNoView;
        View classInchargeView;
        View emailView;
        View userLayout;
        View passwordLayout;

        TextView password;
        TextView user;
        TextView email;
        TextView classIncharge;
        TextView rollNo;
        TextView addressText;
        TextView motherName;
        TextView fatherName;
        TextView dob;
        TextView mobile;
        TextView phone;
        TextView fatherContact;
        TextView motherContact;

        View categoryView;
        TextView category;

        View maritalStatusView;
        TextView maritalStatus;

        View castView;
        TextView cast;

        View houseView;
        TextView house;

        TextView boardRegNo, boardRollNo, srNo;

        View boardRegNoView, boardRollNoView, srNoView;

        fatherContactView = view.findViewById(R.id.father_contact_view);
        motherContactView = view.findViewById(R.id.mother_contact_view);
        mobileLayout = view.findViewById(R.id.mobile_layout);
        phoneLayout = view.findViewById(R.id.phone_layout);
        dobView = view.findViewById(R.id.dob_view);
        fatherNameView = view.findViewById(R.id.father_name_view);
        motherNameView = view.findViewById(R.id.mother_name_view);
        addressView = view.findViewById(R.id.address_view);
        rollNoView = view.findViewById(R.id.roll_no_view);
        classInchargeView = view.findViewById(R.id.class_incharge_view);
        boardRegNoView = view.findViewById(R.id.board_reg_no_view);
        boardRollNoView = view.findViewById(R.id.board_roll_no_view);
        srNoView = view.findViewById(R.id.sr_no_view);
        boardRegNo = view.findViewById(R.id.board_reg_no);
        boardRollNo = view.findViewById(R.id.board_roll_no);
        srNo = view.findViewById(R.id.sr_no);
        emailView = view.findViewById(R.id.email_view);
        userLayout = view.findViewById(R.id.user_layout);
        passwordLayout = view.findViewById(R.id.password_layout);
        password = view.findViewById(R.id.password);
        user = view.findViewById(R.id.user);
        email = view.findViewById(R.id.email);
        classIncharge = view.findViewById(R.id.class_incharge);
        rollNo = view.findViewById(R.id.roll_no);
        addressText = view.findViewById(R.id.visitor_address);
        motherName = view.findViewById(R.id.mother_name);
        fatherName = view.findViewById(R.id.father_name);
        dob = view.findViewById(R.id.dob);
        mobile = view.findViewById(R.id.contact);
        phone = view.findViewById(R.id.phone);
        fatherContact = view.findViewById(R.id.father_contact);
        motherContact = view.findViewById(R.id.mother_contact);

        house = view.findViewById(R.id.house);
        categoryView = view.findViewById(R.id.category_view);
        category = view.findViewById(R.id.category);
        maritalStatusView = view.findViewById(R.id.marital_status_view);
        maritalStatus = view.findViewById(R.id.marital_status);
        castView = view.findViewById(R.id.cast_view);
        cast = view.findViewById(R.id.cast);
        houseView = view.findViewById(R.id.house_view);

        fatherImage = view.findViewById(R.id.father_image);
        motherImage = view.findViewById(R.id.mother_image);


        // The listener is attached only when there is a non-empty father image URL or the tab is
        // editable; for an empty URL on a read-only tab, tapping the photo does nothing.
        if((student.getFather_image() != null && !student.getFather_image().isEmpty()) || editable) {
            fatherImage.setOnClickListener(v -> {
                if(editable) {
                    Intent updateImageIntent = new Intent(getContext(), UpdateStudentImageActivity.class);
                    // These extras are what UpdateStudentImageActivity receives; isFatherImage is
                    // sent as true here, while the mother branch sends no such extra.
                    updateImageIntent.putExtra("image", student.getFather_image());
                    updateImageIntent.putExtra("student_profile_pk", student.getStudent_profile_pk());
                    updateImageIntent.putExtra("parent_name", student.getFather_name());
                    updateImageIntent.putExtra("title", "Update Father Image");
                    updateImageIntent.putExtra("isFatherImage", true);
                    updateImageIntent.putExtra("editable", editable);

                    // Must be set before launching, since onActivityResult uses it to pick the
                    // ImageView to refresh.
                    this.isUpdatingFatherImage = true;
                    startActivityForResult(updateImageIntent, Constants.Requests.EDIT_IMAGE);
                }
                else {
                    // A new preview dialog and ImageView are built on every tap.
                    MaterialAlertDialogBuilder popupDialog = new MaterialAlertDialogBuilder(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                    ImageView imageView = new ImageView(getContext());
                    // Tapping the preview opens ProfilePictureActivity with the image URL and the
                    // father's name as its caption.
                    imageView.setOnClickListener(v12 -> {
                        Intent profilePictureIntent = new Intent(getContext(), ProfilePictureActivity.class);
                        profilePictureIntent.putExtra("image", student.getFather_image());
                        profilePictureIntent.putExtra("imageInfo", student.getFather_name());
                        getContext().startActivity(profilePictureIntent);
                    });
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Loading through the application context ties the request to the app-wide
                    // Glide manager instead of this fragment; override(500, 700) sizes the decoded
                    // bitmap to 500 by 700 pixels and fitCenter scales it within that box keeping
                    // its aspect ratio.
                    Glide.with(container.getContext().getApplicationContext())
                            .load(student.getFather_image())
                            .placeholder(AppCompatResources.getDrawable(container.getContext(), R.drawable.ic_user))
                            .fitCenter()
                            .override(500, 700)
                            .into(imageView);
                    popupDialog.setView(imageView);
                    popupDialog.create().show();
                }
            });
        }

        // Same rule as the father photo: a listener only when a mother image URL exists or the tab
        // is editable.
        if((student.getMother_image() != null && !student.getMother_image().isEmpty()) || editable) {
            motherImage.setOnClickListener(v -> {
                if(editable) {
                    Intent updateImageIntent = new Intent(getContext(), UpdateStudentImageActivity.class);
                    updateImageIntent.putExtra("image", student.getMother_image());
                    updateImageIntent.putExtra("student_profile_pk", student.getStudent_profile_pk());
                    updateImageIntent.putExtra("parent_name", student.getMother_name());
                    updateImageIntent.putExtra("title", "Update Mother Image");
                    updateImageIntent.putExtra("editable", editable);

                    // False marks the mother photo as the target of the coming result.
                    this.isUpdatingFatherImage = false;
                    startActivityForResult(updateImageIntent, Constants.Requests.EDIT_IMAGE);
                }
                else {
                    MaterialAlertDialogBuilder popupDialog = new MaterialAlertDialogBuilder(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setOnClickListener(v12 -> {
                        Intent profilePictureIntent = new Intent(getContext(), ProfilePictureActivity.class);
                        profilePictureIntent.putExtra("image", student.getMother_image());
                        profilePictureIntent.putExtra("imageInfo", student.getMother_name());
                        getContext().startActivity(profilePictureIntent);
                    });
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Glide.with(container.getContext().getApplicationContext())
                            .load(student.getMother_image())
                            .placeholder(AppCompatResources.getDrawable(container.getContext(), R.drawable.ic_user))
                            .fitCenter()
                            .override(500, 700)
                            .into(imageView);
                    popupDialog.setView(imageView);
                    popupDialog.create().show();
                }
            });
        }

        // Both thumbnails are requested on every view creation whatever the URL holds; the ic_user
        // placeholder is shown while each load is pending.
        Glide.with(container.getContext().getApplicationContext()).load(student.getFather_image())
                .placeholder(AppCompatResources.getDrawable(container.getContext(), R.drawable.ic_user))
                .into(fatherImage);

        Glide.with(container.getContext().getApplicationContext()).load(student.getMother_image())
                .placeholder(AppCompatResources.getDrawable(container.getContext(), R.drawable.ic_user))
                .into(motherImage);

        // The row shows salutation and name joined by one space, so "Mr" and "Smith" display as
        // "Mr Smith"; a name that trims to nothing hides the row.
        if(student.getFather_name() != null && student.getFather_name().trim().length() > 0) {
            fatherName.setText(String.format("%s %s", student.getFather_salutation(), student.getFather_name()));
            fatherNameView.setVisibility(View.VISIBLE);
        }
        else {
            fatherNameView.setVisibility(View.GONE);
        }

        if(student.getMother_name() != null && student.getMother_name().trim().length() > 0) {
            motherName.setText(String.format("%s %s", student.getMother_salutation(), student.getMother_name()));
            motherNameView.setVisibility(View.VISIBLE);
        }
        else {
            motherNameView.setVisibility(View.GONE);
        }

        // Each optional text field follows one rule: a value that is non-null and non-empty after
        // trim is shown and its row made VISIBLE, otherwise the row is GONE, so " " hides the row
        // just like null.
        if (student.getBoard_reg_no() != null && student.getBoard_reg_no().trim().length() > 0) {
            boardRegNo.setText(student.getBoard_reg_no());
            boardRegNoView.setVisibility(View.VISIBLE);
        }
        else {
            boardRegNoView.setVisibility(View.GONE);
        }

        if (student.getBoard_roll_no() != null && student.getBoard_roll_no().trim().length() > 0) {
            boardRollNo.setText(student.getBoard_roll_no());
            boardRollNoView.setVisibility(View.VISIBLE);
        }
        else {
            boardRollNoView.setVisibility(View.GONE);
        }

        if (student.getSr_no() != null && student.getSr_no().trim().length() > 0) {
            srNo.setText(student.getSr_no());
            srNoView.setVisibility(View.VISIBLE);
        }
        else {
            srNoView.setVisibility(View.GONE);
        }

        if (student.getClassIncharge() != null && student.getClassIncharge().trim().length() > 0) {
            classIncharge.setText(student.getClassIncharge());
            classInchargeView.setVisibility(View.VISIBLE);
        }
        else {
            classInchargeView.setVisibility(View.GONE);
        }


        // The roll number is numeric, so zero or a negative value hides the row; 12 is shown as
        // "12".
        if (student.getRoll_no() > 0) {
            rollNo.setText(String.valueOf(student.getRoll_no()));
            rollNoView.setVisibility(View.VISIBLE);
        }
        else {
            rollNoView.setVisibility(View.GONE);
        }

        if (student.getFormatted_dob() != null && student.getFormatted_dob().trim().length() > 0) {
            dob.setText(student.getFormatted_dob());
            dobView.setVisibility(View.VISIBLE);
        }
        else {
            dobView.setVisibility(View.GONE);
        }

        // Only the blank case changes visibility here; when a house is set, the row keeps whatever
        // visibility the layout gives it.
        if (student.getHouse() != null && student.getHouse().trim().length() > 0) {
            house.setText(student.getHouse());
        }
        else {
            houseView.setVisibility(View.GONE);
        }
        // When showContact is false, the else branch hides all six contact rows without reading
        // any contact field.
        if(showContact) {
            //address
            if (student.getAddress() != null && student.getAddress().trim().length() > 0) {
                addressText.setText(student.getAddress());
                addressView.setVisibility(View.VISIBLE);
            }
            else {
                addressView.setVisibility(View.GONE);
            }

            //email
            if (student.getEmail() != null && student.getEmail().trim().length() > 0) {
                email.setText(student.getEmail());
                emailView.setVisibility(View.VISIBLE);
            }
            else {
                emailView.setVisibility(View.GONE);
            }

            //mobile
            if (student.getMobile() != null && student.getMobile().trim().length() > 0) {
                mobile.setText(student.getMobile());
                mobileLayout.setVisibility(View.VISIBLE);
                // Tapping opens the dialer prefilled with the number, e.g. "9876543210" becomes
                // "tel:9876543210"; ACTION_DIAL only fills in the number and places no call.
                mobile.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.getMobile()))));
            }
            else {
                mobileLayout.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty does not trim, so unlike the neighbouring fields a whitespace-only
            // phone value still shows its row.
            if (!TextUtils.isEmpty(student.getPhone())) {
                phone.setText(student.getPhone());
                phoneLayout.setVisibility(View.VISIBLE);
                phone.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.getPhone()))));
            }
            else {
                phoneLayout.setVisibility(View.GONE);
            }

            if (student.getFather_phone() != null && student.getFather_phone().trim().length() > 0) {
                fatherContact.setText(student.getFather_phone());
                fatherContactView.setVisibility(View.VISIBLE);
                fatherContact.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.getFather_phone()))));
            }
            else {
                fatherContactView.setVisibility(View.GONE);
            }

            if (student.getMother_phone() != null && student.getMother_phone().trim().length() > 0) {
                motherContact.setText(student.getMother_phone());
                motherContactView.setVisibility(View.VISIBLE);
                motherContact.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.getMother_phone()))));
            }
            else {
                motherContactView.setVisibility(View.GONE);
            }
        }
        else {
            fatherContactView.setVisibility(View.GONE);
            motherContactView.setVisibility(View.GONE);
            mobileLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
        }

        if (student.getCategory() != null && student.getCategory().trim().length() > 0) {
            category.setText(student.getCategory());
            categoryView.setVisibility(View.VISIBLE);
        }
        else {
            categoryView.setVisibility(View.GONE);
        }

        if (student.getCast() != null && student.getCast().trim().length() > 0) {
            cast.setText(student.getCast());
            castView.setVisibility(View.VISIBLE);
        }
        else {
            castView.setVisibility(View.GONE);
        }

        // As with the house row, a set marital status only updates the text and leaves visibility
        // as the layout defines it.
        if (student.getMarital_status() != null && student.getMarital_status().trim().length() > 0) {
            maritalStatus.setText(student.getMarital_status());
        }
        else {
            maritalStatusView.setVisibility(View.GONE);
        }

        // When showCredential is false, the else branch hides both the user name and password
        // rows.
        if(showCredential) {

            //username
            if (student.getUser_name() != null && student.getUser_name().trim().length() > 0) {
                user.setText(student.getUser_name());
                userLayout.setVisibility(View.VISIBLE);
            }
            else {
                userLayout.setVisibility(View.GONE);
            }

            //password
            if (student.getPassword() != null && student.getPassword().trim().length() > 0) {
                password.setText(student.getPassword());
                passwordLayout.setVisibility(View.VISIBLE);
            }
            else {
                passwordLayout.setVisibility(View.GONE);
            }
        }
        else{

            passwordLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with result code 207 and non-null data is handled: the "file" extra is
        // loaded into the father or mother ImageView, chosen by isUpdatingFatherImage.
        if(resultCode == 207 && data != null) {
            Glide.with(requireContext().getApplicationContext()).load(data.getStringExtra("file"))
                    .placeholder(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_user))
                    .into(isUpdatingFatherImage ? fatherImage : motherImage);
        }
    }
}
