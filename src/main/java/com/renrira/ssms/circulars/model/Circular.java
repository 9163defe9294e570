/*
 * Holds one circular's data plus a selection flag that the list adapter toggles, and can be passed
 * between Android components as a Parcel. writeToParcel and the Parcel constructor handle the
 * fields in the same fixed order, each boolean as one byte and the attachments as a typed array,
 * so adding or reordering a field needs the same change in both. The static methods circulars and
 * circular build a CircularService call through ServiceLoader, always passing "mobile" as the
 * first argument, and hand that call with the expected result type to the inherited callService.
 */
package com.renrira.ssms.circulars.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.circulars.service.CircularService;
import com.renrira.ssms.model.ResourceAttachment;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

public class Circular extends Entity implements Parcelable {

    private long pk;
    private String title;
    private String description;
    /**
     * Toggled by the list adapter for multi-select; it is parceled too, so a rebuilt copy keeps
     * its selected state.
     */
    private boolean selection;

    private String date;
    private boolean public_show;
    private String classes;

    private String notification_sms;
    private String message;

    private String month;
    private boolean attachment;

    /**
     * A null array survives parceling, since writeTypedArray and createTypedArray both encode
     * null.
     */
    private ResourceAttachment[] attachments;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any byte other than 0 reads
     * as true.
     */
    protected Circular(Parcel in) {
        pk = in.readLong();
        title = in.readString();
        description = in.readString();
        selection = in.readByte() != 0;
        date = in.readString();
        public_show = in.readByte() != 0;
        classes = in.readString();
        notification_sms = in.readString();
        message = in.readString();
        month = in.readString();
        attachment = in.readByte() != 0;
        attachments = in.createTypedArray(ResourceAttachment.CREATOR);
    }

    /**
     * Parcelable requires this field; Android uses it to rebuild Circular instances and arrays
     * from a Parcel.
     */
    public static final Creator<Circular> CREATOR = new Creator<Circular>() {
        @Override
        public Circular createFromParcel(Parcel in) {
            return new Circular(in);
        }

        @Override
        public Circular[] newArray(int size) {
            return new Circular[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout that the constructor reads back.
        dest.writeLong(pk);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeByte((byte) (selection ? 1 : 0));
        dest.writeString(date);
        dest.writeByte((byte) (public_show ? 1 : 0));
        dest.writeString(classes);
        dest.writeString(notification_sms);
        dest.writeString(message);
        dest.writeString(month);
        dest.writeByte((byte) (attachment ? 1 : 0));
        dest.writeTypedArray(attachments, flags);
    }

    public boolean isPublic_show() {
        return public_show;
    }

    public void setPublic_show(boolean public_show) {
        this.public_show = public_show;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getNotification_sms() {
        return notification_sms;
    }

    public void setNotification_sms(String notification_sms) {
        this.notification_sms = notification_sms;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isAttachment() {
        return attachment;
    }

    public void setAttachment(boolean attachment) {
        this.attachment = attachment;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }


    public ResourceAttachment[] getAttachments() {
        return attachments;
    }

    public void setAttachments(ResourceAttachment[] attachments) {
        this.attachments = attachments;
    }

    /**
     * Passes offset and limit through to the service for paging, and expects the response as an
     * array of circulars.
     */
    public static void circulars(final Context context, String token, int offset, int limit, final Callback<Circular[]> callback) {
        var service = ServiceLoader.createService(CircularService.class);
        var call  = service.circulars("mobile", token, offset, limit);
        callService(context, callback, call, true, Circular[].class);
    }

    /**
     * Get [Circular]
     * @param context the current [Context]
     * @param circularPk the [PK] of the [Circular]
     * @param callback a [Callback] containing the desired [Circular]
     */
    public static void circular(final Context context, String token, long circularPk, boolean attachments, final Callback<Circular> callback) {
        // The pk and the attachments flag are passed to the service unchanged, and the response is
        // parsed as a single Circular.
        var service = ServiceLoader.createService(CircularService.class);
        var call = service.circular("mobile", token, circularPk, attachments);
        callService(context, callback, call, true, Circular.class);
    }
}
