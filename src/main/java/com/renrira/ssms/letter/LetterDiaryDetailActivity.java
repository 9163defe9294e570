/*
 * Shows one letter in detail. onPostCreate requests it by the letter_pk extra, keeps the result in
 * letter and draws it with updateView; onRestart redraws the kept letter so the download labels
 * are checked again. updateView fills the text fields, draws initials on a coloured circle picked
 * by the backgroundID extra, and adds one row per attachment to the flex container. Image
 * attachments load through Glide and are collected into photoAlbum, which a tap on any thumbnail
 * opens in the album viewer. Other attachments get a small bitmap downloaded on an AsyncTask.
 */
package com.renrira.ssms.letter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.gallery.image.ScrollableAlbumPhotosViewActivity;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.helper.BitmapUtils;
import com.renrira.ssms.letter.model.Letter;
import com.renrira.ssms.model.Attachment;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class LetterDiaryDetailActivity extends BaseActivity {

    private TextView subject, srNo, letterNo, letterFrom, arrivalDate, des, address, icon, fileHead, letterDate;
    private ImageView reply;
    private Letter letter;
    private FlexboxLayout attachmentContainer;
    /**
     * Circle backgrounds for the initials icon; the backgroundID extra indexes this array
     * directly, so it must be from 0 to 8.
     */
    private final int[] backgrounds = {R.drawable.circle_view_blue, R.drawable.circle_view_green, R.drawable.circle_view_lime, R.drawable.circle_view_red, R.drawable.circle_view_teal, R.drawable.circle_view_yellow, R.drawable.circle_view_grey, R.drawable.circle_view_purple, R.drawable.circle_view_brown};
    /**
     * Refilled with the image attachments on every updateView. Thumbnail clicks read it when they
     * happen, so they see the full list even though their listeners are set before it is filled.
     */
    private final PhotoAlbum photoAlbum = new PhotoAlbum();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_diary_detail);
        setupToolbar("", null, true);
        subject = findViewById(R.id.subject1);
        srNo = findViewById(R.id.sr_no);
        letterNo = findViewById(R.id.letter_no);
        icon = findViewById(R.id.icon);
        letterFrom = findViewById(R.id.letter_from);
        arrivalDate = findViewById(R.id.arrival_date);
        address = findViewById(R.id.visitor_address);
        reply = findViewById(R.id.is_replied);
        fileHead = findViewById(R.id.file_head);
        letterDate = findViewById(R.id.letter_date);
        des = findViewById(R.id.description);
        attachmentContainer = findViewById(R.id.attachments);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // letter stays null until the first fetch succeeds; after that, returning redraws it
        // without another request and refreshes the Open or Download labels.
        if (letter != null) {
            this.updateView(letter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.fetchData();
    }

    private void fetchData() {
        // The default of -1 when the extra is missing is sent to the server unchanged.
        long letterPk = getIntent().getLongExtra("letter_pk", -1);
        showProgress("Loading..");
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        service.LetterDetail("mobile", user.getToken(), letterPk)
                .enqueue(new CallbackHandlerImpl<Letter>(this, true, true, Letter.class) {
                    @Override
                    protected void failure(Throwable throwable) {
                        LetterDiaryDetailActivity.this.hideProgress();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        LetterDiaryDetailActivity.this.hideProgress();
                    }

                    @Override
                    protected void success(Letter letter) {
                        LetterDiaryDetailActivity.this.hideProgress();
                        LetterDiaryDetailActivity.this.letter = letter;
                        LetterDiaryDetailActivity.this.updateView(letter);
                    }
                });
    }

    private void updateView(Letter letter) {
        // Clears earlier attachment rows so that a redraw from onRestart does not add them twice.
        attachmentContainer.removeAllViews();
        int colorID = getIntent().getIntExtra("backgroundID", 0);
        String letterFromStr = letter.getLetter_from().trim();
        // Builds initials from the trimmed sender by splitting on whitespace into at most two
        // parts: 'Alpha Beta Gamma' gives 'Alpha' and 'Beta Gamma', so 'AB'. A single word gives
        // one letter, and an empty sender gives one empty part and an empty icon.
        String[] split = letterFromStr.split("\\s+", 2);
        String splitIconName = split[0].isEmpty() ? "" : String.valueOf(split[0].charAt(0));
        String iconName = split.length > 1 ? splitIconName + split[1].charAt(0) : splitIconName;
        subject.setText(String.valueOf(letter.getSubject()));
        srNo.setText(String.valueOf(letter.getSr_no()));
        letterNo.setText(String.valueOf(letter.getLetter_no()));
        icon.setText(iconName);
        icon.setBackgroundResource(backgrounds[colorID]);
        letterFrom.setText(String.valueOf(letter.getLetter_from()));
        arrivalDate.setText(String.format("%s %s", letter.getDate(), letter.getMonth()));
        address.setText(String.valueOf(letter.getAddress()));
        // The reply marker's parent shows only for letters needing a reply: primary colour when
        // either replied flag is set, the disabled colour otherwise.
        if (letter.isReply_required()) {
            ((View) reply.getParent()).setVisibility(View.VISIBLE);
            if (letter.isReplied_done() || letter.isReplied()) {
                reply.getDrawable().setColorFilter(new PorterDuffColorFilter(Util.getAttributeColor(this, R.attr.colorPrimary), PorterDuff.Mode.SRC_IN));
            } else {
                reply.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.material_on_surface_disabled), PorterDuff.Mode.SRC_IN));
            }
        } else {
            ((View) reply.getParent()).setVisibility(View.GONE);
        }
        fileHead.setText(String.valueOf(letter.getFile_head_name()));
        letterDate.setText(String.valueOf(letter.getLetter_date()));

        // A null or empty description sets empty text, so a redraw leaves no old text behind.
        if (letter.getDescription() != null && !letter.getDescription().isEmpty()) {
            des.setText(letter.getDescription());
        } else {
            des.setText("");
        }

        Attachment[] attachments = letter.getAttachments();
        // index counts image attachments only: for a PDF followed by two images, the images get 0
        // and 1, matching their positions in photos.
        int index = 0;
        List<AlbumPhoto> photos = new ArrayList<>();
        for (Attachment attachment : attachments) {
            View view = LayoutInflater.from(this).inflate(R.layout.letter_attachment_item, attachmentContainer, false);
            ImageView imageView = view.findViewById(R.id.image);
            TextView imageName = view.findViewById(R.id.name);
            Button downloadBtn = view.findViewById(R.id.download);
            // Each attachment payload is read as JSON. A missing or null ctype becomes an empty
            // string and so counts as a non-image, while pk, original_file_name and url are read
            // without checks.
            JsonObject object = Util.convert(attachment.getAttachment(), JsonObject.class);
            JsonElement contentTypeElement = object.get("ctype");
            String contentType = "";
            if (contentTypeElement != null && !contentTypeElement.isJsonNull()) {
                contentType = contentTypeElement.getAsString();
            }
            long pk = Long.parseLong(object.get("pk").toString());
            String originalFileName = object.get("original_file_name").getAsString();
            String mediaUrl = object.get("url").getAsString();
            // Any content type containing 'image' becomes an album photo and is shown through
            // Glide at no more than 500 by 500; all other types get a preview decoded from the
            // same URL.
            if (contentType.contains("image")) {
                AlbumPhoto photo = new AlbumPhoto();
                FileResource fileResource = new FileResource();
                fileResource.setUrl(mediaUrl);
                fileResource.setServing_url(mediaUrl);
                fileResource.setCtype(contentType);
                photo.setPhoto(fileResource);
                photo.setPk(pk);
                photo.setTitle(originalFileName);
                photo.setIndex(index++);
                photos.add(photo);
                Glide.with(this.getApplicationContext()).load(object.get("url").getAsString()).fitCenter()
                        .placeholder(R.drawable.imagepicker_image_placeholder).override(500, 500).into(imageView);
            } else {
                // Non-image previews are downloaded and decoded off the main thread, sampled for
                // an 80 by 60 target in RGB_565; on an IOException the result is null and the
                // image view keeps what it had.
                new AsyncTask<String, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(String... urls) {
                        try {

                            URL url = new URL(urls[0]);
                            HttpURLConnection connection = (HttpURLConnection) url
                                    .openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            return BitmapUtils.decodeSampledBitmapFromStream(connection
                                    .getInputStream(), 80, 60, Bitmap.Config.RGB_565);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(null);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }.execute(mediaUrl);
            }
            // The label depends on whether FileFinder finds this name, type and pk under 'Letter
            // Attachments'; the redraw in onRestart runs this check again.
            if (FileFinder.findFile(this, originalFileName, contentType, pk, "Letter Attachments")) {
                downloadBtn.setText("Open");
            } else {
                downloadBtn.setText("Download");
            }
            // Every thumbnail, image or not, opens the album viewer read-only with all image
            // attachments, and does nothing when the letter has no images.
            imageView.setOnClickListener(v -> {
                if (photoAlbum.getImages().size() > 0) {
                    Intent imagePhotosView = new Intent(LetterDiaryDetailActivity.this,
                            ScrollableAlbumPhotosViewActivity.class);
                    imagePhotosView.putExtra("album", photoAlbum);
                    imagePhotosView.putExtra("editable", false);
                    startActivity(imagePhotosView);
                }

            });
            imageName.setText(originalFileName);
            // The download listener gets the same name, type, pk and folder that were passed to
            // FileFinder above, plus the media URL.
            downloadBtn.setOnClickListener(new DownloadClickListener(this, originalFileName, contentType,
                    pk, "Letter Attachments", mediaUrl));
            attachmentContainer.addView(view);
        }
        // The album is replaced only after the loop, and its count is the number of image
        // attachments.
        photoAlbum.setImages(photos);
        photoAlbum.setCount(photos.size());
    }
}
