/*
 * Lombok-generated getters, setters and toString for one SMS entry's key, mobile number, body and
 * names.
 */
package com.renrira.ssms.communication.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class SmsDetailList {

    private long pk;
    private String mobile;
    private String body;
    private String first_name;
    private String last_name;

}
