/*
 * Declares the contract for loading a full media item and its thumbnail into image views, with a
 * callback to signal success.
 */
package com.renrira.ssms.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

public interface MediaLoader {
    boolean isImage();
    void loadMedia(Context context, ImageView imageView, SuccessCallback callback);
    void loadThumbnail(Context context, ImageView thumbView, SuccessCallback callback);

    interface SuccessCallback {
        void onSuccess();
    }
}
