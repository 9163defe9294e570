/*
 * Holds lecture defaults as plain values, which StaffAppSetting parses from its "lectures" key;
 * since no field has @SerializedName, Gson's default naming uses each snake_case field name as the
 * JSON key. A missing key leaves the booleans false, the duration 0, and the String and array
 * fields null, so callers must handle those defaults. Nothing here checks ranges or links between
 * fields, such as chapter_required against ask_chapter.
 */
package com.renrira.ssms.app.model.staff;

import com.google.gson.JsonArray;

public class LectureSetting {
    private boolean ask_chapter;
    private boolean chapter_required;
    /**
     * Plain int with no unit conversion; it is 0 both when the key is missing and when 0 is sent,
     * so the two cases cannot be told apart here.
     */
    private int default_duration;
    private boolean default_live_lecture;
    private String default_platform;
    private String default_publish_status;
    /**
     * Kept as raw Gson JsonArray trees rather than typed lists, so element types are not checked
     * during parsing and readers must inspect each JsonElement themselves.
     */
    private JsonArray platforms;
    private JsonArray repeat_modes;
    private String type;

    @Override
    public String toString() {
        return "LectureSetting(default_platform=" + this.getDefault_platform() + ", type=" + this.getType() + ", ask_chapter=" + this.isAsk_chapter() + ", chapter_required=" + this.isChapter_required() + ", default_duration=" + this.getDefault_duration() + ", default_live_lecture=" + this.isDefault_live_lecture() + ", default_publish_status=" + this.getDefault_publish_status() + ", platforms=" + this.getPlatforms() + ", repeat_modes=" + this.getRepeat_modes() + ")";
    }

    public void setAsk_chapter(boolean ask_chapter) {
        this.ask_chapter = ask_chapter;
    }

    public void setChapter_required(boolean chapter_required) {
        this.chapter_required = chapter_required;
    }

    public void setDefault_duration(int default_duration) {
        this.default_duration = default_duration;
    }

    public void setDefault_live_lecture(boolean default_live_lecture) {
        this.default_live_lecture = default_live_lecture;
    }

    public void setDefault_platform(String default_platform) {
        this.default_platform = default_platform;
    }

    public void setDefault_publish_status(String default_publish_status) {
        this.default_publish_status = default_publish_status;
    }

    public void setPlatforms(JsonArray platforms) {
        this.platforms = platforms;
    }

    public void setRepeat_modes(JsonArray repeat_modes) {
        this.repeat_modes = repeat_modes;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefault_platform() {
        return this.default_platform;
    }

    public String getType() {
        return this.type;
    }

    public boolean isAsk_chapter() {
        return this.ask_chapter;
    }

    public boolean isChapter_required() {
        return this.chapter_required;
    }

    public int getDefault_duration() {
        return this.default_duration;
    }

    public boolean isDefault_live_lecture() {
        return this.default_live_lecture;
    }

    public String getDefault_publish_status() {
        return this.default_publish_status;
    }

    public JsonArray getPlatforms() {
        return this.platforms;
    }

    public JsonArray getRepeat_modes() {
        return this.repeat_modes;
    }
}
