package com.renrira.ssms.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renrira.ssms.R;
import com.renrira.ssms.scrollgalleryview.loader.MediaLoader;

/**
 * Loads one gallery image, from its serving URL or from a local file path (pictures picked but not
 * yet uploaded), into the gallery's page and thumbnail. The name is kept from the gallery library
 * the view came from; the loading is done with Glide, the app's image library.
 */
public class PicassoImageLoader implements MediaLoader {

    private final String url;

    public PicassoImageLoader(String url) {
        this.url = url;
    }

    @Override
    public boolean isImage() {
        return true;
    }

    @Override
    public void loadMedia(Context context, ImageView imageView, SuccessCallback callback) {
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.ic_image_placeholder)
                .listener(new CallbackListener(callback))
                .into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, ImageView thumbView, SuccessCallback callback) {
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.ic_image_placeholder)
                .centerCrop()
                .listener(new CallbackListener(callback))
                .into(thumbView);
    }

    private static class CallbackListener implements RequestListener<Drawable> {
        private final SuccessCallback callback;

        CallbackListener(SuccessCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (callback != null) {
                callback.onSuccess();
            }
            return false;
        }
    }
}
