/*
 * Backs a list of file-source choices, such as document, YouTube video, camera or gallery, and
 * draws each as an icon with a title. getView builds each row and attaches a click that goes to
 * handleClick, which maps the option's type to one of four picker methods. The camera path creates
 * a target uri first and passes it to the uriGenerated hook. The YouTube path starts an activity
 * for result from the host Activity.
 */
package com.renrira.ssms.helper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.renrira.ssms.R;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.gallery.video.VideoIdSelectorActivity;
import com.renrira.ssms.helper.model.FileSelectorOption;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import java.util.List;

public class FilePickerOptionAdapter extends BaseAdapter {

    private final List<FileSelectorOption> options;
    private final Activity context;

    public FilePickerOptionAdapter(Activity context, List<FileSelectorOption> list) {
        this.context = context;
        this.options = list;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public FileSelectorOption getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileSelectorOption option = options.get(position);
        // Inflates a new row on every call, then fills in its icon and title.
        View view = LayoutInflater.from(context).inflate(R.layout.file_selector_item, parent, false);
        ImageView imageView = view.findViewById(R.id.image);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(option.getTitle());
        imageView.setImageDrawable(AppCompatResources.getDrawable(context, option.getDrawable()));
        // A positive tint colour resource id recolours the icon with SRC_IN, which keeps its shape
        // but replaces its colours; 0 leaves the drawable's own colours.
        if (option.getTintColor() > 0) {
            imageView.getDrawable().setColorFilter(new PorterDuffColorFilter(Util.getColor(context, option.getTintColor()), PorterDuff.Mode.SRC_IN));
        }
        view.setOnClickListener(v -> handleClick(option));
        return view;
    }

    private void handleClick(FileSelectorOption option) {
        // Option types not listed here do nothing when tapped.
        switch (option.getType()) {
            case DOCUMENT:
                selectDocument();
                break;
            case YOUTUBE:
                selectYoutubeVideo();
                break;
            case CAPTURE_USING_CAMERA:
                takePicture();
                break;
            case CHOOSE_FROM_GALLERY:
                pickFromGallery();
                break;
        }
    }

    /**
     * Creates the uri before launching the camera so the capture has a target, then hands it to
     * uriGenerated so a caller can keep it until the capture result comes back.
     */
    public void takePicture() {
        Uri uri = FileUtility.createNewImageUri(context);
        FileUtility.pickFromCamera(context, uri);
        uriGenerated(uri);
    }

    /**
     * Empty by default; a subclass overrides it to receive the camera target uri.
     */
    public void uriGenerated(Uri uri) {
    }

    public void pickFromGallery() {
        FileUtility.pickFromGallery(context);
    }

    public void selectDocument() {
        FileUtility.pickFile(context);
    }

    public void selectYoutubeVideo() {
        // The chosen video id comes back to the host Activity's onActivityResult under
        // SELECT_YOUTUBE_VIDEO_ID.
        Intent intent = new Intent(context, VideoIdSelectorActivity.class);
        context.startActivityForResult(intent, Constants.Requests.SELECT_YOUTUBE_VIDEO_ID);
    }
}
