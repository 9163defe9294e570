/*
 * Holds a student's full profile: ids and roll number, personal, family, bank, board, health and
 * login details, plus lists of subjects, past qualifications and documents and one transport
 * record. It is Parcelable so the whole profile, nested objects included, can pass between Android
 * components. The Parcel constructor and writeToParcel walk the same fields in the same order: the
 * primitives first, then forty-six strings, then three typed arrays and the transport object. The
 * nested Subject and Qualification types follow the same pattern, and Qualification's getters
 * substitute a placeholder for blank values.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All getters of this class return the stored field unchanged, null included. Only the nested
 * Qualification rewrites blank values.
 */
public class StudentProfile implements Parcelable {
    /**
     * Both keys are primitive longs, so an absent value reads as 0, not null. They are parcelled
     * as the first two items.
     */
    private long student_profile_pk;
    private long user_pk;
    /**
     * roll_no is an int here, while Qualification keeps its roll_no as a string. It is parcelled
     * with writeInt and read back with readInt.
     */
    private int roll_no;
    private String aadhaar_no;
    private String address;
    private String annual_income;
    private String bank_account_no;
    private String bank_name;
    private String belongs_to_bpl;
    private String blood_group;
    private String board_reg_no;
    private String board_roll_no;
    private String cast;
    private String category;
    private String classIncharge;
    private String class_name;
    private String dental_hygiene;
    private String dob;
    private String email;
    private String father_image;
    private String father_name;
    private String father_occupation;
    private String father_phone;
    private String father_salutation;
    private String first_name;
    private String formatted_dob;
    private String height;
    private String house;
    private String ifsc_code;
    private String image;
    private String last_name;
    private String left_vision;
    private String marital_status;
    private String mobile;
    private String mother_image;
    private String mother_name;
    private String mother_phone;
    private String mother_salutation;
    private String name;
    private String password;
    private String phone;
    private String registeration_no;
    private String religion;
    private String right_vision;
    private String section_name;
    private String sr_no;
    private String user_name;
    private String voter_card_no;
    private String weight;
    /**
     * The three arrays hold nested Parcelable types and are parcelled with writeTypedArray, so
     * each element type needs its own CREATOR.
     */
    private Subject[] subjects;
    private Qualification[] qualifications;
    private Document[] documents;
    /**
     * transport is a single object parcelled with writeParcelable, which records its class so
     * readParcelable can rebuild it.
     */
    private Transport transport;

    /**
     * The no-argument constructor leaves every field at its default: null for objects and arrays,
     * 0 for numbers.
     */
    public StudentProfile() {
    }

    /**
     * Reads the Parcel strictly in writeToParcel's order. A field added to one method but not the
     * other shifts every later read, so strings land in the wrong fields and the typed array reads
     * after them go out of step.
     */
    protected StudentProfile(Parcel in) {
        student_profile_pk = in.readLong();
        user_pk = in.readLong();
        roll_no = in.readInt();
        aadhaar_no = in.readString();
        address = in.readString();
        annual_income = in.readString();
        bank_account_no = in.readString();
        bank_name = in.readString();
        belongs_to_bpl = in.readString();
        blood_group = in.readString();
        board_reg_no = in.readString();
        board_roll_no = in.readString();
        cast = in.readString();
        category = in.readString();
        classIncharge = in.readString();
        class_name = in.readString();
        dental_hygiene = in.readString();
        dob = in.readString();
        email = in.readString();
        father_image = in.readString();
        father_name = in.readString();
        father_occupation = in.readString();
        father_phone = in.readString();
        father_salutation = in.readString();
        first_name = in.readString();
        formatted_dob = in.readString();
        height = in.readString();
        house = in.readString();
        ifsc_code = in.readString();
        image = in.readString();
        last_name = in.readString();
        left_vision = in.readString();
        marital_status = in.readString();
        mobile = in.readString();
        mother_image = in.readString();
        mother_name = in.readString();
        mother_phone = in.readString();
        mother_salutation = in.readString();
        name = in.readString();
        password = in.readString();
        phone = in.readString();
        registeration_no = in.readString();
        religion = in.readString();
        right_vision = in.readString();
        section_name = in.readString();
        sr_no = in.readString();
        user_name = in.readString();
        voter_card_no = in.readString();
        weight = in.readString();
        // Each createTypedArray call uses that element type's CREATOR and returns null when
        // writeTypedArray was given null. Callers of getSubjects and the other array getters must
        // therefore allow for null.
        subjects = in.createTypedArray(Subject.CREATOR);
        qualifications = in.createTypedArray(Qualification.CREATOR);
        documents = in.createTypedArray(Document.CREATOR);
        // readParcelable needs a class loader that can see Transport, and Transport's own loader
        // covers that. A null transport written by writeParcelable reads back as null.
        transport = in.readParcelable(Transport.class.getClassLoader());
    }

