/*
 * An entity with read-only achievement fields, plus a static request for the achievement's photo
 * album. The request builds the gallery service through ServiceLoader and asks for the album by
 * pk, passing "mobile" and the token. It then hands that call, the callback and Album.class to the
 * inherited callService.
 */
package com.renrira.ssms.model;

import android.content.Context;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.gallery.GalleryService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import java.util.List;

public class Achievement extends Entity {
    private long pk;
    private String title;
    private String description;
    private String date;
    private String image;

    public long getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public static void achievementAlbumView(Context context, String token, long pk, Callback<Album> callback) {
        callService(context, callback, ServiceLoader.createService(GalleryService.class)
                .achievementAlbumView("mobile", token, pk), true, Album.class);
    }

    /**
     * The album reply: its own id, title, description and date, and its list of images.
     */
    public static class Album {
        private long pk;
        private String title;
        private String description;
        private String date;
        private List<AchievementImageJson> images;

        public long getPk() {
            return pk;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getDate() {
            return date;
        }

        public List<AchievementImageJson> getImages() {
            return images;
        }
    }
}
