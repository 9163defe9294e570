/*
 * Lombok-generated getters, setters and toString for one SMS list row: subject, recipients,
 * creator, contact type, timestamps and an attachment flag with its file.
 */
package com.renrira.ssms.communication.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class SmsList {

    private long pk;
    private String subject;
    private String recipients;
    private String created_by;
    private String contact_type;
    private String created_on;
    private String prettyTime;
    private boolean attachment;
    private String file;

}
