package com.renrira.ssms.circulars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.common.WebViewLinkActivity;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

@RunWith(AppTestRunner.class)
public class CircularActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity addScreen(Intent intent, String title, String date) {
        Activity add = Robolectric.buildActivity(AddNewCircularActivity.class, intent).setup().get();
        ((TextInputLayout) add.findViewById(R.id.title_input)).getEditText().setText(title);
        ((TextInputLayout) add.findViewById(R.id.publish_date_input)).getEditText().setText(date);
        ((TextInputLayout) add.findViewById(R.id.circular_message_input)).getEditText().setText("Please read the circular.");
        shadowOf(add).clickMenuItem(R.id.send);
        return add;
    }

    @Test
    public void staffPublishEditAndDeleteCirculars() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        StaffCircularActivity list = Robolectric.buildActivity(StaffCircularActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(list).contains("Annual day rehearsal"));

        list.findViewById(R.id.fab).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(AddNewCircularActivity.class.getName(), addIntent.getComponent().getClassName());
        Activity add = addScreen(addIntent, "Science exhibition", "2026-12-22");
        StandInServer.await(add::isFinishing);
        List<JsonObject> circulars = server.records("circulars");
        assertEquals(3, circulars.size());
        assertEquals("Science exhibition", circulars.get(2).get("title").getAsString());

        Activity detail = Robolectric.buildActivity(CircularDetailActivity.class,
                new Intent().putExtra("circular_pk", "2").putExtra("editable", true)).setup().get();
        StandInServer.await(() -> ScreenText.of(detail).contains("Rehearsals for the annual day"));
        shadowOf(detail).clickMenuItem(R.id.edit_action);
        Activity edit = addScreen(shadowOf(detail).getNextStartedActivity(), "Annual day dress rehearsal", "2026-12-10");
        StandInServer.await(edit::isFinishing);
        assertEquals("Annual day dress rehearsal", server.records("circulars").get(1).get("title").getAsString());

        JsonArray delete = new JsonArray();
        delete.add(3);
        boolean[] deleted = new boolean[1];
        list.deleteCircular(delete, ok -> deleted[0] = ok);
        StandInServer.await(() -> deleted[0]);
        assertEquals(2, server.records("circulars").size());
    }

    @Test
    public void aCircularWithoutASubjectIsRefused() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        Activity add = addScreen(new Intent(), "", "2026-12-22");
        assertEquals("This field is required", String.valueOf(((TextInputLayout) add.findViewById(R.id.title_input)).getError()));
        assertEquals(2, server.records("circulars").size());
    }

    @Test
    public void aStudentReadsACircularAndOpensItsLink() throws Exception {
        StandInServer.signIn("aarav", "student123");
        Activity list = Robolectric.buildActivity(CircularActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(list).contains("Annual day rehearsal"));
        assertTrue(ScreenText.of(list).contains("Winter vacation"));

        ScreenText.clickRow(list, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(CircularDetailActivity.class, intent).setup().get();
        StandInServer.await(() -> ScreenText.of(detail).contains("Holiday homework"));
        assertTrue(ScreenText.of(detail).contains("holidays.pdf"));

        detail.findViewById(R.id.button_open).performClick();
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewLinkActivity.class.getName(), link.getComponent().getClassName());
    }
}
