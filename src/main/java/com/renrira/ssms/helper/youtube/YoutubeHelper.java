package com.renrira.ssms.helper.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * YouTube links and ids. Attachments keep either a YouTube link (watch, youtu.be, embed, shorts
 * or live) or the bare video id.
 */
public class YoutubeHelper {

    private static final Pattern VIDEO_ID_PATTERN = Pattern.compile(
            "(?:youtu\\.be/|[?&]v=|/embed/|/shorts/|/live/|/v/)([A-Za-z0-9_-]{11})");

    private YoutubeHelper() {
    }

    /** The URL of the video's large thumbnail, or null without a video. */
    public static String getYoutubeVideoThumbnailUrl(String link) {
        String videoId = getVideoId(link);
        return videoId == null ? null : "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
    }

    /** The video id from a YouTube link; anything else is taken to be the id itself. */
    public static String getVideoId(String link) {
        if (link == null || link.trim().isEmpty()) {
            return null;
        }
        link = link.trim();
        Matcher matcher = VIDEO_ID_PATTERN.matcher(link);
        return matcher.find() ? matcher.group(1) : link;
    }
}
