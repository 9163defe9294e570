package com.renrira.ssms.letter.model;

import com.renrira.ssms.model.Attachment;

import lombok.Getter;
import lombok.Setter;

/**
 * A letter of the letter diary (received) or of the dispatch register (sent). For a received
 * letter letter_from is who sent it; for a dispatched one sender is who sent it and letter_from
 * (with the address) whom it went to. date and month are the day and month of arrival or
 * dispatch, letter_date the date written on the letter.
 */
@Getter
@Setter
public class Letter {

    private long pk;
    private String sr_no;
    private String letter_no;
    private String letter_from;
    private String sender;
    private String address;
    private String subject;
    private String description;
    private String file_head_name;
    private String letter_date;
    private String date;
    private String month;
    private boolean attachment;
    private boolean reply_required;
    private boolean replied;
    private boolean replied_done;
    private Attachment[] attachments;
}
