/*
 * Provides the same status and marks editing as the exam marks adapter, here for weekly test
 * results, and writes edits into the shared WeeklyTestResult list. The listeners are static nested
 * classes that each keep the adapter and the bind-time position and reach into weeklyTestResults
 * directly. A status change stores the status, clears marks unless it is Present, revalidates and
 * rebinds the row. Typing stores raw text; focus loss stores the formatted text at once and posts
 * the revalidation, whose rebind repaints the border and enablement.
 */
package com.renrira.ssms.exam.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.renrira.ssms.model.WeeklyTestResult;

import java.text.DecimalFormat;
import java.util.List;

public class UploadMarksAdapter extends RecyclerView.Adapter<UploadMarksAdapter.ViewHolder> {
    private List<WeeklyTestResult> weeklyTestResults;
    private double maxMarks;
    private boolean uploadClassTestResult;
    private DecimalFormat decimalFormatter;
    private ArrayAdapter<CharSequence> adapter;
    private Context mContext;

    public UploadMarksAdapter(Context context, List<WeeklyTestResult> arrayList, double maxMarks, boolean uploadCTResult) {
        mContext = context;
        weeklyTestResults = arrayList;
        this.maxMarks = maxMarks;
        this.uploadClassTestResult = uploadCTResult;

        // The formatter drops trailing zero fractions and grouping, so "45.0" is shown as "45" and
        // "1000" stays "1000" with no grouping separator.
        decimalFormatter = new DecimalFormat();
        decimalFormatter.setMinimumFractionDigits(0);
        decimalFormatter.setGroupingUsed(false);

        adapter = ArrayAdapter.createFromResource(mContext, R.array.attendance_status, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_marks_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //getting the result at the specified position
        WeeklyTestResult result = weeklyTestResults.get(position);

        //binding the data with the viewholder views
        holder.statusSpinner.setOnItemSelectedListener(null);
        // Old listeners are detached before the views are filled, so setSelection and setText
        // below cannot feed this row's values into the previously bound result.
        holder.editTextMarks.setOnFocusChangeListener(null);
        holder.editTextMarks.setBackgroundResource(R.drawable.border_1dp);
        if (holder.marksTextWatcher != null) {
            holder.editTextMarks.removeTextChangedListener(holder.marksTextWatcher);
        }
        // Marks are kept only for Present; other statuses are blanked, and the blank survives
        // formatting because it does not parse.
        String marks = result.getStatus().equals("Present") ? result.getMarks() : "";
        result.setMarks(marks);
        result.setMarks(getFormattedDecimalNumberString(result.getMarks()));

        // A fresh status listener is created on each bind, carrying this bind's position.
        if (uploadClassTestResult)
            holder.statusSpinner.setOnItemSelectedListener(new StatusSelectedListener(this, position));

        // Only Present rows in upload mode get the focus and text listeners, matching the enabled
        // state set at the end of this method.
        if (uploadClassTestResult && result.getStatus().equals("Present")) {
            holder.editTextMarks.setOnFocusChangeListener(new MarksEditTextFocusChangeListener(this, position));
            ExamMarksTextWatcher marksWatcher = new ExamMarksTextWatcher(this, position);
            holder.setMarksTextWatcher(marksWatcher);
            holder.editTextMarks.addTextChangedListener(marksWatcher);
        }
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
        holder.editTextMarks.setText(result.getMarks());
        Log.e("Result is valid", result.isValid() + "");
        // The border reflects isValid as last stored by validateAndUpdateItemAt; binding does not
        // revalidate.
        holder.editTextMarks.setBackgroundResource(result.isValid() ? R.drawable.border_1dp : R.drawable.border_1dp_red2);
        boolean isEnable = (uploadClassTestResult && result.getStatus().equals("Present"));
        Log.e("EditTextMarks: enabled", isEnable + "");
        holder.editTextMarks.setEnabled(isEnable);
    }

    /**
     * Recomputes validity from the list entry, stores it on that entry and rebinds the row, which
     * repaints the border and re-runs the enablement checks.
     */
    private void validateAndUpdateItemAt(int position) {
        boolean isWeeklyTestResultValid = isWeeklyTestResultValidAt(position);
        weeklyTestResults.get(position).setValid(isWeeklyTestResultValid);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return weeklyTestResults.size();
    }

    /**
     * NO_POSITION counts as invalid instead of being used as a list index.
     */
    private boolean isWeeklyTestResultValidAt(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        WeeklyTestResult result = weeklyTestResults.get(position);
        return isWeeklyTestResultValid(result, maxMarks);
    }

    /**
     * A Present result is valid only with marks parsing to a number from 0 to maximumMarks
     * inclusive. Otherwise, including when parsing throws, a result is valid only if it is not
     * Present and its marks are empty or null. With a maximum of 20: Present "20" is valid,
     * Present "" is invalid, Absent "" is valid, and Absent "abc" or "5" is invalid.
     */
    public boolean isWeeklyTestResultValid(WeeklyTestResult result, double maximumMarks) {
        try {
            double marks = Double.parseDouble(result.getMarks());

            if (!TextUtils.isEmpty(result.getMarks()) && result.getStatus().equals("Present") && marks >= 0 && marks <= maximumMarks) {
                return true;
            } else
                // a non-present entry is valid only without marks
                return !(result.getStatus().equals("Present") || !TextUtils.isEmpty(result.getMarks()));

        } catch (Exception e) {
            e.printStackTrace();
            return !(result.getStatus().equals("Present") || !TextUtils.isEmpty(result.getMarks()));
        }
    }

    /**
     * marksTextWatcher remembers the watcher added at the last bind so the next bind can remove it
     * from the EditText.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewName;
        private TextView textViewRollNo;
        private Spinner statusSpinner;
        private EditText editTextMarks;
        private View mCardView;
        private TextView fatherName;
        private TextView admissionNo;
        private TextWatcher marksTextWatcher;

        public ViewHolder(View itemView) {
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
     * Unparsable text, including "" and null, is returned as is, so blank marks stay blank.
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

    /**
     * Holds the bind-time position, so each rebind replaces it with a listener for the row's
     * current index.
     */
    static class StatusSelectedListener implements AdapterView.OnItemSelectedListener {
        private UploadMarksAdapter adapter;
        private int adapterPosition;

        public StatusSelectedListener(UploadMarksAdapter adapter, int adapterPosition) {
            this.adapter = adapter;
            this.adapterPosition = adapterPosition;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            String status = adapterView.getSelectedItem().toString();
            if (adapterPosition == RecyclerView.NO_POSITION)
                return;
            adapter.weeklyTestResults.get(adapterPosition).setStatus(status);
            // Marks are cleared before revalidating so that switching away from Present yields an
            // empty, and therefore valid, entry.
            if (!status.equals("Present"))
                adapter.weeklyTestResults.get(adapterPosition).setMarks("");
            adapter.validateAndUpdateItemAt(adapterPosition);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Formats the stored marks when the field loses focus and ignores gaining focus.
     */
    static class MarksEditTextFocusChangeListener implements View.OnFocusChangeListener {
        private int adapterPosition;
        private UploadMarksAdapter adapter;

        public MarksEditTextFocusChangeListener(UploadMarksAdapter adapter, int adapterPosition) {
            this.adapterPosition = adapterPosition;
            this.adapter = adapter;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (adapterPosition == RecyclerView.NO_POSITION)
                return;

            if (hasFocus) {
            } else {
                adapter.weeklyTestResults.get(adapterPosition)
                        .setMarks(adapter.getFormattedDecimalNumberString(
                                adapter.weeklyTestResults.get(adapterPosition).getMarks()
                        ));
                // The formatted text is stored synchronously, so the posted validation sees it;
                // posting defers the rebind until after the focus change has been dispatched.
                new Handler().post(() -> adapter.validateAndUpdateItemAt(adapterPosition));
            }
        }
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by the interface.
     */
    static class ExamMarksTextWatcher implements TextWatcher {
        private int adapterPosition;
        private UploadMarksAdapter adapter;

        public ExamMarksTextWatcher(UploadMarksAdapter adapter, int adapterPosition) {
            this.adapterPosition = adapterPosition;
            this.adapter = adapter;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (adapterPosition == RecyclerView.NO_POSITION)
                return;
            // The raw text is stored on each keystroke, and formatting and validation are left to
            // focus loss.
            adapter.weeklyTestResults.get(adapterPosition).setMarks(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
