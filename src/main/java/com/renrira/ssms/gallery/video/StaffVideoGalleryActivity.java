package com.renrira.ssms.gallery.video;

/**
 * The video gallery for staff (menus "Video Gallery" and "Video Gallery Category"), where albums
 * are also managed; it shows the albums as VideoGalleryActivity does.
 */
public class StaffVideoGalleryActivity extends VideoGalleryActivity {
}
