/*
 * Describes an online lecture as a Lombok bean and wraps the online lecture endpoints in static
 * helpers. Each helper builds an OnlineLectureService proxy through ServiceLoader and calls one
 * endpoint, with the platform fixed to "mobile" and the caller's token. It then hands the pending
 * call, the callback and the class the result should be read as to the inherited callService. The
 * helpers share no state, so they can be called in any order.
 */
package com.renrira.ssms.onlinelecture.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.model.Chapter;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinelecture.service.OnlineLectureService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Lombok generates a getter, a setter and toString output for every field, so renaming a field
 * renames its accessors.
 */
@Setter
@Getter
@ToString
public class OnlineLecture extends Entity {

	private long pk;
	private String title;
	private String description;
	private List<ClassSection> sections;
	@SerializedName("subject_pk")
	private long subjectPk;
	private long chapter_pk;
	private String status;
	private long date;
	@SerializedName("is_live")
	private boolean isLiveLecture;
	@SerializedName("link")
	private String liveLectureLink;
	private String meeting_id;
	private String password;
	private int duration;
	@SerializedName("tool")
    private String platform;
	private String repeat;

	private List<AttachmentData> resources;

	/**
	 * sections goes out as a single query string, and the reply is read as a Subject array.
	 */
	public static void classSectionsSubjects(Context context, String token,String sections,final Callback<Subject[]> callback) {
		Call<ZResponse> call = ServiceLoader.createService(OnlineLectureService.class).classSectionsSubjects("mobile",token,sections);
		callService(context, callback, call, true, Subject[].class);
	}

	public static void studentLectureJoined(Context context, String token, long lecturePk, final Callback<JsonObject> callback) {
		Call<ZResponse> call = ServiceLoader.createService(OnlineLectureService.class).studentLectureJoined("mobile",token,lecturePk);
		callService(context, callback, call, true, JsonObject.class);
	}

	public static void startLecture(Context context, String token, long lecturePk, final Callback<JsonObject> callback) {
		Call<ZResponse> call = ServiceLoader.createService(OnlineLectureService.class).startLecture("mobile",token,lecturePk);
		callService(context, callback, call, true, JsonObject.class);
	}

    /**
     * Uses the same view endpoint as studentOnlineLectureDetail, and only the result class
     * differs: StaffLectureDetail adds sections and option_Id on top of the student fields.
     */
    public static void staffOnlineLectureDetail(Context context, String token, long lecturePk, final Callback<StaffLectureDetail> callback) {
        Call<ZResponse> call = ServiceLoader.createService(OnlineLectureService.class).onlineLectureDetail("mobile",token,lecturePk);
        callService(context, callback, call, true, StaffLectureDetail.class);
    }

	/**
	 * Sends a multipart POST in which each resources entry becomes a part named by its key and
	 * data becomes the part named data. The reply is read as CallResponse.
	 */
	public static void saveOnlineLectures(Context context, String token, Map<String, RequestBody> resources,
											   RequestBody data, final Callback<CallResponse> callback) {
		Call<ZResponse> call = ServiceLoader.createService(OnlineLectureService.class).saveOnlineLectures("mobile",token,resources,data);
		callService(context, callback, call, true, CallResponse.class);
	}

	/**
	 * lecturePk is a boxed Long but the service takes a primitive, so a null value throws
	 * NullPointerException on unboxing before any request is made.
	 */
	public static void lectureDetails(Context context, String token, Long lecturePk, final Callback<OnlineLecture> callback) {
		Call<ZResponse> call = ServiceLoader.createService(OnlineLectureService.class).lectureDetails("mobile",token,lecturePk);
		callService(context, callback, call, true, OnlineLecture.class);
	}

	public static void chapters(Context context, String token,String sections,long subjectPk, final Callback<Chapter[]> callback) {
		Call<ZResponse> call = ServiceLoader.createService(OnlineLectureService.class).chapters("mobile",token,sections,subjectPk);
		callService(context, callback, call, true, Chapter[].class);
	}

	/**
	 * Forwards raw text in the data query parameter and reads the reply as ZoomLinkDetail.
	 */
	public static void extractLectureDetail(Context context, String token, String data, final Callback<ZoomLinkDetail> callback) {
		Call<ZResponse> call = ServiceLoader.createService(OnlineLectureService.class).extractLectureDetail("mobile",token,data);
		callService(context, callback, call, true, ZoomLinkDetail.class);
	}

	public static void leaveLecture(Context context, String token, long lecturePk, final Callback<CallResponse> callback) {
		Call<ZResponse> call = ServiceLoader.createService(OnlineLectureService.class).leaveLecture("mobile",token,lecturePk);
		callService(context, callback, call, true, CallResponse.class);
	}

	/**
	 * The dates and sections are forwarded unchanged as strings, and offset and pageSize pass
	 * straight through for paging. The reply is read as an OnlineLectureListItem array.
	 */
	public static void onlineLectureList(Context context, String token, String startDate, String endDate, String classSections,
			int offset, int pageSize, final Callback<OnlineLectureListItem[]> callback) {
		OnlineLectureService service = ServiceLoader.createService(OnlineLectureService.class);
		Call<ZResponse> call = service.onlineLectureList("mobile",token, startDate, endDate, classSections, offset, pageSize);
		callService(context, callback, call, true, OnlineLectureListItem[].class);
	}

	public static void studentOnlineLectureDetail(Context context, String token, long lecturePk, final Callback<StudentOnlineLectureDetail> callback) {
		Call<ZResponse> call = ServiceLoader.createService(OnlineLectureService.class).onlineLectureDetail("mobile",token,lecturePk);
		callService(context, callback, call, true, StudentOnlineLectureDetail.class);
	}

	/**
	 * sendDates goes out as the send_dates flag, rendered as true or false in the query.
	 */
	public static void onlineStudentLectures(Context context, String token, String date,boolean sendDates, int offset,
			int pageSize, final Callback<StudentLecture> callback) {
		Call<ZResponse> call = ServiceLoader.createService(OnlineLectureService.class).onlineStudentLectures("mobile",token,date,sendDates,offset,pageSize);
		callService(context, callback, call, true, StudentLecture.class);
	}

	/**
	 * Pages through the report for one lecture and reads the reply as StudentLectureReport.
	 */
	public static void onlineLectureReports(Context context, String token, long lecturePk, int offset,
			int pageSize, final Callback<StudentLectureReport> callback) {
		Call<ZResponse> call = ServiceLoader.createService(OnlineLectureService.class).onlineLectureReports("mobile",token,lecturePk,offset,pageSize);
		callService(context, callback, call, true, StudentLectureReport.class);
	}
}
