/*
 * A Gson model of one enquiry row, with snake_case JSON keys mapped through SerializedName, plus
 * static wrappers for the enquiry service. Each wrapper builds a call on EnquiryService with the
 * platform "mobile" and the user's token and passes it to the inherited callService together with
 * the class its result is decoded into, and the caller gets that typed value through its Callback.
 * Lists decode into arrays of models, while the detail and both saves return a raw JsonObject.
 */
package com.renrira.ssms.enquiry.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.enquiry.service.EnquiryService;
import com.renrira.ssms.model.UniqueObject;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import retrofit2.Call;

/**
 * An admission enquiry as the staff list shows it: the enquiry number and status, the student and
 * the class asked for, the father, the address and the numbers to call back. The static methods
 * reach the enquiry service: the list, saving an admission enquiry or a general enquiry (both sent
 * as JSON text), and the sources, statuses and follow-up actions the enquiry form offers.
 */
public class AdmissionEnquiry extends Entity {
    /**
     * No SerializedName here, so it maps the JSON key "pk" directly, as do address, mobile and
     * phone below.
     */
    private long pk;
    @SerializedName("enquiry_no")
    private String enquiryNo;
    @SerializedName("enquiry_status")
    private String enquiryStatus;
    @SerializedName("student_name")
    private String studentName;
    @SerializedName("class_name")
    private String className;
    @SerializedName("father_name")
    private String fatherName;
    private String address;
    private String mobile;
    /**
     * Besides mobile, the row holds a general phone and separate father's and mother's phones,
     * each with its own key.
     */
    private String phone;
    @SerializedName("father_phone")
    private String fatherPhone;
    @SerializedName("mother_phone")
    private String motherPhone;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getEnquiryNo() {
        return enquiryNo;
    }

    public void setEnquiryNo(String enquiryNo) {
        this.enquiryNo = enquiryNo;
    }

    public String getEnquiryStatus() {
        return enquiryStatus;
    }

    public void setEnquiryStatus(String enquiryStatus) {
        this.enquiryStatus = enquiryStatus;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public void setFatherPhone(String fatherPhone) {
        this.fatherPhone = fatherPhone;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public void setMotherPhone(String motherPhone) {
        this.motherPhone = motherPhone;
    }

    /**
     * Creates the service afresh through ServiceLoader on every call; no instance is kept.
     */
    private static EnquiryService service() {
        return ServiceLoader.<EnquiryService>createService(EnquiryService.class);
    }

    /**
     * offset and pageSize page the list; the search text is passed on as given.
     */
    public static void studentAdmissionEnquiryList(Context context, String token, int offset, int pageSize, String search, Callback<AdmissionEnquiry[]> callback) {
        Call<ZResponse> call = service().list("mobile", token, offset, pageSize, search);
        callService(context, callback, call, true, AdmissionEnquiry[].class);
    }

    /**
     * Decoded as a plain JsonObject instead of this class, so a caller can read keys this model
     * does not have.
     */
    public static void enquiryDetail(Context context, String token, long pk, Callback<JsonObject> callback) {
        Call<ZResponse> call = service().detail("mobile", token, pk);
        callService(context, callback, call, true, JsonObject.class);
    }

    /**
     * data is the form's answers already written as JSON text; the server's reply comes back as a
     * JsonObject.
     */
    public static void saveNewEnquiry(Context context, String token, String data, Callback<JsonObject> callback) {
        Call<ZResponse> call = service().save("mobile", token, data);
        callService(context, callback, call, true, JsonObject.class);
    }

    /**
     * Same shape as saveNewEnquiry, but it goes to the general enquiry endpoint.
     */
    public static void saveGeneralEnquiry(Context context, String token, String data, Callback<JsonObject> callback) {
        Call<ZResponse> call = service().saveGeneral("mobile", token, data);
        callService(context, callback, call, true, JsonObject.class);
    }

    /**
     * Sources come back as UniqueObject entries.
     */
    public static void enquirySources(Context context, String token, Callback<UniqueObject[]> callback) {
        Call<ZResponse> call = service().sources("mobile", token);
        callService(context, callback, call, true, UniqueObject[].class);
    }

    /**
     * Statuses and follow-up actions each decode into their own model arrays.
     */
    public static void enquiryStatus(Context context, String token, Callback<EnquiryStatus[]> callback) {
        Call<ZResponse> call = service().status("mobile", token);
        callService(context, callback, call, true, EnquiryStatus[].class);
    }

    public static void enquiryFollowUpActions(Context context, String token, Callback<EnquiryAction[]> callback) {
        Call<ZResponse> call = service().followUpActions("mobile", token);
        callService(context, callback, call, true, EnquiryAction[].class);
    }
}
