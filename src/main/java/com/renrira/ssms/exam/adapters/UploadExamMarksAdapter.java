/*
 * Shows each student's attendance status and exam marks and, when uploadExamResult is true, lets
 * them be edited, writing edits straight back into the ExamResult list passed in. Each bind
 * detaches the previous row's listeners, copies the result into the recycled views and colours the
 * row by status. Editable rows then get fresh focus, text and spinner listeners tied to that
 * result. Typing only stores raw text; losing focus reformats it through the supplied
 * DecimalFormat and revalidates against maxMarks, and a status change revalidates at once, both
 * ending in a rebind that repaints the valid or error border.
 */
package com.renrira.ssms.exam.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.ExamResult;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.List;

public class UploadExamMarksAdapter extends RecyclerView.Adapter<UploadExamMarksAdapter.ExamMarksViewHolder> {
    private final List<ExamResult> examResults;
    private final double maxMarks;
    private final boolean uploadExamResult;
    private final DecimalFormat decimalFormatter;
    /**
     * One ArrayAdapter built from the attendance_status array is shared by every row's spinner,
     * and its getPosition maps a stored status string to the spinner index.
     */
    private final ArrayAdapter<CharSequence> adapter;
    private final Context mContext;

    public UploadExamMarksAdapter( Context context, List<ExamResult> arrayList,double maxMarks,
                               boolean uploadExamResult,DecimalFormat decimalFormatter) {
        mContext = context;
        examResults = arrayList;
        this.maxMarks = maxMarks;
        this.uploadExamResult = uploadExamResult;
        this.decimalFormatter = decimalFormatter;

        adapter = ArrayAdapter.createFromResource(mContext, R.array.attendance_status, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public ExamMarksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_marks_list_item, parent, false);
        return new ExamMarksViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ExamMarksViewHolder holder, final int position) {
        //getting the result at the specified position
        ExamResult result = examResults.get(position);

        //binding the data with the viewholder views
        holder.statusSpinner.setOnItemSelectedListener(null);
        // Listeners from the holder's previous binding are detached before any view is filled,
        // because setSelection and setText below could otherwise fire them and write this row's
        // values into the result the recycled view showed earlier.
        holder.editTextMarks.setOnFocusChangeListener(null);
        if(holder.marksTextWatcher != null){
            holder.editTextMarks.removeTextChangedListener(holder.marksTextWatcher);
        }

        // Empty optional fields are hidden rather than left alone, so a recycled row never keeps
        // the previous student's father name or admission number.
        if (TextUtils.isEmpty(result.getFather_name()))
            holder.fatherName.setVisibility(View.GONE);
        else {
            holder.fatherName.setVisibility(View.VISIBLE);
            holder.fatherName.setText(result.getFather_name());
        }

        if (TextUtils.isEmpty(result.getAdmission_no()))
            holder.admissionNo.setVisibility(View.GONE);
        else {
            holder.admissionNo.setVisibility(View.VISIBLE);
            holder.admissionNo.setText(result.getAdmission_no());
        }

        holder.textViewName.setText(result.getName());
        holder.textViewRollNo.setText(result.getRoll_no());
        holder.statusSpinner.setSelection(adapter.getPosition(result.getStatus()), false);
        // Marks survive only for Present; any other status blanks them, and the blank passes
        // through formatting unchanged because it fails to parse, e.g. Leave with "45" becomes "".
        String marks = result.getStatus().equals("Present") ? result.getMarks() : "";
        result.setMarks(marks);
        result.setMarks(getFormattedDecimalNumberString(result.getMarks()));
        holder.editTextMarks.setText(result.getMarks());
        // isValid is the value last stored on the result; this bind does not recompute it, so the
        // border shows the outcome of the last focus loss or status change.
        holder.editTextMarks.setBackgroundResource(result.isValid() ? R.drawable.border_1dp_rounded : R.drawable.border_1dp_rounded_error);

        // The case labels must match the attendance_status strings exactly; any other status
        // clears the background instead of colouring it.
        switch (result.getStatus()) {
            case "Absent":
                holder.mCardView.setBackgroundColor(Util.getColor(mContext, R.color.material_red_100));
                break;
            case "Present":
                holder.mCardView.setBackgroundColor(Util.getAttributeColor(mContext, R.attr.colorSurface));
                break;
            case "Leave":
                holder.mCardView.setBackgroundColor(Util.getColor(mContext, R.color.material_lime_100));
                break;
            default:
                holder.mCardView.setBackground(null);
                break;
        }


        // Only Present rows in upload mode can be edited, and only they get the focus and text
        // listeners below.
        boolean isEnable = ((uploadExamResult && result.getStatus().equals("Present")));
        holder.editTextMarks.setEnabled(isEnable);
        if(isEnable){
            // On focus loss the stored text is normalised and revalidated, and the rebind is
            // posted to the handler rather than run inside the focus callback, so the row is
            // rebound after the focus change has been dispatched; position is the index captured
            // at this bind.
            holder.editTextMarks.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                } else {
                    result.setMarks(getFormattedDecimalNumberString(result.getMarks()));
                    result.setValid(isExamResultValid(result,maxMarks));
                    new Handler().post(() -> notifyItemChanged(position));
                }
            });

            TextWatcher marksWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke stores the raw text with no checks; formatting and validation
                    // wait for focus loss.
                    result.setMarks(s.toString());
                }
            };
            holder.setMarksTextWatcher(marksWatcher);
            holder.editTextMarks.addTextChangedListener(marksWatcher);
        }
        // A new selection becomes the status and is revalidated, and the rebind that follows
        // blanks the marks and disables the field if the status is no longer Present.
        if(uploadExamResult) {
            holder.statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String status = adapterView.getSelectedItem().toString();
                    result.setStatus(status);
                    result.setValid(isExamResultValid(result,maxMarks));
                    notifyItemChanged(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return examResults.size();
    }

    /**
     * A Present result is valid only when its marks parse to a number from 0 to maximumMarks
     * inclusive. A non-Present result is invalid when its marks parse to a number. Empty, null or
     * unparsable marks reach the catch, where only non-Present counts as valid. With a maximum of
     * 50: Present "50" is valid, Present "51" or "" is invalid, Leave "" or "abc" is valid, and
     * Absent "5" is invalid.
     */
    public boolean isExamResultValid(ExamResult result, double maximumMarks) {
        try {
            double marks = Double.parseDouble(result.getMarks());

            if (!TextUtils.isEmpty(result.getMarks()) && result.getStatus().equals("Present") && marks >= 0 && marks <= maximumMarks) {
                return true;
            }
            // a non-present entry is valid only without marks
            else return !(result.getStatus().equals("Present") || !TextUtils.isEmpty(result.getMarks()));

        } catch (Exception e) {
            e.printStackTrace();
            return !result.getStatus().equals("Present");
        }
    }

    /**
     * Views are looked up once per holder; marksTextWatcher remembers the watcher added at the
     * last bind so the next bind can remove it.
     */
    class ExamMarksViewHolder extends RecyclerView.ViewHolder {
        private final TextView textViewName;
        private final TextView textViewRollNo;
        private final Spinner statusSpinner;
        private final EditText editTextMarks;
        private final View mCardView;
        private final TextView fatherName;
        private final TextView admissionNo;
        private TextWatcher marksTextWatcher;

        public ExamMarksViewHolder(View itemView) {
            super(itemView);

            mCardView = itemView;
            textViewRollNo = itemView.findViewById(R.id.roll_no);
            textViewName = itemView.findViewById(R.id.student_name);
            statusSpinner = itemView.findViewById(R.id.status);
            editTextMarks = itemView.findViewById(R.id.marks_gain);
            fatherName = itemView.findViewById(R.id.father_name);
            admissionNo = itemView.findViewById(R.id.admission_no);

            statusSpinner.setAdapter(adapter);
        }

        public void setMarksTextWatcher(TextWatcher marksTextWatcher) {
            this.marksTextWatcher = marksTextWatcher;
        }
    }

    /**
     * Text that fails to parse, such as "" or null, is returned unchanged; e.g. "7.50" parses to
     * 7.5 and is then rendered by the caller's formatter.
     */
    private String getFormattedDecimalNumberString(String marks) {
        try {
            double doubleMarks = Double.parseDouble(marks);
            return decimalFormatter.format(doubleMarks);
        } catch (Exception e) {
            e.printStackTrace();
            return marks;
        }
    }
}
