/*
 * Fetches the signed-in student's editable profile and shows it read-only across personal, parent,
 * category, health, address, bank and identification fields. onCreate binds every view and then
 * starts the fetch; the success callback hands the profile to updateView, which stores it and
 * fills each TextView through setTextViewTextOrDefault, so blank values appear as "-". The stored
 * profile is the state shared with the edit handlers: the image editor opens only once a profile
 * has loaded. Images load through Glide with a placeholder, and a Palette helper can tint a view's
 * shadows from a bitmap's lower half.
 */
package com.renrira.ssms.student.edit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.student.model.EditableStudentProfile;
import com.renrira.ssms.util.Util;

public class EditableStudentProfileActivity extends BaseActivity {
    /**
     * Student, father and mother photos, each filled by loadImage from the matching URL on the
     * profile.
     */
    private ImageView userImage;
    private ImageView fatherImage;
    private ImageView motherImage;
    /**
     * Buttons that open edit screens; three of the four get click listeners in onCreate.
     */
    private View editImageButton;
    private View editPersonalInfoButton;
    private View editContactInfoButton;
    private View editCategoryButton;
    private View personalInfoLayout;
    private View contactInfoLayout;
    private View categoryLayout;
    private View healthInfoLayout;
    private View addressInfoLayout;
    private View bankDetailLayout;
    private View identificationLayout;
    /**
     * Null until the first successful fetch reaches updateView; editImageAction checks it before
     * reading the image URL.
     */
    private EditableStudentProfile studentProfile;

    // Personal Info
    private TextView studentNameTextView;
    private TextView genderTextView;
    private TextView dobTextView;
    private TextView birthPlaceTextView;
    private TextView emailTextView;
    private TextView mobileTextView;
    private TextView phoneTextView;

    // Father Info
    private TextView fatherNameTextView;
    private TextView fatherAgeTextView;
    private TextView fatherEmailTextView;
    private TextView fatherMobileTextView;
    private TextView fatherQualificationTextView;
    private TextView fatherOccupationTextView;
    private TextView fatherAnnualIncomeTextView;
    private TextView fatherAadhaarTextView;

    // Mother Info
    private TextView motherNameTextView;
    private TextView motherAgeTextView;
    private TextView motherEmailTextView;
    private TextView motherMobileTextView;
    private TextView motherQualificationTextView;
    private TextView motherOccupationTextView;
    private TextView motherAnnualIncomeTextView;
    private TextView motherAadhaarTextView;

    // Category Info
    private TextView religionTextView;
    private TextView categoryTextView;
    private TextView casteTextView;
    private TextView bplTextView;

    // Health Info
    private TextView heightTextView;
    private TextView weightTextView;
    private TextView eyeVisionTextView;
    private TextView bloodGroupTextView;
    private TextView dentalHygieneTextView;
    private TextView disabilityTextView;

    // Address Info
    private TextView addressTextView;
    private TextView cityTextView;
    private TextView stateTextView;
    private TextView pinCodeTextView;

    // Bank Info
    private TextView bankNameTextView;
    private TextView bankAccountNoTextView;
    private TextView bankIFSCCodeTextView;

