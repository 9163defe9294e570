/*
 * Holds one student's profile, health, family, bank, transport and sibling data, and fetches
 * related records for the logged-in student. Fields are filled through setters or rebuilt from an
 * Android Parcel. writeToParcel and the Parcel constructor must write and read the same fields in
 * the same order, so the object can be passed between Android components. The four empty-check
 * methods group fields into screen sections and report whether every field in a section is blank.
 * The static fetch methods each build a StudentService through ServiceLoader and pass one service
 * call, plus the expected result class, to callService, which reports back through the given
 * Callback.
 */
package com.renrira.ssms.student.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.model.Document;
import com.renrira.ssms.model.Transport;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.service.StudentService;
import com.renrira.ssms.transport.VehicleTrackerActivity;
import com.renrira.ssms.user.model.Entity;

import java.util.List;

/**
 * Extends Entity and implements Parcelable, so it can travel in Intents and Bundles. Field names
 * use underscores, and each getter and setter repeats its field's name exactly, misspellings
 * included. Most fields are Strings that may be null. No public constructor appears here, so new
 * instances come from the protected Parcel constructor or from code outside this class.
 */
public class Student extends Entity implements Parcelable {
    /**
     * Only setTransport fills this field. It is not written to the parcel, so a copy rebuilt
     * through CREATOR has it null.
     */
    private Transport transport;
    public void setTransport(Transport transport) {
        this.transport = transport;
    }
    /**
     * Subject array set by callers. Like transport, documents and qualifications, it is not in the
     * parcel format, so it is null after unparcelling.
     */
    private Subject[] subjects;
    public void setSubjects(Subject[] subjects) {
        this.subjects = subjects;
    }
    /**
     * Document array held only in memory; writeToParcel never writes it.
     */
    private Document[] documents;

    public Transport getTransport() {
        return transport;
    }
    public Subject[] getSubjects() {
        return subjects;
    }
    public Document[] getDocuments() {
        return documents;
    }
    public void setDocuments(Document[] documents) {
        this.documents = documents;
    }
    private String image;
    private String name;
    private String class_incharge_mobile_no;
    private String registeration_no;
    private String section_name;
    private String class_name;
    private String height;
    private String weight;
    private String left_vision;
    private String right_vision;
    private String dental_hygiene;
    /**
     * Parcelled with writeTypedList and read back with createTypedArrayList(Sibling.CREATOR). A
     * null list round-trips as null, and an empty list as an empty ArrayList.
     */
    private List<Sibling> siblings;
    public List<Sibling> getSiblings() {
        return siblings;
    }
    public void setSiblings(List<Sibling> siblings) {
        this.siblings = siblings;
    }
    /**
     * Primary key of this student record. It is separate from user_pk and student_profile_pk, and
     * all three default to 0 until set or unparcelled.
     */
    private long pk;
    private String gender;
    private String email;
    private String dob;
    private String mobile;
    private String phone;
    /**
     * Selection flag kept with the data so it survives parcelling. It is written as a byte, 1 or
     * 0.
     */
    private boolean isChecked;
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
    public boolean isChecked() {
        return isChecked;
    }
    /**
     * Written to and read from the parcel as a single byte, like the other booleans.
     */
    private boolean verified;
    public boolean isVerified() {
        return verified;
    }
    public void setVerified(boolean verified) {
        this.verified = verified;
    }
    private boolean authorised;
    public boolean isAuthorised() {
        return authorised;
    }
    public void setAuthorised(boolean authorised) {
        this.authorised = authorised;
    }

    /**
     * Checked by isHealthEmpty together with height, weight, dental hygiene and both vision
     * fields.
     */
    private String blood_group;

    public String getBlood_group() {
        return blood_group;
    }

    public void setBlood_group(String blood_group) {
        this.blood_group = blood_group;
    }

    public String getEmail() {
        return email;
    }

