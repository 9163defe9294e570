package com.renrira.ssms;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.Institute;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Starts the stand-in school server for a test and points the app at it; runs the main looper while the app waits. */
public final class StandInServer {

    private StandInServer() {
    }

    public static SchoolServer start() throws Exception {
        // Robolectric's native runtime looks up its FileDescriptor and java.nio classes on first use, unguarded: two Glide
        // threads decoding at once as its first users abort the VM ("JniConstants: Class not found"), so one decode goes first
        try (FileInputStream seed = new FileInputStream("stubs/server/seed.json")) {
            BitmapFactory.decodeFileDescriptor(seed.getFD());
        }
        SchoolServer server = SchoolServer.start(0);
        Util.setBaseUrl(server.baseUrl());
        ServiceLoader.recreate();
        return server;
    }

    /** Starts the stand-in on a copy of the seed whose collections the test first changes (records of its own). */
    public static SchoolServer start(Consumer<JsonObject> collections) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        collections.accept(seed.getAsJsonObject("collections"));
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("ssms.server.seed", file.toString());
        try {
            return start();
        } finally {
            System.clearProperty("ssms.server.seed");
            Files.delete(file);
        }
    }

    /** Signs a seed user in through the app's own calls and caches the session as LoginActivity does; returns the user. */
    public static User signIn(String userName, String password) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        String earlierToken = Util.getUser(context) == null ? null : Util.getUser(context).getToken();
        Institute[] institute = new Institute[1];
        Institute.fetch(context, new Callback<Institute>() {
            @Override
            public void onSuccess(Institute result) {
                CacheHelper.cacheInstitute(context, result);
                institute[0] = result;
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
        await(() -> institute[0] != null);
        User.signIn(context, userName, password, false, new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                CacheHelper.cacheUserContext(context, institute[0], AppContextHelper.populateUserContextModel(data), false, true);
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
        await(() -> Util.getUser(context) != null && userName.equalsIgnoreCase(Util.getUser(context).getUser_name())
                && !Util.getUser(context).getToken().equals(earlierToken));
        return Util.getUser(context);
    }

    /** The next screen the app starts, once it has started one (null if none within the wait). */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The login screen as the app opens it on a fresh start: SplashScreenActivity fetches the institute, then LoginActivity. */
    public static LoginActivity openLogin() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashScreenActivity.REQUIRED_PERMISSIONS);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on other threads). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
