/*
 * Fetches a vehicle's latest position from a tracking URL whose body is a JSON array. It maps the
 * first element into a VehicleLocation and reverse-geocodes an address when none is set. Any
 * failure, including an empty array, is shown as a long toast posted to the main thread, and the
 * method returns null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import okhttp3.Request;
import okhttp3.Response;

public class AdvanceVTSTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {

        Request request = new Request.Builder().url(gpsContext.getTracking_url()).build();

        Response response = null;
        VehicleLocation vehicleLocation = null;
        try {
            // execute() is a synchronous OkHttp call and blocks the calling thread until the
            // response arrives.
            response = gpsContext.getClient().newCall(request).execute();
            // Only the first array element is used. Later elements are ignored.
            JsonArray cmdResponses = Util.convert(response.body().string(), JsonArray.class);

            if (cmdResponses.size() > 0) {
                Location location = Util.convert(cmdResponses.get(0).getAsJsonObject().toString(), Location.class);

                vehicleLocation = new VehicleLocation();

                vehicleLocation.setLat(location.getLatitude());
                vehicleLocation.setLng(location.getLongitude());
                // The payload's heading is a double and is narrowed to the float that setBearing
                // takes.
                vehicleLocation.setBearing((float) location.getHeading());
                vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
                // Status and last-updated are set empty, so the payload's ignition and timestamp
                // fields are not passed on.
                vehicleLocation.setStatus("");
                vehicleLocation.setLastUpdated("");
                // The refresh interval is fixed at 10 * 1000 = 10000 whatever the payload says.
                vehicleLocation.setInterval(10 * 1000);

                if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0) {
                    vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
                }
            } else {
                // Turning an empty array into an exception sends it down the same toast-and-null
                // path as network and parse errors.
                throw new Exception("Error: Data not Received");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A Toast has to be shown from the main looper, so it is posted there rather than
            // shown on the thread running locate.
            new Handler(context.getMainLooper()).post(() -> {
                Toast toast = Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            });
            return null;
        }
        return vehicleLocation;
    }

    /**
     * Deserialisation target for one array element. The SerializedName annotations bind the JSON
     * keys "lat" and "lng" to the capitalised fields, and every other field binds by its own name.
     * Only latitude, longitude and heading are read by locate.
     */
    private static class Location {
        @SerializedName("lat")
        private double Latitude;
        @SerializedName("lng")
        private double Longitude;
        private double heading;
        private long lastIgnitionOnTime;
        private long lastIgnitionOffTime;
        private long timestamp;
        private String Location;

        public long getLastIgnitionOnTime() {
            return lastIgnitionOnTime;
        }

        public void setLastIgnitionOnTime(long lastIgnitionOnTime) {
            this.lastIgnitionOnTime = lastIgnitionOnTime;
        }

        public long getLastIgnitionOffTime() {
            return lastIgnitionOffTime;
        }

        public void setLastIgnitionOffTime(long lastIgnitionOffTime) {
            this.lastIgnitionOffTime = lastIgnitionOffTime;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String location) {
            Location = location;
        }

        public double getHeading() {
            return heading;
        }

        public void setHeading(double heading) {
            this.heading = heading;
        }
    }
}
