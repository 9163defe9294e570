/*
 * Binds each scored question of an online test result into a card that shows the question text,
 * its lettered options, the solution, the time spent and the marks awarded. onBindViewHolder fills
 * the question and the marks range and sets the dark or transparent look of both formula views. It
 * then calls renderOptions, updateSolutionView, updateTimeSpentView and updateMarksView in that
 * order. Each helper picks green or red styling from the question's right flag. The holder looks
 * its views up once at creation, so binding only sets content and styling.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.renrira.ssms.R;
import com.renrira.ssms.extended.MathView;
import com.renrira.ssms.onlinetest.model.OnlineTestSubjectResult;
import com.renrira.ssms.util.Util;

import java.util.List;

public class QuestionResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<OnlineTestSubjectResult.Question> questionList;

    public QuestionResultAdapter(final Context context, final List<OnlineTestSubjectResult.Question> questionList) {
        this.context = context;
        this.questionList = questionList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_question_solution_view, parent, false);
        return new QuestionResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final QuestionResultViewHolder viewHolder = (QuestionResultViewHolder) holder;
        final OnlineTestSubjectResult.Question question = questionList.get(position);

        // Size, alignment and colour are set again on every bind because a recycled holder keeps
        // the previous question's settings. Newlines become HTML breaks because the view is
        // WebView-backed (it exposes getSettings) and would otherwise run lines together.
        viewHolder.questionView.setTextSize(18);
        viewHolder.questionView.setTextAlign("justify");
        viewHolder.questionView.setTextColor(Util.getAttributeColor(context, R.attr.colorOnSurface));
        viewHolder.questionView.setDisplayText(question.getQuestion().replace("\n", "<br/>"));

        // The marks range appears only when correct marks is a non-empty string; null or "" hides
        // the whole row. Negative marks are copied as given, with no check of their own.
        final String correctMarks = question.getCorrectMarks();
        if (correctMarks != null && correctMarks.length() > 0) {
            viewHolder.marksLayout.setVisibility(View.VISIBLE);
            viewHolder.positiveMarksView.setText(correctMarks);
            viewHolder.negativeMarksView.setText(question.getNegativeMarks());
        } else {
            viewHolder.marksLayout.setVisibility(View.GONE);
        }

        // Forced dark is applied only when the WebView supports it and the theme_mode string
        // resource equals "Night" in any case. In every other case both formula views get a
        // transparent background so the card colour shows behind them.
        final String themeMode = context.getString(R.string.theme_mode);
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) && "Night".equalsIgnoreCase(themeMode)) {
            WebSettingsCompat.setForceDark(viewHolder.questionView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            WebSettingsCompat.setForceDark(viewHolder.solutionView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
        } else {
            viewHolder.questionView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));
            viewHolder.solutionView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));
        }

        // Options are rebuilt from scratch on each bind. The three update helpers each set every
        // property they touch in both branches, so a recycled holder never keeps the other
        // branch's look.
        renderOptions(viewHolder.optionsLayout, question);

        updateSolutionView(viewHolder, question);

        updateTimeSpentView(viewHolder, question);

        updateMarksView(viewHolder, question);
    }

    /**
     * The time text is shown as the model gives it. Exactly one of the green and red clock icons
     * is visible, chosen by the right flag, and the border and label colour follow the same
     * choice.
     */
    private void updateTimeSpentView(final QuestionResultViewHolder holder, final OnlineTestSubjectResult.Question question) {
        holder.timeTakenView.setText(question.getTime_taken());
        if (question.isIs_right()) {
            holder.timeLayout.setBackgroundResource(R.drawable.border_1dp_green2);
            holder.timeIconRedView.setVisibility(View.GONE);
            holder.timeIconGreenView.setVisibility(View.VISIBLE);
            holder.timeSpentLabelView.setTextColor(Util.getColor(context, R.color.list_green));
        } else {
            holder.timeLayout.setBackgroundResource(R.drawable.border_1dp_red2);
            holder.timeIconRedView.setVisibility(View.VISIBLE);
            holder.timeIconGreenView.setVisibility(View.GONE);
            holder.timeSpentLabelView.setTextColor(Util.getColor(context, R.color.list_red));
        }
    }

    /**
     * The border and label colour follow the right flag even when there is no solution text. A
     * null or empty solution hides only the formula view, and its text is then set to black in
     * every theme.
     */
    private void updateSolutionView(final QuestionResultViewHolder holder, final OnlineTestSubjectResult.Question question) {
        if (question.isIs_right()) {
            holder.solutionLayout.setBackgroundResource(R.drawable.border_1dp_green2);
            holder.solutionLabelView.setTextColor(Util.getColor(context, R.color.list_green));
        } else {
            holder.solutionLayout.setBackgroundResource(R.drawable.border_1dp_red2);
            holder.solutionLabelView.setTextColor(Util.getColor(context, R.color.list_red));
        }

        if (question.getSolution() != null && question.getSolution().length() > 0) {
            holder.solutionView.setVisibility(View.VISIBLE);
            holder.solutionView.setTextSize(16);
            holder.solutionView.setTextAlign("justify");
            holder.solutionView.setTextColor(Util.getColor(context, R.color.black));
            holder.solutionView.setDisplayText(question.getSolution().replace("\n", "<br/>"));
        } else {
            holder.solutionView.setVisibility(View.GONE);
        }
    }

    /**
     * Correct answers get a blue-bordered marks circle and the word CORRECT in green. Any other
     * answer gets a red circle and INCORRECT in red.
     */
    private void updateMarksView(final QuestionResultViewHolder holder, final OnlineTestSubjectResult.Question question) {
        holder.marksView.setText(question.getMarks());
        if (question.isIs_right()) {
            holder.resultLayout.setBackgroundResource(R.drawable.border_1dp_green2);
            holder.marksView.setBackgroundResource(R.drawable.circle_view_blue_border);
            holder.resultView.setText("CORRECT");
            holder.resultView.setTextColor(Util.getColor(context, R.color.list_green));
        } else {
            holder.resultLayout.setBackgroundResource(R.drawable.border_1dp_red2);
            holder.resultView.setText("INCORRECT");
            holder.marksView.setBackgroundResource(R.drawable.circle_view_red_border);
            holder.resultView.setTextColor(Util.getColor(context, R.color.list_red));
        }
    }

    /**
     * All earlier child rows are removed first; without this, a recycled holder would pile the new
     * options under the old ones. One row is inflated per option, in list order, and an empty list
     * leaves the layout empty.
     */
    private void renderOptions(final LinearLayout layout, final OnlineTestSubjectResult.Question question) {
        layout.removeAllViews();

        question.getType();
        final List<OnlineTestSubjectResult.Question.Option> options = question.getOptions();


        // A null options list would throw here, because size() is called on it directly.
        final int count = options.size();

        final LayoutInflater inflater = LayoutInflater.from(context);

        for (int i = 0; i < count; i++) {
            final View view = inflater.inflate(R.layout.layout_solution_answer_option, layout, false);

            final View optionLayoutView = view.findViewById(R.id.option_layout);
            final TextView seqView = view.findViewById(R.id.seq);
            final TextView correctAnswerView = view.findViewById(R.id.correct_answer);
            final TextView yourAnswerView = view.findViewById(R.id.your_answer);
            // Rows are lettered from their zero-based index plus one: i = 0 gives
            // convertNumberToChar(1) = 'A', and i = 2 gives 'C'.
            seqView.setText(String.valueOf(convertNumberToChar(i + 1)));

            final MathView optionView = view.findViewById(R.id.option);
            final OnlineTestSubjectResult.Question.Option option = options.get(i);

            // Green styling for the right option is applied before the branches below, so the
            // selected-wrong branch can still paint its own row red.
            if (option.isRight_answer()) {
                optionLayoutView.setBackgroundResource(R.drawable.border_1dp_green);
                seqView.setBackgroundResource(R.drawable.circle_view_green);
                seqView.setTextColor(Util.getColor(context, R.color.list_green_on_color));
            }

            // There are four cases. Neither right nor selected hides both labels. Right but not
            // selected keeps only the correct label. Selected but wrong turns the row red and
            // keeps only the your-answer label. Right and selected matches no branch, so both
            // labels stay visible on the green row.
            if ((!option.isRight_answer()) && (!option.isSelected())) {
                yourAnswerView.setVisibility(View.GONE);
                correctAnswerView.setVisibility(View.GONE);
                optionView.setTextColor(Util.getAttributeColor(context, R.attr.colorOnSurface));
            } else if ((option.isRight_answer()) && (!option.isSelected())) {
                yourAnswerView.setVisibility(View.GONE);
                optionView.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else if ((!option.isRight_answer()) && (option.isSelected())) {
                // New layout params pin the your-answer label to the end edge with a 16dp margin,
                // since the correct label beside it is hidden. ALIGN_PARENT_END exists only from
                // API 17, so older devices use ALIGN_PARENT_RIGHT.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                params.rightMargin = Util.dpToPx(context, 16);
                yourAnswerView.setLayoutParams(params);

                optionView.setTextColor(ContextCompat.getColor(context, R.color.black));
                optionLayoutView.setBackgroundResource(R.drawable.border_1dp_red);
                seqView.setBackgroundResource(R.drawable.circle_view_red);
                seqView.setTextColor(Util.getColor(context, R.color.list_red_on_color));
                correctAnswerView.setVisibility(View.GONE);
                yourAnswerView.setBackgroundResource(R.drawable.border_1dp_red1);
            }

            // Size, a transparent background and the HTML-converted text are applied to every
            // option, whatever branch ran above.
            optionView.setTextSize(16);
            optionView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));
            optionView.setDisplayText(option.getDescription().replace("\n", "<br/>"));
            layout.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    /**
     * Adds 64 to the one-based number, so 1 gives 'A' and 26 gives 'Z'. There is no wrap-around,
     * so 27 gives '['.
     */
    private char convertNumberToChar(final int n) {
        return (char) (64 + n);
    }

    /**
     * Holds the view references for one card, each looked up once from
     * layout_question_solution_view.
     */
    public static class QuestionResultViewHolder extends RecyclerView.ViewHolder {

        private MathView questionView;
        private LinearLayout optionsLayout;
        private TextView reportIssueView;

        private MathView solutionView;
        private TextView solutionLabelView;
        private View solutionLabelLayout;
        private View solutionLayout;

        private TextView marksView;
        private TextView resultView;
        private View resultLayout;

        private TextView timeTakenView;
        private TextView timeSpentLabelView;
        private View timeIconGreenView;
        private View timeIconRedView;
        private View timeLayout;

        private View marksLayout;
        private TextView positiveMarksView;
        private TextView negativeMarksView;

        QuestionResultViewHolder(final View view) {
            super(view);

            questionView = view.findViewById(R.id.question);
            optionsLayout = view.findViewById(R.id.options_layout);
            reportIssueView = view.findViewById(R.id.report_issue);
            // The underline is set once here, and setPaintFlags replaces any other paint flags the
            // label had.
            reportIssueView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            solutionView = view.findViewById(R.id.test_solution);
            solutionLabelView = view.findViewById(R.id.solution_label);
            solutionLabelLayout = view.findViewById(R.id.solution_view);
            solutionLayout = view.findViewById(R.id.solution_layout);

            marksView = view.findViewById(R.id.marks);
            resultView = view.findViewById(R.id.result);
            resultLayout = view.findViewById(R.id.result_layout);

            timeTakenView = view.findViewById(R.id.time_taken);
            timeSpentLabelView = view.findViewById(R.id.time_spent_label);
            timeIconGreenView = view.findViewById(R.id.time_icon_green);
            timeIconRedView = view.findViewById(R.id.time_icon_red);
            timeLayout = view.findViewById(R.id.time_layout);

            marksLayout = view.findViewById(R.id.marks_layout);
            positiveMarksView = view.findViewById(R.id.positive_marks);
            negativeMarksView = view.findViewById(R.id.negative_marks);
        }
    }
}
