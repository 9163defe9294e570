/*
 * Declares the Retrofit endpoints for the gallery: photo, media and video albums, covering
 * listing, viewing, saving and deleting, plus lookups for gallery categories and media sources.
 * Every method takes the platform name and the session token as query parameters. Every method
 * returns a Call of the shared ZResponse type, which sends nothing until it is executed or
 * enqueued. The list endpoints page through results with an offset and a page size.
 */
package com.renrira.ssms.gallery;

import com.renrira.ssms.model.ZResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface GalleryService {
    @GET("rest/gallery/photo/album/list")
    Call<ZResponse> album(@Query("__platform__") String platform, @Query("__token__") String token, @Query("gallery_category_pk") Long gallery_category_pk, @Query("offset") int offset, @Query("page_size") int page_size);

    /**
     * Multipart request: each PartMap entry becomes its own part named by its map key, and the
     * album description travels separately as the part called "album".
     */
    @Multipart
    @POST("rest/gallery/photo/album/save")
    Call<ZResponse> saveAlbum(@Query("__platform__") String platform, @Query("__token__") String token, @PartMap Map<String, RequestBody> albumImages, @Part("album") RequestBody album);

    @GET("rest/gallery/photo/album/view")
    Call<ZResponse> photoAlbumView(@Query("__platform__") String platform, @Query("__token__") String token, @Query("album_pk") long album_pk);

    /**
     * A POST whose only data is in the query string; it has no request body.
     */
    @POST("rest/gallery/photo/album/delete_photo")
    Call<ZResponse> deleteAlbumImage(@Query("__platform__") String platform, @Query("__token__") String token, @Query("album_image_pk") long album_image_pk);

    @GET("rest/gallery/media/album/list")
    Call<ZResponse> mediaGallery(@Query("__platform__") String platform, @Query("__token__") String token, @Query("offset") int offset, @Query("page_size") int pageSize);

    @GET("rest/gallery/media/album/view")
    Call<ZResponse> mediaAlbumView(@Query("__platform__") String platform, @Query("__token__") String token, @Query("album_pk") long album_pk);

    /**
     * Same paging parameters as the photo album list, including the nullable category key.
     */
    @GET("rest/gallery/video/album/list")
    Call<ZResponse> videoAlbum(@Query("__platform__") String platform, @Query("__token__") String token, @Query("gallery_category_pk") Long gallery_category_pk, @Query("offset") int offset, @Query("page_size") int pageSize);

    @GET("rest/gallery/video/album/view")
    Call<ZResponse> viewAlbumVideos(@Query("__platform__") String platform, @Query("__token__") String token, @Query("album_pk") long album_pk);

    @GET("rest/app/achievement/view")
    Call<ZResponse> achievementAlbumView(@Query("__platform__") String platform, @Query("__token__") String token, @Query("achievement_pk") long achievement_pk);

    @Multipart
    @POST("rest/gallery/media/save")
    Call<ZResponse> saveMediaGallery(@Query("__platform__") String platform, @Query("__token__") String token, @PartMap Map<String, RequestBody> albumMedia, @Part("album") RequestBody album);

    @GET("rest/comm/media_gallery_sources")
    Call<ZResponse> mediaGallerySources(@Query("__platform__") String platform, @Query("__token__") String token);

    @GET("rest/comm/gallery_categories")
    Call<ZResponse> galleryCategories(@Query("__platform__") String platform, @Query("__token__") String token, @Query("type") String type);

    /**
     * The whole video gallery payload is passed in the "data" query parameter, so it travels in
     * the URL rather than in a body.
     */
    @POST("rest/comm/save_video_gallery")
    Call<ZResponse> saveVideoGallery(@Query("__platform__") String platform, @Query("__token__") String token, @Query("data") String msg);

    @GET("rest/comm/delete_video_gallery")
    Call<ZResponse> deleteVideoGallery(@Query("__platform__") String platform, @Query("__token__") String token, @Query("gallery_pk") long gallery_pk);

    @GET("rest/comm/fetch_video_gallery")
    Call<ZResponse> fetchVideoGallery(@Query("__platform__") String platform, @Query("__token__") String token, @Query("gallery_pk") long gallery_pk);
}
