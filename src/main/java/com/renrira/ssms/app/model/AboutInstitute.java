/*
 * A plain Gson model: Lombok generates its getters, setters and toString, and each field is filled
 * from the JSON key with the same name.
 */
package com.renrira.ssms.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The institute's details shown on the "About School" screen.
 */
@ToString
@Getter
@Setter
public class AboutInstitute
{
    private String name;
    private String address;
    private String station;
    private String city;
    private String state;
    private String email;
    private String phone;
    private String mobile;
    private String alternate_phones;
    private String website;
    private String fb_link;
    private String instagram_link;
    /**
     * The only field whose name differs from its JSON key; the annotation maps youtube_link onto
     * youTubeLink.
     */
    @SerializedName( "youtube_link" )
    private String youTubeLink;
    private String board;
    private String board_title;
    private String affiliation_no;
    private String school_code;
    private String academic_partner_logo;
    private String academic_partner_title;
}
