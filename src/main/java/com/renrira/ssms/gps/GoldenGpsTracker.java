package com.renrira.ssms.gps;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Golden GPS: the vehicle's tracking URL answers with its last position, either as the object
 * itself or wrapped in "data" (an object or a list whose first entry is the vehicle).
 */
public class GoldenGpsTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        Request request = new Request.Builder().url(gpsContext.getTracking_url()).build();
        try {
            Response response = gpsContext.getClient().newCall(request).execute();
            JsonObject json = Util.convert(response.body().string(), JsonObject.class);
            JsonElement data = json.has("data") ? json.get("data") : json;
            if (data.isJsonArray()) {
                data = data.getAsJsonArray().get(0);
            }
            Location location = Util.convert(data.toString(), Location.class);

            VehicleLocation vehicleLocation = new VehicleLocation();
            vehicleLocation.setLat(location.latitude);
            vehicleLocation.setLng(location.longitude);
            vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
            vehicleLocation.setAddress(location.address);
            vehicleLocation.setStatus(location.ignition == null ? "" : ("1".equals(location.ignition) || "on".equalsIgnoreCase(location.ignition) ? "On" : "Off"));
            vehicleLocation.setLastUpdated(location.time == null ? "" : location.time);
            if (location.course != null) {
                vehicleLocation.setBearing(location.course);
            }

            if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0) {
                vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
            }
            return vehicleLocation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static class Location {
        @SerializedName(value = "latitude", alternate = {"lat"})
        private double latitude;
        @SerializedName(value = "longitude", alternate = {"lng", "lon"})
        private double longitude;
        @SerializedName(value = "address", alternate = {"location"})
        private String address;
        @SerializedName(value = "course", alternate = {"heading", "angle"})
        private Float course;
        @SerializedName(value = "ignition", alternate = {"ign"})
        private String ignition;
        @SerializedName(value = "time", alternate = {"datetime", "last_update"})
        private String time;
    }
}
