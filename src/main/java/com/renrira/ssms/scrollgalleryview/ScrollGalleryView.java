/*
 * Lays out a pager above a horizontal strip of thumbnails, all built in code, and keeps the two in
 * step through one shared media list. The list index is both the page number and the thumbnail's
 * child index. setFragmentManager creates the pager adapter, and addMedia and resetMedia fill the
 * list and the strip and then refresh the pager. Every page change highlights and centres the
 * matching thumbnail. The zoom and edit flags are only stored here and are read by each page.
 */
package com.renrira.ssms.scrollgalleryview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipeable full-size gallery with a strip of thumbnails under it. Each picture is a page
 * ({@link ImageFragment}); tapping a thumbnail shows its page, and swiping marks the thumbnail of
 * the page shown. Call setFragmentManager before adding media.
 */
public class ScrollGalleryView extends LinearLayout {

    /**
     * Adding to or clearing this list without doing the same to the thumbnails would break the
     * index match the two rely on.
     */
    private final List<MediaInfo> mediaList = new ArrayList<>();
    private final ViewPager viewPager;
    private final HorizontalScrollView thumbnailScroll;
    private final LinearLayout thumbnailContainer;
    private final float density;

    /**
     * This is in dp and is read as each thumbnail is made, so a change only affects thumbnails
     * added later.
     */
    private int thumbnailSize = 100;
    private boolean zoomEnabled;
    private boolean editable;
    private GalleryPagerAdapter pagerAdapter;

    public ScrollGalleryView(Context context) {
        this(context, null);
    }

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        density = context.getResources().getDisplayMetrics().density;

        viewPager = new ViewPager(context);
        // FragmentStatePagerAdapter places its fragments in the pager by view id, so the pager
        // needs an id.
        viewPager.setId(View.generateViewId());
        // A height of 0 with weight 1 gives the pager all the height the thumbnail strip leaves.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        thumbnailScroll = new HorizontalScrollView(context);
        thumbnailScroll.setHorizontalScrollBarEnabled(false);
        thumbnailContainer = new LinearLayout(context);
        thumbnailContainer.setOrientation(HORIZONTAL);
        thumbnailContainer.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (4 * density);
        thumbnailContainer.setPadding(padding, padding, padding, padding);
        thumbnailScroll.addView(thumbnailContainer);
        addView(thumbnailScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markThumbnail(position);
            }
        });
    }

    /** Size of the thumbnails in dp. */
    public ScrollGalleryView setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
        return this;
    }

    /** Lets the user pinch to zoom into the pictures. */
    public ScrollGalleryView setZoom(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        return this;
    }

    /**
     * The fragment manager that holds the pages; editable pages offer the album actions (add more
     * pictures, delete, save).
     */
    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager, boolean editable) {
        this.editable = editable;
        // Calling this again replaces the adapter, and with it every page.
        pagerAdapter = new GalleryPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        return this;
    }

    public void addMedia(List<MediaInfo> media) {
        if (media == null) {
            return;
        }
        for (MediaInfo mediaInfo : media) {
            mediaList.add(mediaInfo);
            addThumbnail(mediaInfo, mediaList.size() - 1);
        }
        // Without setFragmentManager the thumbnails appear but the pager shows no pages.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        markThumbnail(viewPager.getCurrentItem());
    }

    /** Replaces all pictures, for example after pictures were added or deleted. */
    public void resetMedia(List<MediaInfo> media) {
        mediaList.clear();
        thumbnailContainer.removeAllViews();
        // Notifying right after clearing drops the old pages before addMedia fills the list again.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        addMedia(media);
    }

    public void setCurrentItem(int index) {
        if (index >= 0 && index < mediaList.size()) {
            // Jumps without animation. The thumbnail is marked here too because the pager reports
            // no page change when the index is already shown.
            viewPager.setCurrentItem(index, false);
            markThumbnail(index);
        }
    }

    boolean isZoomEnabled() {
        return zoomEnabled;
    }

    boolean isEditable() {
        return editable;
    }

    private void addThumbnail(MediaInfo mediaInfo, int index) {
        // For example, 100 dp at density 2.5 gives a 250 px square.
        int size = (int) (thumbnailSize * density);
        ImageView thumbnail = new ImageView(getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(size, size);
        int margin = (int) (2 * density);
        params.setMargins(margin, margin, margin, margin);
        thumbnail.setLayoutParams(params);
        // The index is fixed when the thumbnail is made; it stays correct because resetMedia
        // rebuilds all thumbnails.
        thumbnail.setOnClickListener(v -> viewPager.setCurrentItem(index, true));
        thumbnailContainer.addView(thumbnail);
        if (mediaInfo.getLoader() != null) {
            mediaInfo.getLoader().loadThumbnail(getContext(), thumbnail, null);
        }
    }

    private void markThumbnail(int position) {
        for (int i = 0; i < thumbnailContainer.getChildCount(); i++) {
            View thumbnail = thumbnailContainer.getChildAt(i);
            thumbnail.setAlpha(i == position ? 1f : 0.5f);
            if (i == position) {
                // Scrolls so the thumbnail sits in the centre. A left edge of 300, a strip width
                // of 400 and a thumbnail width of 100 give 300 - 150 = 150. Near the start the
                // result is negative and is raised to 0.
                int x = thumbnail.getLeft() - (thumbnailScroll.getWidth() - thumbnail.getWidth()) / 2;
                thumbnailScroll.smoothScrollTo(Math.max(0, x), 0);
            }
        }
    }

    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        GalleryPagerAdapter(FragmentManager fragmentManager) {
            // Only the page shown is resumed; the neighbouring pages stay started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A new fragment is made for each page and gets its media through setMedia rather than
            // through arguments.
            ImageFragment fragment = new ImageFragment();
            fragment.setMedia(mediaList.get(position), ScrollGalleryView.this);
            return fragment;
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        /**
         * notifyDataSetChanged therefore destroys and recreates every page instead of keeping old
         * fragments.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // pages are rebuilt whenever the media change
            return POSITION_NONE;
        }
    }
}
