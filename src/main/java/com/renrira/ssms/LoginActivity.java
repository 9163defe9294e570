/*
 * Username and password sign-in screen for the institute cached by CacheHelper. onCreate wires the
 * form and its error-clearing watchers and removes the stored "FCM_TOKEN" preference. updateView
 * binds the sign-in button and the keyboard action to attemptLogin, which validates both fields
 * and then calls defaultLogin. A successful sign-in caches the returned user context, then sends
 * an unverified user to OTPActivity and a verified one to the main activity for their role in a
 * fresh task. Guest sign-in takes the same caching path into GuestMainActivity. A single
 * ProgressDialog is reused by showProgress and hideProgress and is dismissed in onDestroy.
 */
package com.renrira.ssms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.Institute;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.guest.GuestMainActivity;
import com.renrira.ssms.user.model.AppContext;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.DialogAskMobileNo;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.List;

/**
 * A login screen that offers login via username/password.
 */
public class LoginActivity extends AppCompatActivity implements IProgressIndicator, BaseFragment.OnFragmentNeedsContextListener {

    private TextInputLayout usernameTextInputLayout;
    private TextInputLayout passwordTextInputLayout;
    // UI references.
    private TextInputEditText mUsernameView, mPasswordView;
    private ProgressDialog dialog;
    private DialogAskMobileNo dialogAskMobileNo;

    /**
     * The new-task and clear-task flags make this screen the only one in its task. The cached
     * institute also travels as the "institute" extra, though onCreate reads it from CacheHelper.
     */
    public static Intent createIntent(final Context context) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("institute", CacheHelper.getInstitute(context));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final Institute institute = CacheHelper.getInstitute(this);
        MaterialButton forgotPassword = findViewById(R.id.forgot_password_button);

