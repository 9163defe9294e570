/*
 * One line of a fee receipt (head, amount, period and an extra flag), with Lombok-generated
 * accessors and toString, made Parcelable so that it can travel inside FeeReceipt. The Parcel
 * constructor and writeToParcel use one field order: three strings, then the flag written as a
 * byte.
 */
package com.renrira.ssms.fees.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class FeeReceiptLineItem implements Parcelable {
    private String head;
    private String amount;
    private String period;
    private boolean extra;

    /**
     * The empty constructor lets items be built in code and filled through the setters.
     */
    public FeeReceiptLineItem() {
    }

    protected FeeReceiptLineItem(Parcel in) {
        head = in.readString();
        amount = in.readString();
        period = in.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        extra = in.readByte() != 0;
    }

    public static final Creator<FeeReceiptLineItem> CREATOR = new Creator<FeeReceiptLineItem>() {
        @Override
        public FeeReceiptLineItem createFromParcel(Parcel in) {
            return new FeeReceiptLineItem(in);
        }

        @Override
        public FeeReceiptLineItem[] newArray(int size) {
            return new FeeReceiptLineItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(head);
        dest.writeString(amount);
        dest.writeString(period);
        dest.writeByte((byte) (extra ? 1 : 0));
    }
}
