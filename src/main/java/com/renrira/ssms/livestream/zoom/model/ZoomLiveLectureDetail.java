package com.renrira.ssms.livestream.zoom.model;

import com.renrira.ssms.onlinelecture.model.LiveLectureDetail;

import us.zoom.sdk.JoinMeetingOptions;

/**
 * The server's join or start reply for a lecture held on Zoom: the SDK's app key and secret, the
 * meeting number, its password, the name to show in the meeting, the meeting's web link (used when
 * the SDK cannot be) and, optionally, the join options the school set for the meeting.
 */
public class ZoomLiveLectureDetail extends LiveLectureDetail {

    private String app_key;
    private String app_secret;
    private String meeting_id;
    private String password;
    private String display_name;
    private String link;
    private ZoomJoinMeetingOptions join_meeting_options;

    public String getApp_key() {
        return app_key;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public String getMeeting_id() {
        return meeting_id;
    }

    public String getPassword() {
        return password;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getLink() {
        return link;
    }

    public JoinMeetingOptions getJoinMeetingOptions() {
        return join_meeting_options;
    }
}