    public long getStudent_profile_pk() {
        return student_profile_pk;
    }

    public long getUser_pk() {
        return user_pk;
    }

    public int getRoll_no() {
        return roll_no;
    }

    public String getAadhaar_no() {
        return aadhaar_no;
    }

    public String getAddress() {
        return address;
    }

    public String getAnnual_income() {
        return annual_income;
    }

    public String getBank_account_no() {
        return bank_account_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBelongs_to_bpl() {
        return belongs_to_bpl;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public String getBoard_reg_no() {
        return board_reg_no;
    }

    public String getBoard_roll_no() {
        return board_roll_no;
    }

    public String getCast() {
        return cast;
    }

    public String getCategory() {
        return category;
    }

    public String getClassIncharge() {
        return classIncharge;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getDental_hygiene() {
        return dental_hygiene;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getFather_image() {
        return father_image;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getFather_occupation() {
        return father_occupation;
    }

    public String getFather_phone() {
        return father_phone;
    }

    public String getFather_salutation() {
        return father_salutation;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getFormatted_dob() {
        return formatted_dob;
    }

    public String getHeight() {
        return height;
    }

    public String getHouse() {
        return house;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public String getImage() {
        return image;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getLeft_vision() {
        return left_vision;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMother_image() {
        return mother_image;
    }

    public String getMother_name() {
        return mother_name;
    }

    public String getMother_phone() {
        return mother_phone;
    }

    public String getMother_salutation() {
        return mother_salutation;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegisteration_no() {
        return registeration_no;
    }

    public String getReligion() {
        return religion;
    }

    public String getRight_vision() {
        return right_vision;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getSr_no() {
        return sr_no;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getVoter_card_no() {
        return voter_card_no;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes this profile.
     */
    public Subject[] getSubjects() {
        return subjects;
    }

    public Qualification[] getQualifications() {
        return qualifications;
    }

    public Document[] getDocuments() {
        return documents;
    }

    /**
     * May be null when no transport object was supplied or parcelled.
     */
    public Transport getTransport() {
        return transport;
    }

    /**
     * Zero marks the contents as holding no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes primitives, then strings, then the arrays and transport, in declaration order. flags
     * are passed on unchanged to the nested writes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(student_profile_pk);
        dest.writeLong(user_pk);
        dest.writeInt(roll_no);
        dest.writeString(aadhaar_no);
        dest.writeString(address);
        dest.writeString(annual_income);
        dest.writeString(bank_account_no);
        dest.writeString(bank_name);
        dest.writeString(belongs_to_bpl);
        dest.writeString(blood_group);
        dest.writeString(board_reg_no);
        dest.writeString(board_roll_no);
        dest.writeString(cast);
        dest.writeString(category);
        dest.writeString(classIncharge);
        dest.writeString(class_name);
        dest.writeString(dental_hygiene);
        dest.writeString(dob);
        dest.writeString(email);
        dest.writeString(father_image);
        dest.writeString(father_name);
        dest.writeString(father_occupation);
        dest.writeString(father_phone);
        dest.writeString(father_salutation);
        dest.writeString(first_name);
        dest.writeString(formatted_dob);
        dest.writeString(height);
        dest.writeString(house);
        dest.writeString(ifsc_code);
        dest.writeString(image);
        dest.writeString(last_name);
        dest.writeString(left_vision);
        dest.writeString(marital_status);
        dest.writeString(mobile);
        dest.writeString(mother_image);
        dest.writeString(mother_name);
        dest.writeString(mother_phone);
        dest.writeString(mother_salutation);
        dest.writeString(name);
        dest.writeString(password);
        dest.writeString(phone);
        dest.writeString(registeration_no);
        dest.writeString(religion);
        dest.writeString(right_vision);
        dest.writeString(section_name);
        dest.writeString(sr_no);
        dest.writeString(user_name);
        dest.writeString(voter_card_no);
        dest.writeString(weight);
        // writeTypedArray writes a length and then each element's own writeToParcel output without
        // class names. That is why the reading side must name the CREATOR explicitly.
        dest.writeTypedArray(subjects, flags);
        dest.writeTypedArray(qualifications, flags);
        dest.writeTypedArray(documents, flags);
        // writeParcelable writes the class name before the object, so the reading side can pick
        // the right CREATOR.
        dest.writeParcelable(transport, flags);
    }

    /**
     * Android locates this field by the exact name CREATOR when unparcelling a profile or an array
     * of them.
     */
    public static final Creator<StudentProfile> CREATOR = new Creator<StudentProfile>() {
        @Override
        public StudentProfile createFromParcel(Parcel in) {
            return new StudentProfile(in);
        }

        @Override
        public StudentProfile[] newArray(int size) {
            return new StudentProfile[size];
        }
    };

    /**
     * One subject row with its name and teacher, both plain strings returned as stored.
     */
    public static class Subject implements Parcelable {
        private String subject_name;
        private String teacher;

        public Subject() {
        }

        /**
         * Reads subject_name then teacher, matching writeToParcel's order.
         */
        protected Subject(Parcel in) {
            subject_name = in.readString();
            teacher = in.readString();
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getTeacher() {
            return teacher;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(subject_name);
            dest.writeString(teacher);
        }

        /**
         * Used by the outer constructor's createTypedArray to rebuild each Subject.
         */
        public static final Creator<Subject> CREATOR = new Creator<Subject>() {
            @Override
            public Subject createFromParcel(Parcel in) {
                return new Subject(in);
            }

            @Override
            public Subject[] newArray(int size) {
                return new Subject[size];
            }
        };
    }

    /**
     * One earlier qualification: class, board, session, roll number, marks, percentage, result,
     * subjects and class group, all strings, plus an is_grade flag. Most getters replace a null or
     * empty value with a placeholder, but the stored fields keep the raw values.
     */
    public static class Qualification implements Parcelable {
        private String class_name;
        private String board_name;
        private String session;
        private String roll_no;
        private String obt_marks;
        private String max_marks;
        private String percentage;
        private String result;
        /**
         * subjects is a single string here, unlike the outer class's Subject array.
         */
        private String subjects;
        private String class_group_name;
        /**
         * is_grade travels through the Parcel as one byte, 1 for true and 0 for false.
         */
        private boolean is_grade;

        public Qualification() {
        }

        /**
         * Reads the ten strings and the flag in the same order writeToParcel writes them. The flag
         * must stay last on both sides.
         */
        protected Qualification(Parcel in) {
            class_name = in.readString();
            board_name = in.readString();
            session = in.readString();
            roll_no = in.readString();
            obt_marks = in.readString();
            max_marks = in.readString();
            percentage = in.readString();
            result = in.readString();
            subjects = in.readString();
            class_group_name = in.readString();
            // Any nonzero byte reads as true, so only the 0 written for false yields false.
            is_grade = in.readByte() != 0;
        }

        /**
         * Returned as stored, with no placeholder, so unlike the getters below it can return null
         * or an empty string.
         */
        public String getClass_group_name() {
            return class_group_name;
        }

        /**
         * Getter named after the field is_grade with the is prefix added. It reads false when the
         * flag was never set.
         */
        public boolean isIs_grade() {
            return is_grade;
        }

        // Empty values read as "---", as in Student.Qualification.
        public String getClass_name() {
            // Null and the empty string both give "---": class_name null gives "---", and "" gives
            // "---". A string of one space is not empty, so it is returned as it is.
            return class_name == null || class_name.isEmpty() ? "---" : class_name;
        }

        public String getBoard_name() {
            return board_name == null || board_name.isEmpty() ? "---" : board_name;
        }

        public String getSession() {
            return session == null || session.isEmpty() ? "---" : session;
        }

        public String getRoll_no() {
            return roll_no == null || roll_no.isEmpty() ? "---" : roll_no;
        }

        /**
         * Because blank marks come back as "---", a caller that parses this value as a number must
         * handle that text.
         */
        public String getObt_marks() {
            return obt_marks == null || obt_marks.isEmpty() ? "---" : obt_marks;
        }

        public String getMax_marks() {
            return max_marks == null || max_marks.isEmpty() ? "---" : max_marks;
        }

        /**
         * percentage is returned as stored text. Nothing here computes it from obt_marks and
         * max_marks.
         */
        public String getPercentage() {
            return percentage == null || percentage.isEmpty() ? "---" : percentage;
        }

        public String getResult() {
            return result == null || result.isEmpty() ? "---" : result;
        }

        public String getSubjects() {
            return subjects == null || subjects.isEmpty() ? "---" : subjects;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the raw fields, not the getter results. A blank value therefore stays null or
         * empty across a Parcel round trip, and "---" is never stored.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(class_name);
            dest.writeString(board_name);
            dest.writeString(session);
            dest.writeString(roll_no);
            dest.writeString(obt_marks);
            dest.writeString(max_marks);
            dest.writeString(percentage);
            dest.writeString(result);
            dest.writeString(subjects);
            dest.writeString(class_group_name);
            // The flag is written last, matching its position in the Parcel constructor.
            dest.writeByte((byte) (is_grade ? 1 : 0));
        }

        /**
         * Used by the outer class's createTypedArray call to rebuild each Qualification.
         */
        public static final Creator<Qualification> CREATOR = new Creator<Qualification>() {
            @Override
            public Qualification createFromParcel(Parcel in) {
                return new Qualification(in);
            }

            @Override
            public Qualification[] newArray(int size) {
                return new Qualification[size];
            }
        };
    }
}
