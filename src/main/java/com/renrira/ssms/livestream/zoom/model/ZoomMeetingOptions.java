/*
 * Plain holder of Zoom meeting UI options as public mutable fields. Every boolean starts false,
 * both ids start null and meeting_views_options starts at 0.
 */
package com.renrira.ssms.livestream.zoom.model;

public class ZoomMeetingOptions {
    public boolean no_driving_mode = false;
    public boolean no_invite = false;
    public boolean no_meeting_end_message = false;
    public boolean no_meeting_error_message = false;

    public boolean no_titlebar = false;     // hide the entire title bar on meeting UI
    public boolean no_bottom_toolbar = false;   // hide the entire meeting controls
    public boolean no_dial_in_via_phone = false;
    public boolean no_dial_out_to_phone = false;
    public boolean no_disconnect_audio = false;
    public boolean no_share = false;
    public boolean no_video = false;
    public int meeting_views_options = 0;
    /**
     * The only field with a non-zero default, so a new instance carries 255 unless the caller
     * overwrites it.
     */
    public int invite_options = 255;
    public String participant_id = null;
    public String custom_meeting_id = null;
    public boolean no_unmute_confirm_dialog = false;
    public boolean no_webinar_register_dialog = false;
}
