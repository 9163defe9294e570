/*
 * Loads one dispatched letter by the letter_pk intent extra and renders its header fields and
 * attachments. onPostCreate triggers fetchData, whose success callback caches the result in letter
 * and passes it to updateView. onRestart renders the cached letter again without a new request.
 * updateView rebuilds the attachment rows from scratch, collects the image attachments into
 * photoAlbum, and a click on an attachment's image opens that album in
 * ScrollableAlbumPhotosViewActivity.
 */
package com.renrira.ssms.letter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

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
import com.renrira.ssms.letter.model.Letter;
import com.renrira.ssms.model.Attachment;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class LetterDispatchDiaryDetailActivity extends BaseActivity {

    /**
     * Last letter received from the server, null until the first successful fetch.
     */
    private Letter letter;
    private TextView subject;
    private TextView icon;
    private TextView letterFrom;
    private TextView dispatchDate;
    private TextView letterTo;
    private TextView des;
    private ImageView reply;
    private TextView fileHead;
    private TextView RefNo;
    private TextView srNo;
    private FlexboxLayout attachmentContainer;
    private ProgressBar mProgressView;
    private View appForm;


    // backgrounds
    private int backgrounds[] = new int[]{R.drawable.circle_view_blue,
            R.drawable.circle_view_green,
            R.drawable.circle_view_lime,
            R.drawable.circle_view_red,
            R.drawable.circle_view_teal,
            R.drawable.circle_view_yellow,
            R.drawable.circle_view_grey,
            R.drawable.circle_view_purple,
            R.drawable.circle_view_brown

    };
    /**
     * Replaced at the end of each updateView with only the image attachments; thumbnail clicks
     * read it.
     */
    private PhotoAlbum photoAlbum = new PhotoAlbum();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_dispatch_diary_detail);
        setupToolbar("", null,true);
        appForm = findViewById(R.id.app_form);

        subject = (TextView) findViewById(R.id.subject);
        icon = (TextView) findViewById(R.id.icon);
        letterFrom = (TextView) findViewById(R.id.letter_from);
        dispatchDate = (TextView) findViewById(R.id.dispatch_date);
        letterTo = (TextView) findViewById(R.id.letter_to);
        des = (TextView) findViewById(R.id.description);
        reply = (ImageView) findViewById(R.id.is_replied);
        fileHead = (TextView) findViewById(R.id.file_head);
        RefNo = (TextView) findViewById(R.id.ref_no);
        srNo = (TextView) findViewById(R.id.sr_no);
        attachmentContainer = (FlexboxLayout) findViewById(R.id.attachments);

        mProgressView = (ProgressBar) findViewById(R.id.progress_indicator);
        // Tints the spinner with colorPrimaryDark, using the theme-aware getColor on Android M and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark, getApplicationContext().getTheme()), PorterDuff.Mode.MULTIPLY);

        } else {
            mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rendering again on return asks FileFinder again, so an attachment saved meanwhile now
        // reads Open.
        if (letter != null) {
            updateView(letter);
        }

    }

    /**
     * Swaps the form and the spinner so only one of them is visible.
     */
    protected void showProgressView(boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        appForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        // A missing letter_pk extra sends -1 to the server.
        long letterPk = getIntent().getLongExtra("letter_pk", -1);
        if (showProgress) {
            showProgressView(true);
        }

        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        retrofit2.Call<ZResponse> call = service.LetterDispatchDetail("mobile", user.getToken(), letterPk);
        call.enqueue(new CallbackHandlerImpl<Letter>(this, true, true, Letter.class) {

            // Both failure handlers only bring the form back; letter keeps any earlier value.
            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    showProgressView(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgressView(false);
                }
            }

            @Override
            protected void success(Letter letterDetail) {
                if (showProgress) {
                    showProgressView(false);
                }

                // Cached so onRestart can render again without a request.
                letter = letterDetail;
                updateView(letterDetail);
            }

        });
    }




    private void updateView(Letter letter) {
        // Cleared first so a second render, as from onRestart, does not duplicate attachment rows.
        attachmentContainer.removeAllViews();
        // backgroundID picks one of the nine circle drawables (default 0, the blue one) and is
        // used directly as the array index.
        int postion=getIntent().getIntExtra("backgroundID",0);
        // Initials come from the first characters of at most two whitespace-separated parts: "
        // Head Office Clerk " splits into [Head, Office Clerk] and gives HO; a null or blank
        // sender gives an empty icon.
        String nameArray[] = (letter.getSender() == null ? "" : letter.getSender().trim()).split("\\s+", 2);

        String iconName = nameArray[0].isEmpty() ? "" : String.valueOf(nameArray[0].charAt(0));
        if (nameArray.length>1) {
            iconName += String.valueOf(nameArray[1].charAt(0));
        }

        subject.setText(String.valueOf(letter.getSubject()));
        icon.setText(iconName);
        icon.setBackgroundResource(backgrounds[postion]);
        letterFrom.setText(String.valueOf(letter.getSender()));
        // Day and month joined with a single space.
        dispatchDate.setText(letter.getDate() + " " + letter.getMonth());
        letterTo.setText("to " + letter.getLetter_from() + "(" + letter.getAddress() + ")");
        // The replied marker is shown, tinted light blue, only for letters already replied to.
        if (letter.isReplied_done()) {
            reply.setVisibility(View.VISIBLE);
            ImageViewCompat.setImageTintList(reply, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.material_light_blue_400)));
        } else {
            reply.setVisibility(View.GONE);
        }
        srNo.setText(String.valueOf(letter.getSr_no()));
        RefNo.setText(letter.getLetter_no() + " - " + letter.getSubject());
        fileHead.setText(String.valueOf(letter.getFile_head_name()));
        // A null or empty description clears the field, so an earlier render's text does not
        // remain.
        if (letter.getDescription() != null && !letter.getDescription().isEmpty()) {
            des.setText(letter.getDescription());
        }else
        {
            des.setText("");
        }

        List<AlbumPhoto> photos = new ArrayList<>();
        // Counts image attachments only, so for a pdf, a jpg and a png the two images get indexes
        // 0 and 1.
        int index =-1;
        for (Attachment attachment : letter.getAttachments()) {
            View letter_attachment_item = LayoutInflater.from(this).inflate(R.layout.letter_attachment_item, attachmentContainer, false);
            ImageView imageView = (ImageView) letter_attachment_item.findViewById(R.id.image);
            TextView attachementFileName = (TextView) letter_attachment_item.findViewById(R.id.name);
            Button download = (Button) letter_attachment_item.findViewById(R.id.download);
            // Each attachment is converted to a JsonObject read by the keys ctype, pk,
            // original_file_name and url; a missing or JSON-null ctype becomes the empty string,
            // so the item is not treated as an image.
            JsonObject attachmentObject = Util.convert(attachment.getAttachment(), JsonObject.class);


            JsonElement contentTypeElement = attachmentObject.get("ctype");
            String content_type = contentTypeElement != null && !contentTypeElement.isJsonNull() ? contentTypeElement.getAsString():"";

            long pk = Long.parseLong(attachmentObject.get("pk").toString());
            String name = attachmentObject.get("original_file_name").getAsString();
            final String url = attachmentObject.get("url").getAsString();

            // Load Thumbnail
            if (content_type.contains("image")) {

                // Image attachments become AlbumPhoto entries that use url as both the url and the
                // serving url, and get a Glide thumbnail scaled to 500 x 500 with a placeholder
                // while it loads.
                AlbumPhoto albumPhoto = new AlbumPhoto();
                FileResource file = new FileResource();
                file.setUrl(url);
                file.setServing_url(url);
                file.setCtype(content_type);
                albumPhoto.setPhoto(file);
                albumPhoto.setPk(pk);
                albumPhoto.setTitle(name);
                index += 1;
                albumPhoto.setIndex(index);
                photos.add(albumPhoto);
                Glide
                        .with(this.getApplicationContext())
                        .load(attachmentObject.get("url").getAsString())
                        .fitCenter()
                        .placeholder(R.drawable.imagepicker_image_placeholder)
                        .override(500, 500)
                        .into(imageView);
            }

            // The button reads Open when FileFinder reports the file already stored under Letter
            // Attachments, else Download; DownloadClickListener gets the same name, type, pk and
            // folder.
            if (FileFinder.findFile(this, name,
                    content_type, pk, "Letter Attachments")) {
                download.setText("Open");
            } else {
                download.setText("Download");
            }

            // The album is read at click time, after this loop has stored all photos; nothing
            // opens when the letter has no image attachments.
            imageView.setOnClickListener(v -> {
                if (this.photoAlbum.getImages().size() > 0) {
                    Intent scrollPhotoViewIntent = new Intent(this, ScrollableAlbumPhotosViewActivity.class);
                    scrollPhotoViewIntent.putExtra("album", this.photoAlbum);
                    scrollPhotoViewIntent.putExtra("editable", false);
                    startActivity(scrollPhotoViewIntent);
                }

            });

            attachementFileName.setText(name);
            download.setOnClickListener(new DownloadClickListener(this, name, content_type, pk, "Letter Attachments",url));

            attachmentContainer.addView(letter_attachment_item);
        }
        // The album is replaced in full after the loop, with its count equal to the size of the
        // photo list.
        this.photoAlbum.setImages(photos);
        this.photoAlbum.setCount(photos.size());

    }
}
