/*
 * Holds a contact's name, number and type (personal, father or mother), and can pass through an
 * Android Parcel. writeToParcel writes the name, the number and the type's constant name in that
 * order. The Parcel constructor reads them back in the same order, so the two must change
 * together.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Contact implements Parcelable {
    private String contactName;
    private String contactNumber;
    private ContactType type;

    public Contact(String contactName, String contactNumber, ContactType type) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.type = type;
    }

    protected Contact(Parcel in) {
        contactName = in.readString();
        contactNumber = in.readString();
        String typeName = in.readString();
        // A null type travels as a null string and comes back null. Any other text must match a
        // constant exactly, or valueOf throws IllegalArgumentException.
        type = typeName == null ? null : ContactType.valueOf(typeName);
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public ContactType getType() {
        return type;
    }

    public enum ContactType {
        PERSONAL, FATHER, MOTHER
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactName);
        dest.writeString(contactNumber);
        dest.writeString(type == null ? null : type.name());
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
