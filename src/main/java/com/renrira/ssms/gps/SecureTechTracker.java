package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Secure Tech GPS: the tracking URL answers {"status": 1, "data": {...}} with the vehicle's last
 * position; any other status is shown as a toast and gives no fix.
 */
public class SecureTechTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        Request request = new Request.Builder().url(gpsContext.getTracking_url()).build();
        try {
            Response response = gpsContext.getClient().newCall(request).execute();
            JsonObject json = Util.convert(response.body().string(), JsonObject.class);
            if (!json.has("status") || json.get("status").getAsInt() != 1 || !json.has("data")) {
                throw new Exception(json.has("message") ? json.get("message").getAsString() : "Error: Data not Received");
            }
            JsonObject data = json.get("data").isJsonArray()
                    ? json.getAsJsonArray("data").get(0).getAsJsonObject()
                    : json.getAsJsonObject("data");
            Location location = Util.convert(data.toString(), Location.class);

            VehicleLocation vehicleLocation = new VehicleLocation();
            vehicleLocation.setLat(location.latitude);
            vehicleLocation.setLng(location.longitude);
            vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
            vehicleLocation.setAddress(location.address);
            vehicleLocation.setStatus(location.ignition == null ? "" : ("1".equals(location.ignition) ? "ON" : "OFF"));
            vehicleLocation.setLastUpdated(location.updated == null ? "" : location.updated);
            if (location.angle != null) {
                vehicleLocation.setBearing(location.angle);
            }
            vehicleLocation.setInterval(10 * 1000);

            if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0) {
                vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
            }
            return vehicleLocation;
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(context.getMainLooper()).post(() ->
                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());
        }
        return null;
    }

    private static class Location {
        @SerializedName(value = "latitude", alternate = {"lat"})
        private double latitude;
        @SerializedName(value = "longitude", alternate = {"lng"})
        private double longitude;
        private String address;
        private Float angle;
        private String ignition;
        @SerializedName(value = "updated", alternate = {"server_time", "device_time"})
        private String updated;
    }
}
