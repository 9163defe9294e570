/*
 * Builds each gallery page in code: the picture on a black frame, pinch zoom when the owning
 * gallery allows it, and a row of action buttons at the top end when both the gallery and the
 * media are editable. setMedia must hand over the media and the gallery before the view is built.
 * The buttons pass their work to the hosting album activity or to dialogs.
 */
package com.renrira.ssms.scrollgalleryview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.gallery.image.DialogDeleteAlbumImage;
import com.renrira.ssms.gallery.image.ScrollableAlbumPhotosViewActivity;
import com.renrira.ssms.util.DialogSaveAlbum;

/**
 * One page of a {@link ScrollGalleryView}: the picture, zoomable by pinching when the gallery
 * allows it. On an editable album the page also offers to add more pictures, to delete this one
 * (after confirmation for an uploaded picture; a picture not uploaded yet is just dropped) and,
 * while there are pictures not uploaded yet, to save the album.
 */
public class ImageFragment extends BaseFragment {

    /**
     * The scale never goes below 1, so pinching can enlarge the fitted picture up to four times
     * but can never shrink it.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * These are set only through setMedia and are not saved in the fragment's arguments, so a
     * fragment the system recreates has null here.
     */
    private MediaInfo mediaInfo;
    private ScrollGalleryView galleryView;
    /**
     * The current pinch scale, kept within 1 to MAX_ZOOM.
     */
    private float scale = 1f;

    void setMedia(MediaInfo mediaInfo, ScrollGalleryView galleryView) {
        this.mediaInfo = mediaInfo;
        this.galleryView = galleryView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);

        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // the page cannot be rebuilt without its gallery (e.g. after the activity was recreated)
        if (mediaInfo == null || galleryView == null) {
            return root;
        }

        if (mediaInfo.getLoader() != null) {
            mediaInfo.getLoader().loadMedia(inflater.getContext(), imageView, null);
        }

        if (galleryView.isZoomEnabled()) {
            ScaleGestureDetector detector = new ScaleGestureDetector(inflater.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The new scale is the old scale times the pinch factor, clamped to
                    // 1..MAX_ZOOM. At 2 with a factor of 3 the product is 6, which is kept at 4.
                    // At 1.2 with a factor of 0.5 the product is 0.6, which is kept at 1.
                    scale = Math.max(1f, Math.min(MAX_ZOOM, scale * detector.getScaleFactor()));
                    imageView.setScaleX(scale);
                    imageView.setScaleY(scale);
                    return true;
                }
            });
            imageView.setOnTouchListener((v, event) -> {
                // The detector must see every event, single-finger ones included, to follow a
                // pinch from its start.
                detector.onTouchEvent(event);
                // while zoomed in, keep the swipe for the picture instead of the pager
                v.getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
                // When the last finger lifts at scale 1, the view is set back to exactly 1.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && scale <= 1f) {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }
                // Consuming every event keeps the rest of the gesture coming to this view.
                return true;
            });
        }

        if (galleryView.isEditable() && mediaInfo.isEditable()) {
            root.addView(createActions(inflater), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return root;
    }

    private View createActions(LayoutInflater inflater) {
        LinearLayout actions = new LinearLayout(inflater.getContext());
        actions.setOrientation(LinearLayout.HORIZONTAL);

        Button addButton = new Button(inflater.getContext());
        addButton.setText("Add");
        // Does nothing under any other activity.
        addButton.setOnClickListener(v -> {
            if (getActivity() instanceof ScrollableAlbumPhotosViewActivity) {
                ((ScrollableAlbumPhotosViewActivity) getActivity()).selectMoreImages();
            }
        });
        actions.addView(addButton);

        Button deleteButton = new Button(inflater.getContext());
        deleteButton.setText("Delete");
        deleteButton.setOnClickListener(v -> {
            // A positive pk marks a picture already on the server, which goes through the delete
            // dialog. Any other picture is removed by the activity directly.
            if (mediaInfo.getImage() != null && mediaInfo.getImage().getPk() > 0) {
                new DialogDeleteAlbumImage(getContext()).showDialog(mediaInfo, galleryView, this);
            } else if (getActivity() instanceof ScrollableAlbumPhotosViewActivity) {
                ((ScrollableAlbumPhotosViewActivity) getActivity()).deleteMedia(mediaInfo);
            }
        });
        actions.addView(deleteButton);

        // Shown only while the media reports unsaved pictures.
        if (mediaInfo.hasUnsavedImages()) {
            Button saveButton = new Button(inflater.getContext());
            saveButton.setText("Save");
            saveButton.setOnClickListener(v -> new DialogSaveAlbum(getContext()).showDialog());
            actions.addView(saveButton);
        }
        return actions;
    }
}
