/*
 * Collects a title, description, date and one or more photos for a new achievement and uploads
 * them as a multipart request. Photos picked through ImagePickerManager are checked against a
 * running size total, previewed in attachmentsContainer and queued in files as named request
 * bodies. The check menu item runs validate and then saveAchievement, which turns the queued files
 * into named parts and sends the form fields as one JSON text part. On success the screen finishes
 * with RESULT_OK, which makes the list screen reload.
 */
package com.renrira.ssms.achievements;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.ImagePickerManager;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.helper.BitmapUtils;
import com.renrira.ssms.helper.ContentUriUtils;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class AddAchievementActivity extends BaseActivity
{
	/**
	 * Upper bound on the summed size of all attached photos, in the units Util.getFileSizeFromURI
	 * returns; totalSize tracks that sum and is rolled back whenever a photo is rejected or
	 * removed.
	 */
	private final long	MAX_SIZE		= 20_000_000;
	private long			totalSize	= 0;
	private Calendar achievementCalendar;
	private Date     currentSelectedDate;
	private TextView achievementDate;
	/**
	 * Pending uploads as file name and body. Each entry is appended together with its view in
	 * attachmentsContainer, so an entry's index matches its view's child index, which the close
	 * button relies on.
	 */
	private final List<Pair<String, RequestBody>> files = new ArrayList<>();
	private LinearLayout attachmentsContainer;
	private ProgressBar  attachmentProgress;
	private MenuItem checkMenuItem;
	private TextInputLayout      achievementTitle;
	private TextInputLayout      achievementDescriptionInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_achievement);
		
		setupToolbar("Add Achievement", null, true);
		
		View achievementDateSelectionLayout = findViewById(R.id.date_selection_layout);
		achievementDate = findViewById(R.id.achievement_date);
		View cameraIcon = findViewById(R.id.camera_icon);
		attachmentsContainer = findViewById(R.id.attachment_container);
		attachmentProgress = findViewById(R.id.attachment_progress);
		achievementTitle = findViewById(R.id.achievement_title_input);
		achievementDescriptionInput = findViewById(R.id.achievement_description_input);
		
		ImagePickerManager imagePickerManager = new ImagePickerManager(this);
		// Each picked URI is added one at a time through addPhoto(Uri).
		imagePickerManager.addObserver(new ImagePickerManager.OnImagesPickedObserver(uris -> uris.forEach(this::addPhoto)));
		cameraIcon.setOnClickListener(v -> imagePickerManager.start());
		
		// Defaults the achievement date to today; the picker edits this same calendar, so only the
		// day fields change and the time of day is kept.
		achievementCalendar = Calendar.getInstance();
		currentSelectedDate = achievementCalendar.getTime();
		achievementDate.setText(Util.formatDate(achievementCalendar.getTime(), "dd-MMM-yyyy"));
		DatePickerDialog datePicker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
			achievementCalendar.set(Calendar.YEAR, year);
			achievementCalendar.set(Calendar.MONTH, monthOfYear);
			achievementCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			currentSelectedDate = achievementCalendar.getTime();
			achievementDate.setText(Util.formatDate(achievementCalendar.getTime(), "dd-MMM-yyyy"));
		}, achievementCalendar.get(Calendar.YEAR), achievementCalendar.get(Calendar.MONTH), achievementCalendar.get(Calendar.DAY_OF_MONTH));
		
		achievementDateSelectionLayout.setOnClickListener(v -> {
			datePicker.show();
		});
	}
	
	private void saveAchievement()
	{
		if(!validate()){
			return;
		}
		Map<String, RequestBody> fileMap = new HashMap<>();
		
		// Indexes come from files, so keys stay unique even if an entry were skipped.
		for (int i = 0, filesSize = files.size(); i < filesSize; i++)
		{
			RequestBody file = files.get(i).second;
			if (file != null)
			{
				// The key is placed inside the name quotes of the part's Content-Disposition, so
				// the embedded quote adds a filename attribute: index 0 and file a.jpg give
				// name="image_0"; filename="a.jpg".
				fileMap.put("image" + "_" + i + "\"; filename=\"" + files.get(i).first, file);
			}
		}
		
		JsonObject data = new JsonObject();
		data.addProperty("title", achievementTitle.getEditText().getText().toString().trim());
		// Sent as yyyy-MM-dd, while the screen shows dd-MMM-yyyy.
		data.addProperty("date", Util.formatDate(currentSelectedDate, "yyyy-MM-dd"));
		data.addProperty("description", achievementDescriptionInput.getEditText().getText().toString().trim());
		
		uploadFile(data, fileMap);
	}
	
	/**
	 * Checks the description before the title, so when both are empty the focus ends on the title.
	 * If only the photos are missing a snackbar appears; if a text field is also empty, only the
	 * field errors and focus appear.
	 */
	private boolean validate()
	{
		View focusView = null;
		boolean cancel = false;
		
		// Reset errors.
		achievementDescriptionInput.setError(null);
		achievementTitle.setError(null);
		
		Editable description = achievementDescriptionInput.getEditText().getText();
		Editable title = achievementTitle.getEditText().getText();
		
		if (TextUtils.isEmpty(description))
		{
			achievementDescriptionInput.setError(getString(R.string.error_field_required));
			focusView = achievementDescriptionInput;
			cancel = true;
		}
		if (TextUtils.isEmpty(title))
		{
			achievementTitle.setError(getString(R.string.error_field_required));
			focusView = achievementTitle;
			cancel = true;
		}
		if (files.isEmpty())
		{
			cancel = true;
		}
		if (cancel)
		{
			// There was an error; focus the last form field with an error,
			// or ask for an image if only the attachments are missing.
			if (focusView != null)
			{
				focusView.requestFocus();
			}
			else
			{
				Util.showSnackBar(this, "Add at least one image");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Hides the attachment progress bar and shows the message on the UI thread; an empty or null
	 * message is ignored.
	 */
	private void showExceptionMessage(final String message)
	{
		if(!TextUtils.isEmpty(message))
		{
			runOnUiThread(() -> {
				attachmentProgress.setVisibility(View.GONE);
				// Show the Exception message as Snackbar
				Snackbar.make(this.findViewById(R.id.coordinator_layout), message, Snackbar.LENGTH_LONG).show();
			});
		}
	}
	
	/**
	 * Resolves the name, MIME type, file copy, size and a 32 by 32 preview for a picked URI, then
	 * hands them to the overload below; any exception it throws, including the size limit, becomes
	 * a snackbar.
	 */
	private void addPhoto(Uri uri)
	{
		String photoName = Util.getFileNameFromURI(this, uri);
		String mime = ContentUriUtils.getMimeType(this, uri);
		if (mime == null)
		{
			String extension = photoName.substring(photoName.lastIndexOf(".") + 1);
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			mime = mimeTypeMap.getMimeTypeFromExtension(extension);
		}
		File photo = Util.getRealFileFromUri(this, uri, mime);
		long photoSize = Util.getFileSizeFromURI(this, uri);
		String realPathFromUri = Util.getRealPathFromURI(this, uri);
		Bitmap previewImage = BitmapUtils.decodeSampledBitmapFromFileDescriptor(realPathFromUri, 32, 32); // Load a scaled down version into memory
		
		try {
			addPhoto(photo, photoName, photoSize, mime, previewImage);
		} catch (Exception e) {
			showExceptionMessage(e.getMessage());
		}
	}
	
	private void addPhoto(File photo, String photoName, long photoSize, String mime, Bitmap previewImage) throws Exception
	{
		// Zero-size photos are skipped with no message and no change of state.
		if (photoSize == 0)
		{
			return;
		}
		
		// The size is counted first and subtracted again on each rejection path, so totalSize
		// keeps only the sizes of queued photos. Example: with 15,000,000 queued, a 6,000,000
		// photo makes 21,000,000, which exceeds MAX_SIZE, so it is subtracted back to 15,000,000
		// and the limit message is raised.
		totalSize = totalSize + photoSize;
		
		// Disables the check item captured in onPrepareOptionsMenu while the photo is processed,
		// so saving cannot start partway through an add.
		runOnUiThread(() -> {
			attachmentProgress.setVisibility(View.VISIBLE);
			checkMenuItem.setEnabled(false);
		});
		
		if (totalSize > MAX_SIZE)
		{
			totalSize = totalSize - photoSize;
			runOnUiThread(() -> checkMenuItem.setEnabled(true));
			String sizeString = Util.getFormattedShortSize(this, MAX_SIZE);
			String message = "The files you are trying to send exceed the " + sizeString + " total attachment limit";
			throw new Exception(message);
		}
		String formattedSize = Util.getFormattedSize(this, photoSize);
		
		if(mime!=null && photoName!=null){
			LayoutInflater inflater = LayoutInflater.from(this);
			
			View attachmentView = inflater.inflate(R.layout.achievement_attachment_view, attachmentsContainer, false);
			TextView attachmentNameTV = attachmentView.findViewById(R.id.attachment_name);
			TextView attachmentSizeTV = attachmentView.findViewById(R.id.attachment_size);
			ImageView attachmentImageIV = attachmentView.findViewById(R.id.attachment_image);
			View closeButton = attachmentView.findViewById(R.id.close_button);
			// Removes the queued body at the same position as this view and subtracts this photo's
			// size from the total.
			closeButton.setOnClickListener(v -> {
				int i = attachmentsContainer.indexOfChild(attachmentView);
				files.remove(i);
				totalSize-=photoSize;
				attachmentsContainer.removeView(attachmentView);
			});
			attachmentImageIV.setVisibility(View.VISIBLE);
			attachmentImageIV.setImageBitmap(previewImage);
			attachmentNameTV.setText(photoName);
			attachmentSizeTV.setText(formattedSize);
			
			RequestBody requestBody = Util.prepareRequestBody(photo, mime);
			if (requestBody != null)
			{
				// The body is queued right away, while its view is added later on the UI thread.
				files.add(Pair.create(photoName, requestBody));
				runOnUiThread(() -> {
					attachmentsContainer.addView(attachmentView);
				});
			}
			else
			{
				totalSize = totalSize - photoSize;
			}
		}
		else
		{
			totalSize = totalSize - photoSize;
		}
		// Every path that does not throw ends here, hiding the progress bar and re-enabling
		// saving.
		runOnUiThread(() -> {
			attachmentProgress.setVisibility(View.GONE);
			checkMenuItem.setEnabled(true);
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_check, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Keeps the check item so addPhoto can disable it while a photo is being processed.
		checkMenuItem = menu.findItem(R.id.menu_check);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: // Respond to the action bar's Up/Home button
				onBackPressed();
				return true;
			case R.id.menu_check:{
				saveAchievement();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sends the photo parts plus the JSON form fields as a text/plain part; a failure only closes
	 * the progress dialog, leaving the form as entered for another try.
	 */
	private void uploadFile(JsonObject data, Map<String, RequestBody> fileMap)
	{
		User user = Util.getUser(this);
		AppService appService = ServiceLoader.createService(AppService.class);
		showProgress("Uploading...");
		appService.saveAchievement("mobile", user.getToken(), fileMap, RequestBody.create(MediaType.parse("text/plain"), data.toString())).enqueue(new DataCallback<JsonObject>(this)
		{
			@Override
			protected void failure(Throwable error)
			{
				showProgress(false);
			}
			
			@Override
			protected void failure(Response<JsonObject> response)
			{
				showProgress(false);
			}
			
			@Override
			protected void success(Response<JsonObject> response)
			{
				// RESULT_OK is what AchievementActivity checks before reloading its list.
				setResult(RESULT_OK);
				finish();
				Toast.makeText(AddAchievementActivity.this, "Added Successfully", Toast.LENGTH_LONG).show();
			}
		});
	}
}
