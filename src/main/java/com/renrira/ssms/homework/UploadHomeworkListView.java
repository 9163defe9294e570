/*
 * Draws one inflated row per homework subject into a LinearLayout, with a header, homework text
 * and a nested attachment list. Text edits are written straight into the HomeworkSubject objects,
 * and removed attachments are recorded as pk maps. The activity builds its upload from
 * getHomeworkSubjects and getDeletedAttachments. The editable flag is read when rows are built, so
 * setEditable must come before setData.
 */
package com.renrira.ssms.homework;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.Interfaces.OpenFileSelector;
import com.renrira.ssms.R;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.HomeworkSubject;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadHomeworkListView {

    private final List<HomeworkSubject> homeworkSubjects;
    private final OpenFileSelector openFileSelector;
    private final boolean deleteHomework;
    /**
     * Each entry is a one-key map {"pk": id} for an attachment removed from any subject row; it is
     * kept across rebuilds.
     */
    private final ArrayList<Map<String, Long>> deletedAttachments;
    private Context context;
    /**
     * Header colors are picked at random, so a subject's color can change every time the rows are
     * rebuilt.
     */
    private int[] backgrounds = {
            R.color.material_red_500,
            R.color.material_cyan_500,
            R.color.material_green_500,
            R.color.material_indigo_500,
            R.color.material_deep_purple_500,
            R.color.material_lime_900,
            R.color.material_pink_500,
            R.color.material_brown_500,
            R.color.material_teal_500,
            R.color.material_grey_500,
            R.color.material_deep_orange_500,
    };
    private boolean editable;
    private LinearLayout parent;

    public UploadHomeworkListView(Context context, List<HomeworkSubject> homeworkSubjects, OpenFileSelector openFileSelector, boolean deleteHomework, LinearLayout parent) {
        this.context = context;
        this.homeworkSubjects = homeworkSubjects;
        this.openFileSelector = openFileSelector;
        this.deleteHomework = deleteHomework;
        this.parent = parent;
        this.deletedAttachments = new ArrayList<>();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Rebuilds every row from scratch; old rows, their text listeners and their attachment lists
     * are dropped.
     */
    public void notifyDataSetChanged() {
        this.parent.removeAllViews();
        for (HomeworkSubject subject : homeworkSubjects) {
            this.parent.addView(this.getView(subject));
        }
    }

    public View getView(final HomeworkSubject homeworkSubject) {

        View view = LayoutInflater.from(context).inflate(R.layout.upload_homework_detail_item, this.parent, false);

        TextView subjectHeaderTextView = view.findViewById(R.id.homework_detail_item_header_text);
        EditText homeworkEditText = view.findViewById(R.id.homework_detail_item_edit_text);
        View attachmentBtn = view.findViewById(R.id.attachment_btn);
        LinearLayout attachmentList = view.findViewById(R.id.subject_attachment_list);

        subjectHeaderTextView.setText(Util.capitalize(homeworkSubject.getSubject_name()).trim());
        // Math.random() is in [0, 1), so multiplying by the 11 colors and truncating gives an
        // index from 0 to 10.
        subjectHeaderTextView.setBackgroundResource(backgrounds[(int) ((Math.random() * backgrounds.length))]);

        homeworkEditText.setText(homeworkSubject.getHomework());

        List<AttachmentData> attachments = homeworkSubject.getAttachments();
        // A missing list is replaced by a stored empty one, so the attach callback and uploadData
        // can add to it.
        if (attachments == null) {
            attachments = new ArrayList<>();
            homeworkSubject.setAttachments(attachments);
        }

        // Records only the pk of a removed attachment, which uploadData sends as a deletion.
        UploadHomeworkAttachmentListView attachmentListView = new UploadHomeworkAttachmentListView(context, attachments, data -> {
            Map<String, Long> deletedItem = new HashMap<>();
            deletedItem.put("pk", data.getPk());
            deletedAttachments.add(deletedItem);
        }, attachmentList);

        attachmentListView.setDeleteHomework(this.deleteHomework);
        attachmentListView.notifyDataSetChanged();

        // Passes this subject's pk, so the activity sends the new attachment back through this
        // callback, which appends it to the same list the row displays.
        attachmentBtn.setOnClickListener(v -> openFileSelector.open(attachmentBtn, homeworkSubject.getSubject_pk(), (subjectPk, attachmentData) -> {
            homeworkSubject.getAttachments().add(attachmentData);
            attachmentListView.notifyDataSetChanged();
        }));

        if (editable) {
            homeworkEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Copies the whole text into the model on every change, so uploadData always
                    // sees the latest input.
                    homeworkSubject.setHomework(homeworkEditText.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            // Read-only rows show the hint for empty homework and block focus, typing and
            // selection.
            homeworkEditText.setHint("Not Assigned");
            homeworkEditText.setFocusableInTouchMode(false);
            homeworkEditText.setFocusable(false);
            homeworkEditText.setKeyListener(null);
            homeworkEditText.setTextIsSelectable(false);
        }
        return view;
    }

    /**
     * Clears and refills the same list, so references returned earlier by getHomeworkSubjects stay
     * valid.
     */
    public void setData(HomeworkSubject[] homeworkSubjects) {
        this.homeworkSubjects.clear();
        this.homeworkSubjects.addAll(Arrays.asList(homeworkSubjects));
        notifyDataSetChanged();
    }


    /**
     * Returns the live list, not a copy, so edits made through rows show up here.
     */
    public List<HomeworkSubject> getHomeworkSubjects() {
        return this.homeworkSubjects;
    }


    public ArrayList<Map<String, Long>> getDeletedAttachments() {
        return deletedAttachments;
    }
}
