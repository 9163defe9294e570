/*
 * Tests what happens when a call is made with a session the server has already ended.
 * expiredSessionOf signs a user in and logs them out on the server, while the app's cache still
 * keeps them. Reinitialising with that token then either switches to another saved account and
 * opens the staff dashboard, or, when no other account is saved, clears the current user and opens
 * the login screen. A plain service call with the stale token through DataCallback also reaches
 * the login screen.
 */
package com.renrira.ssms.extended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.dashboard.StaffDashboardActivity;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

/** Session expiry: a call answered with code 101. */
@RunWith(AppTestRunner.class)
public class CallbackHandlerImplTest {

    /**
     * The application context used for every call and cache read.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private SchoolServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Signs the user in, then its session ends on the server; the user stays in the app's cache. */
    private User expiredSessionOf(String userName, String password) throws InterruptedException {
        User user = StandInServer.signIn(userName, password);
        // A one-element array lets the anonymous callback set a flag that the test thread reads.
        boolean[] done = new boolean[1];
        User.logout(app, user, new Callback<CallResponse>() {
            @Override
            public void onSuccess(CallResponse data) {
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
        // Waits for the logout so that the session is ended on the server before its token is
        // reused.
        StandInServer.await(() -> done[0]);
        return user;
    }

    private void reInitialise(User user) {
        // The callbacks are empty: the tests check the started activity and the cache, not the
        // reply.
        User.reInitialise(app, user.getToken(), null, null, new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    @Test
    public void anExpiredSessionSwitchesToTheNextSavedAccount() throws Exception {
        // The teacher signs in first and aarav second, so two accounts are cached and aarav's is
        // the one that expires.
        StandInServer.signIn("teacher", "teacher123");
        reInitialise(expiredSessionOf("aarav", "student123"));
        assertEquals(StaffDashboardActivity.class.getName(), StandInServer.nextStarted().getComponent().getClassName());
        assertEquals("teacher", Util.getUser(app).getUser_name());
        // The expired account is dropped, leaving only the teacher's.
        assertEquals(1, CacheHelper.getUserList(app).size());
    }

    @Test
    public void anExpiredSessionOfTheOnlyAccountOpensTheLoginScreen() throws Exception {
        // Here the expiring account is the only one saved.
        reInitialise(expiredSessionOf("teacher", "teacher123"));
        Intent next = StandInServer.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // No current user is left once the only account has expired.
        assertNull(Util.getUser(app));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The login screen built from that intent still shows the school's name after the user was
        // cleared.
        assertEquals("Green Valley Public School", ((TextView) login.findViewById(R.id.inst_name)).getText().toString());
    }

    @Test
    public void aPlainReplyWithCode101OpensTheLoginScreen() throws Exception {
        User user = expiredSessionOf("teacher", "teacher123");
        // changePassword with the expired token is a call outside User, handled by DataCallback;
        // the overrides are empty, so the screen switch below comes from DataCallback's own
        // handling.
        ServiceLoader.<AppService>createService(AppService.class).changePassword("mobile", user.getToken(), "teacher123", "new")
                .enqueue(new DataCallback<JsonObject>(app) {
                    @Override
                    protected void success(Response<JsonObject> response) {
                    }

                    @Override
                    protected void failure(Response<JsonObject> response) {
                    }

                    @Override
                    protected void failure(Throwable t) {
                    }
                });
        assertEquals(LoginActivity.class.getName(), StandInServer.nextStarted().getComponent().getClassName());
    }
}
