/*
 * Displays a PDF from the "uri" extra with horizontal, page-snapping swipes and a "Page x out of
 * y" counter. For documents with more than one page a swipe hint overlay is shown, which a tap or
 * the back button dismisses. When the role's module setting names the "default" PDF viewer, a
 * toolbar action hands the same URI to an external app through an ACTION_VIEW intent using the
 * "file_type" extra as MIME type. The fields are filled in onCreate and read later by the toolbar
 * action, the page callbacks and onBackPressed.
 */
package com.renrira.ssms.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.ObjectsCompat;

import com.bumptech.glide.Glide;
import com.github.barteksc.pdfviewer.PDFView;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.user.helper.AppSetting;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

public class PdfViewerActivity extends BaseActivity {

    /**
     * MIME type from the intent; null falls back to any type when the external viewer is opened.
     */
    private String fileType;
    private TextView pageCountView;
    private View swipeOverlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_viewer);

        String title = getIntent().getStringExtra("title");
        // Set before setupToolbar so the toolbar action can use it.
        fileType = getIntent().getStringExtra("file_type");
        pageCountView = findViewById(R.id.page_count);
        swipeOverlayView = findViewById(R.id.swipe_overlay);

        setupToolbar(title, null, true);

        final Uri uri = getIntent().getParcelableExtra("uri");
        PDFView pdfView = findViewById(R.id.pdfView);
        ImageView swipeIcon = findViewById(R.id.swipe_icon);
        Glide.with(getApplicationContext()).load(R.drawable.swipe_left).into(swipeIcon);
        swipeOverlayView.setOnClickListener(v -> swipeOverlayView.setVisibility(View.GONE));

        pdfView.fromUri(uri)
                .swipeHorizontal(true)
                .enableSwipe(true)
                .enableDoubletap(true)
                .pageFling(true)
                .pageSnap(true)
                .onPageChange((page, pageCount) -> pageCountView.setText(String.format("Page %s out of %s", page + 1, pageCount)))
                .onLoad(pageCount -> {
                    // A single-page document needs neither the counter nor the swipe hint.
                    if (pageCount > 1) {
                        pageCountView.setVisibility(View.VISIBLE);
                        swipeOverlayView.setVisibility(View.VISIBLE);
                    } else {
                        pageCountView.setVisibility(View.GONE);
                        swipeOverlayView.setVisibility(View.GONE);
                    }
                })
                .load();
    }

    @Override
    protected void setupToolbar(String title, String subTitle, boolean showBackButton) {
        // The base call must run first because the toolbar field is used right after.
        super.setupToolbar(title, subTitle, showBackButton);

        ImageView action = toolbar.findViewById(R.id.action);
        // The action shows only when the setting equals "default"; a missing setting or any other
        // value hides it.
        if (isPdfViewerDefault()) {
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(v -> {
                Uri uri = getIntent().getParcelableExtra("uri");
                openIntent(getViewerIntent(uri));
            });
        } else {
            action.setVisibility(View.GONE);
        }
    }

    private boolean isPdfViewerDefault() {
        // ObjectsCompat.equals tolerates a null viewer value, returning false instead of throwing.
        return ObjectsCompat.equals(getPdfViewer(), "default");
    }

    private String getPdfViewer() {
        User user = Util.getUser(this);
        AppSetting moduleSettings = AppContextHelper.getModuleSettings(this, user.getRole());
        if (moduleSettings != null && moduleSettings.getGeneralSetting() != null) {
            return moduleSettings.getGeneralSetting().getPdf_viewer();
        }
        // An empty value is returned when the role has no module or general settings, which keeps
        // the external viewer action hidden.
        return "";
    }

    private void openIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.showToast(this, "File is downloaded but viewer not found");
        }
    }

    private Intent getViewerIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, fileType == null ? "*/*" : fileType);
        // Lets the receiving app read the content URI without its own permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses the swipe hint and only closes the screen when the hint is already
        // hidden.
        if (swipeOverlayView.getVisibility() == View.VISIBLE) {
            swipeOverlayView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
