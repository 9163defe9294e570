/*
 * Supplies the documents tab by reading the student argument as a StudentProfile, returning its
 * documents, or null when that argument is absent.
 */
package com.renrira.ssms.student.fragments;

import com.renrira.ssms.model.Document;
import com.renrira.ssms.model.StudentProfile;

public class SStudentDocumentsTabFragment extends StudentDocumentsTabFragment {

    @Override
    public Document[] getStudentDocuments() {
        StudentProfile studentProfile = getArguments().getParcelable("student");
        if (studentProfile != null) {
            return studentProfile.getDocuments();
        }
        return null;
    }
}
