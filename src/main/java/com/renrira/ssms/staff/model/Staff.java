/*
 * Carries a staff member's profile as a Lombok getter/setter bean that Android components can pass
 * around as a Parcelable. Two checks report whether the personal or the official fields all lack
 * text. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * including the subject count slot, and the static CREATOR rebuilds a Staff from that parcel. Two
 * static calls fetch the profile and meeting credentials from StaffService through the inherited
 * callService.
 */
package com.renrira.ssms.staff.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.onlinelecture.model.MeetingCredential;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.service.StaffService;
import com.renrira.ssms.user.model.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Staff extends Entity implements Parcelable {

    /**
     * This field is parcelled between adhaar_card_no and address rather than in declaration order,
     * and both parcel methods use that slot.
     */
    private boolean isChecked;
    private String doj;
    private String qualification;
    private String code;
    private String department;
    private String designation;
    private String pf_no;
    private String pan_no;
    private String spouse_name;
    /**
     * Parcelled as a typed array and rebuilt through LeaveType.CREATOR.
     */
    private LeaveType[] leave_bal;
    private String[] sections;
    /**
     * Subject is not Parcelable, so each one is flattened by hand into a name string followed by a
     * class string.
     */
    private Subject[] subjects;
    private String user_name;
    private String password;
    private long pk;
    private String name;
    private String first_name;
    private String last_name;
    private String gender;
    private String email;
    private String dob;
    private String formatted_dob;

    private String mobile;
    private String phone;
    private String adhaar_card_no;
    private String address;
    private String father_name;
    private String father_salutation;
    private String city;
    private boolean verified;
    private long vehicle_pk;
    private String vehicle_name;
    private boolean authorised;
    private boolean birthday_shown;
    private String state;
    private String card_no;
    private String tracking_url;
    private String blood_group;
    private String pin_code;
    private String mother_salutation;
    private String mother_name;
    private String mother_phone;
    private String father_phone;
    private String marital_status;
    private String category;
    private String religion;
    private String father_image;
    private String mother_image;
    private String photo;
    private long user_pk;

    /**
     * Returns true only when all ten checked fields are null or zero-length, so a single non-empty
     * one, such as an email of "x", makes it false. A value of only spaces counts as filled.
     * Fields such as name, gender and phone are not checked.
     */
    public boolean isPersonalDetailEmpty() {

        if ((dob != null && !dob.isEmpty())
            || (father_name != null && !father_name.isEmpty())
            || (address != null && !address.isEmpty())
            || (email != null && !email.isEmpty())
            || (mobile != null && !mobile.isEmpty())
            || (adhaar_card_no != null && !adhaar_card_no.isEmpty())
            || (user_name != null && !user_name.isEmpty())
            || (password != null && !password.isEmpty())
            || (qualification != null && !qualification.isEmpty())
            || (spouse_name != null && !spouse_name.isEmpty())
        ) {
            return false;
        }

        return true;
    }

    /**
     * Applies the same rule to five fields: doj, department, designation, pan_no and pf_no. code
     * is not among them, so a staff member with only a code still counts as empty.
     */
    public boolean isOfficialDetailEmpty() {
        if ((doj != null && !doj.isEmpty()) ||
            (department != null && !department.isEmpty()) ||
            (designation != null && !designation.isEmpty()) ||
            (pan_no != null && !pan_no.isEmpty()) ||
            (pf_no != null && !pf_no.isEmpty())) {
            return false;
        }
        return true;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.doj);
        dest.writeString(this.qualification);
        dest.writeString(this.code);
        dest.writeString(this.department);
        dest.writeString(this.designation);
        dest.writeString(this.pf_no);
        dest.writeString(this.pan_no);
        dest.writeString(this.spouse_name);
        // writeTypedArray handles a null array itself, and createTypedArray on the read side
        // returns null for it.
        dest.writeTypedArray(this.leave_bal, flags);
        dest.writeStringArray(this.sections);
        // -1 marks a null array and 0 an empty one, so the reader can restore each case. The count
        // must come before the pairs it describes.
        dest.writeInt(this.subjects == null ? -1 : this.subjects.length);
        if (this.subjects != null) {
            for (Subject subject : this.subjects) {
                // Subject's private fields can be reached here because Subject is a nested class.
                dest.writeString(subject.subject_name);
                dest.writeString(subject.class_name);
            }
        }
        dest.writeString(this.user_name);
        dest.writeString(this.password);
        dest.writeLong(this.pk);
        dest.writeString(this.name);
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.gender);
        dest.writeString(this.email);
        dest.writeString(this.dob);
        dest.writeString(this.formatted_dob);
        dest.writeString(this.mobile);
        dest.writeString(this.phone);
        dest.writeString(this.adhaar_card_no);
        // Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte((byte) (this.isChecked ? 1 : 0));
        dest.writeString(this.address);
        dest.writeString(this.father_name);
        dest.writeString(this.father_salutation);
        dest.writeString(this.city);
        dest.writeByte((byte) (this.verified ? 1 : 0));
        dest.writeLong(this.vehicle_pk);
        dest.writeString(this.vehicle_name);
        dest.writeByte((byte) (this.authorised ? 1 : 0));
        dest.writeByte((byte) (this.birthday_shown ? 1 : 0));
        dest.writeString(this.state);
        dest.writeString(this.card_no);
        dest.writeString(this.tracking_url);
        dest.writeString(this.blood_group);
        dest.writeString(this.pin_code);
        dest.writeString(this.mother_salutation);
        dest.writeString(this.mother_name);
        dest.writeString(this.mother_phone);
        dest.writeString(this.father_phone);
        dest.writeString(this.marital_status);
        dest.writeString(this.category);
        dest.writeString(this.religion);
        dest.writeString(this.father_image);
        dest.writeString(this.mother_image);
        dest.writeString(this.photo);
        dest.writeLong(this.user_pk);
    }

    /**
     * Must read values in exactly the order writeToParcel wrote them. A missing or swapped read
     * shifts every later field, for example putting pf_no into pan_no.
     */
    protected Staff(Parcel in) {
        this.doj = in.readString();
        this.qualification = in.readString();
        this.code = in.readString();
        this.department = in.readString();
        this.designation = in.readString();
        this.pf_no = in.readString();
        this.pan_no = in.readString();
        this.spouse_name = in.readString();
        this.leave_bal = in.createTypedArray(LeaveType.CREATOR);
        this.sections = in.createStringArray();
        int subjectCount = in.readInt();
        // A negative count, written for a null array, leaves subjects null; otherwise exactly
        // subjectCount name/class pairs are read.
        if (subjectCount >= 0) {
            this.subjects = new Subject[subjectCount];
            for (int i = 0; i < subjectCount; i++) {
                this.subjects[i] = new Subject();
                this.subjects[i].subject_name = in.readString();
                this.subjects[i].class_name = in.readString();
            }
        }
        this.user_name = in.readString();
        this.password = in.readString();
        this.pk = in.readLong();
        this.name = in.readString();
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.gender = in.readString();
        this.email = in.readString();
        this.dob = in.readString();
        this.formatted_dob = in.readString();
        this.mobile = in.readString();
        this.phone = in.readString();
        this.adhaar_card_no = in.readString();
        this.isChecked = in.readByte() != 0;
        this.address = in.readString();
        this.father_name = in.readString();
        this.father_salutation = in.readString();
        this.city = in.readString();
        this.verified = in.readByte() != 0;
        this.vehicle_pk = in.readLong();
        this.vehicle_name = in.readString();
        this.authorised = in.readByte() != 0;
        this.birthday_shown = in.readByte() != 0;
        this.state = in.readString();
        this.card_no = in.readString();
        this.tracking_url = in.readString();
        this.blood_group = in.readString();
        this.pin_code = in.readString();
        this.mother_salutation = in.readString();
        this.mother_name = in.readString();
        this.mother_phone = in.readString();
        this.father_phone = in.readString();
        this.marital_status = in.readString();
        this.category = in.readString();
        this.religion = in.readString();
        this.father_image = in.readString();
        this.mother_image = in.readString();
        this.photo = in.readString();
        this.user_pk = in.readLong();
    }

    /**
     * Android looks up this public static field by name to unparcel Staff objects, and uses
     * newArray to build Staff arrays.
     */
    public static final Creator<Staff> CREATOR = new Creator<Staff>() {
        public Staff createFromParcel(Parcel source) {
            return new Staff(source);
        }

        public Staff[] newArray(int size) {
            return new Staff[size];
        }
    };

    /**
     * Sends "mobile" and the given token to StaffService.myProfile and passes that call to
     * callService with Staff.class, which matches the Callback's type.
     */
    public static void myProfile(Context context, String token, Callback<Staff> callback) {
        callService(context, callback,
                ServiceLoader.createService(StaffService.class).myProfile("mobile", token), false,
                Staff.class);
    }

    /**
     * Works like myProfile, but forwards pk to the service call and types the response as a
     * MeetingCredential array.
     */
    public static void meetingCredential(Context context, String token, long pk, Callback<MeetingCredential[]> callback) {
        callService(context, callback,
                ServiceLoader.createService(StaffService.class).meetingCredential("mobile", token, pk),
                false, MeetingCredential[].class);
    }

    /**
     * Only subject_name and class_name exist, and the enclosing class parcels both of them.
     */
    @Getter
    @Setter
    public static class Subject {
        private String subject_name;
        private String class_name;
    }
}
