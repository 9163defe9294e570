/*
 * Holds one assignment's data as plain get/set fields and offers static calls that reach the
 * assignment endpoints. Each static method builds an AssignmentService client through
 * ServiceLoader and invokes one endpoint, with the platform fixed to "mobile" and the caller's
 * token. It then hands the resulting Call to the inherited callService, together with the class
 * the reply should be read as: Assignment, Assignment[], Subject[], StudentAssignment or
 * CallResponse. None of these methods returns data directly, so results reach the caller only
 * through the Callback it passes in.
 */
package com.renrira.ssms.assignments.model;

import android.content.Context;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Extends Entity, which supplies the callService helper used by every static method below; detail
 * and list pass Assignment.class and Assignment[].class as the target types.
 */
public class Assignment extends Entity {
    private long pk;
    private boolean submission;
    /**
     * Start and end are kept as raw longs, and this class does no range or ordering check between
     * them.
     */
    private long start_time;
    private long end_time;
    private int subject_pk;
    private String name;
    private String description;
    private long teacher_pk;
    private String status;
    /**
     * Boxed Integer, so an absent mark can stay null and be told apart from a mark of zero; code
     * that unboxes it must check for null first.
     */
    private Integer marks;
    /**
     * Both list getters hand back the stored list itself, not a copy, so changing the returned
     * list changes this object; either may be null until set.
     */
    private List<AttachmentData> attachments;
    private List<ClassSection> classes;
    private String teacher_name;
    private String subject_name;
    /**
     * Held separately from the attachments list, so this class does not keep the count and the
     * list size in step.
     */
    private int attachment_count;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public boolean isSubmission() {
        return submission;
    }

    public void setSubmission(boolean submission) {
        this.submission = submission;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getSubject_pk() {
        return subject_pk;
    }

    public void setSubject_pk(int subject_pk) {
        this.subject_pk = subject_pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getTeacher_pk() {
        return teacher_pk;
    }

    public void setTeacher_pk(long teacher_pk) {
        this.teacher_pk = teacher_pk;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getMarks() {
        return marks;
    }

    public void setMarks(Integer marks) {
        this.marks = marks;
    }

    public List<AttachmentData> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentData> attachments) {
        this.attachments = attachments;
    }

    public List<ClassSection> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassSection> classes) {
        this.classes = classes;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public int getAttachment_count() {
        return attachment_count;
    }

    public void setAttachment_count(int attachment_count) {
        this.attachment_count = attachment_count;
    }

    /**
     * Fetches a page of assignments: offset and page_size are always sent as integers, while
     * start_date, end_date and classes travel as text query values, and the reply is read as an
     * Assignment array.
     */
    public static void list(Context context, String token, String start_date, String end_date, String classes, int offset, int page_size, Callback<Assignment[]> callback) {
        Call<ZResponse> call = ServiceLoader.<AssignmentService>createService(AssignmentService.class).list("mobile", token, start_date, end_date, classes, offset, page_size);
        callService(context, callback, call, true, Assignment[].class);
    }

    /**
     * A null assignment_pk makes Retrofit leave that query parameter out; the reply is read as a
     * CallResponse rather than an Assignment.
     */
    public static void delete(Context context, String token, Long assignment_pk, Callback<CallResponse> callback) {
        Call<ZResponse> call = ServiceLoader.<AssignmentService>createService(AssignmentService.class).delete("mobile", token, assignment_pk);
        callService(context, callback, call, true, CallResponse.class);
    }

    public static void detail(Context context, String token, Long assignment_pk, Callback<Assignment> callback) {
        Call<ZResponse> call = ServiceLoader.<AssignmentService>createService(AssignmentService.class).detail("mobile", token, assignment_pk);
        callService(context, callback, call, true, Assignment.class);
    }

    public static void save(Context context, String token, @PartMap Map<String, RequestBody> files, @Part("data") RequestBody assignment, Callback<CallResponse> callback) {
        Call<ZResponse> call = ServiceLoader.<AssignmentService>createService(AssignmentService.class).save("mobile", token, files, assignment);
        callService(context, callback, call, true, CallResponse.class);
    }

    /**
     * The classes selection is passed as one string, and the reply is read as a Subject array.
     */
    public static void subjects(Context context, String token, String classes, Callback<Subject[]> callback) {
        Call<ZResponse> call = ServiceLoader.<AssignmentService>createService(AssignmentService.class).subjects("mobile", token, classes);
        callService(context, callback, call, true, Subject[].class);
    }

    /**
     * Uses the same multipart shape as save, but it posts to the submit_assignment endpoint
     * instead.
     */
    public static void submitAssignment(Context context, String token, Map<String, RequestBody> files, RequestBody data, Callback<CallResponse> callback) {
        Call<ZResponse> call = ServiceLoader.<AssignmentService> createService(AssignmentService.class).submitAssignment("mobile", token, files, data);
        callService(context, callback, call, true, CallResponse.class);
    }

    /**
     * Reads the reply as StudentAssignment rather than Assignment, so the caller gets the
     * submission and evaluation fields as well as the posting.
     */
    public static void studentAssignmentDetail(Context context, String token, Long assignmentPk, Callback<StudentAssignment> callback) {
        Call<ZResponse> call = ServiceLoader.<AssignmentService> createService(AssignmentService.class).studentAssignmentDetail("mobile", token, assignmentPk);
        callService(context, callback, call, true, StudentAssignment.class);
    }
}
