/*
 * A fee receipt, made of header values such as amount, mode, discount and date parts plus a list
 * of line items, that can be passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order: twelve strings,
 * then the typed list of FeeReceiptLineItem. The static detail method fetches the full
 * FeeReceiptDetail for a receipt key through FeesService and Entity.callService. FeeReceiptAdapter
 * wraps an instance so that it can be shown as a FeeReceiptDetail.
 */
package com.renrira.ssms.fees.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.fees.service.FeesService;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import java.util.List;

import retrofit2.Call;

public class FeeReceipt extends Entity implements Parcelable {

    /**
     * Amount, discount, late charges and the key are all held as Strings; FeeReceiptAdapter parses
     * some of them into numbers.
     */
    private String amount;
    private String receipt_no;
    private String mode;
    private String pk;
    private String remarks;
    private String late_charges;
    private String discount;
    private String date;
    private String day;
    private String month;
    private String year;
    private String receipt_by;
    /**
     * Nothing in this class creates the list, so heads stays null until it is set or read from a
     * Parcel.
     */
    private List<FeeReceiptLineItem> heads;

    /**
     * Reads in exactly the order writeToParcel writes, amount first and heads last; a new field
     * must be added at the same position in both methods, or every later value is read into the
     * wrong field.
     */
    protected FeeReceipt(Parcel in) {
        amount = in.readString();
        receipt_no = in.readString();
        mode = in.readString();
        pk = in.readString();
        remarks = in.readString();
        late_charges = in.readString();
        discount = in.readString();
        date = in.readString();
        day = in.readString();
        month = in.readString();
        year = in.readString();
        receipt_by = in.readString();
        // Each item is rebuilt with FeeReceiptLineItem.CREATOR; a list written as null comes back
        // as null.
        heads = in.createTypedArrayList(FeeReceiptLineItem.CREATOR);
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds a FeeReceipt from a Parcel,
     * for example when one is read back from an Intent extra.
     */
    public static final Creator<FeeReceipt> CREATOR = new Creator<FeeReceipt>() {
        @Override
        public FeeReceipt createFromParcel(Parcel in) {
            return new FeeReceipt(in);
        }

        @Override
        public FeeReceipt[] newArray(int size) {
            return new FeeReceipt[size];
        }
    };

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public void setReceipt_no(String receipt_no) {
        this.receipt_no = receipt_no;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLate_charges() {
        return late_charges;
    }

    public void setLate_charges(String late_charges) {
        this.late_charges = late_charges;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getReceipt_by() {
        return receipt_by;
    }

    public void setReceipt_by(String receipt_by) {
        this.receipt_by = receipt_by;
    }

    public List<FeeReceiptLineItem> getHeads() {
        return heads;
    }

    public void setHeads(List<FeeReceiptLineItem> heads) {
        this.heads = heads;
    }

    /**
     * Requires heads to be set first, because it appends to the existing list and never creates
     * one.
     */
    public void addLineItem(FeeReceiptLineItem item) {
        this.heads.add(item);
    }

    /**
     * True only when both receipt_by and mode are null or empty; if either has text, the result is
     * false.
     */
    public boolean isFooterDataEmpty() {
        return TextUtils.isEmpty(this.receipt_by) && TextUtils.isEmpty(this.mode);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(receipt_no);
        dest.writeString(mode);
        dest.writeString(pk);
        dest.writeString(remarks);
        dest.writeString(late_charges);
        dest.writeString(discount);
        dest.writeString(date);
        dest.writeString(day);
        dest.writeString(month);
        dest.writeString(year);
        dest.writeString(receipt_by);
        dest.writeTypedList(heads);
    }

    /**
     * Fetches a FeeReceiptDetail, not a FeeReceipt; the boxed receipt_pk and the token are passed
     * to the request unchanged, and the parsed detail is delivered to the callback.
     */
    public static void detail(Context context
            , String token, Long receipt_pk
            , Callback<FeeReceiptDetail> callback) {
        FeesService feesService = ServiceLoader.createService(FeesService.class);
        Call<ZResponse> call = feesService.feeReceiptDetail("mobile"
                , token, receipt_pk);
        Entity.callService(context, callback, call, true
                , FeeReceiptDetail.class);
    }
}
