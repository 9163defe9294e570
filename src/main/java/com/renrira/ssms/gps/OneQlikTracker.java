package com.renrira.ssms.gps;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import java.util.Date;
import java.util.TimeZone;

import okhttp3.Request;
import okhttp3.Response;

/**
 * OneQlik: the tracking URL (with the account token as a query parameter when one is set) lists the
 * account's devices; the one whose imei matches the vehicle id is used, else the first. Its last
 * ping time is given in UTC and shown in the local OneQlik format.
 */
public class OneQlikTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        String url = gpsContext.getTracking_url();
        if (!TextUtils.isEmpty(gpsContext.getToken())) {
            url += (url.contains("?") ? "&" : "?") + "access_token=" + gpsContext.getToken();
        }
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = gpsContext.getClient().newCall(request).execute();
            JsonElement json = Util.convert(response.body().string(), JsonElement.class);
            if (json.isJsonObject() && json.getAsJsonObject().has("docs")) {
                json = json.getAsJsonObject().get("docs");
            }
            JsonObject device = null;
            if (json.isJsonArray()) {
                JsonArray devices = json.getAsJsonArray();
                for (JsonElement element : devices) {
                    JsonObject object = element.getAsJsonObject();
                    if (gpsContext.getImei() != null && object.has("Device_ID")
                            && gpsContext.getImei().equalsIgnoreCase(object.get("Device_ID").getAsString())) {
                        device = object;
                        break;
                    }
                }
                if (device == null && devices.size() > 0) {
                    device = devices.get(0).getAsJsonObject();
                }
            } else if (json.isJsonObject()) {
                device = json.getAsJsonObject();
            }
            if (device == null) {
                return null;
            }
            Device location = Util.convert(device.toString(), Device.class);

            VehicleLocation vehicleLocation = new VehicleLocation();
            vehicleLocation.setLat(location.lastLocation.lat);
            vehicleLocation.setLng(location.lastLocation.lng);
            vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
            vehicleLocation.setBearing(location.heading);
            vehicleLocation.setAddress(location.address);
            vehicleLocation.setStatus(location.status == null ? "" : String.format("Status : %s", location.status));
            vehicleLocation.setLastUpdated(location.getLastUpdated());

            if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0) {
                vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
            }
            return vehicleLocation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static class Device {
        @SerializedName("last_location")
        private LastLocation lastLocation;
        private Float heading;
        private String address;
        private String status;
        @SerializedName("last_ping_on")
        private String lastPingOn;

        String getLastUpdated() {
            Date date = Util.convertToDate(lastPingOn, Constants.DateFormat.TRACKER_ONEQLICK_SERVER, TimeZone.getTimeZone("UTC"));
            if (date != null) {
                String lastUpdated = Util.formatDate(date, Constants.DateFormat.TRACKER_ONEQLICK_LOCAL);
                if (lastUpdated != null) return "Last Updated : " + lastUpdated;
            }
            return "";
        }
    }

    private static class LastLocation {
        private double lat;
        @SerializedName(value = "long", alternate = {"lng"})
        private double lng;
    }
}
