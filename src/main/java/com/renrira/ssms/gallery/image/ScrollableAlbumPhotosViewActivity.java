/*
 * Shows an album's photos in a scrollable, zoomable gallery, lets the user add local images from
 * the camera or the system picker, and uploads the new ones as one multipart request. The album
 * comes from the "album" extra, or is built from a "gallery_pk" string when that extra is absent;
 * a positive pk makes it fetch images from the server before showing them, otherwise the passed
 * images are shown directly. Picked images are appended to the album's image list and the gallery
 * is rebuilt by resetImages. saveAlbum sends only images whose pk is not positive and, on success,
 * finishes with RESULT_OK. mCurrentPhotoPath is kept in the saved state so a camera result can
 * still find its file after recreation.
 */
package com.renrira.ssms.gallery.image;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.image.PicassoImageLoader;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.scrollgalleryview.MediaInfo;
import com.renrira.ssms.scrollgalleryview.ScrollGalleryView;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ScrollableAlbumPhotosViewActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult compares against to tell a picker result from a camera
     * result.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    private static final int REQUEST_PICK_FROM_CAMERA = 2;
    private final int REQUEST_CODE_PICKER = 100;

    private PhotoAlbum photoAlbum;
    private ScrollGalleryView scrollGalleryView;
    /**
     * Passed to every MediaInfo built in updateView and to the gallery's fragment manager setup;
     * resetImages passes true instead of this value.
     */
    private boolean editable;
    /**
     * Absolute path of the file the camera app is told to write into; set by createImageFile,
     * restored in onCreate and read when the camera result arrives.
     */
    private String mCurrentPhotoPath;


    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_scrollable_gallery_view);
        // Restored first because the activity can be recreated while the camera app is in front;
        // without it the camera result would see a null path and add nothing.
        if (bundle != null) {
            mCurrentPhotoPath = bundle.getString("current_photo_path");
        }

        photoAlbum = getIntent().getParcelableExtra("album");
        editable = getIntent().getBooleanExtra("editable", false);

        if (photoAlbum != null) {
            // A pk of zero or less is treated as an album not yet on the server (saveAlbum then
            // sends title and date instead of pk), so the passed images are shown as they are and
            // must be a non-null list.
            if (photoAlbum.getPk() <= 0) {
                updateView();
                return;
            }

            fetchImages(photoAlbum.getPk());
        } else {
            // The extra must hold a decimal number; a missing or non-numeric value makes
            // Long.parseLong throw.
            String galleryPk = getIntent().getStringExtra("gallery_pk");
            photoAlbum = new PhotoAlbum();
            photoAlbum.setPk(Long.parseLong(galleryPk));
            fetchImages(photoAlbum.getPk());
        }
    }

    /**
     * Requests the album's images with the stored user's token and shows a progress dialog until
     * either callback runs.
     */
    private void fetchImages(long albumPk) {

        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);

        showProgress("Loading photos....");

        PhotoAlbum.photoAlbumView(this, user.getToken(), albumPk, new Callback<PhotoAlbum>() {
            @Override
            public void onSuccess(PhotoAlbum result) {
                hideProgress();
                // Only a non-empty result replaces the album's list and builds the view; on an
                // empty or null result nothing is rendered and scrollGalleryView stays unassigned.
                if (result != null && result.getImages() != null && result.getImages().size() > 0) {
                    photoAlbum.setImages(result.getImages());
                    updateView();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideProgress();
            }
        });

    }

    /**
     * Builds one MediaInfo per photo, each loaded by Picasso from its serving URL, with the last
     * flag true when the album is unsaved. Thumbnail size, zoom and fragment manager are set
     * before the media is added, then the gallery jumps to the "index" extra, defaulting to the
     * first photo.
     */
    private void updateView() {
        final List<AlbumPhoto> photoList = photoAlbum.getImages();
        final List<MediaInfo> mediaList = new ArrayList<>(photoList.size());

        for (AlbumPhoto photo : photoList) {
            mediaList.add(MediaInfo.mediaLoader(new PicassoImageLoader(photo.getPhoto().getServing_url()), photo, editable, photoAlbum.getPk() <= 0));
        }

        final int activeImageIndex = getIntent().getIntExtra("index", 0);

        scrollGalleryView = findViewById(R.id.scroll_gallery_view);

        scrollGalleryView
                .setThumbnailSize(Constants.THUMBNAIL_SIZE)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager(), editable);

        scrollGalleryView.addMedia(mediaList);
        scrollGalleryView.setCurrentItem(activeImageIndex);

    }

    /**
     * Collects every image without a positive pk into multipart parts plus a JSON description,
     * then hands both to uploadFile. With pks 5, 0 and 0, the first image is skipped and the other
     * two become image_0 and image_1, so the numbering has no gaps.
     */
    public void saveAlbum() {

        if (photoAlbum == null) {
            return;
        }

        final Map<String, RequestBody> files = new HashMap<>();
        int imageIndex = 0;

        final JsonObject albumImageDetails = new JsonObject();
        final Compressor compressor = new Compressor(this)
                .setMaxWidth(900)
                .setMaxHeight(1000)
                .setQuality(90)
                .setCompressFormat(Bitmap.CompressFormat.JPEG);

        for (AlbumPhoto albumImage : photoAlbum.getImages()) {
            if (albumImage.getPk() > 0) {
                continue;
            }
            File file = new File(albumImage.getPhoto().getUrl());

            // Bytes are turned into kilobytes: a 307200-byte file gives 300.0, above the 200
            // limit, so it is re-encoded as JPEG within 900x1000 at quality 90; a 150 KB file is
            // sent unchanged, as is the original when compression throws.
            double fileLength = file.length() / 1024.0;
            if (fileLength > 200) {
                try {
                    file = compressor.compressToFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Log.e(file.getName() + " File Size", "Previous[" + fileLength + "]   New[" + file.length() / 1024 + "]");

            final RequestBody fileUpload = RequestBody.create(MediaType.parse("image/jpg"), file);

            // Multipart part name that also carries the file name
            final String key = "image_" + imageIndex + "\"; filename=\"" + file.getName();

            // For the first new image in a file named a.jpg the key reads image_0";
            // filename="a.jpg, and since imageIndex grows on each pass no two keys collide in the
            // map.
            files.put(key, fileUpload);

            final JsonObject imageJson = new JsonObject();

            // The index matches the N of the image_N part key, which lets the JSON entry be paired
            // with its uploaded file; a title is added only when it is non-blank, and it is
            // trimmed.
            imageJson.addProperty("index", imageIndex);
            if (albumImage.getTitle() != null && albumImage.getTitle().trim().length() > 0) {
                imageJson.addProperty("title", albumImage.getTitle().trim());
            }
            albumImageDetails.add("image_" + imageIndex, imageJson);
            imageIndex++;
        }

        final JsonObject data = new JsonObject();

        // An existing album is referenced by its pk, while a new one is described by title and
        // date so it can be created with the images.
        if (photoAlbum.getPk() > 0) {
            data.addProperty("pk", photoAlbum.getPk());
        } else {
            data.addProperty("title", photoAlbum.getTitle());
            data.addProperty("date", photoAlbum.getDate());
        }
        data.add("album_image_details", albumImageDetails);
        // Equals the number of parts in the map, which is also the number of entries in
        // album_image_details.
        data.addProperty("image_count", files.size());

        uploadFile(data, files);
    }

    /**
     * Sends the parts together with the JSON as a text/plain body. Failure only hides the progress
     * dialog, so the user keeps the unsent images on screen and can try again.
     */
    private void uploadFile(JsonObject data, Map<String, RequestBody> files) {

        AppService service = ServiceLoader.createService(AppService.class);
        User user = Util.getUser(this);

        showProgress("Uploading Image.");

        PhotoAlbum.saveAlbum(this, user.getToken(), files, RequestBody.create(MediaType.parse("text/plain"), data.toString()), new Callback<CallResponse>() {
            @Override
            public void onSuccess(CallResponse callResponse) {
                hideProgress();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideProgress();
            }
        });

    }

    /**
     * Position 0 of the camera_options array opens the camera and position 1 the gallery; any
     * other position only closes the dialog.
     */
    public void selectMoreImages() {

        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this, R.style.ThemeOverlay_MyTheme_MaterialAlertDialog);
        dialog.setTitle("Change photo");
        dialog.setItems(R.array.camera_options, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (i == 0) pickFromCamera();
            else if (i == 1) pickFromGallery();
        });
        dialog.setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss());
        dialog.create().show();

    }

    /**
     * createTempFile inserts generated characters between the timestamped prefix and the .jpg
     * suffix, so two captures in the same second still get distinct files. The path is stored as a
     * side effect before the camera starts.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName /* prefix */, ".jpg" /* suffix */, storageDir /* directory */);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void pickFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.e("SCROLLGALLERY", ex.getMessage());
                Util.showToast(ScrollableAlbumPhotosViewActivity.this, ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the app manifest,
                // otherwise getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(this, "com.renrira.eduCare.exampleschool.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_PICK_FROM_CAMERA);
            }
        }
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // With multiple selection the picker may answer with ClipData or with a single data Uri;
        // onActivityResult handles both shapes.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        this.startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing drops everything the superclass stored, including view and fragment state, so
        // only the camera file path is restored on recreation.
        outState.clear();
        outState.putString("current_photo_path", mCurrentPhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for cancelled results too; the album's list is created first so the code below can
        // append to it and check it without a null test.
        List<AlbumPhoto> albumImages = photoAlbum.getImages();

        if (albumImages == null) {
            albumImages = new ArrayList<>();
            photoAlbum.setImages(albumImages);
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                // A multi-item selection arrives as ClipData and a single item as getData; URIs
                // that do not resolve to a real file are skipped.
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int index = 0; index < clipData.getItemCount(); index++) {
                        ClipData.Item item = clipData.getItemAt(index);
                        Uri uri = item.getUri();
                        File file = Util.getRealFileFromUri(this, uri, Util.getFileMimeTypeFromURI(this, uri));
                        if (file != null) {
                            final AlbumPhoto albumPhoto = new AlbumPhoto();
                            final FileResource photo = new FileResource();
                            photo.setUrl(file.getAbsolutePath());
                            photo.setServing_url(file.getAbsolutePath());
                            albumPhoto.setPhoto(photo);
                            // Only images from a multi-item selection get an index, equal to their
                            // position in the clip.
                            albumPhoto.setIndex(index);
                            albumImages.add(albumPhoto);
                        }
                    }
                } else if (data.getData() != null) {
                    Uri uri = data.getData();
                    File file = Util.getRealFileFromUri(this, uri, Util.getFileMimeTypeFromURI(this, uri));
                    if (file != null) {
                        final AlbumPhoto albumPhoto = new AlbumPhoto();
                        final FileResource photo = new FileResource();
                        photo.setUrl(file.getAbsolutePath());
                        photo.setServing_url(file.getAbsolutePath());
                        albumPhoto.setPhoto(photo);
                        albumImages.add(albumPhoto);
                    }
                }
            } else if (requestCode == REQUEST_PICK_FROM_CAMERA) {
                // The camera writes into the EXTRA_OUTPUT file, so the result intent is not read;
                // the photo is found through the path recorded by createImageFile.
                if (mCurrentPhotoPath != null) {
                    Log.e("SCROLLGALLERY", "OnActivity");
                    final AlbumPhoto albumPhoto = new AlbumPhoto();
                    final FileResource photo = new FileResource();
                    photo.setUrl(mCurrentPhotoPath);
                    photo.setServing_url(mCurrentPhotoPath);
                    albumPhoto.setPhoto(photo);
                    albumImages.add(albumPhoto);
                }

            }
        }

        Log.e("SCROLLGALLERY", "resultCode : " + resultCode);
        Log.e("SCROLLGALLERY", "requestCode : " + requestCode);
        Log.e("SCROLLGALLERY", String.format("mCurrentPhotoPath : %s", mCurrentPhotoPath));

        // Also rebuilds after a cancelled request when the album already held images.
        if (!albumImages.isEmpty()) {
            Log.e("SCROLLGALLERY", "resetImages(albumImages)");
            resetImages(albumImages);
            Log.e("SCROLLGALLERY", "resetImages(albumImages) Done");
        }

    }


    /**
     * Sets newImages when any image lacks a positive pk and passes that flag to every MediaInfo,
     * with editing enabled. For pks 3 and 0 both entries get true; for pks 3 and 4 both get false.
     */
    private void resetImages(List<AlbumPhoto> albumImages) {

        final List<MediaInfo> mediaList = new ArrayList<>(albumImages.size());
        boolean newImages = false;
        for (AlbumPhoto albumImage : albumImages) {
            if (albumImage.getPk() > 0) {
                continue;
            }

            newImages = true;
            break;
        }

        for (AlbumPhoto albumImage : albumImages) {
            mediaList.add(MediaInfo.mediaLoader(new PicassoImageLoader(albumImage.getPhoto().getServing_url()), albumImage, true, newImages));
        }
        // Relies on scrollGalleryView having been assigned by updateView.
        scrollGalleryView.resetMedia(mediaList);
    }

    /**
     * Removes the AlbumPhoto held by the MediaInfo from the album's list by equality, then
     * rebuilds the gallery from what remains; a photo not in the list leaves it unchanged.
     */
    public void deleteMedia(MediaInfo media) {

        photoAlbum.getImages().remove(media.getImage());
        resetImages(photoAlbum.getImages());

    }
}
