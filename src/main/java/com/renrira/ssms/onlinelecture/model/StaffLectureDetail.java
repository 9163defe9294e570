/*
 * Extends the student lecture detail with the lecture's class sections and an option id, both read
 * from the same view response.
 */
package com.renrira.ssms.onlinelecture.model;

import com.renrira.ssms.model.ClassSection;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class StaffLectureDetail extends StudentOnlineLectureDetail {

    private List<ClassSection> sections;
    private int option_Id;

}
