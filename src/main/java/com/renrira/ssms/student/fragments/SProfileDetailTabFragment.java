/*
 * Shows a student's personal, family and contact details from the Student passed in the fragment
 * arguments, hiding rows whose value is missing or blank. The father and mother photos are loaded
 * with Glide. Tapping a photo opens UpdateStudentImageActivity when the updateGuardianImage
 * argument is true; otherwise it shows a dialog with the photo, which can in turn open
 * ProfilePictureActivity. When editing, the click handler records which parent was chosen in
 * isUpdatingFatherImage. onActivityResult later reads that flag to store the returned image in the
 * matching Student field and reload the matching ImageView. onCreate reads the arguments before
 * onCreateView runs, and onCreateView returns the bare layout when no student was supplied.
 */
package com.renrira.ssms.student.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.ActionDialClickListener;
import com.renrira.ssms.student.model.Student;
import com.renrira.ssms.ucrop.UpdateStudentImageActivity;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

public class SProfileDetailTabFragment extends BaseFragment {

    /**
     * Set from the arguments. When true, a tap on a parent photo opens the image editor; otherwise
     * it only opens a view dialog. The value is also forwarded to the editor as the editable
     * extra.
     */
    private boolean updateGuardianImage;
    /**
     * Remembers which parent photo the editor was last opened for, so onActivityResult knows
     * whether to write the father or the mother image. It is set in the click handler just before
     * startActivityForResult.
     */
    private boolean isUpdatingFatherImage;

