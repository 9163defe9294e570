/*
 * Holds the student profile the app lets the user edit: admission, father, mother, category,
 * health, contact, bank and identity details. The @SerializedName annotations give Gson the
 * underscored JSON keys; unannotated fields use their own names as keys. fetchProfile requests the
 * profile from StudentService with the caller's token and passes the call to the inherited
 * callService helper, which reports an EditableStudentProfile to the callback. Apart from the two
 * static methods the class has only getters, so values come only from deserialization.
 */
package com.renrira.ssms.student.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.service.StudentService;
import com.renrira.ssms.user.model.Entity;

public class EditableStudentProfile extends Entity {
    /**
     * Unannotated, so its JSON key is "image"; the same holds for gender, dob, email, mobile and
     * phone.
     */
    private String image;
    //admission details
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String gender;
    /**
     * The date of birth is kept as the raw string from the server; nothing here parses or checks
     * its format.
     */
    private String dob;
    @SerializedName("place_of_birth")
    private String birthPlace;
    private String email;
    private String mobile;
    private String phone;

    //father details
    @SerializedName("father_image")
    private String fatherImage;
    @SerializedName("father_name")
    private String fatherName;
    @SerializedName("father_salutation")
    private String fatherSalutation;
    @SerializedName("father_occupation")
    private String fatherOccupation;
    @SerializedName("father_qualification")
    private String fatherQualification;
    /**
     * The JSON key is spelled "father_aadhar_no", unlike the field name, and must keep that
     * spelling to match the server.
     */
    @SerializedName("father_aadhar_no")
    private String fatherAadhaarID;
    /**
     * A primitive int, so a missing or null key leaves it at 0, which cannot be told apart from a
     * real age of 0.
     */
    @SerializedName("father_age")
    private int fatherAge;
    @SerializedName("father_phone")
    private String fatherPhone;
    @SerializedName("father_email")
    private String fatherEmail;
    @SerializedName("father_annual_income")
    private String fatherAnnualIncome;

    //mother details
    @SerializedName("mother_image")
    private String motherImage;
    @SerializedName("mother_name")
    private String motherName;
    @SerializedName("mother_salutation")
    private String motherSalutation;
    @SerializedName("mother_occupation")
    private String motherOccupation;
    @SerializedName("mother_qualification")
    private String motherQualification;
    @SerializedName("mother_aadhar_no")
    private String motherAadhaarID;
    /**
     * Same rule as fatherAge: an absent key gives 0.
     */
    @SerializedName("mother_age")
    private int motherAge;
    @SerializedName("mother_phone")
    private String motherPhone;
    @SerializedName("mother_email")
    private String motherEmail;
    @SerializedName("mother_annual_income")
    private String motherAnnualIncome;

    //category
    private String religion;
    /**
     * The numeric key of the religion, kept beside its display name; an absent key leaves 0.
     */
    @SerializedName("religion_pk")
    private long religionPk;
    private String category;
    /**
     * The numeric key of the category, kept beside its display name; an absent key gives 0.
     */
    @SerializedName("category_pk")
    private long categoryPk;
    private String caste;
    /**
     * Mapped from "is_bpl"; an absent key leaves it false.
     */
    @SerializedName("is_bpl")
    private boolean isBPL;

    //health details
    private String height;
    private String weight;
    @SerializedName("left_vision")
    private String leftVision;
    @SerializedName("right_vision")
    private String rightVision;
    @SerializedName("dental_hygiene")
    private String dentalHygiene;
    @SerializedName("blood_group")
    private String bloodGroup;
    @SerializedName("physical_disability")
    private String physicalDisability;

    //contact details
    private String state;
    private String city;
    private String address;
    @SerializedName("pin_code")
    private String pinCode;

    //bank details
    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("bank_account_no")
    private String bankAccountNo;
    /**
     * The JSON key "ifsc_code" differs from the field name bankIFSCCode.
     */
    @SerializedName("ifsc_code")
    private String bankIFSCCode;

    //other details
    @SerializedName("aadhaar_no")
    private String aadhaarNo;
    @SerializedName("voter_card_no")
    private String voterCardNo;
    /**
     * Mapped from the JSON key "family_uid".
     */
    @SerializedName("family_uid")
    private String familyUID;

    public String getImage() {
        return image;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getFatherImage() {
        return fatherImage;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFatherSalutation() {
        return fatherSalutation;
    }

    public String getFatherOccupation() {
        return fatherOccupation;
    }

    public String getFatherQualification() {
        return fatherQualification;
    }

    public String getFatherAadhaarID() {
        return fatherAadhaarID;
    }

    public int getFatherAge() {
        return fatherAge;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public String getFatherEmail() {
        return fatherEmail;
    }

    public String getFatherAnnualIncome() {
        return fatherAnnualIncome;
    }

    public String getMotherImage() {
        return motherImage;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getMotherSalutation() {
        return motherSalutation;
    }

    public String getMotherOccupation() {
        return motherOccupation;
    }

    public String getMotherQualification() {
        return motherQualification;
    }

    public String getMotherAadhaarID() {
        return motherAadhaarID;
    }

    public int getMotherAge() {
        return motherAge;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public String getMotherAnnualIncome() {
        return motherAnnualIncome;
    }

    public String getReligion() {
        return religion;
    }

    public long getReligionPk() {
        return religionPk;
    }

    public String getCategory() {
        return category;
    }

    public long getCategoryPk() {
        return categoryPk;
    }

    public String getCaste() {
        return caste;
    }

    /**
     * Returns the value read from "is_bpl", which is false when the key was absent.
     */
    public boolean isBPL() {
        return isBPL;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getLeftVision() {
        return leftVision;
    }

    public String getRightVision() {
        return rightVision;
    }

    public String getDentalHygiene() {
        return dentalHygiene;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getPhysicalDisability() {
        return physicalDisability;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public String getBankIFSCCode() {
        return bankIFSCCode;
    }

    public String getAadhaarNo() {
        return aadhaarNo;
    }

    public String getVoterCardNo() {
        return voterCardNo;
    }

    public String getFamilyUID() {
        return familyUID;
    }

    /**
     * A new service proxy is created on every call, so no state is kept between fetches.
     */
    public static void fetchProfile (Context context, String token, Callback<EditableStudentProfile> callback) {
        StudentService studentService = ServiceLoader.createService(StudentService.class);
        // Passes the literal "mobile" with the token, sets the boolean flag to false and supplies
        // the class so the response can be converted into an EditableStudentProfile.
        callService(context, callback, studentService.fetchEditableProfile("mobile", token), false, EditableStudentProfile.class);
    }

    public static void saveImage (Context context, String mobile,Callback<JsonObject> callback) {
        StudentService studentService = ServiceLoader.createService(StudentService.class);

    }


}
