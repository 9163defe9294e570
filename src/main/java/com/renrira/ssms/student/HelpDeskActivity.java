/*
 * Loads help-desk HTML for the signed-in user and renders it in a WebView. fetchData shows a
 * progress dialog and calls the nested HelpDesk.fetch, which passes the service call to
 * callService with HelpDesk as the result type. On success updateView loads the HTML, and both
 * outcomes hide the progress dialog.
 */
package com.renrira.ssms.student;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.service.AppService;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

public class HelpDeskActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);
        setupToolbar("", null, true);
        User user = Util.getUser(this);
        fetchData(user);
    }

    private void fetchData(User user) {

        AppService service = ServiceLoader.createService(AppService.class);
        showProgress("Loading..");
        service.helpDesk("mobile", user.getToken());

        HelpDesk.fetch(this, user.getToken(), new Callback<HelpDesk>() {
            @Override
            public void onSuccess(HelpDesk result) {
                // The finally block hides the progress dialog even when rendering throws.
                try {
                    updateView(result);
                } finally {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
            }
        });
    }
    private void updateView(HelpDesk result) {
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView itself load any link the user follows instead
                // of handing it to another app.
                return false;
            }});
        String helpDesk = result.getHelp_desk();
        // A null help_desk renders as an empty page. With a null base URL, relative links in the
        // HTML have no base to resolve against.
        webView.loadDataWithBaseURL(null, helpDesk == null ? "":helpDesk , "text/html", "utf-8", null);
        Util.enableDarkModeForWebView(this, webView);
    }
    /**
     * Carries the help_desk text that updateView renders, and its static fetch is how this screen
     * obtains one.
     */
    private static class HelpDesk extends Entity {

        private String help_desk;

        public String getHelp_desk() {
            return help_desk;
        }

        public void setHelp_desk(String help_desk) {
            this.help_desk = help_desk;
        }

        public static void fetch(Context context, String token, Callback<HelpDesk> cb) {
            AppService service = ServiceLoader.createService(AppService.class);
            callService(context, cb, service.helpDesk("mobile", token), false, HelpDesk.class);
        }


    }
}