        // A boolean resource hides the forgot-password button for builds that disable it; the
        // click listener below is attached either way.
        if (getResources().getBoolean(R.bool.disable_forgot_password)) {
            forgotPassword.setVisibility(View.GONE);
        } else {
            forgotPassword.setVisibility(View.VISIBLE);
        }
        forgotPassword.setOnClickListener(view -> {
            // Clears focus from the username field before the mobile-number dialog opens. The
            // layout field is assigned later in onCreate, before any click can arrive.
            usernameTextInputLayout.getEditText().clearFocus();
            getDialogAskMobileNo().showDialog();
        });
        mUsernameView = findViewById(R.id.username);
        mPasswordView = findViewById(R.id.password);
        TextView instNameView = findViewById(R.id.inst_name);
        usernameTextInputLayout = findViewById(R.id.username_text_layout);
        passwordTextInputLayout = findViewById(R.id.password_text_layout);
        // Each watcher clears its layout's error as soon as the field holds any text, setting an
        // empty string rather than null.
        mUsernameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(mUsernameView.getText())){
                    usernameTextInputLayout.setError("");
                }
            }
            @Override
            public void afterTextChanged(Editable editable) { }
        });
        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(mPasswordView.getText())){
                    passwordTextInputLayout.setError("");
                }
            }
            @Override
            public void afterTextChanged(Editable editable) { }
        });
        // The stored FCM_TOKEN preference is removed every time this screen is created.
        PreferencesUtil.remove(getBaseContext(),"FCM_TOKEN");
        updateView(institute, instNameView);
    }

    /**
     * The dialog is created on first use and reused after that.
     */
    @NonNull
    private DialogAskMobileNo getDialogAskMobileNo(){
        if(dialogAskMobileNo == null){
            dialogAskMobileNo = new DialogAskMobileNo(this, this);
        }
        return dialogAskMobileNo;
    }

    @Override
    public void callback(boolean isPositive) { }

    @Override
    public void hideProgress() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showProgress(@NonNull String message) {
        // The dialog is built once and made non-cancelable, so it cannot be dismissed while a
        // sign-in runs; later calls only change its message.
        if (null == dialog) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
        }
        dialog.setMessage(message);
        dialog.show();
    }

    private void updateView(@NonNull final Institute institute, @NonNull TextView nameView) {
        nameView.setText(institute.getName());
        mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> {
            // IME_NULL is what an Enter key press delivers, so both it and the Done action submit
            // the form. Returning true consumes the event.
            if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                attemptLogin(institute);
                return true;
            }
            return false;
        });
        findViewById(R.id.sign_in_button).setOnClickListener((view -> attemptLogin(institute)));
        boolean showGuestLogin = getResources().getBoolean(R.bool.enable_guest_login);
        User user = Util.getUser(this);
        // The guest option appears only when the build enables it and no user is cached.
        findViewById(R.id.login_as_guest_view).setVisibility(showGuestLogin && user == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (missing fields), the errors are presented
     * and no actual login attempt is made.
     */
    private void attemptLogin(Institute institute) {
        // Reset errors.
        mUsernameView.setError(null);
        // Errors are reset on the edit texts here, while the checks below set them on the
        // TextInputLayouts, which the watchers clear.
        mPasswordView.setError(null);


        // Store values at the time of the login attempt.
        Editable usernameEdit = mUsernameView.getText();
        Editable passwordEdit = mPasswordView.getText();

        boolean cancel = false;
        View focusView = null;

        // Check that a password was entered.
        if (passwordEdit == null || passwordEdit.toString().trim().isEmpty()) {
            // The password is checked before the username, so when both are blank the focus ends
            // on the username field. Whitespace-only input counts as blank, but the untrimmed text
            // is what gets sent.
            passwordTextInputLayout.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check that a username was entered.
        if (usernameEdit == null || usernameEdit.toString().trim().isEmpty()) {
            usernameTextInputLayout.setError(getString(R.string.error_field_required));
            focusView = mUsernameView;
            cancel = true;
        }


        // When a field is missing, no request is made and the last flagged field takes focus.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The keyboard is hidden before the progress dialog appears.
            Util.hideSoftKeyboard(this);
            // Perform the user login attempt.
            defaultLogin(this, institute, usernameEdit.toString(), passwordEdit.toString());
        }
    }

    protected void defaultLogin(final Context context,
                                final Institute institute,
                                final String username,
                                final String password) {

        // The fourth argument to cacheUserContext is false here and true in loginAsGuest, which is
        // the only difference between the two caching calls.
        this.showProgress("Logging In");
        User.signIn(context, username, password, false, new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                hideProgress();
                AppContext appContext = AppContextHelper.populateUserContextModel(data);
                CacheHelper.cacheUserContext(context, institute, appContext, false, true);
                User user = appContext.getUser();
                // An unverified user goes to OTPActivity without clearing the task or finishing
                // this screen, so pressing back returns to the form.
                if (!user.isVerified()) {
                    Intent intent = new Intent(context, OTPActivity.class);
                    startActivity(intent);
                } else {
                    Util.updateDeviceInfo(context);
                    // A verified user's device info is sent first. Then the main activity for
                    // their role replaces the whole task, and this screen finishes.
                    Intent intent = new Intent(context, AppContextHelper.getMainActivity(user.getRole()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    LoginActivity.this.startActivity(intent);
                    LoginActivity.this.finish();
                }
            }

            // A failed sign-in only hides the progress and leaves the entered values in place.
            @Override
            public void onFailure(Throwable e) { hideProgress();
            }
        });

    }

    public void onClickCancel(View view) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When this screen is the root of its task, as createIntent makes it, back opens the main
        // activity of the first cached user instead of leaving the app. With no cached users, or
        // when the screen is not the root, back behaves normally.
        if (isTaskRoot()) {
            List<User> users = CacheHelper.getUserList(LoginActivity.this);

            if (users.size() > 0) {
                User user = users.get(0);
                Intent intent = new Intent(LoginActivity.this, AppContextHelper.getMainActivity(user.getRole()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else
                super.onBackPressed();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so it does not stay attached to a window that
        // is going away.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Guest sign-in uses the signIn overload without credentials, caches the context with the
     * guest flag set to true, and opens GuestMainActivity in a fresh task.
     */
    public void loginAsGuest(View view) {
        showProgress("Logging In");
        User.signIn(LoginActivity.this, new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                hideProgress();
                Institute institute = CacheHelper.getInstitute(LoginActivity.this);
                AppContext appContext = AppContextHelper.populateUserContextModel(data);
                CacheHelper.cacheUserContext(LoginActivity.this, institute, appContext, true, true);

                Intent intent = new Intent(LoginActivity.this, GuestMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
            @Override
            public void onFailure(Throwable e) {
                hideProgress();
            }
        });
    }

    @Override
    public void onContextNeed(BaseFragment.OnContextRunnableListener task) {
        // Runs the fragment's task with this activity as its context.
        task.runOn(this);
    }
}
