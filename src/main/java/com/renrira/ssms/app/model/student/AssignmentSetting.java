/*
 * Lists the allowed assignment submission modes, parsed from "submission_modes" under
 * StudentAppSetting's "assignments" key; the list is null when the key is absent and is stored and
 * returned without copying, so changes a caller makes show through.
 */
package com.renrira.ssms.app.model.student;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignmentSetting {
    @SerializedName("submission_modes")
    private List<String> submissionModes;

    public void setSubmissionModes(List<String> submissionModes) {
        this.submissionModes = submissionModes;
    }

    @Override
    public String toString() {
        return "AssignmentSetting(submissionModes=" + this.getSubmissionModes() + ")";
    }

    public List<String> getSubmissionModes() {
        return this.submissionModes;
    }
}
