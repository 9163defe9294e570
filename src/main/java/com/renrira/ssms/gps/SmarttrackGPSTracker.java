/*
 * Fetches a vehicle's current position from the tracking URL in the GPS context and maps the first
 * entry of the JSON "devicePoints" array onto a VehicleLocation. If no address is present, it
 * fills one in by reverse geocoding the coordinates. locate calls getLocationDetail, which throws
 * when the response has no entries, so an empty feed ends in an error toast on the main thread and
 * a null result. The nested classes mirror the JSON shape for Util.convert, and the timestamp is
 * reformatted for display when it is read.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.goebl.david.Webb;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import java.util.Date;

import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

public class SmarttrackGPSTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        try {
            // getLocationDetail throws rather than returning null for a missing bus, but it can
            // return null when the first bus has no location object; that case gives a null result
            // with no toast.
            Bus.LocationDetail detail = getLocationDetail(gpsContext.getTracking_url());
            if (detail == null) {
                return null;
            }
            VehicleLocation vehicleLocation = new VehicleLocation();
            vehicleLocation.setLat(detail.getLatitude());
            vehicleLocation.setLng(detail.getLongitude());
            vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
            // Only an ignition value of exactly 1 reports "On"; any other byte value reports
            // "Off".
            vehicleLocation.setStatus(detail.ignition == 1 ? "On" : "Off");
            // getLastUpdated supplies either the reformatted date or, if that fails, the raw
            // timestamp, so the prefix is followed by one of the two.
            vehicleLocation.setLastUpdated(String.format("Last Updated: %s", detail.getLastUpdated()));
            vehicleLocation.setBearing((float) detail.getHeading());

            if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0) {
                vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
            }

            return vehicleLocation;
        } catch (Exception e) {
            // The failure may happen off the main thread, so the toast is posted to the main
            // looper, and the method returns null without waiting for it.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(() -> Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());
        }

        return null;
    }

    private Bus.LocationDetail getLocationDetail(String trackingUrl) throws Exception {
        // ensureSuccess makes a non-success HTTP status throw, which locate's catch turns into a
        // toast.
        JSONObject body = Webb.create().get(trackingUrl).ensureSuccess().asJsonObject().getBody();
        String responseString = body.toString();
        TrackingResponse trackingResponse = Util.convert(responseString, TrackingResponse.class);
        // Only the first device point is used; a null response, a missing array or an empty array
        // all end in the "Bus not found" exception.
        if (trackingResponse != null && trackingResponse.buses != null && trackingResponse.buses.length > 0) {
            return trackingResponse.buses[0].getLocation();
        }
        throw new Exception("Bus not found");
    }

    private class TrackingResponse {
        @Getter
        @Setter
        @SerializedName("devicePoints")
        private Bus[] buses;
    }

    private static class Bus {

        @Getter
        @Setter
        private LocationDetail location;

        private class LocationDetail {
            @Getter
            @Setter
            private double latitude;

            @Getter
            @Setter
            private double longitude;

            @Getter
            @Setter
            private double heading;

            @Getter
            @Setter
            private byte ignition;

            @Getter
            @Setter
            @SerializedName("timestamp")
            private String lastUpdated;

            public String getLastUpdated() {

                // The pattern has no zone or fractional seconds, so only timestamps in exactly
                // that local form parse; a parsed value is shown as day, short month, year and
                // 12-hour time with AM/PM.
                Date lastUpdatedDate = Util.convertToDate(this.lastUpdated, "yyyy-MM-dd'T'HH:mm:ss");

                if (lastUpdatedDate != null) {
                    String lastUpdated = Util.formatDate(lastUpdatedDate, "d MMM yyyy, hh:mm a");
                    if (lastUpdated != null) return lastUpdated;
                }
                // If parsing or formatting gives null, the raw string from the server is returned
                // unchanged.
                return this.lastUpdated;
            }
        }
    }

}
