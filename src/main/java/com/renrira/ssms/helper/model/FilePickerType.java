package com.renrira.ssms.helper.model;

/**
 * Lists the file picker sources, each tied to a lowercase string key. fromType maps a key back to
 * its constant and returns null for a null or unrecognised key.
 */
public enum FilePickerType {
    YOUTUBE("youtube"),
    CHOOSE_FROM_GALLERY("image_gallery"),
    CAPTURE_USING_CAMERA("camera"),
    PDF("pdf"),
    DOCUMENT("document"),
    AUDIO("audio");

    private String type;

    FilePickerType(String type) {
        this.type = type;
    }

    /**
     * Only exact keys match. For example, "pdf" gives PDF, but "PDF" or "image" give null.
     */
    public FilePickerType fromType(String type) {
        if (type == null) return null;
        switch (type) {
            case "pdf":
                return PDF;
            case "camera":
                return CAPTURE_USING_CAMERA;
            case "image_gallery":
                return CHOOSE_FROM_GALLERY;
            case "youtube":
                return YOUTUBE;
            case "document":
                return DOCUMENT;
            case "audio":
                return AUDIO;
        }
        return null;
    }

    public String getType() {
        return type;
    }
}
