package com.renrira.ssms.gps;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import okhttp3.Request;
import okhttp3.Response;

/**
 * RoadPoint: the vehicle's tracking URL answers with a list of positions (or a single one); the
 * first entry is the latest fix. Coordinates may come as text.
 */
public class RoadPointGPSTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        Request request = new Request.Builder().url(gpsContext.getTracking_url()).build();
        try {
            Response response = gpsContext.getClient().newCall(request).execute();
            JsonElement json = Util.convert(response.body().string(), JsonElement.class);
            if (json.isJsonArray()) {
                JsonArray positions = json.getAsJsonArray();
                if (positions.size() == 0) {
                    return null;
                }
                json = positions.get(0);
            }
            Location location = Util.convert(json.toString(), Location.class);

            VehicleLocation vehicleLocation = new VehicleLocation();
            vehicleLocation.setLat(Double.parseDouble(location.latitude));
            vehicleLocation.setLng(Double.parseDouble(location.longitude));
            vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
            vehicleLocation.setAddress(location.location);
            vehicleLocation.setStatus(location.status == null ? "" : location.status);
            vehicleLocation.setLastUpdated(location.time == null ? "" : location.time);
            if (location.direction != null && location.direction.trim().length() > 0) {
                vehicleLocation.setBearing(Float.valueOf(location.direction));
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
        private String latitude;
        @SerializedName(value = "longitude", alternate = {"lng", "lon"})
        private String longitude;
        @SerializedName(value = "location", alternate = {"address"})
        private String location;
        @SerializedName(value = "direction", alternate = {"angle", "course"})
        private String direction;
        private String status;
        @SerializedName(value = "time", alternate = {"datetime", "gps_time"})
        private String time;
    }
}
