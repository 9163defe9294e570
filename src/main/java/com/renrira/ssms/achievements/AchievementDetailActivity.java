/*
 * Loads one achievement album by the key passed as the pk extra and shows its images in a
 * carousel, along with its date, title and HTML description. The album is fetched asynchronously
 * behind a progress dialog that is hidden on both outcomes. Tapping any carousel image converts
 * the album to a PhotoAlbum and opens it in the scrollable gallery screen.
 */
package com.renrira.ssms.achievements;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.model.Achievement;
import com.renrira.ssms.model.AchievementImageJson;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Util;

import java.util.stream.Collectors;

public class AchievementDetailActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_detail);
		
		setupToolbar("Achievement Detail", null, true);
		TextView subjectTV = findViewById(R.id.subject);
		TextView descriptionTV = findViewById(R.id.description);
		TextView dateTV = findViewById(R.id.date);
		
		CarouselView carouselView = findViewById(R.id.carousel_view);
		
		String pk = getIntent().getStringExtra("pk");
		// An absent or non-numeric pk leaves albumPk at 0, and the request is still sent with that
		// value.
		long albumPk = 0L;
		try
		{
			albumPk = Long.parseLong(pk);
		}
		catch (Exception ignored)
		{
		
		}
		
		showProgress("");
		Achievement.achievementAlbumView(this, Util.getUser(this).getToken(), albumPk, new Callback<Achievement.Album>()
		{
			@Override
			public void onSuccess(Achievement.Album album)
			{
				hideProgress();
				carouselView.setImageListener(new CarouselImageListener(album));
				// The page count equals the number of album entries, including entries without an
				// image, for which no image is loaded.
				carouselView.setPageCount(album.getImages().size());
				dateTV.setText(album.getDate());
				subjectTV.setText(album.getTitle());
				// Html.fromHtml renders the description's markup; a null description becomes empty
				// text.
				descriptionTV.setText(album.getDescription()!=null?Html.fromHtml(album.getDescription()):"");
			}
			
			@Override
			public void onFailure(Throwable error)
			{
				hideProgress();
			}
		});
	}
	
	/**
	 * Supplies the carousel with images from the album captured at creation; each position indexes
	 * into album.getImages().
	 */
	private class CarouselImageListener implements ImageListener
	{
		private final Achievement.Album album;
		
		public CarouselImageListener(Achievement.Album album) {
			this.album = album;
		}
		
		@Override
		public void setImageForPosition(int position, ImageView imageView)
		{
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Every tap opens the gallery at its first photo, since no index extra is passed and
			// ScrollableAchievementActivity defaults it to 0.
			imageView.setOnClickListener(v -> {
				Intent intent = new Intent(AchievementDetailActivity.this, ScrollableAchievementActivity.class);
				intent.putExtra("album", convertToPhotoAlbum(album));
				startActivity(intent);
			});
			
			AchievementImageJson image = album.getImages().get(position);
			
			// Prefers the serving URL and falls back to the plain URL; if both are empty or the
			// image is absent, nothing is loaded. Glide shows the no_thumbnail placeholder while
			// loading.
			String serving_url = null;
			
			if(image.getImage()!=null && !TextUtils.isEmpty(image.getImage().getServing_url())){
				serving_url = image.getImage().getServing_url();
			}else if(image.getImage()!=null && !TextUtils.isEmpty(image.getImage().getUrl())){
				serving_url = image.getImage().getUrl();
			}
			
			if(serving_url!=null)
			{
				Glide.with(getApplicationContext())
						.load(serving_url)
						.placeholder(R.drawable.no_thumbnail)
						.into(imageView);
			}
		}
		
		/**
		 * Entries without an image are dropped from the photo list but are still counted in count,
		 * because the count is taken from the unfiltered list; a null image pk becomes 0.
		 */
		public PhotoAlbum convertToPhotoAlbum(Achievement.Album album)
		{
			PhotoAlbum photoAlbum = new PhotoAlbum();
			photoAlbum.setCount(CollectionsUtil.isEmpty(album.getImages())?0:album.getImages().size());
			photoAlbum.setDate(album.getDate());
			photoAlbum.setDescription(album.getDescription());
			photoAlbum.setImages(album.getImages().stream().filter(e -> e.getImage() != null).map(e -> {
				AlbumPhoto albumPhoto = new AlbumPhoto();
				albumPhoto.setPk(e.getImage().getPk()!=null? e.getImage().getPk():0);
				albumPhoto.setPhoto(e.getImage());
				return albumPhoto;
			}).collect(Collectors.toList()));
			photoAlbum.setPk(album.getPk());
			photoAlbum.setTitle(album.getTitle());
			
			return photoAlbum;
		}
	}
}
