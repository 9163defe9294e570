/*
 * Checks how MenuClickHelper dispatches menu taps for a teacher signed in during setUp. click()
 * looks a menu up by id among the menus held by InMemoryCacheHelper and passes it to
 * handleMenuClick on a plain Activity. It then returns the activity that was started, or null. The
 * tests check that each screen menu opens its target with the menu's label as menu_name, and that
 * each target named in each role's menu map is declared. They also check that a menu with no
 * screen shows a dialog instead, and that link menus open their link, toast when none is set, or
 * load it in WebViewLinkActivity.
 */
package com.renrira.ssms.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.app.actions.GuestContextHelper;
import com.renrira.ssms.app.actions.StaffContextHelper;
import com.renrira.ssms.app.actions.StudentContextHelper;
import com.renrira.ssms.app.helper.AbstractContextHelper;
import com.renrira.ssms.app.helper.InMemoryCacheHelper;
import com.renrira.ssms.app.model.AppMenu;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.common.WebViewLinkActivity;
import com.renrira.ssms.server.SchoolServer;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MenuClickHelperTest {

    private SchoolServer server;
    private Activity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Robolectric returns null from getNextStartedActivity when nothing was started, which the
     * link tests use to tell a toast from an intent.
     */
    private Intent click(String menuId) {
        Menu menu = InMemoryCacheHelper.get().getMenu(menuId);
        new MenuClickHelper(activity).handleMenuClick(menu);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void everyMenuOfTheInitReplyOpensItsScreen() {
        int opened = 0;
        for (Menu menu : InMemoryCacheHelper.get().getMenus()) {
            Class<?> target = menu.getAppMenu().getTargetActivityClass();
            // These ids open outside links rather than a screen, so they are skipped here and
            // checked in the link test.
            if (menu.getId().matches("Facebook|YouTube|Website|Instagram|WebLink")) continue;
            Intent intent = click(menu.getId());
            // The menu id is passed as the assertion message, so a failure names the menu that
            // went wrong.
            assertEquals(menu.getId(), target.getName(), intent.getComponent().getClassName());
            assertEquals(menu.getLabel(), intent.getStringExtra("menu_name"));
            // resolveActivity gives null for an activity missing from the manifest, so this
            // catches a target that was never declared.
            assertNotNull(menu.getId(), app.getPackageManager().resolveActivity(intent, 0));
            opened++;
        }
        assertEquals(73, opened); // the seed's 78 staff menus less the five outside links
    }

    @Test
    public void everyScreenThatARoleMapNamesIsDeclared() throws Exception {
        // getMenuMap is reached by reflection and made accessible, so each role's whole map is
        // checked, including targets that no cached staff menu names.
        Method menuMap = AbstractContextHelper.class.getDeclaredMethod("getMenuMap");
        menuMap.setAccessible(true);
        for (AbstractContextHelper helper : new AbstractContextHelper[]{
                new StaffContextHelper(), new StudentContextHelper(), new GuestContextHelper()}) {
            for (AppMenu appMenu : ((Map<String, AppMenu>) menuMap.invoke(helper)).values()) {
                Intent intent = new Intent(app, appMenu.getTargetActivityClass());
                assertNotNull(intent.toString(), app.getPackageManager().resolveActivity(intent, 0));
            }
        }
    }

    @Test
    public void aMenuWithoutAScreenIsComingSoon() {
        Menu menu = new Menu();
        // The AppMenu is built with null as its third argument; tapping it must start nothing and
        // leave a dialog showing.
        menu.setAppMenu(new AppMenu(R.drawable.ic_user, R.drawable.user, null));
        new MenuClickHelper(activity).handleMenuClick(menu);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linkMenusOpenTheInstitutesLinks() throws Exception {
        Intent facebook = click("Facebook");
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Uri.parse("https://facebook.com/greenvalleyschool"), facebook.getData());
        assertEquals(Uri.parse("https://greenvalley.example"), click("Website").getData());
        assertEquals(Uri.parse("https://youtube.com/@greenvalleyschool"), click("YouTube").getData());

        // With no link for this user, no intent starts and a toast says so.
        assertNull(click("Instagram"));
        assertEquals("Link is not defined", ShadowToast.getTextOfLatestToast());
        // The toast is reset between the two checks, so the second check cannot pass on the first
        // toast.
        ShadowToast.reset();
        assertNull(click("WebLink"));
        assertEquals("Link is not defined", ShadowToast.getTextOfLatestToast());

        StandInServer.signIn("aarav", "student123"); // the student's WebLink menu names its link
        // After the student's sign-in, click finds the student's WebLink menu under the same id,
        // and that menu carries a link.
        Intent exams = click("WebLink");
        assertEquals(Intent.ACTION_VIEW, exams.getAction());
        assertEquals(Uri.parse("https://exams.greenvalley.example"), exams.getData());

        // Signing back in as the teacher brings back the menu that holds WebViewLink.
        StandInServer.signIn("teacher", "teacher123");
        Intent portal = click("WebViewLink");
        assertEquals(WebViewLinkActivity.class.getName(), portal.getComponent().getClassName());
        // The started intent is built into WebViewLinkActivity to check that its WebView loads the
        // menu's link.
        WebViewLinkActivity page = Robolectric.buildActivity(WebViewLinkActivity.class, portal).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://portal.greenvalley.example", shadowOf(webView).getLastLoadedUrl());
    }
}
