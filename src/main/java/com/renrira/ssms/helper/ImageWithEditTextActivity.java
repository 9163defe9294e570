/*
 * Shows a preview of an attachment next to a text field and, when the check action is tapped,
 * returns the typed text under "text" with RESULT_OK. The preview comes from one of two extras:
 * "image_path" decodes a file into a bitmap sized to the image view, while "image_uri" shows
 * images directly and other types as an icon with a file name that opens an external viewer on
 * tap. If neither extra is present, both views keep the visibility set in the layout. After setup
 * the text field is focused and the soft keyboard is requested.
 */
package com.renrira.ssms.helper;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

import java.io.File;

public class ImageWithEditTextActivity extends BaseActivity {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_with_edit_text);
        TextInputEditText editText = findViewById(R.id.edit_text);
        View iconView = findViewById(R.id.icon_view);
        ImageView mimeTypeIcon = findViewById(R.id.mime_type_icon);
        TextView fileName = findViewById(R.id.file_name);
        ImageView imageView = findViewById(R.id.image_view);
        View checkAction = findViewById(R.id.check_action);
        checkAction.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("text", editText.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        });

        // The path extra is checked first, so when both extras are present the uri is ignored.
        if (getIntent().hasExtra("image_path")) {
            imageView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);

            String imageFilePath = getIntent().getStringExtra("image_path");

            // decode once the view has been measured so its size is known
            imageView.post(() -> imageView.setImageBitmap(BitmapUtils
                    .decodeSampledBitmapFromFile(imageFilePath, imageView.getWidth(), imageView.getHeight())));

        } else if (getIntent().hasExtra("image_uri")) {

            Uri uri = getIntent().getParcelableExtra("image_uri");

            // The resolved mime type decides both the branch below and the icon shown for
            // non-image files.
            String mimeType = Util.getFileMimeTypeFromURI(this, uri);

            if (isTypeImage(mimeType)) {
                imageView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                imageView.setImageURI(uri);
            } else {
                imageView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                String name = Util.getFileNameFromURI(this, uri);
                // Falls back to the name of a real file resolved from the uri; if that also fails,
                // name stays null and the label gets null.
                if (name == null) {
                    File realFileFromUri = Util.getRealFileFromUri(this, uri, mimeType);
                    name = realFileFromUri != null ? realFileFromUri.getName() : name;
                }
                Util.setIconByMimeType(this, mimeTypeIcon, mimeType);
                fileName.setText(name);

                // Tapping the icon area hands the uri to an external viewer rather than previewing
                // it here.
                iconView.setOnClickListener(v -> openViewerIntent(uri, mimeType));
            }
        }

        // The focus request is sent through a background task that posts back to the UI thread, so
        // it runs after onCreate has returned rather than during it.
        AsyncTask.execute(() -> runOnUiThread(() -> {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(im != null) {
                editText.requestFocus();
                im.showSoftInput(editText, 2);
            }
        }));

    }

    /**
     * True only for a non-empty type containing "image", e.g. "image/png"; null or "" gives false,
     * so unknown types take the icon branch.
     */
    private boolean isTypeImage(String mime) {
        return !TextUtils.isEmpty(mime) && mime.contains("image");
    }

    private void openViewerIntent(Uri uri, String mimeType) {

        Intent intentOpen = new Intent(Intent.ACTION_VIEW);
        intentOpen.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        // Lets the receiving app read the content uri, which it could not open with its own
        // permissions.
        intentOpen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intentOpen);
        } catch (ActivityNotFoundException e) {
            Util.showToast(ImageWithEditTextActivity.this, "Viewer not found");
        }
    }

}
