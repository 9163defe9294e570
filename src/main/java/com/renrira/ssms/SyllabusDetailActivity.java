/*
 * Shows one syllabus passed in the Intent: its date range, title, an HTML description in a WebView
 * and an optional attachment row. The attachment JSON supplies the MIME type, the file name and
 * the URL. FileFinder decides whether the row shows a download icon or an open icon, and tapping
 * the row starts DownloadFileAsync. updateView works from the syllabus field, which is set in
 * onPostCreate and reused in onRestart.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Syllabus;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

public class SyllabusDetailActivity extends BaseActivity {


    /**
     * Fixed value handed to DownloadFileAsync. Inside the click lambda in updateView a local
     * variable named id shadows it, so it must be reached there as SyllabusDetailActivity.this.id.
     */
    private final int id = 1;
    private WebView webview;
    private TextView syllabusDateView, syllabusTitleView;
    private View syllabusAttachment;
    private ImageView fileIconView, downloadFileView;
    private TextView fileNameView;
    private String fileType;
    private LinearLayout linearLayoutWebView;
    private Syllabus syllabus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_detail);
        setupToolbar("Syllabus Detail", null, true);
        syllabusDateView = findViewById(R.id.syllabus_date);
        syllabusTitleView = findViewById(R.id.syllabus_title);
        syllabusAttachment = findViewById(R.id.syllabus_attachment);
        fileIconView = findViewById(R.id.file_icon);
        fileNameView = findViewById(R.id.file_name);
        downloadFileView = findViewById(R.id.download_file);
        linearLayoutWebView = findViewById(R.id.linear_layout_webview_syllabus);

        webview = findViewById(R.id.webview_syllabus);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView itself follow links clicked inside the
                // description.
                return false;
            }
        });
        Util.enableDarkModeForWebView(this, webview);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Read after onCreate, so all views are already bound when updateView runs.
        syllabus = getIntent().getParcelableExtra("syllabus");
        updateView(syllabus);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Running updateView again on return repeats the FileFinder check, so the icon reflects
        // whether the file is present now.
        if (syllabus != null) {
            updateView(syllabus);
        }
    }

    private void updateView(Syllabus syllabus) {
        // With start S and end E the text reads "S - E"; with no end date only the start date is
        // shown.
        String endDate = syllabus.getEnd_date() == null ? "" : (" - " + syllabus.getEnd_date());
        syllabusDateView.setText(String.format("%s%s", syllabus.getStart_date(), endDate));
        syllabusTitleView.setText(syllabus.getTitle());
        if (syllabus.getDescription() == null) {
            // Without a description the whole WebView container is hidden.
            linearLayoutWebView.setVisibility(View.GONE);
        } else {
            String html = syllabus.getDescription();
            // With a null base URL, relative links in the HTML have no base to resolve against.
            webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        if (syllabus.isAttachment()) {
            syllabusAttachment.setVisibility(View.VISIBLE);
            JsonObject attachmentJSON = Util.convert(syllabus.getFile(), JsonObject.class);
            // ctype may be absent or JSON null. In that case fileType keeps its earlier value and
            // no icon is set.
            JsonElement attachmentType = attachmentJSON.get("ctype");
            if (attachmentType != null && !attachmentType.isJsonNull()) {
                fileType = attachmentType.getAsString();
                Util.setIconByMimeType(this, fileIconView, fileType);
            }
            // Falls back to -4 when file_pk is null. A non-numeric file_pk makes parseLong throw
            // NumberFormatException.
            long id = syllabus.getFile_pk() == null ? -4 : Long.parseLong(syllabus.getFile_pk());
            String fileName = attachmentJSON.get("original_file_name").getAsString();
            fileNameView.setText(fileName);
            // check for already downloaded file and replace download icon with open icon
            if (FileFinder.findFile(this, fileName, fileType, id, "Syllabus")) {
                downloadFileView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_open_archive));
            } else {
                downloadFileView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_download));
            }
            syllabusAttachment.setOnClickListener(view -> {
                String url = attachmentJSON.get("url").getAsString();
                DownloadFileAsync downloadFile = new DownloadFileAsync(SyllabusDetailActivity.this, fileName, fileType, SyllabusDetailActivity.this.id, id, "Syllabus", syllabus.getTitle());
                downloadFile.execute(url);
            });
        } else {
            syllabusAttachment.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = linearLayoutWebView.getLayoutParams();
            // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so when there is no attachment the
            // description container grows to fill its parent.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayoutWebView.setLayoutParams(params);
        }
    }
}
