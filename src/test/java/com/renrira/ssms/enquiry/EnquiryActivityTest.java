/*
 * Covers the general and admission enquiry forms and the staff's admission enquiry list, against a
 * server started fresh for every test. Each screen is opened with an explicit intent built by
 * menu. Fields are filled either through their views or through the form's updateValue, and pick
 * drives the choice dialogs that the server fills. The tests read the server's stored records to
 * confirm each save, then reopen stored enquiries in the list, detail and edit screens. The seed's
 * two admission enquiries, plus the records a test adds, decide the counts and indexes checked.
 */
package com.renrira.ssms.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.ViewText;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class EnquiryActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent menu(Class<?> screen, String name) {
        // The menu_name extra carries the menu title that the screen was opened from.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("menu_name", name);
    }

    private static void type(EnquiryActivity form, int layout, String text) {
        ((com.google.android.material.textfield.TextInputLayout) form.findViewById(layout)).getEditText().setText(text);
    }

    /** Taps a picker until its list has loaded and it opens, then chooses the item. */
    private static void pick(View picker, int item) throws InterruptedException {
        // Every pass of the wait taps the picker again, so a picker whose choices are still
        // loading is retried until a list dialog shows.
        assertTrue(StandInServer.await(() -> {
            picker.performClick();
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            if (shown instanceof AlertDialog && ((AlertDialog) shown).getListView() == null) shown.dismiss(); // tapped before its choices came
            return shown instanceof AlertDialog && shown.isShowing();
        }));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chosen row is given as both its position and its id, and no row view is passed.
        dialog.getListView().performItemClick(null, item, item);
        // The choice counts only after the positive button is pressed, and the wait below makes
        // sure the dialog has closed before the caller moves on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandInServer.await(() -> !dialog.isShowing()));
    }

    @Test
    public void guestSendsAnEnquiry() throws Exception {
        StandInServer.signIn("aarav", "student123");
        // Saving this still-empty form must be refused: nothing may be stored, and the name field
        // must show an error.
        EnquiryActivity form = Robolectric.buildActivity(EnquiryActivity.class, menu(EnquiryActivity.class, "Enquiry")).setup().get();
        shadowOf(form).clickMenuItem(R.id.save);
        // The condition never holds, so this call serves only as a pause that lets a save attempt
        // reach the server before the check that nothing was stored.
        StandInServer.await(() -> false);
        assertTrue(server.records("general_enquiries").isEmpty());
        assertNotNull(((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.name_input_layout)).getError());

        type(form, R.id.name_input_layout, "Ramesh Gupta");
        type(form, R.id.mobile_input_layout, "9876500001");
        type(form, R.id.message_input_layout, "Is there a bus to Rajpur Road?");
        shadowOf(form).clickMenuItem(R.id.save);
        assertTrue(StandInServer.await(() -> server.records("general_enquiries").size() == 1));
        assertEquals("Ramesh Gupta", server.records("general_enquiries").get(0).get("name").getAsString());
        // Storing the enquiry ends the screen, which the wait sees through isFinishing.
        assertTrue(StandInServer.await(form::isFinishing));
    }

    @Test
    public void aStepWithAMissingRequiredFieldDoesNotAdvanceAndTheEnquiryIsSent() throws Exception {
        StandInServer.signIn("aarav", "student123");
        com.renrira.ssms.student.enquiry.NewAdmissionEnquiryActivity form = Robolectric.buildActivity(
                com.renrira.ssms.student.enquiry.NewAdmissionEnquiryActivity.class,
                menu(com.renrira.ssms.student.enquiry.NewAdmissionEnquiryActivity.class, "Admission Enquiry")).setup().get();
        com.stepstone.stepper.StepperLayout stepper = form.findViewById(R.id.stepperLayout);
        assertTrue(StandInServer.await(() -> stepper.getAdapter() != null && form.findViewById(R.id.name_input_layout) != null));
        ((android.widget.EditText) form.findViewById(R.id.name_input_layout)).setText("Ishita Rawat");
        android.widget.Button next = ViewText.button(stepper, "Next");
        // Next stays disabled until every required field of the first step has a value.
        assertTrue(!next.isEnabled());

        form.updateValue("gender", "Female");
        form.updateValue("father_name", "Mohan Rawat");
        // The class is set as a ClassSection object rather than as a string.
        form.updateValue("class", new com.renrira.ssms.model.ClassSection("Class 1"));
        assertTrue(next.isEnabled());
        next.performClick();
        StandInServer.await(() -> stepper.getCurrentStepPosition() == 1);
        android.widget.Button complete = ViewText.button(stepper, "Complete");
        assertTrue(!complete.isEnabled());
        form.updateValue("contact", "9876500041");
        android.widget.AutoCompleteTextView station = form.findViewById(R.id.station_input_view);
        station.setText("Dehr"); // the server's stations; a picked one fills its pin code, state and city
        // Typing part of a name loads the server's matching stations, and exactly one must match.
        assertTrue(StandInServer.await(() -> station.getAdapter() != null && station.getAdapter().getCount() == 1));
        station.showDropDown();
        // The dropdown's popup is a private field of AutoCompleteTextView, so it is read by
        // reflection in order to tap its row.
        android.widget.ListPopupWindow stations = org.robolectric.util.ReflectionHelpers.getField(station, "mPopup");
        stations.getListView().measure(0, 0);
        stations.getListView().layout(0, 0, 480, 800); // laid out as on a phone, so the tap has its row
        stations.performItemClick(0);
        // The picked station must fill both the pin code and the state, joined here with a slash
        // so one comparison checks both.
        assertEquals("248001/Uttarakhand", form.getValue("pin_code") + "/" + form.getValue("state"));
        complete.performClick();
        // The seed's two admission enquiries come first, so the new one is the third record, at
        // index 2.
        assertTrue(StandInServer.await(() -> server.records("admission_enquiries").size() == 3));
        assertEquals("Ishita Rawat", server.records("admission_enquiries").get(2).get("name").getAsString());

        // the staff's Admission Enquiries show it as open
        StandInServer.signIn("teacher", "teacher123");
        StaffEnquiryListActivity list = Robolectric.buildActivity(StaffEnquiryListActivity.class, menu(StaffEnquiryListActivity.class, "Admission Enquiries")).setup().get();
        RecyclerView rv = list.findViewById(R.id.enquiry_recycler_view);
        assertTrue(StandInServer.await(() -> rv.getAdapter().getItemCount() == 3));
        String card = ViewText.of(ViewText.row(rv, 2));
        // The status label and its value appear as separate lines of the card text; the card
        // itself is the failure message.
        assertTrue(card, card.startsWith("Ishita Rawat") && card.contains("Status: \nOpen\n"));
    }

    @Test
    public void aTurnedEnquiryFormStillTakesItsFields() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        org.robolectric.android.controller.ActivityController<AddOrEditAdmissionEnquiryActivity> shown = Robolectric.buildActivity(AddOrEditAdmissionEnquiryActivity.class).setup();
        assertTrue(StandInServer.await(() -> shown.get().findViewById(R.id.name_input_layout) != null));
        // recreate destroys the activity and builds a new instance, as on a configuration change,
        // so the form below must be fetched again with get().
        shown.recreate();
        AddOrEditAdmissionEnquiryActivity form = shown.get();
        assertTrue(StandInServer.await(() -> form.findViewById(R.id.name_input_layout) != null));
        ((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.name_input_layout)).getEditText().setText("Kavya Joshi");
        // getValue returning the typed name shows that the new instance's field still feeds the
        // form's values.
        assertEquals("Kavya Joshi", form.getValue("name"));
    }

    @Test
    public void staffFindsAnEnquiryAndOpensIt() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        StaffEnquiryListActivity list = Robolectric.buildActivity(StaffEnquiryListActivity.class, menu(StaffEnquiryListActivity.class, "Admission Enquiries")).setup().get();
        RecyclerView rv = list.findViewById(R.id.enquiry_recycler_view);
        // The seed holds two admission enquiries, and the add button must be visible for staff.
        assertTrue(StandInServer.await(() -> rv.getAdapter().getItemCount() == 2));
        assertTrue(ViewText.of(rv).contains("Sara Khan"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.add_enquiry_fab).getVisibility());
        // the toolbar's Search opens the search bar, which finds an enquiry by its name
        ((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.searchtoolbar).getVisibility());
        // Opening search must not filter anything yet, so both enquiries stay listed.
        assertTrue(StandInServer.await(() -> rv.getAdapter().getItemCount() == 2));
        ((androidx.appcompat.widget.SearchView) ((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.searchtoolbar)).getMenu()
                .findItem(R.id.m_search).getActionView()).setQuery("Sara", false);
        assertTrue(StandInServer.await(() -> rv.getAdapter().getItemCount() == 1 && ViewText.of(rv).contains("Sara Khan")));

        ViewText.row(rv, 0).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // The detail is opened for a result under the update request code, which ties its answer
        // back to this list.
        assertEquals(StaffEnquiryListActivity.REQUEST_CODE_UPDATE, open.requestCode);
        EnquiryDetailActivity detail = Robolectric.buildActivity(EnquiryDetailActivity.class, open.intent).setup().get();
        assertTrue(StandInServer.await(() -> ViewText.of(detail.findViewById(android.R.id.content)).contains("Father: Imran Khan")));
    }

    @Test
    public void staffAddsAnEnquiryInThreeSteps() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        StaffEnquiryListActivity list = Robolectric.buildActivity(StaffEnquiryListActivity.class, menu(StaffEnquiryListActivity.class, "Admission Enquiries")).setup().get();
        list.findViewById(R.id.add_enquiry_fab).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(StaffEnquiryListActivity.REQUEST_CODE_UPDATE, add.requestCode);
        AddOrEditAdmissionEnquiryActivity form = Robolectric.buildActivity(AddOrEditAdmissionEnquiryActivity.class, add.intent).setup().get();
        com.stepstone.stepper.StepperLayout stepper = form.findViewById(R.id.stepperLayout);
        assertTrue(StandInServer.await(() -> stepper.getAdapter() != null));
        // Field names and values alternate in each step's array; the last step needs no typed
        // field, only the status pick.
        String[][] steps = {{"name", "Kavya Joshi", "gender", "Female", "father_name", "Anil Joshi", "mother_name", "Rekha Joshi"},
                {"contact", "9876500051"}, {}};
        // Index 1 of the classes, index 1 of the sources and index 0 of the statuses give the
        // class, source and status checked after the save.
        pick(form.findViewById(R.id.class_selection_view), 1); // the pickers list the server's classes, sources and statuses
        for (int step = 0; step < 3; step++) {
            android.widget.Button next = ViewText.button(stepper, step < 2 ? "Next" : "Complete");
            // Each step's button must start out disabled, which shows the step's required fields
            // are enforced before they are filled.
            assertTrue(!next.isEnabled());
            for (int i = 0; i < steps[step].length; i += 2) form.updateValue(steps[step][i], steps[step][i + 1]);
            if (step == 0) {
                pick(form.findViewById(R.id.source_selection_view), 1);
            } else if (step == 2) {
                pick(form.findViewById(R.id.enquiry_status_view), 0);
            }
            assertTrue(next.isEnabled());
            next.performClick();
            // The position is copied into a final local for the lambda; Math.min keeps the last
            // step at 2, since Complete saves instead of moving on.
            int position = step + 1;
            StandInServer.await(() -> stepper.getCurrentStepPosition() == Math.min(position, 2));
        }
        assertTrue(StandInServer.await(() -> server.records("admission_enquiries").size() == 3));
        com.google.gson.JsonObject saved = server.records("admission_enquiries").get(2);
        assertEquals("Kavya Joshi", saved.get("student_name").getAsString());
        assertEquals("Class VI/Website/Open", saved.get("class_name").getAsString() + "/"
                + saved.getAsJsonObject("source").get("name").getAsString() + "/" + saved.get("status").getAsString());
        assertTrue(StandInServer.await(form::isFinishing));
        // The form must return RESULT_OK to the list that started it for a result.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(form).getResultCode());

        // the saved enquiry opens in the form again from its detail, with its picked class, and saves
        EnquiryDetailActivity detail = Robolectric.buildActivity(EnquiryDetailActivity.class,
                new Intent().putExtra("pk", 3L).putExtra("editEnquiry", true)).setup().get();
        assertTrue(StandInServer.await(() -> ViewText.of(detail.findViewById(android.R.id.content)).contains("Kavya Joshi")));
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        AddOrEditAdmissionEnquiryActivity edit = Robolectric.buildActivity(AddOrEditAdmissionEnquiryActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        com.stepstone.stepper.StepperLayout editStepper = edit.findViewById(R.id.stepperLayout);
        assertTrue(StandInServer.await(() -> editStepper.getAdapter() != null && edit.findViewById(R.id.class_selection_view) != null));
        // The class picked in the first pass must be shown again in the edit form.
        assertEquals("Class VI", ((android.widget.TextView) edit.findViewById(R.id.class_selection_view)).getText().toString());
        ((com.google.android.material.textfield.TextInputLayout) edit.findViewById(R.id.name_input_layout)).getEditText().setText("Kavya R. Joshi");
        // No field is filled in this pass and the buttons are tapped straight away, so the stored
        // values must already satisfy every step.
        for (int step = 0; step < 3; step++) {
            int position = step + 1;
            ViewText.button(editStepper, step < 2 ? "Next" : "Complete").performClick();
            StandInServer.await(() -> editStepper.getCurrentStepPosition() == Math.min(position, 2));
        }
        assertTrue(StandInServer.await(edit::isFinishing));
        // The count stays at 3, so saving an edit updates the stored record rather than adding a
        // new one.
        assertEquals(3, server.records("admission_enquiries").size());
        assertEquals("Kavya R. Joshi/Class VI", server.records("admission_enquiries").get(2).get("student_name").getAsString() + "/"
                + server.records("admission_enquiries").get(2).get("class_name").getAsString());
    }
}
