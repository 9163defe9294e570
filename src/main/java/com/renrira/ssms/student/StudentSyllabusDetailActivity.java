package com.renrira.ssms.student;

import com.renrira.ssms.SyllabusDetailActivity;

/**
 * A syllabus opened from the student's syllabus list. It takes the same "syllabus" extra and
 * shows the same detail as the staff side's SyllabusDetailActivity.
 */
public class StudentSyllabusDetailActivity extends SyllabusDetailActivity {
}
