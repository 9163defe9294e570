/*
 * Builds an oEmbed request URL from a numeric video id, sends it asynchronously on one lazily
 * created OkHttp client, and parses the JSON reply into VimeoThumbnail through Util.convert before
 * handing it to the caller. A network error, a non-success status, a missing body or a parse error
 * that surfaces as a RuntimeException is only printed, and the caller's callback is not invoked.
 */
package com.renrira.ssms.helper.Vimeo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Vimeo look-ups. A video's thumbnail is asked from Vimeo's public oEmbed endpoint; the callback
 * runs on the main thread and only when a thumbnail was found.
 */
public class VimeoHelper {

    private static final String OEMBED_URL = "https://vimeo.com/api/oembed.json?url=https%3A%2F%2Fvimeo.com%2F";

    /**
     * One client for every request, created on first use by getClient.
     */
    private static OkHttpClient client;

    private VimeoHelper() {
    }

    public static void fetchThumbnail(Context context, long videoId, ThumbnailCallback callback) {
        Request request = new Request.Builder().url(OEMBED_URL + videoId).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The try-with-resources closes the body on every path, including the early
                // return, so the response is always released.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        return;
                    }
                    VimeoThumbnail thumbnail = Util.convert(body.string(), VimeoThumbnail.class);
                    if (thumbnail != null && thumbnail.thumbnailUrl != null) {
                        // OkHttp calls onResponse on a background thread; posting to the main
                        // looper lets the callback touch views.
                        new Handler(Looper.getMainLooper()).post(() -> callback.onThumbnail(thumbnail));
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized so that two threads making the first request at once still end up sharing a
     * single client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public interface ThumbnailCallback {
        void onThumbnail(VimeoThumbnail vimeoThumbnail);
    }

    /** The part of Vimeo's oEmbed reply the app uses. */
    public static class VimeoThumbnail {
        @SerializedName("thumbnail_url")
        public String thumbnailUrl;
    }
}
