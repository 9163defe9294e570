package com.renrira.ssms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README "Start the app"), not a test of the normal run: starts the stand-in school server and runs the
 * app from SplashScreenActivity as its host, following the screens it starts, and prints the screen it reached with
 * the text that screen shows. Given -Dstart.user and -Dstart.password, it types them into LoginActivity and signs in.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start(Integer.getInteger("ssms.server.port", 8765));
        Util.setBaseUrl(server.baseUrl());
        ServiceLoader.recreate();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(SplashScreenActivity.REQUIRED_PERMISSIONS);
            Activity screen = follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
            String user = System.getProperty("start.user");
            if (user != null && screen instanceof LoginActivity) {
                ((TextView) screen.findViewById(R.id.username)).setText(user);
                ((TextView) screen.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
                screen.findViewById(R.id.sign_in_button).performClick();
                screen = follow(screen);
            }
            System.out.println("\n== Screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the app run until it starts no more screens (the server answers on other threads); the last screen. */
    private static Activity follow(Activity screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int quiet = 0; quiet < 60; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
                quiet = 0;
            }
        }
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the visible text views, in layout order. */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getTransformationMethod() == null ? text.getText()
                    : text.getTransformationMethod().getTransformation(text.getText(), text);
            if (shown.length() > 0) {
                System.out.println("  " + shown);
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
