/*
 * Opens a web page inside the app with JavaScript, DOM storage and zoom enabled, a toolbar that
 * follows the page title, and a progress bar driven by load progress. The URL arrives as a JSON
 * string extra built by the static getIntent helper and read back in onCreate. Links open in the
 * same WebView, back navigates the page history before closing the screen, and a refresh menu item
 * reloads the page. On any SSL certificate error the load is cancelled and a dialog explains the
 * reason.
 */
package com.renrira.ssms.common;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

public class WebViewLinkActivity extends BaseActivity {
    /**
     * Shared by onCreate, refreshPage and onBackPressed; set in onCreate before any of the others
     * can run.
     */
    private WebView webView;
    private LinearProgressIndicator progressIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_link);

        setupToolbar(null, null, true);
        webView = findViewById(R.id.webview);
        progressIndicator = findViewById(R.id.progress_indicator);

        webView.setWebViewClient(new WebViewClient() {

            // Returning false keeps link clicks inside this WebView rather than handing them to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of the page with the bad certificate; the dialog only
                // informs the user.
                handler.cancel();
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(WebViewLinkActivity.this);

                String message;
                // Only the primary error is reported, so a certificate with several problems shows
                // one message; unlisted codes get the generic text.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    default:
                        message = "SSL Certificate error.";
                        break;
                }

                alertDialogBuilder.setTitle("SSL Certificate Error");
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setPositiveButton("ok", (dialog, which) -> dialog.dismiss());

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title replaces the toolbar title, which starts out empty because
                // setupToolbar received null.
                setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Both 0 and 100 mean no load is running, so the bar is hidden.
                if (newProgress == 100 || newProgress == 0) {
                    progressIndicator.setProgress(newProgress);
                    progressIndicator.hide();
                } else {
                    // Show is called only when the bar is hidden, which avoids restarting its
                    // appear animation on every update.
                    if (!progressIndicator.isShown()) {
                        progressIndicator.show();
                    }
                    progressIndicator.setProgressCompat(newProgress, true);
                }
            }
        });

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setSupportZoom(true);

        webView.getSettings().setJavaScriptEnabled(true);

        Util.enableDarkModeForWebView(this, webView);

        // The extra is a JSON object whose "url" member holds the address; a missing extra or key
        // loads nothing.
        JsonObject menuParameters = Util.convert(getIntent().getStringExtra("menu_parameters"), JsonObject.class);
        if (menuParameters != null) {
            JsonElement uriElement = menuParameters.get("url");
            if (uriElement != null) {
                String uri = uriElement.getAsString();
                if (!URLUtil.isNetworkUrl(uri)) {
                    uri = "https://" + uri;
                }
                webView.loadUrl(uri);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web_view_link_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemRefresh = menu.findItem(R.id.menu_refresh);
        // The listener is set again each time the menu is prepared, and returning true marks the
        // click as handled.
        menuItemRefresh.setOnMenuItemClickListener(item -> {
            refreshPage();
            return true;
        });

        return super.onPrepareOptionsMenu(menu);
    }

    private void refreshPage() {
        webView.reload();
    }

    /**
     * Wraps the URL in the JSON object that onCreate reads back from "menu_parameters".
     */
    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewLinkActivity.class);
        intent.putExtra("menu_parameters", String.format("{ \"url\" : \"%s\" }", url));
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Walks back through the pages visited in the WebView and closes the screen only when no
        // history remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
