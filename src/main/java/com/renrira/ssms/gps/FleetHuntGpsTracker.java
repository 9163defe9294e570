/*
 * Fetches a JSON object from the tracking URL and builds a location only when its status is 1. It
 * reads the device entry, which may be a single object or an array, and converts the string
 * coordinates, ignition flag, server time and angle into a VehicleLocation. The address falls back
 * to reverse geocoding. Any exception shows a toast on the main looper and returns null. A non-1
 * status also returns null, but silently.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

import java.util.Date;
import java.util.TimeZone;

import okhttp3.Request;
import okhttp3.Response;

public class FleetHuntGpsTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {

        Request request = new Request.Builder().url(gpsContext.getTracking_url()).build();

        Response response = null;
        VehicleLocation vehicleLocation = null;
        try {
            response = gpsContext.getClient().newCall(request).execute();
            JsonObject cmdResponse = Util.convert(response.body().string(), JsonObject.class);
            // A missing status, or any value other than 1, skips mapping and leaves
            // vehicleLocation null with no toast.
            if (cmdResponse.has("status") && cmdResponse.get("status").getAsInt() == 1) {
                // "device" may be an array, in which case its first element is used, or a single
                // object.
                JsonObject locObject = cmdResponse.get("device").isJsonArray() ? cmdResponse.getAsJsonArray("device").get(0).getAsJsonObject() : cmdResponse.getAsJsonObject("device");
                Log.e("locObject", locObject.toString());
                Location location = Util.convert(locObject.toString(), Location.class);

                vehicleLocation = new VehicleLocation();
                vehicleLocation.setAddress(location.getAddress());
                // Coordinates arrive as strings. A null or non-numeric value makes Double.valueOf
                // throw, which ends in the toast-and-null path.
                vehicleLocation.setLat(Double.valueOf(location.getLatitude()));
                vehicleLocation.setLng(Double.valueOf(location.getLongitude()));
                vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
                // A null ignition stays null, "1" becomes "ON", and any other value becomes "OFF".
                vehicleLocation.setStatus(location.getIgnition() != null ? (location.getIgnition().equals("1") ? "ON" : "OFF") : location.getIgnition());
                // getServer_time returns a reformatted time, not the raw field.
                vehicleLocation.setLastUpdated(location.getServer_time());
                // The refresh interval is fixed at 10 * 1000 = 10000.
                vehicleLocation.setInterval(10 * 1000);

                if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0) {
                    vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
                }
                // Bearing is set only when angle is non-empty. A non-numeric angle throws, and the
                // whole call then returns null.
                if (location.getAngle() != null && location.getAngle().length() > 0) {
                    vehicleLocation.setBearing(Float.valueOf(location.getAngle()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(context.getMainLooper()).post(() -> {
                Toast toast = Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            });
            return null;
        }
        return vehicleLocation;
    }

    /**
     * Every field is a string bound to the JSON key of the same name, so numeric values are parsed
     * by locate.
     */
    private static class Location {
        private String longitude;
        private String latitude;
        private String ignition;
        private String server_time;
        private String speed;
        private String angle;
        private String address;

        String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        String getIgnition() {
            return ignition;
        }

        public void setIgnition(String ignition) {
            this.ignition = ignition;
        }

        /**
         * Reads the raw value as a UTC time in "yyyy-MM-dd HH:mm:ss" and reformats it as day,
         * short month, year and a 12-hour time with AM/PM. When conversion yields null, the raw
         * string is returned unchanged.
         */
        public String getServer_time() {
            TimeZone utc = TimeZone.getTimeZone("UTC");
            Date convertedDate = Util.convertToDate(server_time, "yyyy-MM-dd HH:mm:ss", utc);
            if (convertedDate != null) {
                return Util.formatDate(convertedDate, "d MMM yyyy,  hh:mm a");
            } else {
                return server_time;
            }
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getAngle() {
            return angle;
        }

        public void setAngle(String angle) {
            this.angle = angle;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
