/*
 * Loads a test's instructions from the server using the "test_pk" extra. It shows the test's name,
 * duration, maximum marks, an HTML instructions block and one colored row per subject. The start
 * button stays hidden until a successful response fills the view. Pressing it launches
 * OnlineTestActivity for a result, and that result is passed straight back to this activity's
 * caller before it finishes.
 */
package com.renrira.ssms.onlinetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.model.OnlineTestInstructions;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class OnlineTestInstructionDetailActivity extends BaseActivity {

    private TextView testName;

    private TextView durationView;

    private TextView maxMarks;

    private WebView wvInstructions;

    private LinearLayout subjectLayout;

    /**
     * Background colors cycled over subject rows; with 11 entries, the 12th subject reuses the
     * first color.
     */
    private int[] backgrounds = {R.color.material_blue_50,
            R.color.material_deep_orange_50,
            R.color.material_green_50,
            R.color.material_deep_purple_50,
            R.color.material_amber_50,
            R.color.material_indigo_50,
            R.color.material_lime_50,
            R.color.material_pink_50,
            R.color.material_teal_50,
            R.color.material_light_blue_50,
            R.color.material_brown_50,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test_instructions);
        setupToolbar("Instructions", null, true);

        testName = findViewById(R.id.test_name);
        durationView = findViewById(R.id.duration_view);
        maxMarks = findViewById(R.id.max_marks);
        wvInstructions = findViewById(R.id.wv_instructions);
        subjectLayout = findViewById(R.id.subjects);

        // Dark mode is forced on the WebView only when the WebView supports it and the theme_mode
        // string resource equals "Night", ignoring case.
        String themes = getString(R.string.theme_mode);
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) && "Night".equalsIgnoreCase(themes)) {
            WebSettingsCompat.setForceDark(wvInstructions.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
        }

        // -1 when the extra is absent; the value is sent to the server unchanged and is also
        // passed on to the test screen.
        long testPk = getIntent().getLongExtra("test_pk", -1);
        fetchData(testPk);

        View startTest = findViewById(R.id.start_test);
        // Hidden until updateView runs after a successful fetch, so a test cannot be started
        // before its details have loaded.
        startTest.setVisibility(View.GONE);
        // Passed through unchanged to OnlineTestActivity.
        boolean resume = getIntent().getBooleanExtra("resume", false);

        startTest.setOnClickListener(v -> {
            Intent intent = new Intent(this, OnlineTestActivity.class);
            intent.putExtra("test_pk", testPk);
            intent.putExtra("resume", resume);
            onlineTestLauncher.launch(intent);
        });
    }

    /**
     * Registered as a field initializer, so registration happens before the activity is started,
     * as the Activity Result API requires. The result code and data are forwarded to this
     * activity's caller.
     */
    private ActivityResultLauncher<Intent> onlineTestLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        this.setResult(result.getResultCode(), result.getData());
        this.finish();
    });

    /**
     * Needs a logged-in user from Util.getUser and sends "mobile" with that user's token. The
     * progress indicator is shown before enqueueing and hidden on every callback path.
     */
    private void fetchData(long testPk) {
        User user = Util.getUser(this);
        AppService apiService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> onlineTestResponseCall = apiService.onlineTestInstructions("mobile", user.getToken(), testPk);
        showProgress(true);
        onlineTestResponseCall.enqueue(new CallbackHandlerImpl<OnlineTestInstructions>(this, true, true, OnlineTestInstructions.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(OnlineTestInstructions testInstructions) {
                showProgress(false);
                // A successful call with an empty body shows a toast and leaves the start button
                // hidden.
                if (testInstructions != null) {
                    updateView(testInstructions);
                } else {
                    Util.showToast(OnlineTestInstructionDetailActivity.this, "No test found.");
                }
            }
        });
    }

    private void updateView(OnlineTestInstructions testInstructions) {
        findViewById(R.id.start_test).setVisibility(View.VISIBLE);
        testName.setText(testInstructions.getName());
        durationView.setText(testInstructions.getDuration());
        maxMarks.setText(testInstructions.getMax_marks());
        // The instructions are wrapped in a styled page by getWebContent and loaded with no base
        // URL.
        wvInstructions.loadDataWithBaseURL(null, getWebContent(testInstructions.getInstructions()), "text/html", "utf-8", null);

        OnlineTestInstructions.Subject[] subjects = testInstructions.getSubjects();
        // Clears old rows so that a second call does not duplicate the subjects.
        subjectLayout.removeAllViews();
        if (subjects != null && subjects.length > 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            int backgroundIndex = 0;
            for (OnlineTestInstructions.Subject subject : subjects) {
                final View subjectItem = layoutInflater.inflate(R.layout.layout_subject_item, subjectLayout, false);
                View parent = subjectItem.findViewById(R.id.parent);

                TextView subjectName = subjectItem.findViewById(R.id.subject_name);
                TextView marks = subjectItem.findViewById(R.id.marks);
                subjectName.setText(subject.getName());
                // The marks label is set only when marks are non-empty; for example, "40" becomes
                // "40 Marks".
                if (subject.getMarks() != null && subject.getMarks().length() > 0) {
                    marks.setText(String.format("%s Marks", subject.getMarks()));
                }
                // The modulo wraps the index, so any number of subjects stays within the color
                // array.
                parent.setBackgroundResource(backgrounds[backgroundIndex % backgrounds.length]);
                subjectLayout.addView(subjectItem);
                backgroundIndex++;
            }
        }


    }


    /**
     * Wraps the instruction HTML in a page styled with grey, small, letter-spaced text on a
     * transparent background, plus padding below list items. The content is inserted as raw HTML,
     * with no escaping.
     */
    private String getWebContent(String content) {
        String head = "<html><head><meta http-equiv='Content-Type' content='text/html' charset='UTF-8' /><style> body { white-space: wrap;" +
                "letter-spacing: 1px;" +
                "color:#808080" +
                ";font-size:0.9em;" +
                "background-color:transparent;" +
                "text-align:justified;} li {padding-bottom:16px;}" +
                "</style></head><body>";
        String tail = "</body></html>";
        return head + content + tail;
    }
}
