package com.renrira.ssms.transport;

/**
 * Tracks any of the school's vehicles (menu "Bus Tracking"): the vehicle selector lists all
 * vehicles, and the list opens by itself once the map is ready.
 */
public class AllVehicleTrackerActivity extends AbstractVehicleTrackerActivity {

    @Override
    protected boolean trackAllVehicles() {
        return true;
    }

    @Override
    protected void scheduleMapUpdate(boolean zoomToPosition) {
        if (zoomToPosition) {
            fetchData();
        } else {
            rescheduleTask(100L, vehicle);
        }
    }
}
