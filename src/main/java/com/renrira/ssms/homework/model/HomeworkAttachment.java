package com.renrira.ssms.homework.model;

import lombok.Getter;
import lombok.Setter;

/**
 * An attachment of a homework: a video (source "youtube" or "vimeo", whose id is the link) or an
 * uploaded file.
 */
@Getter
@Setter
public class HomeworkAttachment {

    private String title;
    private String source;
    private String link;
    private Resource file;

    /**
     * The uploaded file of an attachment.
     */
    @Getter
    @Setter
    public static class Resource {
        private long pk;
        private String ctype;
        private String original_file_name;
        private String url;
        private String serving_url;
    }
}
