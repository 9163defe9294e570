/*
 * Common base for signed-in screens. It redirects to login when no session exists and records
 * itself as the app's current activity while in the foreground. It also offers toolbar setup, a
 * blocking progress dialog, an inline progress indicator, text-to-speech and single-permission
 * requests. Subclasses call setupToolbar or setupGenericToolbar after their layout is set, since
 * both look up R.id.toolbar. The inline indicator needs setHideableView, then
 * setUpProgressIndicator or setProgressIndicatorView, before showProgressIndicator is used.
 */
package com.renrira.ssms.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.Interfaces.OnPermissionGrantedListener;
import com.renrira.ssms.R;
import com.renrira.ssms.util.AppInfo;
import com.renrira.ssms.util.DialogProgressBarUtils;
import com.renrira.ssms.util.Util;

import java.util.HashMap;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity implements BaseFragment.OnFragmentNeedsContextListener, IProgressIndicator {

    protected final boolean DBG = false;
    /**
     * Only one listener is held; a second checkPermission call made before the first result
     * arrives replaces it.
     */
    private OnPermissionGrantedListener permissionGrantedListener;

    protected Toolbar toolbar;

    /**
     * Request code that tags this class's permission requests so onRequestPermissionsResult can
     * tell them apart from others.
     */
    private static final int REQUEST_CALL_PERMISSION = 291;

    //Loading progress bar
    private CircularProgressIndicator mProgressIndicator;
    /**
     * View hidden while the inline indicator shows; its parent is also where
     * setUpProgressIndicator inserts the indicator.
     */
    private View appForm;
    /**
     * Created lazily by showProgress(String) and then reused for every later call.
     */
    protected DialogProgressBarUtils progressBarUtils;

    protected TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Force user to log in at all the time
        if (!Util.isLoggedIn(this)) {
            // Returns right after redirecting, so a logged-out launch skips the base URL setup and
            // the current-activity registration below.
            Util.goToLogin(BaseActivity.this);
            return;
        }

        // The base URL is filled from the string resource only when none is set yet, so a value
        // already chosen is kept.
        if (Util.getBaseUrl() == null) {
            Util.setBaseUrl(getResources().getString(R.string.base_url));
        }
        AppInfo.INSTANCE.setCurrentActivity(this);
    }


    /**
     * Requires a layout containing R.id.toolbar. isMainMenu is passed straight through as the
     * home-as-up flag, and a screen that is not the main menu also shows the imageIcon view. A
     * null title or subtitle leaves that text as it was.
     */
    protected void setupToolbar(String toolbarTitle, String toolbarSubTitle, final boolean isMainMenu) {
        this.toolbar = findViewById(R.id.toolbar);
        if (!isMainMenu) {
            View imageIcon = toolbar.findViewById(R.id.imageIcon);
            imageIcon.setVisibility(View.VISIBLE);
        }

        setUpToolbarAsActionBar(this.toolbar, isMainMenu);

        if (toolbarTitle != null) {
            setToolbarTitle(toolbarTitle);
        }

        if (toolbarSubTitle != null) {
            setToolbarSubtitle(toolbarSubTitle);
        }
    }

    protected void setupToolbar(String toolbarTitle, String toolbarSubTitle, final boolean isMainMenu,
                                boolean showSearch) {
        setupToolbar(toolbarTitle, toolbarSubTitle, isMainMenu);

        // Search mode swaps the title block for the search field and focuses it; toolbar_layout is
        // assumed to exist whenever search_field does.
        if (showSearch) {

            EditText searchField = toolbar.findViewById(R.id.search_field);
            if (searchField != null) {
                searchField.setVisibility(View.VISIBLE);
                searchField.requestFocus();

                View toolbarLayout = toolbar.findViewById(R.id.toolbar_layout);
                toolbarLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void setupToolbar(String toolbarTitle, String toolbarSubTitle, final boolean isMainMenu,
                                View.OnClickListener onClickListener) {
        setupToolbar(toolbarTitle, toolbarSubTitle, isMainMenu);
        // A non-null listener reveals the down-arrow icon and wires it up; a null one leaves the
        // icon as the layout defines it.
        if (onClickListener != null) {
            View viewById = toolbar.findViewById(R.id.icon_down_arrow);
            viewById.setVisibility(View.VISIBLE);
            viewById.setOnClickListener(onClickListener);
        }
    }

    //Create a generic toolbar
    protected void setupGenericToolbar(String toolbarTitle, boolean setFallbackTitle, boolean isMainMenu,
                                       boolean overridePassedTitle) {
        // The "menu_name" intent extra wins unless overridePassedTitle is true; otherwise the
        // given title is used, with null becoming an empty string. Example: extra "Fees" with
        // title "Leave" shows "Fees", and with the override set it shows "Leave".
        String passedTitle = getIntent().getStringExtra("menu_name");

        if (passedTitle == null || overridePassedTitle) {
            if (toolbarTitle == null) {
                toolbarTitle = "";
            }
        } else {
            toolbarTitle = passedTitle;
        }

        this.toolbar = findViewById(R.id.toolbar);
        setUpToolbarAsActionBar(this.toolbar, isMainMenu);

        setToolbarTitle(toolbarTitle);

        // setFallbackTitle hides the subtitle view, so only the title line remains.
        if (setFallbackTitle) {
            View titleView = toolbar.findViewById(R.id.app_subtitle);
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }

    }

    protected void setupGenericToolbar(String toolbarTitle, boolean setFallbackTitle, boolean isMainMenu) {
        setupGenericToolbar(toolbarTitle, setFallbackTitle, isMainMenu, false);
    }

    protected void setupGenericToolbar(String toolbarTitle, boolean setFallbackTitle) {
        setupGenericToolbar(toolbarTitle, setFallbackTitle, true, false);
    }

    /**
     * The shortest form hides the subtitle, enables home-as-up and lets the intent extra override
     * the title.
     */
    protected void setupGenericToolbar(String toolbarTitle) {
        setupGenericToolbar(toolbarTitle, true);
    }

    //Hook for subclasses that want the loading progress bar
    public void setProgressBarView(ProgressBar progressBarView) {

    }

    /**
     * Call after setHideableView. Without a hideable view, the indicator is created but never
     * added to any parent.
     */
    protected void setUpProgressIndicator() {
        //Setup progress indicator
        mProgressIndicator = new CircularProgressIndicator(this, null, 0);
        mProgressIndicator.setIndeterminate(true);

        if (appForm != null) {
            ViewParent parent = appForm.getParent();
            ViewGroup.LayoutParams progressIndicatorLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Layout params must match the parent's type for centering to work. RelativeLayout
            // centers by rule, while Frame, Linear and Coordinator layouts center by gravity. Any
            // other parent gets plain wrap_content params with no centering.
            if (parent instanceof RelativeLayout) {
                progressIndicatorLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) progressIndicatorLayoutParams;
                relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            } else if (parent instanceof FrameLayout) {
                progressIndicatorLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) progressIndicatorLayoutParams;
                frameLayoutParams.gravity = Gravity.CENTER;
            } else if (parent instanceof LinearLayout) {
                progressIndicatorLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) progressIndicatorLayoutParams;
                linearLayoutParams.gravity = Gravity.CENTER;
            } else if (parent instanceof CoordinatorLayout) {
                progressIndicatorLayoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) progressIndicatorLayoutParams;
                coordinatorLayoutParams.gravity = Gravity.CENTER;
            }

            // The indicator is added in a hidden state; showProgressIndicator reveals it.
            mProgressIndicator.hide();
            ((ViewGroup) parent).addView(mProgressIndicator, progressIndicatorLayoutParams);
        }
    }

    protected void setProgressIndicatorView(CircularProgressIndicator progressIndicator) {
        this.mProgressIndicator = progressIndicator;
    }

    /**
     * Requires mProgressIndicator to be set by setUpProgressIndicator or setProgressIndicatorView,
     * or this throws. INVISIBLE, unlike GONE, keeps the form's space, so the surrounding layout
     * does not shift while the spinner shows.
     */
    public void showProgressIndicator(boolean toShowProgress) {
        if (toShowProgress) {
            if (appForm != null) {
                appForm.setVisibility(View.INVISIBLE);
            }
            mProgressIndicator.show();
        } else {
            if (appForm != null) {
                appForm.setVisibility(View.VISIBLE);
            }
            mProgressIndicator.hide();
        }
    }

    protected void setToolbarTitle(String title) {
        // When the toolbar has its own title TextView, the action bar title is blanked so the text
        // is not drawn twice; otherwise the activity title is used.
        TextView appTitle = getTitleView();
        if (appTitle != null) {
            appTitle.setText(title);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
            }
        } else {
            setTitle(title);
        }
    }

    public String getTitleText() {
        return "";
    }

    protected void setToolbarSubtitle(String subtitle) {
        // The custom subtitle view is made visible before use because setupGenericToolbar may have
        // hidden it.
        TextView appSubTitle = getSubtitleView();
        if (appSubTitle != null) {
            appSubTitle.setVisibility(View.VISIBLE);
            appSubTitle.setText(subtitle);
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setSubtitle(subtitle);
            }
        }
    }

    protected void initializeTextToSpeech(Float pitch, Float speech) {
        initializeTextToSpeech(pitch, speech, null);
    }

    protected void initializeTextToSpeech(Float pitch, Float speech, UtteranceProgressListener utteranceProgressListener) {
        // Initialization is asynchronous. The language, pitch, rate and listener settings below
        // apply only once this listener reports SUCCESS.
        textToSpeech = new TextToSpeech(getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                Locale locale = Util.getDefaultLocale();
                int result = textToSpeech.setLanguage(locale);

                //Condition to check if language is supported
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    // The dialog is built through runOnUiThread because the init listener is not
                    // guaranteed to run on the main thread.
                    runOnUiThread(() -> {
                        new MaterialAlertDialogBuilder(BaseActivity.this)
                                .setIconAttribute(android.R.attr.alertDialogIcon)
                                .setTitle("Warning!")
                                .setMessage(locale.getDisplayLanguage() + " not supported")
                                .show();
                    });
                    textToSpeech.setLanguage(Locale.ENGLISH);
                    Log.e("TTS", "The Language is not supported!");
                } else {
                    Log.e("TTS", "Language Supported.");
                }
                Log.e("TTS", "Initialization success.");

                // A null pitch or rate keeps the engine's defaults.
                if (pitch != null) {
                    textToSpeech.setPitch(pitch);
                }

                if (speech != null) {
                    textToSpeech.setSpeechRate(speech);
                }

                if (utteranceProgressListener != null) {
                    textToSpeech.setOnUtteranceProgressListener(utteranceProgressListener);
                }
            } else {
                Util.showToast(getApplicationContext(), "TTS Initialization failed!", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * QUEUE_ADD appends to whatever is already queued instead of interrupting it. API 21 and later
     * use the Bundle overload with an utterance id; older versions pass the same id through the
     * HashMap parameters. Requires initializeTextToSpeech to have run first, or textToSpeech is
     * null.
     */
    protected void speak(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null,
                    "com.renrira.eduCare.sampleschool");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "com.renrira.eduCare.sampleschool");
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, map);
        }
    }

    /**
     * These lookups need toolbar to have been set by one of the setup methods first.
     */
    protected TextView getTitleView() {
        return toolbar.findViewById(R.id.app_title);
    }

    protected TextView getSubtitleView() {
        return toolbar.findViewById(R.id.app_subtitle);
    }

    protected ImageView getImageView() {
        return toolbar.findViewById(R.id.image);
    }

    /**
     * A null toolbar is ignored, leaving the activity's default action bar in place.
     */
    protected void setUpToolbarAsActionBar(Toolbar toolbar, boolean displayHomeAsUp) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(displayHomeAsUp);
            }
        }
    }

    @Override
    public void onContextNeed(final BaseFragment.OnContextRunnableListener runnable) {
        runnable.runOn(this);
    }

    @Override
    public void callback(boolean callback) {

    }

    /////////////////////////////////////////////
    //KEYBOARD RELATED FUNCTIONS
    ////////////////////////////////////////////
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return null;
    }

    /**
     * If the permission is already granted, the listener runs synchronously. Otherwise the system
     * dialog opens and the answer arrives in onRequestPermissionsResult.
     */
    public void checkPermission(String permission, OnPermissionGrantedListener onPermissionGrantedListener) {
        permissionGrantedListener = onPermissionGrantedListener;
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted yet, request it
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    REQUEST_CALL_PERMISSION);
        } else {
            callPermissionGrantedListener();
        }
    }

    private void callPermissionGrantedListener() {
        if (permissionGrantedListener != null) {
            permissionGrantedListener.onPermissionGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked because checkPermission always requests a single
        // permission. An empty array means the request was cancelled, which is treated as a
        // denial.
        if (requestCode == REQUEST_CALL_PERMISSION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                callPermissionGrantedListener();

            } else {

                Util.showToast(BaseActivity.this, "Permission not granted", Toast.LENGTH_SHORT);
            }
            // For its own request code this returns without calling super; all other codes pass
            // through.
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showProgress(String message) {
        // Showing is skipped when the activity is finishing, and when the dialog is already up, so
        // repeated calls keep a single dialog.
        if (progressBarUtils == null) {
            progressBarUtils = new DialogProgressBarUtils(this);
        }

        if (!isFinishing() && !progressBarUtils.isShowing()) {
            progressBarUtils.show(message);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBarUtils != null && !isFinishing() && progressBarUtils.isShowing()) {
            progressBarUtils.hide();
        }
    }

    /**
     * Boolean form used by fragments and callbacks; true shows the dialog with an empty message.
     */
    public void showProgress(boolean toShow) {
        if (toShow) {
            this.showProgress("");
        } else {
            this.hideProgress();
        }
    }

    @Override
    protected void onStop() {
        // The dialog is dismissed on stop without the isFinishing guard of hideProgress, so no
        // dialog stays up once the activity is no longer visible.
        if (progressBarUtils != null) {
            progressBarUtils.hide();
        }
        super.onStop();
    }

    private void clearReferences() {
        // The shared reference is cleared only if it still points to this activity, so an activity
        // that registered afterwards keeps its entry.
        if (equals(AppInfo.INSTANCE.getCurrentActivity())) {
            AppInfo.INSTANCE.setCurrentActivity(null);
        }
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        clearReferences();

        // The engine is created with the application context, so it is stopped and released here
        // rather than with the context.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is rechecked every time the activity returns to the foreground, not just when it
        // is created.
        if (!Util.isLoggedIn(this)) {
            Util.goToLogin(BaseActivity.this);
            return;
        }
        AppInfo.INSTANCE.setCurrentActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button behaves like the back button.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the view that is hidden while the progress indicator is shown
     *
     * @param view view to hide
     */
    public void setHideableView(View view) {
        appForm = view;
    }

}
