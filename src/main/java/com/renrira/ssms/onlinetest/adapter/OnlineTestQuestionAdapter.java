/*
 * Renders each question of a test as a card. The question and each option are shown as HTML in
 * MathView widgets, and options are lettered A, B, C and so on. Clicking an option changes the
 * Option model's selected flag, and that flag's property change listeners recolour the option.
 * Selection rules depend on the question's type string. Marks may be shown per question. Each card
 * also offers a report-issue dialog that posts the chosen reasons to the server, with a progress
 * indicator shown until the call ends.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.MathView;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.dialog.DialogOnlineTestQuestionIssueReport;
import com.renrira.ssms.onlinetest.model.OnlineTestQuestionGroup;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class OnlineTestQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<OnlineTestQuestionGroup.Question> questionList;
    /**
     * Test key sent with every issue report.
     */
    private Long testPk;
    /**
     * Fixed at construction. When false, the marks area is hidden on every card.
     */
    private boolean showQuestionMarks;
    /**
     * Shown before an issue report call and hidden on each of its outcomes.
     */
    private IProgressIndicator progressIndicator;

    public OnlineTestQuestionAdapter(Context context, Long testPk, List<OnlineTestQuestionGroup.Question> questionList,
                                     boolean showQuestionMarks, IProgressIndicator progressIndicator) {
        this.context = context;
        this.testPk = testPk;
        this.questionList = questionList;
        this.showQuestionMarks = showQuestionMarks;
        this.progressIndicator = progressIndicator;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_question_view, parent, false);
        return new QuestionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
        OnlineTestQuestionGroup.Question question = questionList.get(position);
        questionViewHolder.questionView.setTextSize(16);
        questionViewHolder.questionView.setTextAlign("justify");
        questionViewHolder.questionView.setTextColor(Util.getAttributeColor(context, R.attr.colorOnSurface));
        // Raw newlines would collapse in HTML, so each is turned into a line break before display.
        questionViewHolder.questionView.setDisplayText(question.getQuestion().replace("\n", "<br/>"));

        // Force dark is applied only when the WebView supports it and the theme_mode string
        // resource equals Night, ignoring case. Nothing here turns it off again for a recycled
        // card.
        String themeMode = context.getString(R.string.theme_mode);
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            if ("Night".equalsIgnoreCase(themeMode)) {
                WebSettingsCompat.setForceDark(questionViewHolder.questionView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            }
        }

        renderOptions(questionViewHolder.optionsLayout, question);

        if (showQuestionMarks) {
            questionViewHolder.marksLayout.setVisibility(View.VISIBLE);
            questionViewHolder.positiveMarksView.setText(String.valueOf(question.getCorrectMarks()));
            // The value is negated for display. A stored 1 shows as -1.0 because the multiply
            // yields a double.
            questionViewHolder.negativeMarksView.setText(String.valueOf(question.getNegativeMarks() * -1.0));
        } else {
            questionViewHolder.marksLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {

        private MathView questionView;
        private LinearLayout optionsLayout;
        private View marksLayout;
        private TextView positiveMarksView;
        private TextView negativeMarksView;

        QuestionViewHolder(View view) {
            super(view);
            questionView = view.findViewById(R.id.question);
            optionsLayout = view.findViewById(R.id.options_layout);
            TextView reportIssueView = view.findViewById(R.id.report_issue);
            reportIssueView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            marksLayout = view.findViewById(R.id.marks_layout);
            positiveMarksView = view.findViewById(R.id.positive_marks);
            negativeMarksView = view.findViewById(R.id.negative_marks);
            // The position is read at click time, so the report targets the question currently
            // shown in this holder.
            reportIssueView.setOnClickListener(v -> reportIssueView(getAdapterPosition()));
        }

        private void reportIssueView(int position) {
            OnlineTestQuestionGroup.Question question = questionList.get(position);
            new DialogOnlineTestQuestionIssueReport(context) {
                @Override
                protected void reportIssue(String reasonLevel1, String reasonLevel2) {
                    User user = Util.getUser(context);
                    AppService appService = ServiceLoader.createService(AppService.class);
                    // Device info is built from the logged-in user's key and token and sent as a
                    // JSON string alongside both reason levels.
                    JSONObject deviceInfo = Util.getDeviceInfo(user.getUser_pk(), user.getToken());
                    progressIndicator.showProgress("Reporting issue...");
                    appService.reportOnlineTestIssue("mobile", user.getToken(), testPk, question.getQuestionPk(), deviceInfo.toString(), reasonLevel1, reasonLevel2)
                            .enqueue(new CallbackHandlerImpl<JsonObject>(context, true, true, JsonObject.class) {
                                @Override
                                protected void failure(Response<ZResponse> response) {
                                    progressIndicator.hideProgress();
                                }

                                @Override
                                protected void success(JsonObject jsonObject) {
                                    progressIndicator.hideProgress();
                                    new SweetAlertSuccessDialog(context)
                                            .setTitleText("Issue reported!")
                                            .setContentText("Thanks for reporting the issue!")
                                            .show();
                                }

                                @Override
                                protected void failure(Throwable t) {
                                    progressIndicator.hideProgress();
                                }
                            });
                }
            }.showDialog();
        }
    }

    private char convertNumberToChar(int number) {
        // Maps a 1-based index to a capital letter: 1 gives 'A', and 3 gives 'C' ('A' is 65, so 65
        // + 3 - 1 = 67).
        return (char) ('A' + number - 1);
    }

    private void renderOptions(LinearLayout optionsLayout, OnlineTestQuestionGroup.Question question) {
        // Options are rebuilt on every bind, so a recycled card never keeps the previous
        // question's option views.
        optionsLayout.removeAllViews();
        String type = question.getType();

        List<OnlineTestQuestionGroup.Question.Option> optionList = question.getOptions();
        int size = optionList.size();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < size; i++) {
            View optionView = inflater.inflate(R.layout.layout_answer_option, optionsLayout, false);
            TextView seqView = optionView.findViewById(R.id.seq);
            // seq is 1-based for lettering; i stays 0-based for list access.
            int seq = i + 1;
            seqView.setText(String.valueOf(convertNumberToChar(seq)));
            MathView optionText = optionView.findViewById(R.id.option);
            optionText.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));
            OnlineTestQuestionGroup.Question.Option option = optionList.get(i);
            // Repaints this option whenever its selected flag changes: green border, circle and
            // text when true, the neutral option style when false. The new value is cast to
            // Boolean, so the event must carry one.
            option.addPropertyChangeListener(evt -> {
                if ((Boolean) evt.getNewValue()) {
                    optionView.setBackgroundResource(R.drawable.border_1dp_green);
                    seqView.setBackgroundResource(R.drawable.circle_view_green);
                    seqView.setTextColor(Util.getColor(context, R.color.white));
                    optionText.setTextColor(Util.getColor(context, R.color.green));
                } else {
                    optionView.setBackgroundResource(R.drawable.border_1dp_option);
                    seqView.setBackgroundResource(R.drawable.circle_view_option);
                    seqView.setTextColor(ContextCompat.getColor(context, R.color.material_on_surface_emphasis_medium));
                    optionText.setTextColor(Util.getAttributeColor(context, R.attr.colorOnSurface));
                }
            });
            // Initial paint for an already selected option. An unselected one keeps the inflated
            // layout's default look.
            if (option.isSelected()) {
                optionView.setBackgroundResource(R.drawable.border_1dp_green);
                seqView.setBackgroundResource(R.drawable.circle_view_green);
                seqView.setTextColor(Util.getColor(context, R.color.white));
                optionText.setTextColor(Util.getColor(context, R.color.green));
            }
            optionText.setTextSize(16);
            optionText.setDisplayText(option.getDescription().replace("\n", "<br/>"));
            optionsLayout.addView(optionView);
            // type was read when the card was bound, so the click applies that question's rule.
            optionView.setOnClickListener(v -> {
                // Single Choice clears every other option, then sets the clicked one if it is not
                // set. Clicking an already selected option leaves it selected. Example: with
                // options A, B, C and B selected, clicking C clears A and B and then sets C, and
                // each change fires the repaint listeners. Multiple Choice toggles the clicked
                // option. Any other type ignores clicks.
                if (type.equalsIgnoreCase("Single Choice")) {
                    for (int j = 0; j < size; j++) {
                        if (!option.equals(optionList.get(j))) {
                            optionList.get(j).setSelected(false);
                        }
                    }
                    // Only reached when the option is unselected, so this sets it to true.
                    if (!option.isSelected()) {
                        option.setSelected(!option.isSelected());
                    }
                } else if (type.equalsIgnoreCase("Multiple Choice")) {
                    option.setSelected(!option.isSelected());
                }
            });
        }
    }
}