    public String getDob() {
        return dob;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCategory() {
        return category;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getFather_phone() {
        return father_phone;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public String getMother_name() {
        return mother_name;
    }

    public String getMother_phone() {
        return mother_phone;
    }

    public String getPhone() {
        return phone;
    }

    public String getReligion() {
        return religion;
    }

    public String getAddress() {
        return address;
    }

    public String getMother_image() {
        return mother_image;
    }

    public void setMother_image(String mother_image) {
        this.mother_image = mother_image;
    }

    public String getFather_image() {
        return father_image;
    }

    public void setFather_image(String father_image) {
        this.father_image = father_image;
    }

    /**
     * Image strings for the parents. They are the last two strings in the parcel, just before
     * user_pk.
     */
    private String father_image;
    private String mother_image;

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public void setFather_phone(String father_phone) {
        this.father_phone = father_phone;
    }

    public void setMother_phone(String mother_phone) {
        this.mother_phone = mother_phone;
    }

    public String getMother_salutation() {
        return mother_salutation;
    }

    public void setMother_salutation(String mother_salutation) {
        this.mother_salutation = mother_salutation;
    }

    public String getPin_code() {
        return pin_code;
    }

    public void setPin_code(String pin_code) {
        this.pin_code = pin_code;
    }

    /**
     * Part of the parcel format, but none of the empty-check methods look at it.
     */
    private String pin_code;
    private String mother_salutation;
    private String marital_status;
    /**
     * Parcelled right after father_name. mother_salutation comes much later, after pin_code.
     */
    private String father_salutation;
    public String getFather_salutation() {
        return father_salutation;
    }

    public void setFather_salutation(String father_salutation) {
        this.father_salutation = father_salutation;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    /**
     * Written to the parcel after state and before tracking_url.
     */
    private String card_no;
    private String category;
    private String religion;
    /**
     * Protected rather than private, like father_name and mother_name, so subclasses and this
     * package can reach it directly.
     */
    protected String address;
    private String city;
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
    public String getGender() {
        return gender;
    }

    public String getAdhaar_card_no() {
        return adhaar_card_no;
    }

    public void setAdhaar_card_no(String adhaar_card_no) {
        this.adhaar_card_no = adhaar_card_no;
    }


    /**
     * A separate field from aadhaar_no, and each is parcelled on its own. isAdditionalDetailEmpty
     * tests only aadhaar_no, so a value stored here alone still counts as empty there.
     */
    private String adhaar_card_no;

    /**
     * Separate from birthday_shown. Both are parcelled as bytes, but at different positions:
     * birthday comes early and birthday_shown near the end.
     */
    private boolean birthday;
    private long user_pk;
    protected String father_name;
    protected String mother_name;
    private String father_phone;
    private String mother_phone;
    /**
     * Parcelled as a plain string between card_no and blood_group.
     */
    private String tracking_url;
    private String class_incharge;
    private String roll_no;
    private boolean birthday_shown;
    private String state;
    private String house;
    public String getRegisteration_no() {
        return registeration_no;
    }
    public String getClass_incharge() {
        return class_incharge;
    }

    public String getRoll_no() {
        return roll_no;
    }
    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isBirthday_shown() {
        return birthday_shown;
    }

    public void setBirthday_shown(boolean birthday_shown) {
        this.birthday_shown = birthday_shown;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public long getVehicle_pk() {
        return vehicle_pk;
    }

    public void setVehicle_pk(long vehicle_pk) {
        this.vehicle_pk = vehicle_pk;
    }

    /**
     * Both vehicle fields are parcelled consecutively, the long first and then the name.
     */
    private long vehicle_pk;
    private String vehicle_name;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFormatted_dob() {
        return formatted_dob;
    }

    public void setFormatted_dob(String formatted_dob) {
        this.formatted_dob = formatted_dob;
    }

    /**
     * Stored apart from dob with no conversion between them. Setting one leaves the other
     * unchanged, and only dob is tested by isProfileDetailEmpty.
     */
    private String formatted_dob;

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    public void setClass_incharge(String class_incharge) {
        this.class_incharge = class_incharge;
    }





    public void setRegisteration_no(String registeration_no) {
        this.registeration_no = registeration_no;
    }

    public boolean isBirthday() {
        return birthday;
    }

    public void setBirthday(boolean birthday) {
        this.birthday = birthday;
    }



    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }




    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setLeft_vision(String left_vision) {
        this.left_vision = left_vision;
    }

    public void setRight_vision(String right_vision) {
        this.right_vision = right_vision;
    }

    public void setDental_hygiene(String dental_hygiene) {
        this.dental_hygiene = dental_hygiene;
    }

    /**
     * These identity, income and board fields are parcelled in declaration order, from
     * father_occupation to board_roll_no, between dental_hygiene and bank_name.
     */
    private String father_occupation;
    private String belongs_to_bpl;
    private String aadhaar_no;
    private String annual_income;
    private String voter_card_no;
    private String board_reg_no;
    private String board_roll_no;

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public void setFather_occupation(String father_occupation) {
        this.father_occupation = father_occupation;
    }

    public void setBelongs_to_bpl(String belongs_to_bpl) {
        this.belongs_to_bpl = belongs_to_bpl;
    }

    public void setAadhaar_no(String aadhaar_no) {
        this.aadhaar_no = aadhaar_no;
    }

    public void setAnnual_income(String annual_income) {
        this.annual_income = annual_income;
    }

    public void setVoter_card_no(String voter_card_no) {
        this.voter_card_no = voter_card_no;
    }

    public void setBoard_reg_no(String board_reg_no) {
        this.board_reg_no = board_reg_no;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBank_account_no(String bank_account_no) {
        this.bank_account_no = bank_account_no;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public void setSr_no(String sr_no) {
        this.sr_no = sr_no;
    }

    /**
     * Bank fields checked by isBankDetailEmpty. sr_no and cast follow them in the parcel, but only
     * sr_no is used by isProfileDetailEmpty.
     */
    private String bank_name;
    private String bank_account_no;
    private String ifsc_code;
    private String sr_no;
    private String cast;

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getDental_hygiene() {
        return dental_hygiene;
    }

    public String getLeft_vision() {
        return left_vision;
    }

    public String getRight_vision() {
        return right_vision;
    }

    public String getFather_occupation() {
        return father_occupation;
    }

    public String getBelongs_to_bpl() {
        return belongs_to_bpl;
    }

    public String getAadhaar_no() {
        return aadhaar_no;
    }

    public String getAnnual_income() {
        return annual_income;
    }

    public String getVoter_card_no() {
        return voter_card_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_account_no() {
        return bank_account_no;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public String getSr_no() {
        return sr_no;
    }
    public String getBoard_reg_no() {
        return board_reg_no;
    }

    /**
     * Qualification array held only in memory. Its getters supply "---" placeholders, but the
     * array itself is never parcelled.
     */
    private Qualification[] qualifications;

    public Qualification[] getQualifications() {
        return qualifications;
    }

    public void setQualifications(Qualification[] qualifications) {
        this.qualifications = qualifications;
    }

    public void setStudent_profile_pk(long student_profile_pk) {
        this.student_profile_pk = student_profile_pk;
    }

    public long getStudent_profile_pk() {
        return student_profile_pk;
    }

    /**
     * Parcelled just before the siblings list. Swapping its read or write position would misalign
     * every field after it.
     */
    private long student_profile_pk;

    public String getBoard_roll_no() {
        return board_roll_no;
    }

    public void setBoard_roll_no(String board_roll_no) {
        this.board_roll_no = board_roll_no;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getTracking_url() {
        return tracking_url;
    }

    public void setTracking_url(String tracking_url) {
        this.tracking_url = tracking_url;
    }

    public long getUser_pk() {
        return user_pk;
    }

    public void setUser_pk(long user_pk) {
        this.user_pk = user_pk;
    }


    public String getClass_incharge_mobile_no() {
        return class_incharge_mobile_no;
    }

    public void setClass_incharge_mobile_no(String class_incharge_mobile_no) {
        this.class_incharge_mobile_no = class_incharge_mobile_no;
    }

    /**
     * Plain holder for one subject row. It is not Parcelable, which is why Student does not parcel
     * its subjects array.
     */
    public static class Subject {
        public int getSubject_pk() {
            return subject_pk;
        }

        public void setSubject_pk(int subject_pk) {
            this.subject_pk = subject_pk;
        }

        private int subject_pk;

        public String getSubject_name() {
            return subject_name;
        }

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }

        private String subject_name;

        public String getTeacher() {
            return teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public String getTeacher_mobile_no() {
            return teacher_mobile_no;
        }

        public void setTeacher_mobile_no(String teacher_mobile_no) {
            this.teacher_mobile_no = teacher_mobile_no;
        }

        /**
         * Returns only the subject name, so any code that renders a Subject as text shows just
         * that name, or null when the name is unset.
         */
        @Override
        public String toString() {
            return subject_name;
        }

        private String teacher;
        private String teacher_mobile_no;
        /**
         * Read through isIs_activity; the getter name repeats the field's "is_" prefix.
         */
        private boolean is_activity;

        public boolean isIs_activity() {
            return is_activity;
        }

        public void setIs_activity(boolean is_activity) {
            this.is_activity = is_activity;
        }
    }

    /**
     * Rebuilds a Student by reading values in exactly the order writeToParcel wrote them. Parcel
     * fields carry no names, so inserting, removing or reordering one read without the matching
     * write shifts every later value onto the wrong field. For example, moving the pk read above
     * student_profile_pk would swap the two ids and then try to read the sibling list from the
     * wrong bytes.
     */
    protected Student(Parcel in) {
        image = in.readString();
        name = in.readString();
        roll_no = in.readString();
        class_incharge = in.readString();
        class_incharge_mobile_no = in.readString();
        registeration_no = in.readString();
        // Any nonzero byte becomes true. writeToParcel only ever writes 1 or 0.
        birthday = in.readByte() != 0;
        section_name = in.readString();
        class_name = in.readString();
        height = in.readString();
        weight = in.readString();
        left_vision = in.readString();
        right_vision = in.readString();
        dental_hygiene = in.readString();
        father_occupation = in.readString();
        belongs_to_bpl = in.readString();
        aadhaar_no = in.readString();
        annual_income = in.readString();
        voter_card_no = in.readString();
        board_reg_no = in.readString();
        board_roll_no = in.readString();
        bank_name = in.readString();
        bank_account_no = in.readString();
        ifsc_code = in.readString();
        sr_no = in.readString();
        cast = in.readString();
        house = in.readString();
        student_profile_pk = in.readLong();
        // Needs Sibling.CREATOR to build each element. The list must sit between
        // student_profile_pk and pk, where writeTypedList put it.
        siblings = in.createTypedArrayList(Sibling.CREATOR);
        pk = in.readLong();
        gender = in.readString();
        email = in.readString();
        dob = in.readString();
        formatted_dob = in.readString();
        mobile = in.readString();
        phone = in.readString();
        adhaar_card_no = in.readString();
        // Selection state is restored too, so a parcelled copy keeps the checked flag it had when
        // written.
        isChecked = in.readByte() != 0;
        address = in.readString();
        father_name = in.readString();
        father_salutation = in.readString();
        city = in.readString();
        verified = in.readByte() != 0;
        vehicle_pk = in.readLong();
        vehicle_name = in.readString();
        authorised = in.readByte() != 0;
        birthday_shown = in.readByte() != 0;
        state = in.readString();
        card_no = in.readString();
        tracking_url = in.readString();
        blood_group = in.readString();
        pin_code = in.readString();
        mother_salutation = in.readString();
        mother_name = in.readString();
        mother_phone = in.readString();
        father_phone = in.readString();
        marital_status = in.readString();
        category = in.readString();
        religion = in.readString();
        father_image = in.readString();
        mother_image = in.readString();
        // The last value read, matching the final writeLong in writeToParcel. A new field should
        // be added at the end of both methods in the same position.
        user_pk = in.readLong();
    }

    /**
     * Writes the parcel format that the Parcel constructor reads: strings, bytes for booleans,
     * longs for ids, and a typed list for siblings, in one fixed sequence. The flags argument is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(name);
        dest.writeString(roll_no);
        dest.writeString(class_incharge);
        dest.writeString(class_incharge_mobile_no);
        dest.writeString(registeration_no);
        // Boolean encoded as 1 for true and 0 for false. The reader turns any nonzero byte back
        // into true.
        dest.writeByte((byte) (birthday ? 1 : 0));
        dest.writeString(section_name);
        dest.writeString(class_name);
        dest.writeString(height);
        dest.writeString(weight);
        dest.writeString(left_vision);
        dest.writeString(right_vision);
        dest.writeString(dental_hygiene);
        dest.writeString(father_occupation);
        dest.writeString(belongs_to_bpl);
        dest.writeString(aadhaar_no);
        dest.writeString(annual_income);
        dest.writeString(voter_card_no);
        dest.writeString(board_reg_no);
        dest.writeString(board_roll_no);
        dest.writeString(bank_name);
        dest.writeString(bank_account_no);
        dest.writeString(ifsc_code);
        dest.writeString(sr_no);
        dest.writeString(cast);
        dest.writeString(house);
        dest.writeLong(student_profile_pk);
        // Writes a length prefix and then each Sibling via its own writeToParcel. A null list is
        // written as a marker that reads back as null.
        dest.writeTypedList(siblings);
        dest.writeLong(pk);
        dest.writeString(gender);
        dest.writeString(email);
        dest.writeString(dob);
        dest.writeString(formatted_dob);
        dest.writeString(mobile);
        dest.writeString(phone);
        dest.writeString(adhaar_card_no);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(address);
        dest.writeString(father_name);
        dest.writeString(father_salutation);
        dest.writeString(city);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeLong(vehicle_pk);
        dest.writeString(vehicle_name);
        dest.writeByte((byte) (authorised ? 1 : 0));
        dest.writeByte((byte) (birthday_shown ? 1 : 0));
        dest.writeString(state);
        dest.writeString(card_no);
        dest.writeString(tracking_url);
        dest.writeString(blood_group);
        dest.writeString(pin_code);
        dest.writeString(mother_salutation);
        dest.writeString(mother_name);
        dest.writeString(mother_phone);
        dest.writeString(father_phone);
        dest.writeString(marital_status);
        dest.writeString(category);
        dest.writeString(religion);
        dest.writeString(father_image);
        dest.writeString(mother_image);
        // Must stay the final write to mirror the constructor's final readLong.
        dest.writeLong(user_pk);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract. Android calls createFromParcel to rebuild one Student
     * and newArray to allocate typed arrays of them.
     */
    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };

    /**
     * Parcelable entry in Student's siblings list, holding four strings that are parcelled in
     * declaration order.
     */
    public static class Sibling implements Parcelable{
        private String sibling_name;
        private String class_name;
        private String registeration_no;
        private String sibling_image;

        public String getSibling_name() {
            return sibling_name;
        }

        public void setSibling_name(String sibling_name) {
            this.sibling_name = sibling_name;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getRegisteration_no() {
            return registeration_no;
        }

        public void setRegisteration_no(String registeration_no) {
            this.registeration_no = registeration_no;
        }

        public String getSibling_image() {
            return sibling_image;
        }

        public void setSibling_image(String sibling_image) {
            this.sibling_image = sibling_image;
        }

        /**
         * Reads the four strings in the same order writeToParcel writes them: name, class,
         * registration number, image.
         */
        protected Sibling(Parcel in) {
            sibling_name = in.readString();
            class_name = in.readString();
            registeration_no = in.readString();
            sibling_image = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sibling_name);
            dest.writeString(class_name);
            dest.writeString(registeration_no);
            dest.writeString(sibling_image);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by Student's constructor through createTypedArrayList to rebuild each sibling in
         * the list.
         */
        public static final Creator<Sibling> CREATOR = new Creator<Sibling>() {
            @Override
            public Sibling createFromParcel(Parcel in) {
                return new Sibling(in);
            }

            @Override
            public Sibling[] newArray(int size) {
                return new Sibling[size];
            }
        };
    }


    /**
     * Read-only display holder for one past qualification. Each String getter except
     * getClass_group_name returns "---" when its field is null or empty, so callers never get null
     * from those getters. Whitespace is not trimmed, so a value of " " is returned as it is.
     */
    public static class Qualification {
        private String session;

        public String getClass_name() {
            // For example, class_name set to null or "" returns "---", while "X" returns "X".
            return class_name == null || class_name.isEmpty() ? "---" : class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getBoard_name() {
            return board_name == null || board_name.isEmpty() ? "---" : board_name;
        }

        public void setBoard_name(String board_name) {
            this.board_name = board_name;
        }

        public String getSession() {
            return session == null || session.isEmpty() ? "---" : session;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public String getRoll_no() {
            return roll_no == null || roll_no.isEmpty() ? "---" : roll_no;
        }

        public void setRoll_no(String roll_no) {
            this.roll_no = roll_no;
        }

        public String getObt_marks() {
            return obt_marks == null || obt_marks.isEmpty() ? "---" : obt_marks;
        }

        public void setObt_marks(String obt_marks) {
            this.obt_marks = obt_marks;
        }

        public String getCgpa() {
            return cgpa == null || cgpa.isEmpty() ? "---" : cgpa;
        }

        public void setCgpa(String cgpa) {
            this.cgpa = cgpa;
        }

        public String getPercentage() {
            return percentage == null || percentage.isEmpty() ? "---" : percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getResult() {
            return result == null || result.isEmpty() ? "---" : result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getSubjects() {
            return subjects == null || subjects.isEmpty() ? "---" : subjects;
        }

        public void setSubjects(String subjects) {
            this.subjects = subjects;
        }

        public String getMax_marks() {
            return max_marks == null || max_marks.isEmpty() ? "---" : max_marks;
        }

        public void setMax_marks(String max_marks) {
            this.max_marks = max_marks;
        }



        private String class_name;
        private String board_name;
        private String roll_no;
        private String obt_marks;
        private String max_marks;
        private String cgpa;
        private String percentage;
        private String result;
        private String subjects;

        /**
         * Returned as stored, with no placeholder; it defaults to false.
         */
        public boolean isIs_grade() {
            return is_grade;
        }

        public void setIs_grade(boolean is_grade) {
            this.is_grade = is_grade;
        }

        private boolean is_grade;

        /**
         * Unlike the other String getters here, this one can return null because no "---"
         * substitution is applied.
         */
        public String getClass_group_name() {
            return class_group_name;
        }

        public void setClass_group_name(String class_group_name) {
            this.class_group_name = class_group_name;
        }

        private String class_group_name;
    }

    /**
     * Returns false as soon as any of six health fields is non-null and non-empty, otherwise true.
     * Whitespace counts as content: height " " with everything else null gives false. A Student
     * with all six unset gives true.
     */
    public boolean isHealthEmpty() {
        if(height != null && !height.isEmpty())
            return false;

        if(weight != null && !weight.isEmpty())
            return false;

        if(blood_group != null && !blood_group.isEmpty())
            return false;

        if(dental_hygiene != null && !dental_hygiene.isEmpty())
            return false;

        if(left_vision !=null && !left_vision.isEmpty())
            return false;

        if(right_vision != null && !right_vision.isEmpty())
            return false;



        return true;
    }

    /**
     * Tests seventeen profile fields and returns false at the first one holding text. Only roll_no
     * is trimmed before the test, so a roll_no of "  " with the rest null still returns true,
     * while an email of " " alone returns false.
     */
    public boolean isProfileDetailEmpty() {
        if(dob != null && !dob.isEmpty())
            return false;

        if(father_name != null && !father_name.isEmpty())
            return false;

        if(address != null && !address.isEmpty())
            return false;

        if(email != null && !email.isEmpty())
            return false;

        if(mobile != null && !mobile.isEmpty())
            return false;

        if(phone != null && !phone.isEmpty())
            return false;

        if(mother_name != null && !mother_name.isEmpty())
            return false;

        if(house !=null && !house.isEmpty())
            return false;

        if(father_phone != null && !father_phone.isEmpty())
            return false;

        if(mother_phone != null && !mother_phone.isEmpty())
            return false;

        // trim() makes whitespace-only roll numbers count as empty, unlike the isEmpty() checks on
        // every other field in this method.
        if(roll_no != null && roll_no.trim().length() != 0)
            return false;

        if(registeration_no != null && !registeration_no.isEmpty())
            return false;

        if(class_incharge != null && !class_incharge.isEmpty())
            return false;

        if(category != null && !category.isEmpty())
            return false;

        if(marital_status != null && !marital_status.isEmpty())
            return false;

        if(board_reg_no != null && !board_reg_no.isEmpty())
            return false;

        if(sr_no != null && !sr_no.isEmpty())
            return false;

        return true;
    }

    /**
     * Covers six additional-detail fields and returns true only when each one is null or "". It
     * checks aadhaar_no, not adhaar_card_no.
     */
    public boolean isAdditionalDetailEmpty() {
        if(father_occupation != null && !father_occupation.isEmpty())
            return false;

        if(belongs_to_bpl != null && !belongs_to_bpl.isEmpty())
            return false;

        if(aadhaar_no != null && !aadhaar_no.isEmpty())
            return false;

        if(religion != null && !religion.isEmpty())
            return false;

        if(voter_card_no != null && !voter_card_no.isEmpty())
            return false;

        if(annual_income != null && !annual_income.isEmpty())
            return false;

        return true;
    }

    /**
     * Returns true only when bank name, account number and IFSC code are all null or empty. Any
     * one of them being filled gives false.
     */
    public boolean isBankDetailEmpty() {
        if(bank_name != null && !bank_name.isEmpty())
            return false;

        if(bank_account_no != null && !bank_account_no.isEmpty())
            return false;

        if(ifsc_code != null && !ifsc_code.isEmpty())
            return false;

        return true;
    }

    /**
     * Creates a StudentService, builds the myProfile call from the literal "mobile" and the token,
     * and passes it to callService with false and Student.class as the expected result type. The
     * callback receives the outcome.
     */
    public static void myProfile(Context context, String token, Callback<Student> callback) {
        StudentService service = ServiceLoader.createService(StudentService.class);
        callService(context, callback, service.myProfile("mobile", token), false, Student.class);
    }

    /**
     * Same pattern as myProfile, but with the transport service call and Transport.class as the
     * result type. It does not store the result in any Student's transport field.
     */
    public static void fetchTransport(Context context, String token, Callback<Transport> callback) {
        StudentService service = ServiceLoader.createService(StudentService.class);
        callService(context, callback, service.transport("mobile", token), false, Transport.class);
    }

    /**
     * Requests the subject list and tells callService to map the response to Subject[]. The result
     * goes only to the callback, not into a Student's subjects field.
     */
    public static void fetchSubjects(Context context, String token, Callback<Subject[]> callback) {
        StudentService service = ServiceLoader.createService(StudentService.class);
        callService(context, callback, service.subjects("mobile", token), false, Subject[].class);
    }

    /**
     * Fetches the vehicle-tracking data, with VehicleTrackerActivity.TrackingVehicle as the result
     * class passed to callService.
     */
    public static void fetchTrackingVehicle(Context context, String token, Callback<VehicleTrackerActivity.TrackingVehicle> callback) {
        StudentService service = ServiceLoader.createService(StudentService.class);
        callService(context, callback, service.trackingVehicle("mobile", token), false, VehicleTrackerActivity.TrackingVehicle.class);
    }

    /**
     * Fetches the dashboard data with the same service, the literal "mobile", the token and the
     * false flag, and expects a StudentDashboard in the callback.
     */
    public static void dashboard(Context context, String token, Callback<StudentDashboard> callback) {
        StudentService service = ServiceLoader.createService(StudentService.class);
        callService(context, callback, service.dashboard("mobile", token), false, StudentDashboard.class);
    }
}