    /**
     * Kept as fields rather than locals because onActivityResult reloads the updated photo into
     * one of them after the view has been built.
     */
    private ImageView fatherImage;
    private ImageView motherImage;
    /**
     * Read from the arguments in onCreate and changed in place: onCreateView rewrites both image
     * fields, and onActivityResult stores an edited image URL.
     */
    private Student student;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults, so student stays null and
        // updateGuardianImage stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            updateGuardianImage = bundle.getBoolean("updateGuardianImage", false);
            student = bundle.getParcelable("student");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.s_profile_detail_fragment, container, false);
        // With no student there is nothing to bind, so the layout is returned as the XML defines
        // it, with no listeners or image loads set up.
        if (student == null) return v;

        View fatherNameView = v.findViewById(R.id.father_name_view);
        View motherNameView = v.findViewById(R.id.mother_name_view);
        View addressView = v.findViewById(R.id.address_view);
        View rollNoView = v.findViewById(R.id.roll_no_view);
        View classInchargeView = v.findViewById(R.id.class_incharge_view);
        View inchargeMobile = v.findViewById(R.id.incharge_mobile);
        View emailView = v.findViewById(R.id.email_view);
        View contactView = v.findViewById(R.id.contact_view);
        View phoneView = v.findViewById(R.id.phone_view);
        View dobView = v.findViewById(R.id.dob_view);
        View fatherContactView = v.findViewById(R.id.father_contact_view);
        View motherContactView = v.findViewById(R.id.mother_contact_view);
        View categoryView = v.findViewById(R.id.category_view);
        View maritalStatusView = v.findViewById(R.id.marital_status_view);
        View boardRegNoView = v.findViewById(R.id.board_reg_no_view);
        View boardRollNoView = v.findViewById(R.id.board_roll_no_view);
        View srNoView = v.findViewById(R.id.sr_no_view);
        View houseView = v.findViewById(R.id.house_view);


        TextView dob = v.findViewById(R.id.dob);
        TextView fatherName = v.findViewById(R.id.father_name);
        TextView motherName = v.findViewById(R.id.mother_name);
        TextView address = v.findViewById(R.id.address);
        TextView rollNo = v.findViewById(R.id.roll_no);
        TextView classIncharge = v.findViewById(R.id.class_incharge);
        TextView email = v.findViewById(R.id.email);
        TextView contact = v.findViewById(R.id.contact);
        TextView phone = v.findViewById(R.id.phone);
        TextView fatherContact = v.findViewById(R.id.father_contact);
        TextView motherContact = v.findViewById(R.id.mother_contact);
        TextView category = v.findViewById(R.id.category);
        TextView maritalStatus = v.findViewById(R.id.marital_status);
        TextView boardRegNo = v.findViewById(R.id.board_reg_no);
        TextView boardRollNo = v.findViewById(R.id.board_roll_no);
        TextView srNo = v.findViewById(R.id.sr_no);
        TextView house = v.findViewById(R.id.house);



        fatherImage = v.findViewById(R.id.father_image);
        motherImage = v.findViewById(R.id.mother_image);

        // Both image fields are replaced with the value from Util.getUrlFromBucket before any
        // listener or Glide request reads them, so every later use in this fragment sees the
        // converted value.
        student.setFather_image(Util.getUrlFromBucket(student.getFather_image()));
        student.setMother_image(Util.getUrlFromBucket(student.getMother_image()));

        // Edit mode sends the current father image, the student_profile_pk and the father's name
        // to the editor; view mode builds a dialog instead.
        fatherImage.setOnClickListener(v1 -> {
            if (updateGuardianImage) {
                Intent intent = new Intent(getContext(), UpdateStudentImageActivity.class);
                intent.putExtra("image", student.getFather_image());
                intent.putExtra("student_profile_pk", student.getStudent_profile_pk());
                intent.putExtra("parent_name", student.getFather_name());
                intent.putExtra("title", "Update Father Image");
                intent.putExtra("isFatherImage", true);
                intent.putExtra("editable", updateGuardianImage);
                // Must be set before the editor starts, because the result arrives later in
                // onActivityResult and this flag is the only record of which parent was picked.
                isUpdatingFatherImage = true;
                startActivityForResult(intent, Constants.Requests.EDIT_IMAGE);
            } else {
                // In view mode the dialog shows either the photo or a text message, and nothing is
                // written back to the student.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                // TextUtils.isEmpty treats both null and an empty string as no photo, which leads
                // to the No Photo Available message.
                if (!TextUtils.isEmpty(student.getFather_image())) {
                    ImageView imageView = new ImageView(getContext());
                    // Tapping the photo inside the dialog opens ProfilePictureActivity with the
                    // same image and with the father's name as imageInfo.
                    imageView.setOnClickListener(v12 -> {
                        Intent intent = new Intent(getContext(), ProfilePictureActivity.class);
                        intent.putExtra("image", student.getFather_image());
                        String parentName = student.getFather_name();
                        intent.putExtra("imageInfo", parentName);
                        getContext().startActivity(intent);
                    });
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(layoutParams);
                    // The request is bound to the application context, so it is not tied to this
                    // fragment's lifecycle. The ic_user drawable shows until the image arrives.
                    RequestBuilder<Drawable> request = Glide.with(container.getContext().getApplicationContext())
                            .load(student.getFather_image())
                            .placeholder(AppCompatResources.getDrawable(container.getContext(), R.drawable.ic_user));
                    // override(500, 700) asks Glide for an image sized for a 500 by 700 pixel
                    // target, and fitCenter scales it to fit within that box while keeping its
                    // aspect ratio.
                    request.fitCenter().override(500, 700).into(imageView);
                    builder.setView(imageView);
                } else {
                    builder.setMessage("No Photo Available");
                }

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Mirrors the father handler using the mother's image and name. It clears
        // isUpdatingFatherImage so that a returned image goes to the mother fields.
        motherImage.setOnClickListener(v12 -> {
            if (updateGuardianImage) {
                Intent intent = new Intent(getContext(), UpdateStudentImageActivity.class);
                intent.putExtra("image", student.getMother_image());
                intent.putExtra("student_profile_pk", student.getStudent_profile_pk());
                intent.putExtra("parent_name", student.getMother_name());
                intent.putExtra("title", "Update Mother Image");
                intent.putExtra("editable", updateGuardianImage);
                isUpdatingFatherImage = false;
                startActivityForResult(intent, Constants.Requests.EDIT_IMAGE);
            } else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                if (!TextUtils.isEmpty(student.getMother_image())) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setOnClickListener(v1 -> {
                        Intent intent = new Intent(getContext(), ProfilePictureActivity.class);
                        intent.putExtra("image", student.getMother_image());
                        String parentName = student.getMother_name();
                        intent.putExtra("imageInfo", parentName);
                        getContext().startActivity(intent);
                    });
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(layoutParams);
                    RequestBuilder<Drawable> request = Glide.with(container.getContext().getApplicationContext())
                            .load(student.getMother_image())
                            .placeholder(AppCompatResources.getDrawable(container.getContext(), R.drawable.ic_user));
                    request.fitCenter().override(500, 700).into(imageView);
                    builder.setView(imageView);
                } else {
                    builder.setMessage("No Photo Available");
                }

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Both photos are requested through runOnParentContext from BaseFragment, which passes in
        // the Context used for Glide and for the placeholder drawable.
        runOnParentContext(context -> {
            RequestBuilder<Drawable> fatherRequest = Glide.with(context.getApplicationContext())
                    .load(student.getFather_image())
                    .placeholder(AppCompatResources.getDrawable(context, R.drawable.ic_user));
            fatherRequest.into(fatherImage);
            RequestBuilder<Drawable> motherRequest = Glide.with(context.getApplicationContext())
                    .load(student.getMother_image())
                    .placeholder(AppCompatResources.getDrawable(context, R.drawable.ic_user));
            motherRequest.into(motherImage);
        });

        View castView = v.findViewById(R.id.cast_view);
        TextView castText = v.findViewById(R.id.cast);
        // Most rows follow one rule: the value must be non-null and still non-empty after trim, so
        // a string of spaces hides the row just as null does.
        if (student.getFormatted_dob() != null && student.getFormatted_dob().trim().length() > 0) {
            dob.setText(student.getFormatted_dob());
            dobView.setVisibility(View.VISIBLE);
        } else dobView.setVisibility(View.GONE);

        if (student.getSr_no() != null && student.getSr_no().trim().length() > 0) {
            srNo.setText(student.getSr_no());
            srNoView.setVisibility(View.VISIBLE);
        } else
            srNoView.setVisibility(View.GONE);

        if (student.getFather_phone() != null && student.getFather_phone().trim().length() > 0) {
            fatherContact.setText(student.getFather_phone());
            fatherContactView.setVisibility(View.VISIBLE);
        } else fatherContactView.setVisibility(View.GONE);

        if (student.getBoard_reg_no() != null && student.getBoard_reg_no().trim().length() > 0) {
            boardRegNo.setText(student.getBoard_reg_no());
            boardRegNoView.setVisibility(View.VISIBLE);
        } else
            boardRegNoView.setVisibility(View.GONE);

        if (student.getBoard_roll_no() != null && student.getBoard_roll_no().trim().length() > 0) {
            boardRollNo.setText(student.getBoard_roll_no());
            boardRollNoView.setVisibility(View.VISIBLE);
        } else
            boardRollNoView.setVisibility(View.GONE);


        if (student.getMother_phone() != null && student.getMother_phone().trim().length() > 0) {
            motherContact.setText(student.getMother_phone());
            motherContactView.setVisibility(View.VISIBLE);
        } else motherContactView.setVisibility(View.GONE);

        // A non-empty salutation is joined to the trimmed name with one space. For example,
        // salutation Dr. and name "  X " display as Dr. X; without a salutation only the trimmed
        // name is shown.
        if (student.getFather_name() != null && student.getFather_name().trim().length() > 0) {
            String name = student.getFather_name().trim();
            String displayName = !TextUtils.isEmpty(student.getFather_salutation())
                    ? student.getFather_salutation() + " " + name : name;
            fatherName.setText(displayName);
        } else fatherNameView.setVisibility(View.GONE);

        if (student.getMother_name() != null && student.getMother_name().trim().length() > 0) {
            String name = student.getMother_name().trim();
            String displayName = !TextUtils.isEmpty(student.getMother_salutation())
                    ? student.getMother_salutation() + " " + name : name;
            motherName.setText(displayName);
        } else motherNameView.setVisibility(View.GONE);

        // Like the two name rows above, this row and the roll number, email, marital status and
        // house rows are only ever hidden here, never made visible, so their shown state comes
        // from the layout.
        if (student.getAddress() != null && student.getAddress().trim().length() > 0) {
            address.setText(student.getAddress());
        } else addressView.setVisibility(View.GONE);

        if (student.getRoll_no() != null && student.getRoll_no().trim().length() > 0) {
            rollNo.setText(String.valueOf(student.getRoll_no()));
        } else rollNoView.setVisibility(View.GONE);

        // The incharge row needs a non-empty name. The dial button inside it also needs a mobile
        // number that is non-null, though that number is not checked for emptiness.
        if (!TextUtils.isEmpty(student.getClass_incharge())) {
            classIncharge.setText(student.getClass_incharge());
            if (student.getClass_incharge_mobile_no() != null) {
                inchargeMobile.setVisibility(View.VISIBLE);
                // The number is appended to a tel: scheme and handed to ActionDialClickListener as
                // the tap handler; for example, 12345 becomes tel:12345.
                inchargeMobile.setOnClickListener(new ActionDialClickListener(Uri.parse("tel:" + student.getClass_incharge_mobile_no())));
            } else inchargeMobile.setVisibility(View.GONE);
        } else classInchargeView.setVisibility(View.GONE);

        if (student.getEmail() != null && student.getEmail().trim().length() > 0) {
            email.setText(student.getEmail());
        } else emailView.setVisibility(View.GONE);

        // Mobile and phone use TextUtils.isEmpty without trimming, so a value of only spaces still
        // shows these rows, unlike the trimmed checks above.
        if (!TextUtils.isEmpty(student.getMobile())) {
            contactView.setVisibility(View.VISIBLE);
            contact.setText(student.getMobile());
        } else contactView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(student.getPhone())) {
            phoneView.setVisibility(View.VISIBLE);
            phone.setText(student.getPhone());
        } else phoneView.setVisibility(View.GONE);

        if (student.getCategory() != null && student.getCategory().trim().length() > 0) {
            category.setText(student.getCategory());
            categoryView.setVisibility(View.VISIBLE);
        } else categoryView.setVisibility(View.GONE);

        if (student.getCast() != null && student.getCast().trim().length() > 0) {
            castText.setText(student.getCast());
            castView.setVisibility(View.VISIBLE);
        } else castView.setVisibility(View.GONE);

        if (student.getMarital_status() != null && student.getMarital_status().trim().length() > 0) {
            maritalStatus.setText(student.getMarital_status());
        } else maritalStatusView.setVisibility(View.GONE);

        if(student.getHouse() != null && student.getHouse().trim().length() > 0){
            house.setText(student.getHouse());
        } else houseView.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a result whose result code equals Constants.Requests.EDIT_IMAGE and that carries
        // data is handled. The new URL is read from the file extra.
        if (resultCode == Constants.Requests.EDIT_IMAGE && data != null) {
            String imageUrl = data.getStringExtra("file");
            // The student is updated only when the URL is present. isUpdatingFatherImage, set by
            // the last edit click, decides which parent field receives it.
            if (imageUrl != null && student != null) {
                if (isUpdatingFatherImage) {
                    student.setFather_image(imageUrl);
                } else {
                    student.setMother_image(imageUrl);
                }
            }


            // The returned URL is then loaded into the photo chosen by the same flag, with the
            // ic_user placeholder shown while it loads.
            RequestBuilder<Drawable> request = Glide.with(getValidContext().getApplicationContext())
                    .load(imageUrl)
                    .placeholder(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_user));

            ImageView targetView = isUpdatingFatherImage ? fatherImage : motherImage;
            request.into(targetView);
        }
    }
}
