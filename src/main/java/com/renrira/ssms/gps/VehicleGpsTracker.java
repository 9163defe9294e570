package com.renrira.ssms.gps;

import android.content.Context;
import android.text.TextUtils;

import com.goebl.david.Webb;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Vehicle GPS: the tracking URL is asked with the account's user, password and the vehicle id;
 * the reply lists vehicles and the one whose number matches the vehicle id (or the first) is used.
 */
public class VehicleGpsTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        try {
            com.goebl.david.Request request = Webb.create().get(gpsContext.getTracking_url());
            if (!TextUtils.isEmpty(gpsContext.getUser())) {
                request.param("username", gpsContext.getUser()).param("password", gpsContext.getPass());
            }
            if (!TextUtils.isEmpty(gpsContext.getImei())) {
                request.param("vehicle", gpsContext.getImei());
            }
            String body = request.ensureSuccess().asString().getBody();
            JSONArray vehicles = body.trim().startsWith("[") ? new JSONArray(body) : new JSONObject(body).getJSONArray("data");
            if (vehicles.length() == 0) {
                return null;
            }
            JSONObject vehicle = vehicles.getJSONObject(0);
            for (int i = 0; i < vehicles.length(); i++) {
                JSONObject object = vehicles.getJSONObject(i);
                if (gpsContext.getImei() != null && gpsContext.getImei().equalsIgnoreCase(object.optString("vehicle_no"))) {
                    vehicle = object;
                    break;
                }
            }
            Location location = Util.convert(vehicle.toString(), Location.class);

            VehicleLocation vehicleLocation = new VehicleLocation();
            vehicleLocation.setLat(location.latitude);
            vehicleLocation.setLng(location.longitude);
            vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
            vehicleLocation.setAddress(location.address);
            vehicleLocation.setSpeed(location.speed);
            vehicleLocation.setStatus(location.status == null ? "" : location.status);
            vehicleLocation.setLastUpdated(location.lastUpdated == null ? "" : location.lastUpdated);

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
        private String status;
        @SerializedName(value = "last_updated", alternate = {"datetime"})
        private String lastUpdated;
    }
}
