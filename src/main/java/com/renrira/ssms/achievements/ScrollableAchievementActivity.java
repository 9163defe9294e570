/*
 * Shows the photos of a PhotoAlbum, passed as the album extra, in a zoomable, swipeable gallery
 * with thumbnails, starting at the index extra or at 0. Nothing is set up when no album was
 * passed.
 */
package com.renrira.ssms.achievements;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.image.PicassoImageLoader;
import com.renrira.ssms.scrollgalleryview.MediaInfo;
import com.renrira.ssms.scrollgalleryview.ScrollGalleryView;

import java.util.ArrayList;
import java.util.List;

public class ScrollableAchievementActivity extends BaseActivity
{
	private ScrollGalleryView scrollGalleryView;
	private PhotoAlbum photoAlbum;
	private int        firstPhotoIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scrollable_gallery_view);
		
		photoAlbum = getIntent().getParcelableExtra("album");
		firstPhotoIndex = getIntent().getIntExtra("index", 0);
		
		updateView();
	}
	
	private void updateView()
	{
		if(photoAlbum==null){
			return;
		}
		List<AlbumPhoto> images = photoAlbum.getImages();
		List<MediaInfo> slides = new ArrayList<>(images.size());
		for (AlbumPhoto photo : images)
		{
			// Each slide loads the photo's serving URL through Picasso, so every AlbumPhoto needs
			// a non-null photo; convertToPhotoAlbum in the detail screen drops entries without
			// one.
			slides.add(MediaInfo.mediaLoader(new PicassoImageLoader(photo.getPhoto().getServing_url()), photo, false, true));
		}
		scrollGalleryView = findViewById(R.id.scroll_gallery_view);
		scrollGalleryView.setThumbnailSize(100)
		                 .setZoom(true)
		                 .setFragmentManager(getSupportFragmentManager(), false);
		
		scrollGalleryView.addMedia(slides);
		
		scrollGalleryView.setCurrentItem(firstPhotoIndex);
	}
}
