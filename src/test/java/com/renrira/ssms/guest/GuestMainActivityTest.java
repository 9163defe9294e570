package com.renrira.ssms.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class GuestMainActivityTest {

    private SchoolServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void welcomesToTheBranchWithTheGuestMenus() throws Exception {
        server = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // as LoginActivity.loginAsGuest does
        User.signIn(context, new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                CacheHelper.cacheUserContext(context, null, AppContextHelper.populateUserContextModel(data), true, true);
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
        assertTrue(StandInServer.await(() -> Util.getUser(context) != null));

        GuestMainActivity activity = Robolectric.buildActivity(GuestMainActivity.class).setup().get();
        assertEquals("WELCOME TO Green Valley Public School",
                ((TextView) activity.findViewById(R.id.welcome_message)).getText().toString());
        assertEquals(5, ((GridView) activity.findViewById(R.id.quick_menu_list_rv)).getAdapter().getCount());
    }
}
