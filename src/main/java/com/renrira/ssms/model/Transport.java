/*
 * Transport details: a name, separate pick-up and drop point, time and registration number, and an
 * Operator array for each leg. Transport and its nested Operator are both Parcelable. Transport
 * writes its seven strings and then the two Operator arrays, and each array element is written by
 * Operator's own writeToParcel and rebuilt through Operator.CREATOR. Reading must follow the same
 * order, so a new field means changing both the Parcel constructor and writeToParcel.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Transport implements Parcelable {
    private String name;
    private String pick_point;
    private String pick_time;
    private String pick_registration_no;
    private String drop_point;
    private String drop_time;
    private String drop_registration_no;
    private Operator[] pick_operators;
    private Operator[] drop_operators;

    public Transport() {
    }

    /**
     * The field order matches writeToParcel exactly: name, the three pick fields, the three drop
     * fields, then pick_operators before drop_operators.
     */
    protected Transport(Parcel in) {
        name = in.readString();
        pick_point = in.readString();
        pick_time = in.readString();
        pick_registration_no = in.readString();
        drop_point = in.readString();
        drop_time = in.readString();
        drop_registration_no = in.readString();
        // writeTypedArray records a null array as length -1, and createTypedArray returns null for
        // that, so a null array comes back null rather than empty after a round trip.
        pick_operators = in.createTypedArray(Operator.CREATOR);
        drop_operators = in.createTypedArray(Operator.CREATOR);
    }

    public String getName() {
        return name;
    }

    public String getPick_point() {
        return pick_point;
    }

    public String getPick_time() {
        return pick_time;
    }

    public String getPick_registration_no() {
        return pick_registration_no;
    }

    public String getDrop_point() {
        return drop_point;
    }

    public String getDrop_time() {
        return drop_time;
    }

    public String getDrop_registration_no() {
        return drop_registration_no;
    }

    public Operator[] getPick_operators() {
        return pick_operators;
    }

    public Operator[] getDrop_operators() {
        return drop_operators;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pick_point);
        dest.writeString(pick_time);
        dest.writeString(pick_registration_no);
        dest.writeString(drop_point);
        dest.writeString(drop_time);
        dest.writeString(drop_registration_no);
        // flags is passed on to each Operator's writeToParcel, which does not use it.
        dest.writeTypedArray(pick_operators, flags);
        dest.writeTypedArray(drop_operators, flags);
    }

    public static final Creator<Transport> CREATOR = new Creator<Transport>() {
        @Override
        public Transport createFromParcel(Parcel in) {
            return new Transport(in);
        }

        @Override
        public Transport[] newArray(int size) {
            return new Transport[size];
        }
    };

    /**
     * One person on a transport leg, with a name, a designation and a mobile number, parcelled as
     * three strings in that order.
     */
    public static class Operator implements Parcelable {
        private String name;
        private String designation;
        private String mobile;

        public Operator() {
        }

        /**
         * Reads name, designation and mobile, mirroring writeToParcel; Transport relies on this
         * order through Operator.CREATOR.
         */
        protected Operator(Parcel in) {
            name = in.readString();
            designation = in.readString();
            mobile = in.readString();
        }

        public String getName() {
            return name;
        }

        public String getDesignation() {
            return designation;
        }

        public String getMobile() {
            return mobile;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(designation);
            dest.writeString(mobile);
        }

        public static final Creator<Operator> CREATOR = new Creator<Operator>() {
            @Override
            public Operator createFromParcel(Parcel in) {
                return new Operator(in);
            }

            @Override
            public Operator[] newArray(int size) {
                return new Operator[size];
            }
        };
    }
}
