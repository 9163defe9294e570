package com.renrira.ssms;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.function.BooleanSupplier;

/** Starts the stand-in school server for a test and points the app at it; runs the main looper while the app waits. */
public final class StandInServer {

    private StandInServer() {
    }

    public static SchoolServer start() throws Exception {
        SchoolServer server = SchoolServer.start(0);
        Util.setBaseUrl(server.baseUrl());
        ServiceLoader.recreate();
        return server;
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on other threads). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
