/*
 * Collects an album title and date, lets the user pick images, then hands the album to
 * ScrollableAlbumPhotosViewActivity in editable mode. An album passed in the "album" extra is
 * updated; otherwise a new one is created, and a pk of zero or less counts as new. Tapping add
 * images checks the title and starts the image picker. The picker's result arrives in
 * onActivityResult, which replaces earlier unsaved picks with the new ones and launches the
 * viewer. Whatever result code the viewer returns is passed to this activity's caller, and this
 * activity then finishes.
 */
package com.renrira.ssms.gallery.image;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddGalleryImagesActivity extends BaseActivity {

    /**
     * The picker reports back with this request code, and onActivityResult only handles results
     * that carry it.
     */
    private static final int REQUEST_CODE_PICKER = 1;
    private Calendar albumDateCalendar;
    private TextView albumDate;
    private PhotoAlbum photoAlbum;
    private TextInputLayout albumTitleInput;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED. Only the viewer's result code is forwarded; its data
     * Intent is dropped.
     */
    private final ActivityResultLauncher<Intent> scrollableGalleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                setResult(result.getResultCode());
                finish();
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gallery_images);
        photoAlbum = getIntent().getParcelableExtra("album");
        if (photoAlbum == null) {
            photoAlbum = new PhotoAlbum();
        }
        boolean create = photoAlbum.getPk() <= 0;
        String title = create ? "Create Album" : "Update Album";
        setupToolbar(title, null, true);
        View dateSelection = findViewById(R.id.date_selection_layout);
        albumDate = findViewById(R.id.album_date);
        View addImages = findViewById(R.id.add_images);
        albumTitleInput = findViewById(R.id.album_title);
        addImages.setOnClickListener(v -> {
            EditText etAlbumTitle = albumTitleInput.getEditText();
            Editable titleEditable = etAlbumTitle.getText();
            String albumTitle = titleEditable.toString();
            // Only a zero-length title is rejected, so a title made only of spaces passes.
            if (albumTitle.length() == 0) {
                new MaterialAlertDialogBuilder(this).setTitle("Error").setMessage("Album Title is empty.")
                        .setNeutralButton("OK", (dialogInterface, i) -> dialogInterface.cancel()).create().show();
                return;
            }
            photoAlbum.setTitle(albumTitle);
            // The picker is started with a request code, so its result comes through
            // onActivityResult and not through scrollableGalleryLauncher.
            ImagePicker.with(AddGalleryImagesActivity.this)
                    .setFolderMode(true)
                    .setFolderTitle("Folder")
                    .setImageTitle("Tap to select")
                    .setMultipleMode(true)
                    .setMaxSize(99)
                    .setShowCamera(true)
                    .setSavePath("SSMS_CAMERA")
                    .setRequestCode(REQUEST_CODE_PICKER)
                    .start();

        });
        albumDateCalendar = Calendar.getInstance();
        // Runs on every onCreate, including for an album passed in, so the album date is reset to
        // today and show_in_website is set to true. The model stores the date as yyyy-MM-dd while
        // the screen shows dd-MMM-yyyy.
        photoAlbum.setDate(Util.formatDate(albumDateCalendar.getTime(), "yyyy-MM-dd"));
        photoAlbum.setShow_in_website(true);
        albumDate.setText(Util.formatDate(albumDateCalendar.getTime(), "dd-MMM-yyyy"));
        // Date selection
        dateSelection.setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    (datePicker, year, month, day) -> {
                        // DatePickerDialog and Calendar both count months from zero, so the month
                        // passes through unchanged; March arrives as 2 and is stored as 2.
                        albumDateCalendar.set(Calendar.YEAR, year);
                        albumDateCalendar.set(Calendar.MONTH, month);
                        albumDateCalendar.set(Calendar.DAY_OF_MONTH, day);
                        Date date = albumDateCalendar.getTime();
                        albumDate.setText(Util.formatDate(date, "dd-MMM-yyyy"));
                        photoAlbum.setDate(Util.formatDate(date, "yyyy-MM-dd"));
                    },
                    albumDateCalendar.get(Calendar.YEAR),
                    albumDateCalendar.get(Calendar.MONTH),
                    albumDateCalendar.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.show();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            List<AlbumPhoto> albumImages = photoAlbum.getImages();
            if (albumImages == null) {
                albumImages = new ArrayList<>();
                photoAlbum.setImages(albumImages);
            } else {
                // Loops over a copy so removing from albumImages during the loop cannot throw
                // ConcurrentModificationException. Photos with pk <= 0 come from an earlier pick
                // that was never saved, so a new pick replaces them while saved photos stay.
                ArrayList<AlbumPhoto> albumPhotoList = new ArrayList<>(albumImages);
                for (AlbumPhoto photo : albumPhotoList) {
                    if (photo.getPk() <= 0) {
                        albumImages.remove(photo);
                    }
                }
            }
            // Numbering starts at 1 and counts only the new picks: three picked images get indexes
            // 1, 2 and 3, no matter how many saved photos the album already has.
            int index = 0;
            for (Image image : images) {
                index++;
                AlbumPhoto albumImage = new AlbumPhoto();
                FileResource fileResource = new FileResource();
                // Both url and serving_url hold the local path of the picked file.
                fileResource.setUrl(image.getPath());
                fileResource.setServing_url(image.getPath());
                albumImage.setPhoto(fileResource);
                albumImage.setIndex(index);
                albumImages.add(albumImage);
            }
            // The album travels as a Parcelable extra, so the viewer works on its own copy and
            // this activity only forwards the outcome.
            Intent intent = new Intent(this, ScrollableAlbumPhotosViewActivity.class);
            intent.putExtra("album", photoAlbum);
            intent.putExtra("editable", true);
            scrollableGalleryLauncher.launch(intent);
        }
    }
}
