/*
 * Tests the transport screens: a student's route, stop and bus crew, live bus location for a
 * student and for a teacher, and a teacher marking a route's pick-up. Tracking screens are kept in
 * the tracking field, so tearDown can pause, stop and destroy them before the server stops. Map
 * readiness is simulated by installing proxy delegates in the Maps factories, then calling
 * onMapReady with a GoogleMap built over a proxy delegate. Each tracking screen then asks the
 * local server for its vehicle's position.
 */
package com.renrira.ssms.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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

@RunWith(AppTestRunner.class)
public class TransportActivityTest {

    private SchoolServer server;
    /** A tracking screen a test opened: left at the end, as a user leaves it, so its poll timer stops with it. */
    private org.robolectric.android.controller.ActivityController<?> tracking;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // Set only when a test opened a screen through track; other screens are not torn down
        // here.
        if (tracking != null) {
            tracking.pause().stop().destroy();
        }
        server.stop();
    }

    private static Intent menu(Class<?> screen, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("menu_name", name);
    }

    @Test
    public void studentSeesTheirRouteStopAndBusStaff() throws Exception {
        StandInServer.signIn("aarav", "student123");
        TransportActivity screen = Robolectric.buildActivity(TransportActivity.class, menu(TransportActivity.class, "Transport")).setup().get();
        assertTrue(StandInServer.await(() -> ViewText.of(screen.findViewById(android.R.id.content)).contains("Clock Tower")));
        String text = ViewText.of(screen.findViewById(android.R.id.content));
        assertTrue(text, text.contains("UK07 PA 1234") && text.contains("Suresh Singh") && text.contains("Kamla Devi"));
        ((android.view.ViewGroup) screen.findViewById(R.id.drop_operator_details)).getChildAt(0).findViewById(R.id.call_action).performClick();
        // The first crew row in the drop section has a call button, which starts an intent with a
        // tel URI.
        assertEquals("tel:9876500021", shadowOf(screen).getNextStartedActivity().getDataString()); // the drop driver
    }

    /**
     * Opens the screen with setup and keeps its controller, so tearDown can close it.
     */
    private <T extends AbstractVehicleTrackerActivity> T track(Class<T> screen, String name) {
        org.robolectric.android.controller.ActivityController<T> opened = Robolectric.buildActivity(screen, menu(screen, name)).setup();
        tracking = opened;
        return opened.get();
    }

    /** A stand-in for a Google Maps object: every call answers a default (an interface, another such stand-in). */
    private static Object mapPart(Class<?> type) {
        // A method returning an interface gets a new proxy of that interface, so chained calls on
        // the map still return objects; the listed primitives get false or zero, and every other
        // type gets null.
        return java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (r.isInterface()) return mapPart(r);
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == long.class) return 0L;
            return r == double.class ? 0d : null;
        });
    }

    /** The map's readiness, as the host's Google Maps would report it (no Play services here). */
    private static void mapReady(AbstractVehicleTrackerActivity screen) {
        // Each Maps factory gets a proxy delegate before onMapReady, so the camera updates and
        // marker icons it may build reach proxies.
        com.google.android.gms.maps.CameraUpdateFactory.zza((com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate) mapPart(com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate.class));
        com.google.android.gms.maps.model.BitmapDescriptorFactory.zza((com.google.android.gms.internal.maps.zzi) mapPart(com.google.android.gms.internal.maps.zzi.class));
        screen.onMapReady(new com.google.android.gms.maps.GoogleMap((com.google.android.gms.maps.internal.IGoogleMapDelegate) mapPart(com.google.android.gms.maps.internal.IGoogleMapDelegate.class)));
    }

    private static String text(AbstractVehicleTrackerActivity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void studentSeesWhereTheirBusIs() throws Exception {
        StandInServer.signIn("aarav", "student123");
        VehicleTrackerActivity screen = track(VehicleTrackerActivity.class, "Bus Location");
        mapReady(screen);
        // the bus's Apex tracker answers its position: where it is, its ignition and since when it moves
        assertTrue(StandInServer.await(() -> "Clock Tower, Dehradun".equals(text(screen, R.id.visitor_address))));
        // Vehicle, ignition status and moving-since time are joined with spaces and compared in
        // one assertion.
        assertEquals("UK07 PA 1234 On Moving since 07:05", text(screen, R.id.vehicle) + " " + text(screen, R.id.status) + " " + text(screen, R.id.last_updated));
    }

    @Test
    public void staffPicksAVehicleFromTheListOfAll() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        AllVehicleTrackerActivity screen = track(AllVehicleTrackerActivity.class, "Bus Tracking");
        mapReady(screen); // which opens the list of vehicles
        // the "Loading Vehicles" progress dialog is the latest until the list's dialog shows
        assertTrue(StandInServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.vehicle_list_rv) != null
                && ((RecyclerView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.vehicle_list_rv)).getAdapter() != null));
        RecyclerView vehicles = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.vehicle_list_rv);
        // The teacher's list holds both seeded vehicles.
        assertEquals(2, vehicles.getAdapter().getItemCount());
        // Clicking the second row sets the vehicle with pk 2 on the screen.
        ViewText.row(vehicles, 1).performClick();
        assertEquals(2, screen.vehicle.getPk());
        // its AdvanceVTS tracker answers a position, which has no address (none is looked up here)
        assertTrue(StandInServer.await(() -> "UK07 PA 5678".equals(text(screen, R.id.vehicle))));
        // No address is looked up for this tracker's position, so the fallback text shows.
        assertEquals("No address found", text(screen, R.id.visitor_address));
        // the AdvanceVTS fix turns the bus to its heading
        com.renrira.ssms.gps.GpsContext fix = new com.renrira.ssms.gps.GpsContext();
        // Builds a tracking context with a new HTTP client and this vehicle's tracker URL on the
        // local server, then asks the registered tracker for a location directly.
        fix.setClient(new okhttp3.OkHttpClient());
        fix.setTracking_url(com.renrira.ssms.util.Util.getBaseUrl() + "gps/advance_vts/UK07PA5678");
        // The heading must be exactly 180 degrees, since the delta is zero.
        assertEquals(180f, com.renrira.ssms.gps.TrackerRegistry.get("advance_vts_tracker").locate(screen, fix).getBearing(), 0f);
    }

    @Test
    public void staffMarksARoutesPickUp() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        TransportAttendanceActivity routes = Robolectric.buildActivity(TransportAttendanceActivity.class, menu(TransportAttendanceActivity.class, "Student Transport Attendance")).setup().get();
        RecyclerView list = routes.findViewById(R.id.transport_route_list);
        // Two routes are seeded.
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        assertTrue(ViewText.of(list).contains("Route 2"));
        // The first route's pick button starts the pick-up screen, which is then built from that
        // intent.
        ViewText.row(list, 0).findViewById(R.id.pick_button).performClick();
        Intent open = shadowOf(routes).getNextStartedActivity();
        PickDropTransportAttendanceActivity pick = Robolectric.buildActivity(PickDropTransportAttendanceActivity.class, open).setup().get();
        RecyclerView students = pick.findViewById(R.id.student_recycler_view);
        assertTrue(StandInServer.await(() -> students.getAdapter().getItemCount() == 3)); // the stop's header and its two students
        assertTrue(ViewText.of(students).contains("Diya Singh"));
        // Row 0 is the stop's header, so row 2 is the second student.
        ViewText.row(students, 2).performClick(); // Diya is picked up too
        // Saving sends the attendance, and the screen finishes once the server accepts it.
        shadowOf(pick).clickMenuItem(R.id.save);
        assertTrue(StandInServer.await(pick::isFinishing));
        // The first stored record is this save, for route pk 1, with both of the stop's students.
        com.google.gson.JsonObject saved = server.records("route_attendance").get(0);
        assertEquals(1, saved.get("route_pk").getAsLong());
        assertEquals(2, saved.getAsJsonArray("student_route").size());

        // back on the routes, the counts are fetched again
        shadowOf(routes).receiveResult(open, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(StandInServer.await(() -> ((android.widget.TextView) routes.findViewById(R.id.total_picked)).getText().toString().startsWith("2")));
        // Only pick-up was marked, so the dropped total still starts with 0.
        assertTrue(((android.widget.TextView) routes.findViewById(R.id.total_dropped)).getText().toString().startsWith("0"));
    }
}