    // Identification
    private TextView aadhaarUIDTextView;
    private TextView voterCardIDTextView;
    private TextView familyUIDTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editable_student_profile);
        setupToolbar("", null, true);

        userImage = findViewById(R.id.userImage);
        fatherImage = findViewById(R.id.fatherImageView);
        motherImage = findViewById(R.id.motherImageView);

        // Setting Personal Info
        studentNameTextView = findViewById(R.id.nameTextView);
        genderTextView = findViewById(R.id.genderTextView);
        dobTextView = findViewById(R.id.dobTextView);
        birthPlaceTextView = findViewById(R.id.birthPlaceTextView);
        emailTextView = findViewById(R.id.emailTextView);
        mobileTextView = findViewById(R.id.mobileTextView);
        phoneTextView = findViewById(R.id.phoneTextView);

        // Setting Category Info
        religionTextView = findViewById(R.id.religionTextView);
        categoryTextView = findViewById(R.id.categoryTextView);
        casteTextView = findViewById(R.id.casteTextView);
        bplTextView = findViewById(R.id.bplTextView);

        // Setting Health Info
        heightTextView = findViewById(R.id.heightTextView);
        weightTextView = findViewById(R.id.weightTextView);
        eyeVisionTextView = findViewById(R.id.eyeVisionTextView);
        bloodGroupTextView = findViewById(R.id.bloodGroupTextView);
        dentalHygieneTextView = findViewById(R.id.dentalHygieneTextView);
        disabilityTextView = findViewById(R.id.disabilityTextView);

        // Setting Father Info
        fatherNameTextView = findViewById(R.id.fatherNameTextView);
        fatherAgeTextView = findViewById(R.id.fatherAgeTextView);
        fatherEmailTextView = findViewById(R.id.fatherEmailTextView);
        fatherMobileTextView = findViewById(R.id.fatherMobileTextView);
        fatherQualificationTextView = findViewById(R.id.fatherQualificationTextView);
        fatherOccupationTextView = findViewById(R.id.fatherOccupationTextView);
        fatherAnnualIncomeTextView = findViewById(R.id.fatherAnnualIncomeTextView);
        fatherAadhaarTextView = findViewById(R.id.fatherAadhaarTextView);

        // Setting Mother Info
        motherNameTextView = findViewById(R.id.motherNameTextView);
        motherAgeTextView = findViewById(R.id.motherAgeTextView);
        motherEmailTextView = findViewById(R.id.motherEmailTextView);
        motherMobileTextView = findViewById(R.id.motherMobileTextView);
        motherQualificationTextView = findViewById(R.id.motherQualificationTextView);
        motherOccupationTextView = findViewById(R.id.motherOccupationTextView);
        motherAnnualIncomeTextView = findViewById(R.id.motherAnnualIncomeTextView);
        motherAadhaarTextView = findViewById(R.id.motherAadhaarTextView);

        // Setting Address Info
        addressTextView = findViewById(R.id.addressTextView);
        cityTextView = findViewById(R.id.cityTextView);
        stateTextView = findViewById(R.id.stateTextView);
        pinCodeTextView = findViewById(R.id.pinCodeTextView);

        // Setting Bank Info
        bankNameTextView = findViewById(R.id.bankNameTextView);
        bankAccountNoTextView = findViewById(R.id.bankAccountNoTextView);
        bankIFSCCodeTextView = findViewById(R.id.bankIFSCCodeTextView);

        // Setting Identification Info
        aadhaarUIDTextView = findViewById(R.id.aadhaarUIDTextView);
        voterCardIDTextView = findViewById(R.id.voterCardIDTextView);
        familyUIDTextView = findViewById(R.id.familyUIDTextView);

        // The ids must exist in activity_editable_student_profile, or findViewById returns null
        // and the setOnClickListener calls below throw.
        editImageButton = findViewById(R.id.editImageButton);
        editPersonalInfoButton = findViewById(R.id.editPersonalInfoButton);
        editContactInfoButton = findViewById(R.id.editContactInfoButton);
        editCategoryButton = findViewById(R.id.editCategoryButton);
        personalInfoLayout = findViewById(R.id.personalInfoLayout);
        contactInfoLayout = findViewById(R.id.contactInfoLayout);
        categoryLayout = findViewById(R.id.categoryLayout);
        healthInfoLayout = findViewById(R.id.healthLayout);
        addressInfoLayout = findViewById(R.id.addressLayout);
        bankDetailLayout = findViewById(R.id.bankDetailLayout);
        identificationLayout = findViewById(R.id.identificationLayout);

        // Method references fit View.OnClickListener because each handler takes the clicked View,
        // which none of them reads.
        editImageButton.setOnClickListener(this::editImageAction);
        editPersonalInfoButton.setOnClickListener(this::onPersonalInfoEditAction);
        editContactInfoButton.setOnClickListener(this::onContactInfoEditAction);

        // Runs last because updateView writes to every field bound above; started earlier, a fast
        // response could reach still-null views.
        fetchStudentProfileForEdit();
    }

    /**
     * Loads the profile with the current user's token, then passes it to updateView on success or
     * shows a toast otherwise.
     */
    private void fetchStudentProfileForEdit() {
        EditableStudentProfile.fetchProfile(this, Util.getUser(this).getToken(), new Callback<>() {
            @Override
            public void onSuccess(EditableStudentProfile data) {
                // A null result leaves the views at their layout defaults and studentProfile
                // unset, so the image edit button stays inert.
                if (data != null) {
                    updateView(data);
                } else {
                    showMessage("No Data Found.");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The failure is reported only through its message; studentProfile keeps any
                // earlier value.
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * Opens the image editor with the loaded profile's image URL; a tap before any profile has
     * loaded does nothing.
     */
    private void editImageAction(View view) {
        if (null != studentProfile)
            startActivity(EditStudentImageActivity.createIntent(this, studentProfile.getImage()));
    }

    /**
     * Builds the edit-screen payload through chained setters, each returning the same Data object.
     */
    private void onPersonalInfoEditAction(View view) {
        EditPersonalInfoActivity.Data data = new EditPersonalInfoActivity.Data();
        // These values are literals rather than fields of studentProfile, so the edit screen opens
        // the same way whether or not a profile has loaded.
        data.setDob("25 Jul 2018").setFirstName("Test").setLastName("User").setGender("Male").setPlaceOfBirth("Sampletown");
        startActivity(EditPersonalInfoActivity.createIntent(this, data));
    }

    private void onContactInfoEditAction(View view) {

    }

    /**
     * Stores the profile and copies each field into its view; every text value passes through
     * setTextViewTextOrDefault, so none shows as empty.
     */
    private void updateView(EditableStudentProfile profile) {
        // Stored before the views are filled so editImageAction can use the profile as soon as
        // this method has run.
        studentProfile = profile;

        // Loading student, father and mother images
        loadImage(userImage, profile.getImage());
        loadImage(fatherImage, profile.getFatherImage());
        loadImage(motherImage, profile.getMotherImage());

        // Setting Student Personal info
        setTextViewTextOrDefault(studentNameTextView, joinNonEmpty(profile.getFirstName(), profile.getLastName()));
        setTextViewTextOrDefault(genderTextView, profile.getGender());
        setTextViewTextOrDefault(dobTextView, profile.getDob());
        setTextViewTextOrDefault(birthPlaceTextView, profile.getBirthPlace());
        setTextViewTextOrDefault(emailTextView, profile.getEmail());
        setTextViewTextOrDefault(mobileTextView, profile.getMobile());
        setTextViewTextOrDefault(phoneTextView, profile.getPhone());

        // Setting Student Father Info
        setTextViewTextOrDefault(fatherNameTextView, joinNonEmpty(profile.getFatherSalutation(), profile.getFatherName()));
        // If the age getter returns a number, String.valueOf always yields text such as "0", so
        // the dash fallback never applies and an age of zero shows as 0.
        setTextViewTextOrDefault(fatherAgeTextView, String.valueOf(profile.getFatherAge()));
        setTextViewTextOrDefault(fatherEmailTextView, profile.getFatherEmail());
        setTextViewTextOrDefault(fatherMobileTextView, profile.getFatherPhone());
        setTextViewTextOrDefault(fatherQualificationTextView, profile.getFatherQualification());
        setTextViewTextOrDefault(fatherOccupationTextView, profile.getFatherOccupation());
        setTextViewTextOrDefault(fatherAnnualIncomeTextView, profile.getFatherAnnualIncome());
        setTextViewTextOrDefault(fatherAadhaarTextView, profile.getFatherAadhaarID());

        // Setting Student Mother Info
        setTextViewTextOrDefault(motherNameTextView, joinNonEmpty(profile.getMotherSalutation(), profile.getMotherName()));
        setTextViewTextOrDefault(motherAgeTextView, String.valueOf(profile.getMotherAge()));
        setTextViewTextOrDefault(motherEmailTextView, profile.getMotherEmail());
        setTextViewTextOrDefault(motherMobileTextView, profile.getMotherPhone());
        setTextViewTextOrDefault(motherQualificationTextView, profile.getMotherQualification());
        setTextViewTextOrDefault(motherOccupationTextView, profile.getMotherOccupation());
        setTextViewTextOrDefault(motherAnnualIncomeTextView, profile.getMotherAnnualIncome());
        setTextViewTextOrDefault(motherAadhaarTextView, profile.getMotherAadhaarID());

        // Setting Student Category Info
        setTextViewTextOrDefault(religionTextView, profile.getReligion());
        setTextViewTextOrDefault(categoryTextView, profile.getCategory());
        setTextViewTextOrDefault(casteTextView, profile.getCaste());
        // A boolean always maps to YES or NO, so this field never shows "-".
        setTextViewTextOrDefault(bplTextView, profile.isBPL() ? "YES" : "NO");

        // Setting Student Health Info
        setTextViewTextOrDefault(heightTextView, profile.getHeight());
        setTextViewTextOrDefault(weightTextView, profile.getWeight());
        // Each eye falls back to "-" on its own, so one missing side still shows the other, e.g.
        // left "6/6" and right empty gives "Left: 6/6, Right: -".
        String leftVision = TextUtils.isEmpty(profile.getLeftVision()) ? "-" : profile.getLeftVision();
        String rightVision = TextUtils.isEmpty(profile.getRightVision()) ? "-" : profile.getRightVision();
        // The formatted text is never empty, so even with both sides blank the view shows "Left:
        // -, Right: -" rather than a single dash.
        setTextViewTextOrDefault(eyeVisionTextView, String.format("Left: %s, Right: %s", leftVision, rightVision));
        setTextViewTextOrDefault(dentalHygieneTextView, profile.getDentalHygiene());
        setTextViewTextOrDefault(bloodGroupTextView, profile.getBloodGroup());
        setTextViewTextOrDefault(disabilityTextView, profile.getPhysicalDisability());

        // Setting Student Address Info
        setTextViewTextOrDefault(addressTextView, profile.getAddress());
        setTextViewTextOrDefault(cityTextView, profile.getCity());
        setTextViewTextOrDefault(stateTextView, profile.getState());
        setTextViewTextOrDefault(pinCodeTextView, profile.getPinCode());

        // Setting Student Bank Info
        setTextViewTextOrDefault(bankNameTextView, profile.getBankName());
        setTextViewTextOrDefault(bankAccountNoTextView, profile.getBankAccountNo());
        setTextViewTextOrDefault(bankIFSCCodeTextView, profile.getBankIFSCCode());

        // Setting Student Identification Info
        setTextViewTextOrDefault(aadhaarUIDTextView, profile.getAadhaarNo());
        setTextViewTextOrDefault(voterCardIDTextView, profile.getVoterCardNo());
        setTextViewTextOrDefault(familyUIDTextView, profile.getFamilyUID());
    }

    /**
     * Glide is tied to the application context, so the request is not bound to this activity's
     * lifecycle; the user icon is shown while the image loads.
     */
    private void loadImage(ImageView imageView, String imageUrl) {
        Glide.with(getApplicationContext())
                .load(imageUrl)
                .placeholder(AppCompatResources.getDrawable(this, R.drawable.ic_user_fill))
                .into(imageView);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one shows "-".
     */
    private void setTextViewTextOrDefault(TextView textView, String value) {
        if (TextUtils.isEmpty(value))
            textView.setText("-");
        else
            textView.setText(value);
    }

    private void showMessage(String message) {
        Util.showToast(this, message);
    }

    /**
     * Joins the non-empty parts with single spaces, skipping null and "" without leaving stray
     * spaces: ("Mr.", null) gives "Mr.", ("", "B") gives "B", and all-empty input gives "".
     */
    private String joinNonEmpty(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part))
                continue;
            // A space goes in only between parts already appended, so the result never starts or
            // ends with a space.
            if (builder.length() > 0)
                builder.append(' ');
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Tints both outline shadows with the dominant color of the drawable's bitmap; any drawable
     * other than a BitmapDrawable leaves the shadows unchanged.
     */
    private void setDominantShadowColor(View view, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Extract dominant color from bitmap
            Palette palette = createPaletteSync(bitmap);
            // Opaque black, returned by getDominantColor when the palette finds no dominant
            // swatch.
            int defaultValue = 0xFF000000;
            int dominantColor = palette.getDominantColor(defaultValue);
            // Set extracted color to shadows
            view.setOutlineSpotShadowColor(dominantColor);
            view.setOutlineAmbientShadowColor(dominantColor);
        }
    }

    /**
     * Builds a palette synchronously on the calling thread from the bitmap's lower half: setRegion
     * takes left, top, right and bottom, so a 200x100 bitmap is sampled over x 0 to 200 and y 50
     * to 100.
     */
    public Palette createPaletteSync(Bitmap bitmap) {
        return new Palette.Builder(bitmap).setRegion(0, bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight()).addFilter((rgb, hsl) -> {
            // As an ARGB int, -1 is 0xFFFFFFFF, opaque white; the filter rejects only that exact
            // color, so near-white pixels still count toward the palette.
            int color = -1;
            if (color == rgb) // Reject white color
                return false;
            return true;
        }).generate();
    }
}
