/*
 * Lombok generates getters, setters and toString for these general settings.
 */
package com.renrira.ssms.app.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@Getter
public class AbstractGeneralSetting
{
    private boolean restrict_password_reset;
    private boolean disable_text_to_speech;
    /**
     * Pitch and rate are boxed Floats and may be null when unset, unlike the primitive fields,
     * which default to false or 0.
     */
    private Float text_to_speech_pitch;
    private Float text_to_speech_rate;
    private boolean restrict_screen_capture;
    private String pdf_viewer;
    private int max_message_length;
    private boolean show_bank_details;
    private boolean hide_teacher_in_subjects;
}
