/*
 * Reads one JSON object holding address, latitude and longitude from the tracking URL and copies
 * them into a VehicleLocation. When the address is blank it reverse-geocodes one. Any exception is
 * printed, and the method returns null.
 */
package com.renrira.ssms.gps;

import android.content.Context;

import com.renrira.ssms.util.Util;

import okhttp3.Request;
import okhttp3.Response;

public class AryanVehicleTracker extends AbstractVehicleTracker implements ITracker {
    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        Request request = new Request.Builder().url(gpsContext.getTracking_url()).build();

        Response response;
        VehicleLocation vehicleLocation = null;
        try {
            response = gpsContext.getClient().newCall(request).execute();
            // Unlike the array-based trackers, the body here is a single object whose keys bind to
            // the fields by name.
            Location location = Util.convert(response.body().string(), Location.class);
            vehicleLocation = new VehicleLocation();
            vehicleLocation.setAddress(location.getAddress());

            vehicleLocation.setLat(location.getLatitude());
            vehicleLocation.setLng(location.getLongitude());
            vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());

            // The provider's address is preferred. Reverse geocoding runs only when it is null or
            // whitespace.
            if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0) {
                vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return vehicleLocation;
    }

    /**
     * Gson-style target whose field names are the JSON keys address, latitude and longitude.
     */
    private static class Location {
        private String address;
        private double latitude;
        private double longitude;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }
}
