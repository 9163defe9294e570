/*
 * Shows a student's current photo, loaded from a URL passed in the Intent, and lets the user
 * replace it with an image picker opened from the toolbar's edit item. When the picker returns
 * images, only the first is shown. Its MIME type and display name are then worked out so that a
 * file part can be prepared.
 */
package com.renrira.ssms.student.edit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.ImagePickerManager;
import com.renrira.ssms.helper.ContentUriUtils;
import com.renrira.ssms.helper.FileUtils;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Util;

public class EditStudentImageActivity extends BaseActivity {
    public static final String KEY_IMAGE_URL = "ImageURL";
    private ImageView imageView;
    /**
     * The picker is built with the activity when the field is initialised; its observer is added
     * later in onCreate.
     */
    private final ImagePickerManager imagePickerManager = new ImagePickerManager(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_student_image);
        setupToolbar("", null, true);

        imageView = findViewById(R.id.userImage);
        imagePickerManager.addObserver(new ImagePickerManager.OnImagesPickedObserver(imageUriList -> {
            // A null or empty result is ignored, and when several images are picked only the first
            // is used.
            if (!CollectionsUtil.isEmpty(imageUriList)) {
                onImageChanged(imageUriList.get(0));
            }
        }));

        String url = getParam(KEY_IMAGE_URL);
        // The user icon is shown until the URL loads.
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.ic_user_fill)
                .into(imageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the edit item is handled here; every other item goes to the base class.
        if(item.getItemId() == R.id.menu_edit){
            showImageEditOptions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onImageChanged(Uri uri) {
        imageView.setImageURI(uri);
        // When the content resolver gives no MIME type, the type is guessed from the file name's
        // extension instead, and it can still be null for an unknown extension.
        String mimeType = ContentUriUtils.getMimeType(this, uri);
        String name = ContentUriUtils.getName(this, uri);
        if(mimeType == null){
            String extension = FileUtils.extractExtension(name);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        Util.prepareFilePart(this, mimeType, uri, mimeType, name);
    }

    private void showImageEditOptions() {
        imagePickerManager.start();
    }

    private String getParam(String key) {
        String value = getIntent().getStringExtra(key);
        // A missing extra becomes an empty string, so callers never receive null.
        return value == null ? "" : value;
    }

    private void updateImageOnServer() {

    }

    public static Intent createIntent(Context context, String imageUrl) {
        Intent intent = new Intent(context, EditStudentImageActivity.class);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        return intent;
    }
}
