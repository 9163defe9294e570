/*
 * Tracks only the vehicle assigned to the signed-in student. When asked to fetch,
 * scheduleMapUpdate loads a TrackingVehicle with the user's token and copies its pk, name and
 * tracking URL into a Vehicle, which it passes to onVehicleSelect. If there is no vehicle name or
 * no tracking URL, it shows a snackbar instead. Without a fetch it only reschedules through
 * rescheduleTask with the inherited vehicle field.
 */
package com.renrira.ssms.transport;

import android.util.Log;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.student.model.Student;
import com.renrira.ssms.transport.model.Vehicle;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

public class VehicleTrackerActivity extends AbstractVehicleTrackerActivity{

    @Override
    protected boolean trackAllVehicles() {
        return false;
    }

    @Override
    protected void scheduleMapUpdate(boolean enableDataFetch) {
        Log.e("enableDataFetch", String.valueOf(enableDataFetch));
        if(enableDataFetch) {
            User user = Util.getUser(VehicleTrackerActivity.this);
            showProgress("Loading..");
            Student.fetchTrackingVehicle(VehicleTrackerActivity.this,
                    user.getToken(), new Callback<TrackingVehicle>() {
                @Override
                public void onSuccess(TrackingVehicle trackingVehicle) {
                    try {
                        // A null result only hides the progress indicator, without any message.
                        if(trackingVehicle!=null) {
                            Vehicle vehicle = new Vehicle();
                            vehicle.setPk(trackingVehicle.getVehicle_pk());
                            vehicle.setName(trackingVehicle.getVehicle_name());
                            // The tracking URL is stored as the vehicle's config.
                            vehicle.setConfig(trackingVehicle.getTracking_url());

                            // The checks run in order. A name without a URL shows "Coming Soon",
                            // and a missing name shows "not availed" whatever the URL. Only a
                            // result with both set reaches onVehicleSelect.
                            if (trackingVehicle.getVehicle_name() != null && trackingVehicle.getTracking_url() == null)
                                Util.showSnackBar(VehicleTrackerActivity.this, "Coming Soon");
                            else if (trackingVehicle.getVehicle_name() == null)
                                Util.showSnackBar(VehicleTrackerActivity.this, "School Bus facility not availed.");
                            else
                                onVehicleSelect(vehicle);
                        }
                    } finally {
                        hideProgress();
                    }
                }
                @Override
                public void onFailure(Throwable t) {hideProgress(); }
            });

        }else{
            // With fetching off, the current vehicle is rescheduled with a 100L delay argument and
            // no network call is made.
            rescheduleTask(100L, vehicle);
        }
    }

    /**
     * Plain holder for the tracking response, with snake_case fields. vehicle_pk stays 0 when it
     * is never set.
     */
    public static class TrackingVehicle {
        private long vehicle_pk;
        private String vehicle_name;
        private String tracking_url;

        public long getVehicle_pk() {
            return vehicle_pk;
        }

        public void setVehicle_pk(long vehicle_pk) {
            this.vehicle_pk = vehicle_pk;
        }

        public String getVehicle_name() {
            return vehicle_name;
        }

        public void setVehicle_name(String vehicle_name) {
            this.vehicle_name = vehicle_name;
        }

        public String getTracking_url() {
            return tracking_url;
        }

        public void setTracking_url(String tracking_url) {
            this.tracking_url = tracking_url;
        }
    }
}
