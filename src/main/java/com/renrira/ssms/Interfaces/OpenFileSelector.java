package com.renrira.ssms.Interfaces;

import android.view.View;

import com.renrira.ssms.homework.UploadHomeworkDetailActivity;

/**
 * Opens the attachment chooser next to the given view for one subject (or section); the chosen
 * file, once uploaded, is handed to the listener.
 */
public interface OpenFileSelector {

    void open(View anchor, Long subjectPk, UploadHomeworkDetailActivity.SubjectAttachmentCompleted listener);
}
