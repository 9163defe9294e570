package com.renrira.ssms.onlinelecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.helper.ClassSectionSelectorActivity;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.onlinelecture.model.OnlineLectureListItem;
import com.renrira.ssms.onlinelecture.model.StudentLecture;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import us.zoom.sdk.ZoomSDK;

@RunWith(AppTestRunner.class)
public class OnlineLectureActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void staffStartALectureSeeWhoAttendedAndDeleteIt() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        OnlineLectureActivity activity = Robolectric.buildActivity(OnlineLectureActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(activity).contains("Poem recitation"));
        assertTrue(ScreenText.of(activity).contains("Fractions - part 1"));

        activity.startOnlineLectureWithAlert(1);
        confirm();
        StandInServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent meeting = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, meeting.getAction());
        assertEquals("https://meet.greenvalley.example/fractions", meeting.getDataString());

        Activity detail = Robolectric.buildActivity(StaffOnlineLectureDetailActivity.class,
                StaffOnlineLectureDetailActivity.createIntent(activity, "other", null, 2, false, false)).setup().get();
        StandInServer.await(() -> ScreenText.of(detail).contains("Diya Singh") && ScreenText.of(detail).contains("Poems"));

        StickyListHeadersListView list = activity.findViewById(R.id.lecture_list);
        OnlineLectureListItem first = (OnlineLectureListItem) list.getAdapter().getItem(0);
        activity.deleteLecture(first);
        confirm();
        StandInServer.await(() -> server.records("lectures").size() == 1);
        assertEquals(1, server.records("lectures").size());
    }

    @Test
    public void aStudentJoinsLecturesOfTheDayAndOpensTheirResources() throws Exception {
        StandInServer.signIn("aarav", "student123");
        StudentLecturesActivity lectures = Robolectric.buildActivity(StudentLecturesActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(lectures).contains("Poem recitation"));
        assertTrue(ScreenText.of(lectures).contains("Fractions - part 1"));

        StickyListHeadersListView list = lectures.findViewById(R.id.lecture_list);
        StudentLecture.Lecture zoomLecture = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StudentLecture.Lecture lecture = (StudentLecture.Lecture) list.getAdapter().getItem(i);
            if (lecture.getPk() == 2) zoomLecture = lecture;
        }
        lectures.joinLectureWithAlert(zoomLecture);
        confirm();
        StandInServer.await(() -> ZoomSDK.getInstance().getMeetingService().getLastJoinParams() != null);
        assertEquals("81234567890", ZoomSDK.getInstance().getMeetingService().getLastJoinParams().meetingNo);

        Activity detail = Robolectric.buildActivity(StudentLectureDetailActivity.class,
                StudentLectureDetailActivity.createIntent(lectures, 1)).setup().get();
        StandInServer.await(() -> ScreenText.of(detail).contains("Fractions notes"));
        assertTrue(ScreenText.of(detail).contains("Fractions - part 1"));
        List<JsonObject> seen = server.records("lecture_attendance");
        assertEquals("Aarav Gupta", seen.get(seen.size() - 1).get("name").getAsString());
    }

    @Test
    public void aLectureWithoutSectionsOrSubjectIsRefused() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        OnlineLectureActivity activity = Robolectric.buildActivity(OnlineLectureActivity.class).setup().get();
        activity.addLecture(null);
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddOrEditOnlineLectureActivity add = Robolectric.buildActivity(AddOrEditOnlineLectureActivity.class, form).setup().get();
        shadowOf(add).clickMenuItem(R.id.menu_save);
        assertEquals("This field is required", String.valueOf(((TextView) add.findViewById(R.id.sections_text_view)).getError()));

        add.findViewById(R.id.sections_text_view).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ClassSectionSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        ClassSection section = new ClassSection();
        section.setPk(11);
        section.setName("Class V - A");
        ArrayList<ClassSection> sections = new ArrayList<>();
        sections.add(section);
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", sections));
        shadowOf(add).clickMenuItem(R.id.menu_save);
        assertEquals("This field is required", String.valueOf(((TextView) add.findViewById(R.id.subject_text_view)).getError()));
        assertEquals(2, server.records("lectures").size());
    }
}
