/*
 * An activity that shows one online test's details on a dialog-styled screen. It reads the test
 * key from its launch intent and requests the test from AppService, keeping the content behind a
 * progress indicator until the request ends. It then fills in the name, marks, duration and
 * question count, an HTML description in a WebView, and one coloured row per subject.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.model.OnlineTest;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

public class DialogOnlineTestDetail extends BaseActivity {
    /**
     * Intent extra that carries the test's primary key; getIntent writes it and onCreate reads it.
     */
    public static final String KEY_TEST_PK = "test_pk";

    /**
     * Row backgrounds for subjects, used in turn and repeating after the eleventh.
     */
    private final int[] backgrounds = new int[]{
        R.color.material_blue_50,
        R.color.material_deep_orange_50,
        R.color.material_green_50,
        R.color.material_deep_purple_50,
        R.color.material_amber_50,
        R.color.material_indigo_50,
        R.color.material_lime_50,
        R.color.material_pink_50,
        R.color.material_teal_50,
        R.color.material_light_blue_50,
        R.color.material_brown_50
    };
    private final long NO_PK = -1;
    private WebView wvDescription;
    private TextView maxMarks;
    private TextView totalQuesView;
    private TextView durationView;
    private TextView testNameView;
    private LinearLayout subjectLayout;
    private CircularProgressIndicator progressIndicator;
    private LinearLayout detailContainer;
    private long testPK = NO_PK;

    /**
     * Builds the launch intent, storing the key as a long so that onCreate's getLongExtra can read
     * it.
     */
    public static Intent getIntent(Context context, long test_pk) {
        Intent intent = new Intent(context, DialogOnlineTestDetail.class);
        intent.putExtra(KEY_TEST_PK, test_pk);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_online_test_detail);
        setupToolbar("", null, true);
        // Without the extra, testPK stays NO_PK, and that value is still sent in the request
        // below.
        testPK = getIntent().getLongExtra(KEY_TEST_PK, NO_PK);

        wvDescription = findViewById(R.id.wv_description);

        maxMarks = findViewById(R.id.max_marks);
        totalQuesView = findViewById(R.id.total_questions);
        durationView = findViewById(R.id.duration);
        testNameView = findViewById(R.id.test_name);
        subjectLayout = findViewById(R.id.subjects);
        progressIndicator = findViewById(R.id.progress_indicator);
        detailContainer = findViewById(R.id.detail_container);

        // Once the HTML finishes loading, the container is asked to lay out again so its size
        // takes in the WebView's final content height.
        wvDescription.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                detailContainer.requestLayout();
            }
        });

        findViewById(R.id.ok_action).setOnClickListener(v -> finish());

        // Forced dark rendering applies only when the WebView supports FORCE_DARK and the
        // theme_mode string equals "Night", ignoring case.
        String themeMode = getString(R.string.theme_mode);
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) && "Night".equalsIgnoreCase(themeMode)) {
            WebSettingsCompat.setForceDark(wvDescription.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
        }

        // A transparent background, matching the transparent body set in getWebContent, lets the
        // container's colour show behind the description.
        wvDescription.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTransparent));

        showTestDetail(testPK);
    }

    /**
     * True hides the detail container and shows the indicator, and false does the reverse. It
     * returns early if either view is not bound yet.
     */
    private void showProgressBar(boolean force) {
        if (detailContainer == null || progressIndicator == null) return;

        detailContainer.setVisibility(force ? View.GONE : View.VISIBLE);
        if (force)
            progressIndicator.show();
        else
            progressIndicator.hide();
    }

    private void showTestDetail(long test_pk) {
        showProgressBar(true);
        User user = Util.getUser(this);

        AppService service = ServiceLoader.createService(AppService.class);

        // Both failure overloads and success hide the indicator, so the screen does not stay on
        // loading after the request ends. A null body on success shows a toast instead of filling
        // the views.
        service.onlineTestDetail("mobile", user.getToken(), test_pk)
            .enqueue(new CallbackHandlerImpl<OnlineTest>(this, true, true,
                OnlineTest.class) {
                @Override
                protected void failure(Throwable t) {
                    showProgressBar(false);
                }

                @Override
                protected void failure(Response<ZResponse> response) {
                    showProgressBar(false);
                }

                @Override
                protected void success(OnlineTest response) {
                    showProgressBar(false);
                    if (response != null)
                        updateView(response);
                    else Util.showToast(DialogOnlineTestDetail.this, "No test found.");
                }
            });
    }

    private void updateView(OnlineTest test) {
        testNameView.setText(test.getName());

        // No base URL or history URL is given; the description is wrapped by getWebContent and
        // loaded as UTF-8 HTML.
        wvDescription.loadDataWithBaseURL(null, getWebContent(test.getDescription())
            , "text/html", "utf-8", null);

        maxMarks.setText(test.getMax_marks());
        durationView.setText(test.getDuration());
        totalQuesView.setText(test.getTotal_question());

        OnlineTest.Subject[] subjects = test.getSubjects();
        // Old rows are removed first so that a repeated call does not append duplicates.
        subjectLayout.removeAllViews();
        if (subjects != null && subjects.length > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            int counter = 0;
            for (OnlineTest.Subject item : subjects) {
                View subjectItem = inflater.inflate(R.layout.layout_subject_item,
                    subjectLayout, false);

                View parent = subjectItem.findViewById(R.id.parent);

                TextView subjectName = subjectItem.findViewById(R.id.subject_name);
                TextView totalMarks = subjectItem.findViewById(R.id.marks);

                subjectName.setText(item.getName());
                // The marks label is set only for a non-empty value, so "20" becomes "20 Marks",
                // while null or empty leaves the layout's own text.
                if (item.getMarks() != null && item.getMarks().length() > 0)
                    totalMarks.setText(String.format("%s Marks", item.getMarks()));

                // Colours cycle by index: with 11 entries, subjects 0 to 10 get one each and
                // subject 11 wraps back to index 0.
                int backgroundPosition = counter % backgrounds.length;
                parent.setBackgroundResource(backgrounds[backgroundPosition]);

                subjectLayout.addView(subjectItem);
                counter++;
            }
        }
    }

    /**
     * Prepends a head with inline CSS and closes the body. The content is inserted unescaped, so
     * it has to be HTML already.
     */
    private String getWebContent(String content) {
        String style = "<html><head><meta http-equiv='Content-Type' content='text/html' " +
            "charset='UTF-8' /><style> body { white-space: wrap;letter-spacing: 1px;" +
            "color:#808080;font-size:0.9em;background-color:transparent;text-align:justified;}" +
            " li {padding-bottom:16px;}</style></head><body>";
        return style + content + "</body></html>";
    }

}
