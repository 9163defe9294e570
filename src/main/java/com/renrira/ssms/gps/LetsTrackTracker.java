package com.renrira.ssms.gps;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import okhttp3.Request;
import okhttp3.Response;

/**
 * LetsTrack: the tracking URL is called with the account token in the Authorization header and
 * answers with the vehicle's live data, either directly or under "data".
 */
public class LetsTrackTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        Request.Builder builder = new Request.Builder().url(gpsContext.getTracking_url());
        if (!TextUtils.isEmpty(gpsContext.getToken())) {
            builder.header("Authorization", gpsContext.getToken());
        }
        try {
            Response response = gpsContext.getClient().newCall(builder.build()).execute();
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
            if (location.speed != null) {
                vehicleLocation.setSpeed(location.speed);
            }
            vehicleLocation.setStatus(location.ignition == null ? "" : (location.ignition ? "On" : "Off"));
            vehicleLocation.setLastUpdated(location.lastUpdated == null ? "" : location.lastUpdated);
            if (location.bearing != null) {
                vehicleLocation.setBearing(location.bearing);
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
        @SerializedName(value = "longitude", alternate = {"lng"})
        private double longitude;
        private String address;
        private String speed;
        private Boolean ignition;
        @SerializedName(value = "bearing", alternate = {"course", "heading"})
        private Float bearing;
        @SerializedName(value = "last_updated", alternate = {"gps_time"})
        private String lastUpdated;
    }
}
